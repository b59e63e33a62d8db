package com.obdera.baseplayer;

/**
 * The player that a player screen drives: the screen asks it whether it plays or buffers (to hide
 * its controls) and stops and releases it when the screen closes.
 */
public interface PlayerController {

	/**
	 * The screen calls stop before release when it closes.
	 */
	boolean isPlaying();

	boolean isBuffering();

	void stop();

	void release();
}
