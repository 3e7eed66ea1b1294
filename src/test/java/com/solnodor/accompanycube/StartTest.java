package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.LoadingActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RecordActivity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Job 1: the start, from the launcher activity through the picture guide to the Record page; and
 * job 2 on the main screen it shows. The screen is 800 px wide, so the design's 720 px are scaled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h640dp-xhdpi")
public class StartTest {
	@Test
	public void firstStartReachesRecordPage() throws Exception {
		// the app's folder cannot be made (a file has its name): the start says so
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Host.appDir().createNewFile());
		LoadingActivity failed = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Pages.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(failed.getString(R.string.errormakedir), shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.frames(50);
		assertTrue(failed.isFinishing());
		assertTrue(Host.appDir().delete());

		MainActivity main = Host.start();
		assertTrue(N.P.ACTIVITY_THIS instanceof RecordActivity);
		assertEquals(1, N.P.ACTIVITY_THIS_TAG);
		assertEquals("录音", main.headerTitle.getText().toString());
		assertTrue(new File(Host.appDir(), "Fonts/" + N.P.ES_DIRECTORY).length() > 0);
		assertTrue(new File(Host.appDir(), "header/default.jpg").length() > 0);
		// the start's random style may be any recommended one, the first and the last too
		Set<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < 200; i++) {
			N.P.MAIN_FUN.SelectRandomStyle();
			picked.add(N.P.MAIN_FUN.iSelectedStyle);
		}
		assertEquals(N.P.MAIN_FUN.aPreStyleIDs.length, picked.size());

		// Job 2: the volume slider moved; the toolbox opened
		Host.live(600);
		Host.swipe(main.footerVolumeSlider, 60);
		String volume = main.footerVolumeStyle.getText() + " " + main.footerVolumeSound.getText();
		Pages.tapAt(main.frontToolbox, 10, 10);
		assertEquals(View.VISIBLE, main.upload.getVisibility());
		// the menu: the work panel slides from where it was
		Host.tap(main.headerMenu);
		Animation slide = main.mainWork.getAnimation();
		Transformation t = new Transformation();
		slide.getTransformation(slide.getStartTime(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		assertEquals(0, main.mainWork.getLeft() + m[Matrix.MTRANS_X], 1);
		Host.tap(((ConfirmDialogActivity) Host.follow(3000)).ok);
		// menu Notice still reaches the main screen's handler: its waiting screen shows
		Host.tap(main.menuNotice);
		assertEquals(View.VISIBLE, main.waitingBorder.getVisibility());
		// the next start shows the volume as it was left
		main = Host.start();
		assertEquals(volume, main.footerVolumeStyle.getText() + " " + main.footerVolumeSound.getText());
	}
}
