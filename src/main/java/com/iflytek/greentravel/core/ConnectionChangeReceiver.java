/*
 * Works out whether the device is online and writes the answer into GlobalApp.isNeting. The system
 * calls onReceive on connectivity broadcasts, and GlobalApp.getIsNeting calls the static check
 * directly before each read, so the flag is refreshed either way.
 */
package com.iflytek.greentravel.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final String TAG = ConnectionChangeReceiver.class
		.getSimpleName();
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		checkNetState(mContext);
	}
	
	/**
	 * The application context must be a GlobalApp, or the cast fails.
	 */
	public static void checkNetState(Context context){
		ConnectivityManager conManager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		GlobalApp app = (GlobalApp)context.getApplicationContext();
		// A device without a wifi or mobile radio has no NetworkInfo of that type.
		NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
			app.isNeting = true;
		} else {
			// The flag is cleared here, so an earlier true does not survive when wifi is down; the
			// mobile check below can only set it back to true.
			app.isNeting = false;
		}
		// 移动网络连接时也视为联网，不覆盖wifi的结果
		info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
			app.isNeting = true;
		}
	}

}
