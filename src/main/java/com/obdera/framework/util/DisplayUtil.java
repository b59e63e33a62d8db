/*
 * Reads screen size and density from display metrics, converts dp to pixels and sets a view's
 * margins.
 */
package com.obdera.framework.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.baseui.activity.BaseApplication;

public class DisplayUtil {

	/**
	 * Static fields are read once at class load, so BaseApplication.appContext must be set before
	 * first use; only screenHeight checks it for null.
	 */
	public static int screenWidth = BaseApplication.appContext.getResources().getDisplayMetrics().widthPixels;
	public static float density = Resources.getSystem().getDisplayMetrics().density;

	public static int dpToPx(int dp) {
		float density = BaseApplication.appContext.getResources().getDisplayMetrics().density;
		// The result rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}

	public static int screenHeight = BaseApplication.appContext == null ? 0
			: BaseApplication.appContext.getResources().getDisplayMetrics().heightPixels;

	public static void setMargins(View view, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view whose layout params hold no margins is left unchanged.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}
}
