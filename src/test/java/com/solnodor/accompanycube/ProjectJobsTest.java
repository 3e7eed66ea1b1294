package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.solnodor.accompanycube.adapter.FileObj;
import com.solnodor.accompanycube.adapter.StyleObj;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.OpenFileActivity;
import com.solnodor.accompanycube.ui.SaveFileActivity;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.accompanycube.ui.SoundActivity;
import com.solnodor.utl.Bar;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.MelodyStage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs 12 and 13: two songs saved under two names from the menu, then each opened again from the
 * project list shows the song as it was saved. The helpers serve the other Project*Test classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
	static final String SAVED = "保存工程文件成功";

	@Test
	public void twoSongsSavedAndOpenedAgain() throws Exception {
		start();
		record(Host.wav("alpha", 800, 0, 0, 0, 0, 60, 62, 64, 65, 67, 65, 64, 62, 60, 0, 60, 0), 13500);
		assertTrue(temp().length() > 0);
		String alpha = song();
		menu(main.menuFileSave);
		saveAs("alpha");
		assertTrue(new File(Host.appDir(), "project/alpha.cpj").length() > 0);

		// another song: a new project, another tempo and style, other notes, sound effects
		menu(main.menuFileNew);
		Host.tap(main.new_file_text_null);
		press(next(ConfirmDialogActivity.class).ok);
		waitFor(() -> main.action.recordState == 1 && N.P.ACTIVITY_THIS_TAG == 1);
		settle();
		Host.tap(main.headerSet);
		waitFor(() -> N.P.ACTIVITY_THIS_TAG == 5);
		settle();
		SetActivity set = (SetActivity) N.P.ACTIVITY_THIS;
		Host.swipe(set.tempoSlider, 150);
		ListView styles = set.styleListView;
		waitFor(() -> styles.getChildCount() > 1);
		for (int i = 0; i < styles.getCount(); i++) {
			StyleObj style = (StyleObj) styles.getItemAtPosition(i);
			if (style.getStyleId() != N.P.MAIN_FUN.iSelectedStyle && style.getStyleInfo().getiState() == 4) {
				styles.performItemClick(styles.getChildAt(i), i, styles.getItemIdAtPosition(i));
				break;
			}
		}
		Host.tap(main.footerPlay); // stops the style's demo
		Host.tap(main.footerRecoed);
		waitFor(() -> N.P.ACTIVITY_THIS_TAG == 1);
		settle();
		record(Host.wav("beta", 600, 0, 0, 0, 0, 67, 69, 71, 72, 74, 72, 71, 69, 67, 66, 67, 69, 71, 0, 67, 0), 12000);
		menu(main.menuSound);
		SoundActivity sound = next(SoundActivity.class);
		Host.tap(sound.optionEcho2);
		Host.tap(sound.optionReverberation3);
		press(sound.ok);
		String beta = song();
		for (int part = 0; part < 4; part++) {
			assertNotEquals(alpha.split("\\|")[part], beta.split("\\|")[part]); // style, tempo, key, effects
		}
		menu(main.menuFileSave);
		saveAs("beta");

		assertEquals("[alpha, beta]", open("alpha").toString());
		assertEquals(alpha, song());
		// the wave as sung, to the bar's end: the last melody bar sounds on beat 3, not on beat 4
		int bar = main.action.getBarTime(), last = N.P.MAIN_FUN.lstComposeStages.get(0).nStageBars + 2;
		assertTrue(Pages.loudest(N.A.Play.WAVE_LISE.get(last), bar / 2 + 100, bar * 3 / 4 - 100) > 0);
		assertEquals(0, Pages.loudest(N.A.Play.WAVE_LISE.get(last), bar * 3 / 4 + 100, bar - 100));
		assertTrue(N.P.FILE_THIS_NAME.endsWith("project/alpha.cpj"));
		open("beta");
		assertEquals(beta, song());
	}

	static MainActivity main;
	private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

	static void start() {
		main = Host.start();
		Pages.headphones(main);
	}

	/** Sings the WAV on the current page and waits for the Play page and the auto-save. */
	static void record(File wav, long ms) {
		Host.record(main, wav, ms);
		waitFor(() -> N.P.ACTIVITY_THIS_TAG == 4 && !N.A.Main.IS_AUTO_SAVE_PROJECT);
		settle();
	}

	/** An auto-save running: the flag is set now and cleared by another thread after ms, as the save's thread does. */
	static void autoSaving(long ms) {
		N.A.Main.IS_AUTO_SAVE_PROJECT = true;
		new Thread(() -> {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			N.A.Main.IS_AUTO_SAVE_PROJECT = false;
		}).start();
	}

	static File temp() {
		return new File(Host.appDir(), "temp/project_temp.dat");
	}

	static void waitFor(BooleanSupplier ok) {
		long end = System.nanoTime() + 30_000_000_000L;
		while (!ok.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("the app did not get there");
			}
			Host.live(100);
		}
	}

	/** Waits until the main screen's pages stand still. */
	static void settle() {
		Host.frames(100);
		waitFor(() -> main.scrollLayout.isOffset());
	}

	/** Builds the screen the app asked for and brings it to front. */
	static <T extends Activity> T next(Class<T> screen) {
		waitFor(() -> Shadows.shadowOf(Host.app()).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		shown.add(controller);
		Host.front = controller.get();
		return controller.get();
	}

	/** A tap on a screen in front; screens that finish go away as the system ends them. */
	static void press(View v) {
		Host.tap(v);
		closed();
	}

	/** Screens that finished go away as the system ends them. */
	static void closed() {
		for (Iterator<ActivityController<? extends Activity>> it = shown.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> controller = it.next();
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				it.remove();
			}
		}
		Host.front = shown.isEmpty() ? main : shown.get(shown.size() - 1).get();
	}

	/** Opens the menu (answering the first start's tip) and taps an item in it. */
	static void menu(View item) {
		settle();
		if (main.action.mainShowTag != 1) {
			boolean first = N.P.FRIST_STARTACTIVIT;
			Host.tap(main.headerMenu);
			if (first) {
				press(next(ConfirmDialogActivity.class).ok);
			}
		}
		Host.tap(item);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Names the song on SaveFileActivity and waits for the saved toast. */
	static void saveAs(String name) {
		SaveFileActivity save = Host.front instanceof SaveFileActivity ? (SaveFileActivity) Host.front
				: next(SaveFileActivity.class);
		save.input.setText(name);
		press(save.ok);
		waitSaved();
	}

	static void waitSaved() {
		waitFor(() -> SAVED.equals(toast()) && !N.A.Main.IS_AUTO_SAVE_PROJECT);
		ShadowToast.reset();
	}

	/** Opens a project from the list, confirming when a song is there; returns the list's labels. */
	static List<String> open(String name) {
		menu(main.menuFileOpen);
		OpenFileActivity list = next(OpenFileActivity.class);
		List<String> labels = new ArrayList<>();
		FileObj chosen = null;
		for (int i = 0; i < list.fileList.getChildCount(); i++) {
			FileObj tile = (FileObj) list.fileList.getChildAt(i);
			labels.add(((TextView) tile.getChildAt(1)).getText().toString());
			if (tile.getName().equals(name + ".cpj")) {
				chosen = tile;
			}
		}
		labels.sort(null);
		boolean ask = main.action.recordState == 3;
		press(chosen.getChildAt(0));
		if (ask) {
			press(next(ConfirmDialogActivity.class).ok);
		}
		opened();
		return labels;
	}

	/** Waits until an opened song shows on the Play page, auto-saved. */
	static void opened() {
		waitFor(() -> !N.P.IS_OPENFILE && N.P.ACTIVITY_THIS_TAG == 4 && !N.A.Main.IS_AUTO_SAVE_PROJECT);
		settle();
	}

	/**
	 * What the Play page shows: style | tempo | key | effects | the bars with their paragraph and
	 * fill labels | chords and fills per melody bar | melody and compose stages.
	 */
	static String song() {
		StringBuilder s = new StringBuilder();
		s.append(main.hederSetInfoStyleName.getText()).append('|').append(main.hederSetInfoTempo.getText())
				.append('|').append(main.hederSetInfoMelody.getText()).append('|').append(N.A.Sound.ECHO_THIS)
				.append(N.A.Sound.REVERBERATION_THIS).append(N.A.Sound.BALANCE_THIS).append(N.A.Sound.WHINE_THIS)
				.append('|').append(main.hederSetInfoTimesignature.getText());
		for (MusicBarView bar : N.A.Play.BAR_LIST) {
			TextView fill = ReflectionHelpers.getField(bar, "fill");
			s.append(' ').append(bar.paragraphNumView == null ? "" : bar.paragraphNumView.getText()).append('/')
					.append(fill.getText());
		}
		s.append('|');
		for (Bar bar : N.P.MAIN_FUN.lstMelodyBars) {
			s.append(bar.iChord[0]).append(',').append(bar.iChord[1]).append(',').append(bar.iFill).append(' ');
		}
		for (MelodyStage stage : N.P.MAIN_FUN.lstMelodyStages) {
			s.append('|').append(stage.iFirstBar).append('-').append(stage.iLastBar).append('v').append(stage.iVar);
		}
		for (ComposeStage stage : N.P.MAIN_FUN.lstComposeStages) {
			s.append('|').append(stage.iMelodyStage).append(':').append(stage.nStageBars).append('v')
					.append(stage.iVar).append('s').append(stage.idStyle).append(stage.aFills);
		}
		return s.toString();
	}
}
