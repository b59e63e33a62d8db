/*
 * Handles the register reply: code "1" leads to loginAfterRegister; any other code, or none, shows
 * the server's msg text.
 */
package com.obdera.med.pad.app.ui;

import android.content.ContentValues;
import android.view.View;

import com.android.volley.Response;

/**
 * 注册的回复: 成功时用同一账号登录，否则显示原因
 */
class RegisterSuccessListener implements Response.Listener<ContentValues> {
	private final RegisterActivity activity;

	RegisterSuccessListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ContentValues response) {
		if ("1".equals(response.getAsString("code"))) {
			activity.loginAfterRegister();
		} else {
			// Progress is dismissed here only on failure; on success it is left open.
			activity.dismissProgress();
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.errorText.setText(response.getAsString("msg"));
		}
	}
}
