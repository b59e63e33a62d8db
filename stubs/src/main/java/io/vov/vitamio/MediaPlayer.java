package io.vov.vitamio;

import android.content.Context;
import android.media.PlaybackParams;

/**
 * Stand-in for Vitamio's media player (a renderer, not rebuilt): the platform's player does the
 * work (it reports prepared, moves the position with the clock, reports completion and errors),
 * and the playback speed that Vitamio adds is handed to it.
 */
public class MediaPlayer extends android.media.MediaPlayer {

	public MediaPlayer(Context context) {
		super();
	}

	public void setPlaybackSpeed(float speed) {
		// Needs API 23 here, unlike Vitamio's engine.
		setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}
}
