package com.obdera.startup.service.request;

import com.obdera.startup.util.StartupPreference;

/**
 * The startup config that the last start stored, loaded once at start.
 */
public class ConfigManager {

	private static ConfigManager instance;
	private String config;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void init() {
		// Reads the stored config once; answers stored later show only after another init.
		config = StartupPreference.getInstance().getString("config", "");
	}
}
