package com.obdera.chinaacc.pad.app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.framework.util.NetworkUtil;

/**
 * Starts the syncs again when the network comes back, until they have all reported.
 */
class NetworkReceiver extends BroadcastReceiver {

	private final SyncService service;

	NetworkReceiver(SyncService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// While isDone is false, every broadcast that finds a network starts the sync thread
		// again.
		if (NetworkUtil.isNetworkAvailable(context) && !service.isDone) {
			service.startSyncThread();
		}
	}
}
