package com.obdera.classroom.cdelplayer.paper;

/**
 * Told when the user taps a part (div) of the handout.
 */
public interface PaperListener {

	/**
	 * The id is that of the nearest tapped element that has one, and the call comes on the main
	 * thread.
	 */
	void onDivClick(String divId);
}
