/*
 * Listens for connectivity broadcasts and, for each network found in the CONNECTED state, posts
 * message 6 to the main UI's action handler, but only while N.P.IS_GETED_WEBNEWS is false and
 * N.P.MAIN_UI is set.
 */
package com.solnodor.accompanycube.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo[] info =manager.getAllNetworkInfo();
		// Nothing here changes the flag, so several connected networks send several messages from
		// one broadcast.
		for(NetworkInfo net : info){
			if(net.getState() == android.net.NetworkInfo.State.CONNECTED){
				//有网络
				if(!N.P.IS_GETED_WEBNEWS&&N.P.MAIN_UI!=null){
					//还没有取到新闻，马上取新闻
					N.P.MAIN_UI.action.handler.obtainMessage(6).sendToTarget();	
				}
			}
		}
	}
}
