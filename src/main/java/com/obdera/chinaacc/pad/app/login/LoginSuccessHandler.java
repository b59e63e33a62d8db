package com.obdera.chinaacc.pad.app.login;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.service.LoginStateNotifier;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.login.LoginWebHelper;
import com.obdera.startup.service.ConfigService;

/**
 * What follows every login: the config service polls for the user every 120 s, the web pages
 * get the user's session, and the app's receivers hear of the login.
 */
public class LoginSuccessHandler {

	public static void handle() {
		// This throws ClassCastException unless the application is a ModelApplication.
		ConfigService configService = ((ModelApplication) BaseApplication.getInstance()).getConfig();
		// Interval and uid are set before start, so the first poll already uses them. 120000 ms is
		// 120 s.
		configService.setInterval(120000L);
		configService.setUid(UserSession.getUid());
		configService.start();
		LoginWebHelper.loadLoginDispose(BaseApplication.appContext);
		LoginStateNotifier.notifyLogin();
	}
}
