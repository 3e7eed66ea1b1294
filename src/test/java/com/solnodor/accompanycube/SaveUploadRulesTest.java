/*
 * Checks the rules behind saving and uploading. First it tests SaveMusicUtil's name checks and its
 * overwrite prompt for a file that already exists. Then it works through the upload form's field
 * checks, style choice and cover image. The static up is set once the form opens, so the upload()
 * helper can tap its button and return the latest toast. Each form check is made to fail on its
 * own by filling the earlier fields first, so every assertion isolates one rule.
 */
package com.solnodor.accompanycube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.CostDetailsActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.UploadActivity;
import com.solnodor.accompanycube.util.SaveMusicUtil;

import java.io.File;
import java.io.FileOutputStream;

/** The rules under saving and uploading: save names and overwrite, the upload form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SaveUploadRulesTest {
	/**
	 * Assigned once the upload form is current, and read only by upload().
	 */
	private static UploadActivity up;

	/**
	 * Returns the latest toast text. If the tap shows no new toast, this is whatever toast came
	 * before.
	 */
	private static String upload() {
		Host.tap(up.uploadnow);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void saveNamesAndUploadChecks() throws Exception {
		MainActivity main = Host.start();
		SaveMusicJobsTest.login("rules");
		// save names: empty and not a file name are refused; a saved name asks before the cost details
		new SaveMusicUtil(main, "", true, true).toSave();
		assertEquals("请输入音乐名称", ShadowToast.getTextOfLatestToast());
		new SaveMusicUtil(main, "a/b", true, true).toSave();
		assertEquals("音乐名称含有无效字符", ShadowToast.getTextOfLatestToast());
		// Neither refused name starts an activity.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		// A 2000-byte file under Save is enough for the name to count as saved, so SaveMusicUtil
		// asks before it shows the cost details.
		File old = new File(Host.appDir(), "Save/旧歌.mp3");
		old.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(old)) {
			out.write(new byte[2000]);
		}
		new SaveMusicUtil(main, "旧歌", true, false).toSave();
		ConfirmDialogActivity ask = (ConfirmDialogActivity) Host.follow(5000);
		assertEquals("存在相同名称的音乐，是否覆盖保存？", ask.msg.getText().toString());
		Host.tap(ask.ok);
		assertTrue(Host.follow(5000) instanceof CostDetailsActivity);
		// the voice alone uses no style: only the save's own cost
		assertEquals(0, CostDetailsActivity.styleNames.size());
		// With no styles, the total of 10 is the save's own cost alone.
		assertEquals(10, CostDetailsActivity.total);
		Host.front = main;

		// the upload form, entered as the main screen's Upload does
		N.P.UPLOADFROM = 1;
		main.menuAction.enterMenu(UploadActivity.class, 7);
		// Waits until the upload page is current and the scroll layout has settled, for at most
		// 100 rounds.
		for (int i = 0; i < 100 && !(N.P.ACTIVITY_THIS instanceof UploadActivity && main.scrollLayout.isOffset()); i++)
			Host.frames(100);
		up = (UploadActivity) N.P.ACTIVITY_THIS;
		// Styles 1 to 11 are read by reflection, and any whose flag is set is tapped off, so the
		// chosen-style map starts empty.
		for (int i = 1; i <= 11; i++)
			if ((Boolean) ReflectionHelpers.getField(up, "style" + i + "Flag"))
				Host.tap((View) ReflectionHelpers.getField(up, "style" + i));
		assertEquals(0, UploadActivity.map.size());
		assertEquals("请填写您的音乐名称", upload());
		up.musicnameEdit.setText("歌 1");
		assertEquals("音乐名称含有无效字符", upload());
		up.musicnameEdit.setText("新歌");
		up.singerEdit.setText("");
		assertEquals("请填写演唱者姓名", upload());
		up.singerEdit.setText("rules");
		up.authorEdit.setText("");
		assertEquals("请填写作曲者姓名", upload());
		up.authorEdit.setText("rules");
		// author, arranger and lyricist keep to 40 characters
		for (EditText field : new EditText[] { up.authorEdit, up.arrangementEdit, up.composeEdit }) {
			String was = field.getText().toString();
			field.setText("x".repeat(41));
			assertEquals(was, field.getText().toString());
		}
		up.arrangementEdit.setText("a-b");
		assertEquals("编曲含有无效字符", upload());
		// An empty arranger passes, since the next failure is the style check.
		up.arrangementEdit.setText("");
		assertEquals("请选择您的曲风", upload());
		// styles chosen on a refused try and then dropped are not uploaded
		Host.tap(up.style3);
		// Style 2 is ticked on a try refused for the singer, then unticked before the try that
		// passes.
		Host.tap(up.style2);
		up.singerEdit.setText("");
		assertEquals("请填写演唱者姓名", upload());
		Host.tap(up.style2);
		up.singerEdit.setText("rules");
		assertEquals("音乐未保存，进行自动保存音乐。", upload());
		// Only one style slot is filled and the other three hold 0xff, so the dropped style 2 left
		// no entry.
		assertArrayEquals(new int[] { 0, 0xff, 0xff, 0xff }, N.P.SONGINFO.iMusicStyle);
		// the cover: from the gallery, cropped, then sent with the song
		Host.tap(up.imageCover);
		Host.tap(shadowOf(Host.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.user_upload_gallery));
		// Choosing the gallery starts ACTION_PICK; its result, a content URI, is delivered
		// straight to the page.
		Intent pick = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The pick leads to a crop request for 260 px output, answered with a 260×260 bitmap in
		// "data".
		Intent crop = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(260, crop.getIntExtra("outputX", 0));
		shadowOf(up).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888)));
		// Waits up to 5 s for N.U.TAGCOVER to reach 1 before checking the written cover file.
		for (int i = 0; i < 50 && N.U.TAGCOVER != 1; i++)
			Host.live(100);
		assertTrue(up.outFile.length() > 0);
		SaveMusicJobsTest.settle(main);
		assertEquals("音乐未保存，进行自动保存音乐。", upload());
		// The upload that passes the checks sends the cropped file's path as the song's icon.
		assertEquals(up.outFile.getPath(), N.P.SONGINFO.strIconName);
	}
}
