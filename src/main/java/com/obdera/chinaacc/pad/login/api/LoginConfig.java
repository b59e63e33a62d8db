/*
 * getLoginUrl and buildForm read the addresses and the signing key from the shared config
 * properties. buildForm reads the version and the time once, so the same values appear both in the
 * form and in the signature. It returns the form as a query string without its first character.
 */
package com.obdera.chinaacc.pad.login.api;

import android.content.Context;

import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Where the app logs in (courseapi + USER_LOGIN) and the signed form it sends: the account,
 * password, platform, version, time, device, and pkey = md5(username + platformSource + version
 * + time + SSO_PRIVATE_KEY).
 */
public class LoginConfig {

	private final Context context;
	private final Properties properties = ConfigLoader.getInstance().getProperties();

	public LoginConfig(Context context) {
		this.context = context;
	}

	public String getLoginUrl() {
		return properties.getProperty("courseapi") + properties.getProperty("USER_LOGIN");
	}

	public String buildForm(String userName, String password) {
		String version = VersionUtil.getVersionName(context);
		String time = DateUtil.format(new Date());
		Map<String, String> form = new HashMap<String, String>();
		form.put("username", userName);
		form.put("password", password);
		form.put("platformSource", "7");
		form.put("version", version);
		form.put("time", time);
		form.put("mid", AppUtil.getDeviceId(context));
		// The platform code "7" in the signature must match the platformSource field sent with it.
		form.put("pkey", Md5Util.md5(userName + "7" + version + time + properties.getProperty("SSO_PRIVATE_KEY")));
		// substring(1) drops the first character that buildUrl puts before the parameters.
		return StringUtil.buildUrl("", form).substring(1);
	}
}
