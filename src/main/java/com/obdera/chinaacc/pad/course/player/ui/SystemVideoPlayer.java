/*
 * Runs the shared VideoPlayer on the platform's android.media.MediaPlayer, which createEngine
 * builds anew on each call; all other behaviour comes from VideoPlayer.
 */
package com.obdera.chinaacc.pad.course.player.ui;

import android.app.Activity;
import android.media.MediaPlayer;

import com.obdera.chinaacc.pad.course.player.playlist.PlayList;
import com.obdera.classroom.cdelplayer.VideoPlayer;

/**
 * The player on the system's media engine.
 */
public class SystemVideoPlayer extends VideoPlayer {

	public SystemVideoPlayer(Activity activity, int startPosition, PlayList playList) {
		super(activity, startPosition, playList);
	}

	@Override
	protected MediaPlayer createEngine() {
		return new MediaPlayer();
	}
}
