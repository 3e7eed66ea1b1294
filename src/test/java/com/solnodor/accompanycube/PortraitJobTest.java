/*
 * Walks a portrait change through the user's side and answers for the camera and crop apps through
 * the shadow of MainActivity's results. While logged out, a tap on the portrait opens no menu.
 * After UserSteps.newUser logs in, the menu's camera entry asks for a photo written to a file. The
 * test writes that file, and the app then asks for a crop of it. The cropped bitmap handed back
 * must appear on the portrait view and be readable as a JPEG named by the user's id under the app
 * folder's service portraits.
 */
package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;

import java.io.File;
import java.io.FileOutputStream;

/** Job 20: the logged-in user changes the portrait with the camera; it is cropped, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class PortraitJobTest {
	@Test
	public void cameraCropUploadAndShow() throws Exception {
		MainActivity main = Host.start();
		Host.tap(main.headerUser);
		Host.tap(main.pic);
		assertNull("no menu while logged out", shadowOf(Host.app()).getLatestPopupWindow());

		newUser(main, "singer_1");
		Host.tap(main.pic);
		PopupWindow menu = shadowOf(Host.app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		Host.tap(menu.getContentView().findViewById(R.id.user_upload_camera));
		assertFalse(menu.isShowing());

		// the camera writes its photo where it was asked to
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(10001, camera.requestCode);
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera's result carries no data intent, so the app must read the photo from the file
		// it named in EXTRA_OUTPUT.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// the crop is asked for that photo, 90 x 90, and hands the picture back
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(10003, crop.requestCode);
		assertEquals(shot.getPath(), crop.intent.getData().getPath());
		assertEquals(90, crop.intent.getIntExtra("outputX", 0));
		// The test crops by scaling the whole 480 x 480 photo down to 90 x 90. It returns the
		// result under the "data" extra, the same object the portrait view must then show.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(shot.getPath()), 90, 90, true);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		until("portrait changed", () -> toast().equals("更换头像成功！"));
		assertEquals(cropped, ((BitmapDrawable) main.pic.getDrawable()).getBitmap());
		// kept by the web side as the user's portrait
		assertNotNull(BitmapFactory.decodeFile(new File(Host.appDir(), "service/portraits/" + N.P.INFOUSER.ID + ".jpg").getPath()));
	}
}
