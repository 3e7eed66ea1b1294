/*
 * Copies a saved audio file into the shared audio collection under the ringtones folder and makes
 * that entry the default phone ringtone. A row with the same display name is reused if one is
 * found; otherwise a new row is inserted. The file bytes are then written over that row's content,
 * and the default changes only after the copy. A missing file, or any failure along the way, ends
 * with a failure toast instead.
 */
package com.solnodor.accompanycube.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设为来电铃声
 */
public class SetRing {
	private MainActivity activity;

	public SetRing(MainActivity activity) {
		this.activity = activity;
	}

	/** 把保存的歌曲复制到媒体库的铃声目录，设为默认来电铃声 */
	public void setMyRingtone(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			N.P.MAIN_FUN.showToast("铃声文件不存在，请重新保存您的音乐");
			return;
		}
		ContentResolver resolver = activity.getContentResolver();
		Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		// The title drops the last four characters, so "song.mp3" becomes "song".
		values.put(MediaStore.MediaColumns.TITLE, file.getName().substring(0, file.getName().length() - 4));
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		try {
			// 同名铃声只登记一次
			Uri uri;
			Cursor cursor = resolver.query(table, new String[] { MediaStore.MediaColumns._ID },
					MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[] { file.getName() }, null);
			if (cursor != null && cursor.moveToFirst()) {
				uri = ContentUris.withAppendedId(table, cursor.getLong(0));
			} else {
				uri = resolver.insert(table, values);
			}
			if (cursor != null) {
				cursor.close();
			}
			// Mode "wt" truncates, so a shorter file copied over an older entry leaves no stale
			// tail behind.
			try (InputStream in = new FileInputStream(file);
					OutputStream out = resolver.openOutputStream(uri, "wt")) {
				byte[] buf = new byte[8192];
				// Copies in 8 KB chunks until read reports the end of the stream.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
			N.P.MAIN_FUN.showToast("设置铃声成功");
		} catch (Exception e) {
			e.printStackTrace();
			N.P.MAIN_FUN.showToast("设置铃声失败");
		}
	}
}
