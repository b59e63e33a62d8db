package com.obdera.med.pad.app.plugin;

import android.content.Context;
import android.content.Intent;

import io.vov.vitamio.Vitamio;

/**
 * Installs the player's speed-play add-on, Vitamio's player library, and tells the settings screen
 * how it goes with the "com.obdera.libarm.downlaod" broadcast: cmd 6 installing, then 8 installed
 * or -1 failed.
 */
public class PluginInstallThread extends Thread {

	private final Context context;

	public PluginInstallThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// The receiver always gets 6 first, then exactly one outcome. The action string must match
		// its filter character for character.
		send(6);
		send(Vitamio.isInitialized(context) ? 8 : -1);
	}

	private void send(int cmd) {
		context.sendBroadcast(new Intent("com.obdera.libarm.downlaod").putExtra("cmd", cmd));
	}
}
