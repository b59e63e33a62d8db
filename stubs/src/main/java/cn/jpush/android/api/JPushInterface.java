package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK, which no registry serves. The push service is a device and server
 * service that isn't rebuilt: the app's calls are taken and nothing is delivered.
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
