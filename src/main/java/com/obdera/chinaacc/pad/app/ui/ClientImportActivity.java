/*
 * A web screen titled 客户端导入 that loads a URL built from the courseapi and CLIENT_IMPORT config
 * values, with the signed-in user's uid passed to StringUtil.buildUrl. It supplies no title bar,
 * error view or loading view of its own.
 */
package com.obdera.chinaacc.pad.app.ui;

import com.obdera.baseui.BaseWebActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The site's page on importing courses from the computer client (its course packages go to the
 * import folder), for the user signed in.
 */
public class ClientImportActivity extends BaseWebActivity {

	@Override
	public BaseTitleBar createTitleBar() {
		return null;
	}

	@Override
	public BaseErrorView createErrorView() {
		return null;
	}

	@Override
	public BaseLoadingView createLoadingView() {
		return null;
	}

	@Override
	public void setupWebView() {
		setTitleText("客户端导入");
	}

	@Override
	public String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		// The uid is read each time the URL is built, so the page follows whoever is signed in at
		// that moment.
		params.put("uid", UserSession.getUid());
		return StringUtil.buildUrl(ConfigLoader.getInstance().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperty("CLIENT_IMPORT"), params);
	}

	@Override
	protected void release() {
	}
}
