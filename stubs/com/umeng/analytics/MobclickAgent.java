package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK, which is not served: the calls the app makes record
 * nothing.
 */
public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
