package com.obdera.frame.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The library's own preferences ("frame"), such as the lists' last refresh times.
 */
public class AppPreference {

	private static AppPreference instance;
	private final Context context;
	public final SharedPreferences sharedPreferences;

	private AppPreference(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("frame", Context.MODE_PRIVATE);
	}

	/** The preferences of the running application. */
	public static synchronized AppPreference getInstance() {
		// A new instance is built whenever the application context has changed, so the preferences
		// always come from the current one.
		if (instance == null || instance.context != BaseApplication.appContext) {
			instance = new AppPreference(BaseApplication.appContext);
		}
		return instance;
	}
}
