/*
 * Forwards each connectivity broadcast to the listener as onConnected or onDisconnected. It judges
 * by NetworkUtil's check of the current state, not by the intent, and ignores broadcasts while no
 * listener is set.
 */
package com.obdera.baseplayer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.framework.util.NetworkUtil;

/**
 * Tells its listener when the network connects or goes away (CONNECTIVITY_CHANGE).
 */
public class ConnectNetReceiver extends BroadcastReceiver {

	private NetChangeListener listener;

	public void setListener(NetChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null) {
			return;
		}
		if (NetworkUtil.isConnected(context)) {
			listener.onConnected();
		} else {
			listener.onDisconnected();
		}
	}
}
