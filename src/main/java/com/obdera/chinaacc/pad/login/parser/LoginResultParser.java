/*
 * Copies each field as text into a new LoginResult; a missing field becomes an empty string, and
 * only input that isn't a JSON object throws.
 */
package com.obdera.chinaacc.pad.login.parser;

import com.obdera.basemodule.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the login answer: {"code", "uid", "sid", "userName", "msg"}.
 */
public class LoginResultParser {

	public LoginResult parse(String source) throws JSONException {
		JSONObject json = new JSONObject(source);
		LoginResult result = new LoginResult();
		result.setCode(json.optString("code"));
		result.setUid(json.optString("uid"));
		result.setSid(json.optString("sid"));
		result.setUserName(json.optString("userName"));
		result.setMsg(json.optString("msg"));
		return result;
	}
}
