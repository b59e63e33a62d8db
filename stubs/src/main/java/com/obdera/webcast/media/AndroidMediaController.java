package com.obdera.webcast.media;

import android.content.Context;

/**
 * Stand-in for the maker's ijkplayer media controller (see IjkVideoView): the live stream has no
 * controls to show.
 */
public class AndroidMediaController {

	public AndroidMediaController(Context context, boolean useFastForward) {
	}
}
