package com.obdera.classroom.cdelplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.baseui.activity.BaseApplication;

/**
 * The player's settings, kept in the "player_config" preferences: the handout's text size (40 to
 * 160, 100 at first) and background colour, and whether video plays from the video domain.
 */
public class PlayerConfig {

	private static PlayerConfig instance;

	public static synchronized PlayerConfig getInstance() {
		if (instance == null) {
			instance = new PlayerConfig();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		// The preferences are fetched through the application context on each call, so the
		// singleton holds no context of its own.
		return BaseApplication.appContext.getSharedPreferences("player_config", Context.MODE_PRIVATE);
	}

	public void setEnabled(boolean enabled) {
		prefs().edit().putBoolean("enabled", enabled).apply();
	}

	public boolean isUseVideoDomain() { return prefs().getBoolean("useVideoDomain", false); }

	public void setUseVideoDomain(boolean use) { prefs().edit().putBoolean("useVideoDomain", use).apply(); }

	/**
	 * The value is a zoom percentage under the key "fontSize", 100 by default. setTextSize stores
	 * whatever it is given, and nothing here keeps it within 40 to 160.
	 */
	public int getTextSize() { return prefs().getInt("fontSize", 100); }

	public void setTextSize(int size) { prefs().edit().putInt("fontSize", size).apply(); }

	public String getBackgroundColor() {
		return prefs().getString("backgroundColor", "#ecedee");
	}

	public void setBackgroundColor(String color) {
		prefs().edit().putString("backgroundColor", color).apply();
	}
}
