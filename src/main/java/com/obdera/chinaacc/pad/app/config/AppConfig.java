package com.obdera.chinaacc.pad.app.config;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own settings.
 */
public class AppConfig {

	private static AppConfig instance;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * What the startup service sends with its requests: the site, the app and its version.
	 */
	public Map<String, String> getStartupParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("domain", BaseApplication.domain);
		params.put("appKey", BaseApplication.appKey);
		params.put("appType", "7");
		params.put("version", AppUtil.getAppVersion(BaseApplication.appContext));
		return params;
	}
}
