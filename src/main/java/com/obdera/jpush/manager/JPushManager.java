package com.obdera.jpush.manager;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's side of the push service: which user (alias) and which groups (tags) this device
 * gets messages for.
 */
public class JPushManager {

	private static final JPushManager INSTANCE = new JPushManager();

	public static JPushManager getInstance() {
		return INSTANCE;
	}

	public void setAliasAndTags(Context context, String alias, Set<String> tags) {
		// Both calls pass no callback, so whether the binding took is not reported here.
		JPushInterface.setAlias(context, alias, null);
		JPushInterface.setTags(context, tags, null);
	}
}
