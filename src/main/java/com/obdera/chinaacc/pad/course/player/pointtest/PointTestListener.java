package com.obdera.chinaacc.pad.course.player.pointtest;

/**
 * Told when a lecture's practice tests have loaded and when the practice view closes.
 */
public interface PointTestListener {

	/**
	 * Called after every successful response, even one that holds no tests.
	 */
	void onLoaded();

	void onClose();
}
