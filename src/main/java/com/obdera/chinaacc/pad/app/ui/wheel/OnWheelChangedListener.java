package com.obdera.chinaacc.pad.app.ui.wheel;

/**
 * Told when the user picks another item of the wheel (a tap on it).
 */
public interface OnWheelChangedListener {

	/**
	 * newValue is the picked item's index. It is called after the wheel has redrawn.
	 */
	void onChanged(WheelView wheel, int newValue);
}
