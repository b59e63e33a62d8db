package com.obdera.med.pad.jpush;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.util.AppUtil;
import com.obdera.jpush.manager.JPushManager;

import java.util.Collections;

/**
 * The push side of a login: the device gets the messages of the user now logged in (its alias)
 * and of this version of the app (its tag).
 */
public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void onLogin(Context context) {
		// The alias is the logged-in uid; the single tag names the app's version, e.g. code 12
		// gives "VersionCode_12".
		JPushManager.getInstance().setAliasAndTags(context, UserSession.getUid(),
				Collections.singleton(String.format("VersionCode_%d", AppUtil.getVersionCode(context))));
	}
}
