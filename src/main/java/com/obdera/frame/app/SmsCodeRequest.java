package com.obdera.frame.app;

import android.content.ContentValues;

import com.android.volley.Response;

import java.util.Collections;

/**
 * Asks the site to text a verification code to the phone; code 1 when it is sent.
 */
public class SmsCodeRequest extends FormRequest {

	public SmsCodeRequest(String phone, Response.Listener<ContentValues> listener,
			Response.ErrorListener errorListener) {
		// Unlike the other requests, this constructor takes the success listener first and the
		// error listener second.
		super("USER_SMS_CODE", Collections.singletonMap("mobile", phone), errorListener, listener);
	}
}
