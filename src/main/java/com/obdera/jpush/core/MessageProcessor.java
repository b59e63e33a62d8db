package com.obdera.jpush.core;

import android.content.Context;

import com.obdera.jpush.model.PushMessage;

import java.util.Collections;

/**
 * Takes in a pushed message: it is kept, unread, unless the device has it already.
 */
public class MessageProcessor {

	public static void process(Context context, PushMessage message) {
		// saveMessages drops a msg_id already stored, and observers are notified either way.
		PushMessageManager.saveMessages(context, Collections.singletonList(message));
	}
}
