package com.solnodor.accompanycube.util;

import android.content.Context;

import com.solnodor.accompanycube.ui.MainActivity;

/**
 * 运营商计费
 */
public class ConsumeUtil {
	public ConsumeUtil(MainActivity activity) {
	}

	public static int getPlatformNum(Context context) {
		return 0;
	}

	public void order(Context context, int buyType, int count) {
	}
}
