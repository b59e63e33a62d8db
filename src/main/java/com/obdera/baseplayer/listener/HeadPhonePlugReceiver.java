package com.obdera.baseplayer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when a headset is plugged in (HEADSET_PLUG with state 1) or pulled out.
 */
public class HeadPhonePlugReceiver extends BroadcastReceiver {

	private HeadsetPlugListener listener;

	public void setListener(HeadsetPlugListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Skips the sticky broadcast replayed at registration, which reports the current state
		// rather than a change.
		if (listener == null || isInitialStickyBroadcast()) {
			return;
		}
		// A missing state counts as 0, unplugged.
		if (intent.getIntExtra("state", 0) == 1) {
			listener.onPlugged();
		} else {
			listener.onUnplugged();
		}
	}
}
