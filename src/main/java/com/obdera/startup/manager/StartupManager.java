package com.obdera.startup.manager;

import com.obdera.startup.service.ConfigService;
import com.obdera.startup.util.StartupPreference;

import java.util.Map;

/**
 * The startup service: keeps what the app says about itself for the requests that the service
 * sends, and polls the config once started.
 */
public class StartupManager extends ConfigService {

	/**
	 * Stores the app's startup params; calling it again with the same params changes nothing.
	 */
	public void init(Map<String, String> params) {
		// Each param is written under its own key; stored keys not in the map keep their value,
		// and a repeated key is overwritten.
		StartupPreference preference = StartupPreference.getInstance();
		for (Map.Entry<String, String> param : params.entrySet()) {
			preference.putString(param.getKey(), param.getValue());
		}
	}
}
