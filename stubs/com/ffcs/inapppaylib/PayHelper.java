package com.ffcs.inapppaylib;

import android.content.Context;

/**
 * Stand-in for the ffcs carrier payment SDK, which is not served: there is no payment session, so
 * quitting one does nothing.
 */
public class PayHelper {
	private static PayHelper instance;

	public static synchronized PayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}

	public void quitPay() {
	}
}
