package com.obdera.frame.app;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers an account: user name, password, real name and phone; the answer's code is 1 when
 * the account is made, else msg says why.
 */
public class RegisterRequest extends FormRequest {

	public RegisterRequest(Context context, String userName, String password, String realName, String phone,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		// The answer's code and msg arrive as text in the ContentValues, so compare code with "1".
		super("USER_REGISTER", form(userName, password, realName, phone), errorListener, listener);
	}

	private static Map<String, String> form(String userName, String password, String realName, String phone) {
		// These keys are the field names the server reads, and renaming one changes what it
		// receives.
		Map<String, String> form = new HashMap<String, String>();
		form.put("username", userName);
		form.put("password", password);
		form.put("realname", realName);
		form.put("mobile", phone);
		return form;
	}
}
