package com.obdera.frame.app;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;

import java.util.Collections;

/**
 * Sends the verification code the user typed back to the site; code 1 when it is the one texted.
 */
public class SendVerifyCodeRequest extends FormRequest {

	public SendVerifyCodeRequest(Context context, String code, Response.ErrorListener errorListener,
			Response.Listener<ContentValues> listener) {
		// The form carries only the code, which the site compares with the one it texted.
		super("USER_VERIFY_CODE", Collections.singletonMap("code", code), errorListener, listener);
	}
}
