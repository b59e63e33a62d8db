package com.obdera.framework.config;

import com.obdera.framework.util.ConfigLoader;

public class SiteConfig {

	/** The site's id on the server, from the site's settings. */
	public static String getSiteId() {
		// Returns null when the settings have no siteID.
		return ConfigLoader.getInstance().getProperties().getProperty("siteID");
	}
}
