/*
 * Builds a shop address for a ShopAction. It joins the courseapi setting with the action's own
 * setting as the path, then adds the action's params plus the signed-in user's uid and
 * platformSource 7 as the query. One shared instance serves all callers.
 */
package com.obdera.chinaacc.pad.shopping.data.api;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.net.api.RequestAction;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The shop's addresses: courseapi plus the action's setting, with the action's params, the
 * signed-in user and the platform.
 */
public class ShopUrlFactory {

	private static final ShopUrlFactory INSTANCE = new ShopUrlFactory();

	public static ShopUrlFactory getInstance() {
		return INSTANCE;
	}

	public String getUrl(RequestAction action) {
		Properties properties = ConfigLoader.getInstance().getProperties();
		// Copied so that uid and platformSource are not written into the action's own map, which
		// is shared because each ShopAction is a single enum constant.
		Map<String, String> params = new HashMap<String, String>(action.getParams());
		params.put("uid", UserSession.getUid());
		// Put after copying, so these two replace any same-named keys in the action's params.
		params.put("platformSource", "7");
		// Only ShopAction is accepted; any other RequestAction fails the cast with a
		// ClassCastException.
		return StringUtil.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty(((ShopAction) action).getProperty()), params);
	}
}
