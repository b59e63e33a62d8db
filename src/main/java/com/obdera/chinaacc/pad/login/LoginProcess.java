package com.obdera.chinaacc.pad.login;

import android.content.Context;

import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.login.listener.LoginListener;
import com.obdera.basemodule.login.task.LoginTask;
import com.obdera.basemodule.user.User;
import com.obdera.basemodule.user.db.UserDao;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.login.api.LoginConfig;
import com.obdera.chinaacc.pad.login.parser.LoginResultParser;
import com.obdera.framework.util.AppUtil;
import com.obdera.jpush.manager.JPushManager;

import java.util.Collections;

/**
 * Logs a user in with the account and password: on success it fills the session, saves the user
 * for the next start, sets the push alias and calls back 1 with the result; else it calls back
 * -1 (with the server's answer when there is one).
 */
public class LoginProcess implements LoginListener {

	private Context context;
	private User user;
	private LoginCallback callback;

	public void login(Context context, User user, LoginCallback callback) {
		this.context = context;
		this.user = user;
		this.callback = callback;
		new LoginTask(this, new LoginConfig(context), new LoginResultParser()).login(user.getUserName(),
				user.getPassword());
	}

	@Override
	public void onLoginResult(LoginResult result) {
		// "0" is the server's success code. Any other code passes the answer on with -1, so its
		// msg and code (e.g. "-4") reach the dialog.
		if (!"0".equals(result.getCode())) {
			callback.onResult(-1, result);
			return;
		}
		// The session is filled before the callback, so the callback already sees the user logged
		// in.
		UserSession.setLogin(true);
		UserSession.setSid(result.getSid());
		UserSession.setUid(result.getUid());
		UserSession.setUserName(result.getUserName());
		AppConfig.getInstance().setUid(result.getUid());
		// The parsed answer has no password, so the typed one is put back before saving.
		result.setPassword(user.getPassword());
		UserDao.save(result);
		JPushManager.getInstance().setAliasAndTags(context, result.getUid(),
				Collections.singleton(String.format("VersionCode_%d", AppUtil.getVersionCode(context))));
		callback.onResult(1, result);
	}

	@Override
	public void onLoginFailed(int resultCode) {
		// No answer came, so there is no user to pass.
		callback.onResult(-1, null);
	}
}
