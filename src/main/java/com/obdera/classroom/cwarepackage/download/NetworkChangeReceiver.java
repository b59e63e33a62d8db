package com.obdera.classroom.cwarepackage.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.download.core.DownloadCallback;
import com.obdera.framework.util.NetworkUtil;

/**
 * Stops the downloads when the network goes, or when the download settings say to pause on this
 * network (Wi-Fi only).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	private final DownloadService service;

	public NetworkChangeReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadCallback callback = DownloadManager.getCallback();
		// Every connectivity broadcast re-checks. A lost network or shouldPause cancels all tasks
		// and clears the whole queue, not only the current download.
		if (!NetworkUtil.isNetworkAvailable(context) || (callback != null && callback.shouldPause())) {
			service.cancelAllDownloads();
		}
	}
}
