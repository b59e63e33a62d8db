package com.obdera.chinaacc.pad.login.api;

import android.content.Context;

import com.obdera.framework.util.ConfigLoader;

import java.util.Properties;

/**
 * The addresses of the login pages: courseapi plus the site setting of the page's name.
 */
public class LoginUrlProvider {

	public LoginUrlProvider(Context context) {
	}

	public String getUrl(LoginUrlType type) {
		Properties properties = ConfigLoader.getInstance().getProperties();
		// The enum constant's name is the setting's key, so renaming a constant changes the page
		// read.
		return properties.getProperty("courseapi") + properties.getProperty(type.name());
	}
}
