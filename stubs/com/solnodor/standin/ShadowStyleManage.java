package com.solnodor.standin;

import org.robolectric.annotation.Implements;

import com.solnodor.utl.StyleManage;

/**
 * Stand-in for the native library behind com.solnodor.utl.StyleManage (Robolectric shadow).
 */
@Implements(StyleManage.class)
public class ShadowStyleManage {

	/** Marks a style downloaded (used by the ClientService stand-in's CSDownloadStyle); false for an unknown id. */
	public static boolean markDownloaded(int id) {
		return false;
	}

	/** Number of styles in the library: all of them (online) or only the downloaded ones (local). */
	public static int countStyles(boolean downloadedOnly) {
		return 0;
	}
}
