package com.obdera.framework.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {

	/** The screen's size in pixels. */
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

	/**
	 * Widens the area that takes the view's touches by the given pixels on each side, through a
	 * touch delegate on its parent.
	 */
	public static void setTouchPadding(final View view, final int left, final int top, final int right,
			final int bottom) {
		final View parent = (View) view.getParent();
		// Posted to run after layout, when getHitRect has the view's real bounds. The parent holds
		// only one delegate, so this replaces any other.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect area = new Rect();
				view.getHitRect(area);
				area.left -= left;
				area.top -= top;
				area.right += right;
				area.bottom += bottom;
				parent.setTouchDelegate(new TouchDelegate(area, view));
			}
		});
	}
}
