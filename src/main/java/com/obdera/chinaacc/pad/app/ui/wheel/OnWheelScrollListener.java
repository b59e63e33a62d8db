package com.obdera.chinaacc.pad.app.ui.wheel;

/**
 * Told when the user has scrolled the wheel from one item to another.
 */
public interface OnWheelScrollListener {

	/**
	 * Both values are item indexes. It is called only when they differ.
	 */
	void onScrolled(WheelView wheel, int oldValue, int newValue);
}
