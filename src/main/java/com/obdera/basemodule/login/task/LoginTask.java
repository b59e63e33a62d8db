/*
 * Sends one login request on a new thread named "login" and reports back on the main thread. post
 * sends the form that config builds from the account and password, reads the whole reply and
 * parses it. login then passes the outcome through a main-looper Handler. An exception in
 * connecting, writing, reading or parsing is logged and yields null, as does a null from the
 * parser. A null result reaches the listener as onLoginFailed(-1). A parsed result, whatever its
 * code, goes to onLoginResult.
 */
package com.obdera.basemodule.login.task;

import android.os.Handler;
import android.os.Looper;

import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.login.listener.LoginListener;
import com.obdera.chinaacc.pad.login.api.LoginConfig;
import com.obdera.chinaacc.pad.login.parser.LoginResultParser;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.FileUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts an account and password to the login address, off the main thread, and gives the
 * listener the parsed answer on the main thread.
 */
public class LoginTask {

	private final LoginListener listener;
	private final LoginConfig config;
	private final LoginResultParser parser;

	public LoginTask(LoginListener listener, LoginConfig config, LoginResultParser parser) {
		this.listener = listener;
		this.config = config;
		this.parser = parser;
	}

	public void login(final String userName, final String password) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LoginResult result = post(userName, password);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							listener.onLoginFailed(-1);
						} else {
							listener.onLoginResult(result);
						}
					}
				});
			}
		}, "login").start();
	}

	private LoginResult post(String userName, String password) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(config.getLoginUrl()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The form is written and its stream closed before getInputStream, which sends the
			// request and waits for the reply. setDoOutput(true) above makes it a POST.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(config.buildForm(userName, password).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return parser.parse(FileUtil.readText(in));
			}
		} catch (Exception e) {
			Logger.error("LoginTask", e.toString());
			return null;
		}
	}
}
