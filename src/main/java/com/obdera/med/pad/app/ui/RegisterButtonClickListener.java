/*
 * Checks the register form and starts registration only when all four fields have content.
 */
package com.obdera.med.pad.app.ui;

import android.view.View;

import com.obdera.med.pad.R;

/**
 * 注册按钮: 有空项时提示，否则提交注册
 */
class RegisterButtonClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	RegisterButtonClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard(v.getWindowToken());
		// Username, real name and phone are trimmed, so a field of only spaces counts as empty;
		// all four values are stored on the activity before register() is called.
		activity.username = activity.usernameEdit.getText().toString().trim();
		activity.password = (String) activity.passwordEdit.getText();
		activity.realName = activity.realNameEdit.getText().toString().trim();
		activity.phone = activity.phoneEdit.getText().toString().trim();
		// Any empty field shows the same register_empty message; a valid submit hides the error
		// bar again first.
		if (activity.username.length() == 0 || activity.password.length() == 0
				|| activity.realName.length() == 0 || activity.phone.length() == 0) {
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.errorText.setText(R.string.register_empty);
		} else {
			activity.errorLayout.setVisibility(View.GONE);
			activity.register();
		}
	}
}
