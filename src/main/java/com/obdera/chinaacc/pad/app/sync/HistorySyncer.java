package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;
import android.os.Handler;

import com.obdera.datamanager.DataManager;

/**
 * Syncs the listening history (the registered "cware" and "cwareNew" syncs), then tells the
 * service (message 1).
 */
class HistorySyncer {

	private final Context context;
	private final Handler handler;

	HistorySyncer(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	void start(String[] params) {
		DataManager.getInstance().run(context, "cware", "cwareNew");
		// Sent only after run returns. params is unused.
		handler.sendEmptyMessage(1);
	}

	void stop() {
		// Drops a message 1 only if it has not been handled yet.
		handler.removeMessages(1);
	}
}
