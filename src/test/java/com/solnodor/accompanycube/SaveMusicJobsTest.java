/*
 * Drives one recorded song through upload, save, ringtone, share and the music list on the main
 * screen, with the billing calls shadowed so that every payment succeeds against a balance of
 * 1000. The helpers act as a user would: login registers and logs in, menu opens the side menu and
 * taps an item, and save and upload walk the chain of dialogs each action raises. The single test
 * depends on its order. The upload runs before any save, so the app auto-saves the song first.
 * Save then meets a name that already exists, and the list's delete comes last because it removes
 * the file and database rows checked earlier. State in N.P and in CostDetailsActivity's statics
 * carries over from step to step.
 */
package com.solnodor.accompanycube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.db.AccompanycubeSQLiteDateBase;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.CostDetailsActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.MusicsActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RegisterActivity;
import com.solnodor.accompanycube.ui.SaveMusicActivity;
import com.solnodor.accompanycube.ui.UploadActivity;
import com.solnodor.standin.ShadowClientService;
import com.solnodor.utl.ClientService;

import java.io.File;

/** Jobs 14 (paid), 17, 16, 18 and 15 on one saved song, with billing set paid by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveMusicJobsTest.PaidBilling.class)
public class SaveMusicJobsTest {
	/** The billing stand-in with a balance of 1000 notes, where every payment goes through. */
	@Implements(ClientService.class)
	public static class PaidBilling extends ShadowClientService {
		/**
		 * Keeps the parent shadow's return code, but writes the listener's "value" field after the
		 * parent call. The last write is therefore always 1000, and the app reads that as the
		 * balance whatever the parent stored.
		 */
		@Implementation
		public static int CSCheckPayment(int cpNum, int unitNum, int innerNum, int[] param1, int[] param2,
				Object listener, Object param3) {
			int ret = ShadowClientService.CSCheckPayment(cpNum, unitNum, innerNum, param1, param2, listener, param3);
			ReflectionHelpers.setField(listener, "value", 1000);
			return ret;
		}

		/**
		 * Does not call the parent. It always returns 0 and leaves 1000 minus innerNum in the
		 * listener; with innerNum 30 the app would read 970.
		 */
		@Implementation
		public static int CSConfirmPayment(int cpNum, int unitNum, int innerNum, int paySNum, int[] param1,
				Object listener, Object param3) {
			ReflectionHelpers.setField(listener, "value", 1000 - innerNum);
			return 0;
		}
	}

	/** Registers and logs in through the stand-in calls the app makes, then shows the logged-in panel. */
	static void login(String name) {
		// Both CSRegister and CSLogin read the shared N.P.INFOUSER, so the name and password are
		// set on it first. Register's result is not checked, so only a login result of 0 is
		// required.
		N.P.INFOUSER.strUserName = name;
		N.P.INFOUSER.strPassword = "pw1234";
		ClientService.CSRegister(N.P.INFOUSER);
		assertEquals(0, ClientService.CSLogin(N.P.INFOUSER, true));
		// Message 0 goes to the login handler, and 300 ms of frames let its work finish before the
		// caller goes on.
		RegisterActivity.loginhandler.sendEmptyMessage(0);
		Host.frames(300);
	}

	/** Opens the menu (the first time also past the first-start tip) and taps the item. */
	static void menu(MainActivity main, int id) {
		// Waits for the scroll layout to come to rest first, so that mainShowTag shows a finished
		// slide.
		settle(main);
		// When mainShowTag is already 1, the header is not tapped again and the item is tapped
		// directly.
		if (main.action.mainShowTag != 1) {
			// The first-start flag is read before the header tap, so the choice to dismiss the
			// tip's confirm dialog uses the flag as it was before the menu opened.
			boolean first = N.P.FRIST_STARTACTIVIT;
			Host.tap(main.headerMenu);
			if (first)
				Host.tap(Host.follow(5000).findViewById(R.id.confirm_dialog_ok));
		}
		Host.tap(main.findViewById(id));
	}

	/**
	 * Polls isOffset at most 100 times, running 100 ms of frames each time, which is about 10 s in
	 * all. If the layout never settles it returns without failing, and a later step fails instead.
	 */
	static void settle(MainActivity main) {
		for (int i = 0; i < 100 && !main.scrollLayout.isOffset(); i++)
			Host.frames(100);
	}

	/**
	 * A recorded song has to exist before any save or upload step.
	 */
	static MainActivity startAndSing() throws Exception {
		MainActivity main = Host.start();
		Steps.song(main);
		return main;
	}

	/** Menu Save with a saved name, Save, OK to overwrite, OK on the cost details (and its tip for paid styles). */
	static void save(MainActivity main, String name) {
		menu(main, R.id.main_menu_save);
		SaveMusicActivity save = (SaveMusicActivity) Host.follow(5000);
		save.musicnameE.setText(name);
		Host.tap(save.save);
		// The name is already saved by the time this runs, so the overwrite confirmation is
		// expected here. If a different activity follows, the cast fails.
		ConfirmDialogActivity ask = (ConfirmDialogActivity) Host.follow(5000);
		assertEquals("存在相同名称的音乐，是否覆盖保存？", ask.msg.getText().toString());
		Host.tap(ask.ok);
		CostDetailsActivity cost = (CostDetailsActivity) Host.follow(5000);
		Host.tap(cost.findViewById(R.id.cost_text_sure));
		// Styles that cost something add one more confirm dialog after the cost details.
		if (CostDetailsActivity.styleTotal > 0)
			Host.tap(Host.follow(5000).findViewById(R.id.confirm_dialog_ok));
		// Waits up to 100 × 100 ms for the success toast but asserts nothing; the caller checks
		// the toast.
		for (int i = 0; i < 100 && !"保存音乐成功".equals(ShadowToast.getTextOfLatestToast()); i++)
			Host.live(100);
	}

	/**
	 * Binds the one parameter, counts the rows and closes the cursor before returning the count.
	 */
	static int rows(SQLiteDatabase db, String sql, String name) {
		Cursor c = db.rawQuery(sql, new String[] { name });
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Menu Upload with the song's name, Upload; returns the prompt shown after the upload. */
	static Activity upload(MainActivity main, String name, boolean saveFirst) {
		menu(main, R.id.main_menu_upload);
		// The upload page is read from N.P.ACTIVITY_THIS only after it is current and the scroll
		// layout has settled, with the same 100-round limit as settle.
		for (int i = 0; i < 100 && !(N.P.ACTIVITY_THIS instanceof UploadActivity && main.scrollLayout.isOffset()); i++)
			Host.frames(100);
		UploadActivity up = (UploadActivity) N.P.ACTIVITY_THIS;
		up.musicnameEdit.setText(name);
		Host.tap(up.uploadnow);
		// An unsaved song makes the upload first show the auto-save toast and then the cost
		// details, which must be confirmed before the upload goes ahead.
		if (saveFirst) {
			assertEquals("音乐未保存，进行自动保存音乐。", ShadowToast.getTextOfLatestToast());
			Host.tap(Host.follow(5000).findViewById(R.id.cost_text_sure));
			if (CostDetailsActivity.styleTotal > 0)
				Host.tap(Host.follow(5000).findViewById(R.id.confirm_dialog_ok));
		}
		// Allows up to 30 s for the prompt after the upload; the caller casts it to
		// ConfirmDialogActivity.
		return Host.follow(30000);
	}

	@Test
	public void uploadSaveRingtoneShareAndMusicListPaid() throws Exception {
		MainActivity main = startAndSing();
		login("tester");
		// job 16 before any save: the full song is saved (paid) first, then uploaded
		ConfirmDialogActivity shared = (ConfirmDialogActivity) upload(main, "第一首", true);
		// The auto-save writes Save/<name>.mp3 under the app folder, and more than 1000 bytes
		// shows that audio was written.
		File f = new File(Host.appDir(), "Save/第一首.mp3");
		assertTrue(f.length() > 1000);
		assertTrue(N.P.STR_PAGE_URL.endsWith("/song?id=1"));
		// job 18 from the prompt after the upload
		assertEquals("上传成功，是否现在分享这首歌曲？", shared.msg.getText().toString());
		Host.tap(shared.ok);
		// The share opens a chooser whose EXTRA_INTENT carries the text: the song name followed by
		// the page URL set by the upload.
		Intent share = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("《第一首》唱作网音乐分享 " + N.P.STR_PAGE_URL,
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// The upload leaves exactly one music_informations row for the name.
		SQLiteDatabase db = new AccompanycubeSQLiteDateBase(main).getReadableDatabase();
		assertEquals(1, rows(db, "select * from music_informations where music_savename = ?", "第一首"));
		// job 14: menu Save; the saved name asks to overwrite; type (3 = voice and accompaniment) and styles kept
		ShadowToast.reset();
		// The toast history was reset just before, so save's wait loop cannot be satisfied by the
		// success toast left over from the auto-save.
		save(main, "第一首");
		assertEquals("保存音乐成功", ShadowToast.getTextOfLatestToast());
		// The coin display follows CSConfirmPayment: it shows 1000 minus the cost total, so a
		// total of 30 would show 970.
		assertEquals(String.valueOf(1000 - CostDetailsActivity.total), main.text_coin.getText().toString());
		Cursor c = db.rawQuery("select type from music_type where music_name = ?", new String[] { "第一首" });
		// moveToLast reads the newest music_type row for the name.
		assertTrue(c.moveToLast());
		assertEquals(3, c.getInt(0));
		c.close();
		// Two music_styles rows are kept for the song.
		assertEquals(2, rows(db, "select * from music_styles where music_name = ?", "第一首"));
		// job 17
		menu(main, R.id.main_menu_ring);
		// The ring menu item acts at once, with no page, and sets the default ringtone URI.
		assertEquals("设置铃声成功", ShadowToast.getTextOfLatestToast());
		assertTrue(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE) != null);
		// job 15: play, stop, share (uploaded: shared at once), then select and delete
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The MediaPlayer shadow was just given a 3000 ms duration for the saved file's path, so
		// the list's player has media info for that file.
		menu(main, R.id.main_menu_music);
		MusicsActivity list = (MusicsActivity) Host.follow(5000);
		assertEquals(1, MusicsActivity.musics.size());
		assertEquals("第一首", MusicsActivity.musics.get(0).getMusicname().getText().toString());
		Host.tap(MusicsActivity.musics.get(0).getPlay());
		// Num holds the index of the song playing; the second tap on play stops it and sets Num
		// back to -1.
		assertEquals(0, MusicsActivity.Num);
		Host.tap(MusicsActivity.musics.get(0).getPlay());
		assertEquals(-1, MusicsActivity.Num);
		// For an uploaded song, share starts the chooser at once and closes the list, which is why
		// the list is opened again below.
		Host.tap(MusicsActivity.musics.get(0).getShare());
		share = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(list.isFinishing());
		menu(main, R.id.main_menu_music);
		list = (MusicsActivity) Host.follow(5000);
		// cancel with the song checked deletes nothing
		Host.tap(MusicsActivity.musics.get(0).getSelect());
		// Cancel closes the list even with the song checked, and the file stays.
		Host.tap(list.cancel);
		assertTrue(list.isFinishing() && f.exists());
		menu(main, R.id.main_menu_music);
		list = (MusicsActivity) Host.follow(5000);
		Host.tap(MusicsActivity.musics.get(0).getSelect());
		// Delete removes the file, the list row, and the song's rows in all three tables.
		Host.tap(list.deletetext);
		assertFalse(f.exists());
		assertEquals(0, list.absoluteScroll.getChildCount());
		assertEquals(0, rows(db, "select * from music_type where music_name = ?", "第一首"));
		assertEquals(0, rows(db, "select * from music_styles where music_name = ?", "第一首"));
		assertEquals(0, rows(db, "select * from music_informations where music_savename = ?", "第一首"));
	}
}
