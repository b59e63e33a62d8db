package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush SDK, which no registry serves. The push service is a device and server
 * service that isn't rebuilt: the app's calls are taken and nothing is delivered.
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
	}
}
