package com.solnodor.accompanycube.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnodor.utl.MediaModule;

/**
 * 耳机插拔：插入耳机时关闭扬声器，拔出时打开
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("state")) {
			MediaModule.MMEnableSpeaker(intent.getIntExtra("state", 0) == 0);
		}
	}
}
