package com.obdera.chinaacc.pad.faqNew.net.api;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The address of a faq request (courseapi + its setting) and its params, with the user and the
 * platform.
 */
public class RequestBuilder {

	public String getUrl(RequestParams request) {
		Properties properties = ConfigLoader.getInstance().getProperties();
		// The two settings are joined with no separator between them.
		return properties.getProperty("courseapi") + properties.getProperty(request.getName());
	}

	public Map<String, String> getParams(RequestParams request) {
		// Copied, so uid and platformSource don't stay on the shared RequestParams.
		Map<String, String> params = new HashMap<String, String>(request.getParams());
		// Put after the copy, so these override any same keys the request carries.
		params.put("uid", UserSession.getUid());
		params.put("platformSource", "7");
		return params;
	}

	/** The address with the params as its query. */
	public String getQueryUrl(RequestParams request) {
		return StringUtil.buildUrl(getUrl(request), getParams(request));
	}
}
