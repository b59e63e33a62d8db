/*
 * Receives ConnectNetReceiver's report of the network state after each change.
 */
package com.obdera.baseplayer.listener;

public interface NetChangeListener {

	void onConnected();

	void onDisconnected();
}
