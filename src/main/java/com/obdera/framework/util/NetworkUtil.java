/*
 * Answers whether the device has a connected active network and of what kind. Each call asks
 * ConnectivityManager afresh and nothing is cached. isConnected runs the same check as
 * isNetworkAvailable.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service or no active network both end as false rather than an
		// exception.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// The network must be both connected and of the Wi-Fi type, so a connected mobile network
		// gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether the active network is a mobile one through the CMWAP gateway. */
	public static boolean isCmwap(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Case is ignored, so "CMWAP" matches too, and a null extra info gives false. Whether the
		// network is connected isn't checked here.
		return info != null && "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}
}
