/*
 * Shows a sms_code_failed toast on any Volley error for the SMS code request, using the context
 * passed in.
 */
package com.obdera.med.pad.app.ui;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;

/**
 * 短信验证码请求失败时提示
 */
class SmsCodeErrorListener implements Response.ErrorListener {
	private final RegisterActivity activity;
	private final Context context;

	SmsCodeErrorListener(RegisterActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastHelper.show(context, R.string.sms_code_failed);
	}
}
