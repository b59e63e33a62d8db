package com.obdera.datamanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the registered uploads and syncs once, off the main thread, then stops.
 */
public class CdelDataService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataManager.getInstance().runAll(getApplicationContext());
				// stopSelf(startId) stops the service only if no newer start has arrived, so
				// overlapping starts each run once.
				stopSelf(startId);
			}
		}, "CdelDataService").start();
		// Not restarted if the system kills the process.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
