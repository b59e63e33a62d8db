/*
 * Handles the SMS code reply by toasting either the sms_code_sent text or the server's own msg
 * text.
 */
package com.obdera.med.pad.app.ui;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;

/**
 * 短信验证码请求的回复: 成功时提示已发送，否则提示服务器给的原因
 */
class SmsCodeSuccessListener implements Response.Listener<ContentValues> {
	private final RegisterActivity activity;
	private final Context context;

	SmsCodeSuccessListener(RegisterActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onResponse(ContentValues response) {
		// "1".equals makes a missing code count as failure instead of throwing; any code other
		// than "1" shows msg as given.
		if ("1".equals(response.getAsString("code"))) {
			ToastHelper.show(context, R.string.sms_code_sent);
		} else {
			ToastHelper.show(context, response.getAsString("msg"));
		}
	}
}
