package com.solnodor.accompanycube.util;

import com.solnodor.accompanycube.ui.MainActivity;

/**
 * 分享歌曲
 */
public class ShareUtil {
	public ShareUtil(MainActivity activity) {
	}

	public void openShare() {
	}
}
