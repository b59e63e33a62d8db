/*
 * Receives HeadPhonePlugReceiver's headset plug-in and pull-out events.
 */
package com.obdera.baseplayer.listener;

public interface HeadsetPlugListener {

	void onPlugged();

	void onUnplugged();
}
