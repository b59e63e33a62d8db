/*
 * Keeps the bars given to init and sets one visibility on all of them; hide uses GONE, so hidden
 * bars take no layout space.
 */
package com.obdera.baseplayer.overlay;

import android.view.View;

/**
 * Shows and hides the player's control bars together.
 */
public class OverlayController {

	private View[] views;

	public void init(View... views) {
		this.views = views;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Null entries are skipped, but init must run before show or hide, since views is null until
	 * then.
	 */
	private void setVisibility(int visibility) {
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}
}
