package com.obdera.chinaacc.pad.app.sync;

/**
 * The sync service's thread: the listening history, the questions, then the study behaviour.
 */
class SyncRunnable implements Runnable {

	private final SyncService service;

	SyncRunnable(SyncService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Runs on the thread that startSyncThread made, one sync after another in this order.
		service.syncHistory();
		service.syncQuestions();
		service.syncBehavior();
	}
}
