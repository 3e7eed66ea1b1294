package com.solnodor.accompanycube.util;

import android.app.Activity;
import android.os.Handler;

/**
 * 保存音乐：计费确认后导出歌曲
 */
public class SaveMusicUtil {
	/** 0 保存，1 上传 */
	public static int TAG;
	public static String NAME;
	/** what 0 已确认支付，what 1 开始上传 */
	public static Handler myHandler;

	public SaveMusicUtil(Activity activity, String name, boolean voice, boolean compose) {
		NAME = name;
	}

	public void toSave() {
	}

	public void confirmToSave() {
	}
}
