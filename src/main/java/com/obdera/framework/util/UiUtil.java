package com.obdera.framework.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Small helpers of the screens' views.
 */
public class UiUtil {

	private static long lastTip;

	/** Lets the view be touched the given pixels beyond each of its sides. */
	public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
		// The parent holds one delegate, so a later call replaces the earlier one.
		final View parent = (View) view.getParent();
		// Posted so the hit rect is read after layout; before that the view's bounds are still
		// zero.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				view.getHitRect(rect);
				rect.top -= top;
				rect.bottom += bottom;
				rect.left -= left;
				rect.right += right;
				parent.setTouchDelegate(new TouchDelegate(rect, view));
			}
		});
	}

	/** True at most once every 3 seconds, so a repeated tip isn't shown over and over. */
	public static synchronized boolean canShowTip() {
		// Synchronized so two threads can't both pass within the same 3000 ms window.
		long now = System.currentTimeMillis();
		if (now - lastTip < 3000) {
			return false;
		}
		lastTip = now;
		return true;
	}
}
