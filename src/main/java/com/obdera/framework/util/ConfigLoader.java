package com.obdera.framework.util;

import android.content.Context;

import com.obdera.framework.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The site's settings: one properties file from the assets, loaded once at start and read by
 * every part of the app.
 */
public class ConfigLoader {

	private static ConfigLoader instance;
	private final Properties properties = new Properties();

	public static synchronized ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	/**
	 * Loads the asset of that name; a missing or unreadable file leaves the settings as they were.
	 */
	public void load(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.error("ConfigLoader", "can't read " + fileName + ": " + e.getMessage());
		}
	}

	public Properties getProperties() {
		return properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
