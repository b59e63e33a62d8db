/*
 * POSTs the stored appKey, appType and version plus "useTime" to the config's "UPLOAD_USE_TIME"
 * address, and only logs the outcome either way. The address and params are fixed in the
 * constructor, so the startup params sent are those stored when the object was built.
 */
package com.obdera.startup.service.request;

import com.android.volley.Request;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.startup.util.StartupPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the site how long the app may be used offline (minutes), with the app's startup params.
 */
public class UploadUseTimeRequest extends StringRequestTask {

	public UploadUseTimeRequest(String offlineUseTime) {
		super(Request.Method.POST, ConfigLoader.getInstance().getProperties().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperties().getProperty("UPLOAD_USE_TIME"), params(offlineUseTime));
	}

	/**
	 * Static because it runs inside the super(...) call, before the instance exists.
	 */
	private static Map<String, String> params(String offlineUseTime) {
		Map<String, String> params = new HashMap<String, String>();
		for (String key : new String[] { "appKey", "appType", "version" }) {
			params.put(key, StartupPreference.getInstance().getString(key, ""));
		}
		params.put("useTime", offlineUseTime);
		return params;
	}

	/**
	 * Only starts the task; nothing is read again here.
	 */
	public void send() {
		start();
	}

	@Override
	public void onSuccess(String response) {
		Logger.info("UploadUseTimeRequest", response);
	}

	@Override
	public void onError(String error) {
		Logger.error("UploadUseTimeRequest", error);
	}
}
