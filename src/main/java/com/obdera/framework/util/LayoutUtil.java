package com.obdera.framework.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class LayoutUtil {

	/** The root view of the activity's own layout. */
	public static View getRootLayout(Activity activity) {
		// The first child of the content frame is the view setContentView gave; null before it.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
