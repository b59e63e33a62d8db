package com.obdera.framework.util;

/**
 * Tells a second press within two seconds of the recorded one (the "press back again to leave").
 */
public class DoubleClickHelper {

	/**
	 * 0 at start, so the first press is never a double.
	 */
	private long lastClick;

	public boolean isDoubleClick() {
		// Doesn't record the press; the caller calls recordClick.
		return System.currentTimeMillis() - lastClick < 2000;
	}

	public void recordClick() {
		lastClick = System.currentTimeMillis();
	}
}
