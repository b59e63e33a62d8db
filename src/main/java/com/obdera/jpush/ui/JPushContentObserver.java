package com.obdera.jpush.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the message table: every change sends the handler message 12357001.
 */
public class JPushContentObserver extends ContentObserver {

	public static final int MSG_CHANGED = 12357001;
	private final Handler handler;

	public JPushContentObserver(Handler handler) {
		// Passing the handler makes onChange run on its thread.
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		// selfChange is ignored. Each change sends one message, and repeated changes aren't
		// merged.
		handler.sendEmptyMessage(MSG_CHANGED);
	}
}
