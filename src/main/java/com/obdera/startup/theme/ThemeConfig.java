package com.obdera.startup.theme;

import android.graphics.Color;

/**
 * The app's theme colour.
 */
public class ThemeConfig {

	/**
	 * Parsed when the class loads; not final, so others may replace it.
	 */
	public static int mainColor = Color.parseColor("#2B7BD6");
}
