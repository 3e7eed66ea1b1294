/*
 * Shares the current song as plain text, with the song name as subject and, as body, the name in
 * book-title marks followed by the description and page address. The chooser lists the apps that
 * accept it, and a failed start shows a toast.
 */
package com.solnodor.accompanycube.util;

import android.content.Intent;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MainActivity;

/**
 * 分享歌曲
 */
public class ShareUtil {
	private MainActivity activity;

	public ShareUtil(MainActivity activity) {
		this.activity = activity;
	}

	/** 分享歌曲名称、描述和歌曲页面地址 */
	public void openShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, N.P.STR_SONG_NAME);
		intent.putExtra(Intent.EXTRA_TEXT, "《" + N.P.STR_SONG_NAME + "》" + N.P.STR_SONG_DESCRIPTION + " " + N.P.STR_PAGE_URL);
		try {
			activity.startActivity(Intent.createChooser(intent, "分享歌曲"));
		} catch (Exception e) {
			N.P.MAIN_FUN.showToast("没有可以分享的应用");
		}
	}
}
