/*
 * Stores the text of this app's SHOW_NOTIFICATION broadcasts in MessageCache and prints it; any
 * other action is ignored.
 */
package com.obdera.med.pad.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.med.pad.push.cache.MessageCache;

/**
 * 接收Notification_ACTION 消息的广播接收器
 * 
 */
public class PushMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The expected action depends on the package name: package a.b expects
		// "a.b.push.SHOW_NOTIFICATION".
		String BASE_ACTION = context.getPackageName();
		String SHOW_NOTIFICATION_ACTION = BASE_ACTION + ".push.SHOW_NOTIFICATION";
		if (intent.getAction().equals(SHOW_NOTIFICATION_ACTION)) {
			String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
			MessageCache messageCache = new MessageCache(context);
			messageCache.saveMessage(notificationMessage);
			System.out.println("notificationMessage===" + notificationMessage);
		}
	}
}
