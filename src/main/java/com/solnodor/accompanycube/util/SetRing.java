package com.solnodor.accompanycube.util;

import com.solnodor.accompanycube.ui.MainActivity;

/**
 * 设为来电铃声
 */
public class SetRing {
	public SetRing(MainActivity activity) {
	}

	public void setMyRingtone(String path) {
	}
}
