package com.obdera.baseplayer.listener;

/**
 * Holds the callback of the screen's on/off state; the player base only clears it when it closes.
 */
public class ScreenListener {

	public interface Callback {
	}

	/**
	 * Nothing in this class calls it; it is only stored.
	 */
	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
