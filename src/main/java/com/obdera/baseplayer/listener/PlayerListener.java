package com.obdera.baseplayer.listener;

/**
 * What a video player tells its screen: prepared (the screen sets the start position and whether
 * it may play), the resume check after that, started, a tick about every second while playing,
 * buffering (0 = started, 1 = done), completion and errors (negative codes come from the player
 * and its screen, 4097-4100 from the network).
 */
public interface PlayerListener {

	void onPrepared();

	void onResumeCheck();

	void onStarted();

	boolean onTick();

	void onBufferingChanged(int state);

	void onCompletion();

	boolean onError(int errorCode);
}
