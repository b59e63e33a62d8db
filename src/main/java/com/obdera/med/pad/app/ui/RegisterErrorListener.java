/*
 * On any Volley error for the register request, closes the progress indicator and shows the error
 * bar with the register_failed text, whatever the error was.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.med.pad.R;

/**
 * 注册请求失败(网络或服务器出错)时提示
 */
class RegisterErrorListener implements Response.ErrorListener {
	private final RegisterActivity activity;

	RegisterErrorListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		activity.errorLayout.setVisibility(View.VISIBLE);
		activity.errorText.setText(R.string.register_failed);
	}
}
