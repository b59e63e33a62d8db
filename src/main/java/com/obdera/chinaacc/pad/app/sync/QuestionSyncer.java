package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.datamanager.DataManager;

/**
 * Uploads and syncs the questions done (the registered "qz" upload and sync).
 */
class QuestionSyncer {

	private final Context context;

	QuestionSyncer(Context context) {
		this.context = context;
	}

	void start(String[] params) {
		// params is unused; the registered "qz" handlers decide what runs.
		DataManager.getInstance().run(context, "qz");
	}
}
