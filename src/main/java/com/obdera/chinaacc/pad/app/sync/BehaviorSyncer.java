package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;
import android.os.Handler;

/**
 * The study behaviour: the player posts its study actions as it plays, so none is left over
 * here; it tells the service (message 2).
 */
class BehaviorSyncer {

	private final Handler handler;

	BehaviorSyncer(Context context, Handler handler) {
		this.handler = handler;
	}

	void start(String[] params) {
		// Sent at once, since nothing is left here to sync. params is unused.
		handler.sendEmptyMessage(2);
	}

	void stop() {
		// Drops a message 2 only if it has not been handled yet.
		handler.removeMessages(2);
	}
}
