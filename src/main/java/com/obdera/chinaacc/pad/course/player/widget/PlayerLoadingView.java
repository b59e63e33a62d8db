package com.obdera.chinaacc.pad.course.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinner shown over the video while it buffers.
 */
public class PlayerLoadingView extends ProgressBar {

	public PlayerLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

	/**
	 * Only shows the spinner; this class never hides it, so callers do that themselves.
	 */
	public void startLoading() {
		setVisibility(View.VISIBLE);
	}
}
