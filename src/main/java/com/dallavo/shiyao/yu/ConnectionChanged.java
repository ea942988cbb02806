package com.dallavo.shiyao.yu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Rebroadcasts each connectivity change as a status code on the action "yu_activity_receiver".
 */
public class ConnectionChanged extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connectivityManager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// devices without a mobile or wifi radio report no info for it
		boolean gprsConnected = gprs != null && gprs.isConnected();
		boolean wifiConnected = wifi != null && wifi.isConnected();
		
		// 1 when neither mobile nor wifi is connected, else 0
		int status = !gprsConnected & !wifiConnected ? 1 : 0;

		// Receivers read the "status" int extra, where 0 means mobile or wifi is connected.
		Intent send = new Intent("yu_activity_receiver");
		send.putExtra("status", status);
		context.sendBroadcast(send);
		
	}

}
