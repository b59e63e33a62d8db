/*
 * Shows the site's OPEN_DOWNLOAD page in BaseWebActivity's web view for the signed-in user and
 * subject. The title bar, error view and loading view factories return null, and setupWebView only
 * sets the title text.
 */
package com.obdera.chinaacc.pad.course.ui;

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
 * The site's page where the user applies to have a subject's downloads opened before their date.
 */
public class OpenDownloadActivity extends BaseWebActivity {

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
		setTitleText("申请提前开通");
	}

	@Override
	public String getUrl() {
		// uid and subjectID come from the current session; buildUrl adds them to the courseapi +
		// OPEN_DOWNLOAD address.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserSession.getUid());
		params.put("subjectID", UserSession.getSubjectId());
		return StringUtil.buildUrl(ConfigLoader.getInstance().getProperty("courseapi")
				+ ConfigLoader.getInstance().getProperty("OPEN_DOWNLOAD"), params);
	}

	/**
	 * The activity holds nothing of its own to free.
	 */
	@Override
	protected void release() {
	}
}
