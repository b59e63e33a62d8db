/*
 * Runs the shared VideoPlayer on Vitamio's media player, built with the activity, and overrides
 * both speed setters so they change the playback rate.
 */
package com.obdera.chinaacc.pad.course.player.ui;

import android.app.Activity;
import android.media.MediaPlayer;

import com.obdera.chinaacc.pad.course.player.playlist.PlayList;
import com.obdera.classroom.cdelplayer.VideoPlayer;

/**
 * The player on Vitamio's engine, which can change the playback speed.
 */
public class VitamioVideoPlayer extends VideoPlayer {

	public VitamioVideoPlayer(Activity activity, int startPosition, PlayList playList) {
		super(activity, startPosition, playList);
	}

	@Override
	protected MediaPlayer createEngine() {
		return new io.vov.vitamio.MediaPlayer(activity);
	}

	@Override
	public void setSpeed(float speed) {
		// The rate is applied only once the engine is prepared; a call before then is dropped and
		// not kept for later.
		if (isPrepared()) {
			((io.vov.vitamio.MediaPlayer) engine).setPlaybackSpeed(speed);
		}
	}

	@Override
	public void setSoundSpeed(float speed) {
		// Sound and video share the one playback speed here.
		setSpeed(speed);
	}
}
