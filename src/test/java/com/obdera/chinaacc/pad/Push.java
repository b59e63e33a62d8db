package com.obdera.chinaacc.pad;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * A custom message pushed to the app as the push service delivers it: its broadcast, addressed to
 * the app, which the declared receiver gets.
 */
public final class Push {

	public static void deliver(Context context, String msgId, String title, String message, String extras) {
		// setPackage keeps the broadcast within the app, so only the app's declared receivers get
		// it, as with the push service's own delivery.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
				.putExtra(JPushInterface.EXTRA_MSG_ID, msgId).putExtra(JPushInterface.EXTRA_TITLE, title)
				.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extras));
	}
}
