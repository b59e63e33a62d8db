package com.obdera.framework.util;

import com.obdera.baseui.activity.BaseApplication;

public class DisplayUtil {

	public static int dpToPx(int dp) {
		float density = BaseApplication.appContext.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
