/*
 * Shows the add-on download message as a toast on each broadcast, ignoring the intent and using
 * the context given at construction rather than the one delivered.
 */
package com.obdera.chinaacc.pad.course.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ToastHelper;

/**
 * Tells the user while the speed-play add-on ("com.obdera.libarm.downlaod") is being downloaded.
 */
public class AddonDownloadReceiver extends BroadcastReceiver {

	private final Context context;

	public AddonDownloadReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		ToastHelper.show(context, R.string.player_download_speed_addon);
	}
}
