/*
 * Collects an account and password in a dialog that the back key does not close, checks them
 * locally and then logs in through LoginProcess. The server's outcome and the close button are
 * passed to the caller's LoginCallback through result(). On success it runs LoginSuccessHandler,
 * starts SyncService and dismisses itself. On refusal it stays open with the server's message, and
 * for code "-4" it also opens ResetDeviceActivity for the typed account. Register closes this
 * dialog and hands the same callback to a RegisterDialog.
 */
package com.obdera.chinaacc.pad.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.user.User;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.login.LoginSuccessHandler;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.LoginProcess;
import com.obdera.chinaacc.pad.login.ResetDeviceActivity;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;

/**
 * 登录: account and password, with the way to register, to find a lost password and to close.
 * A refused login keeps the dialog open with the reason; an account bound to another device
 * opens the device reset page.
 */
public class LoginDialog extends Dialog {

	/**
	 * May be null; result() then drops the outcome instead of forwarding it.
	 */
	private final LoginCallback callback;
	private final EditText accountEdit;
	private final EditText passwordEdit;
	private final TextView messageText;

	public LoginDialog(Context context, LoginCallback callback) {
		super(context, R.style.dialog_login);
		this.callback = callback;
		// The back key does not dismiss the dialog, so leaving goes through close, register or a
		// successful login.
		setCancelable(false);
		setContentView(R.layout.dialog_login);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		messageText = (TextView) findViewById(R.id.login_message);
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Close reports returnCode 0 with no user, so the caller can tell the dialog was
				// left without logging in.
				result(0, null);
			}
		});
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The login dialog closes first, and its callback, not null, is passed on to the
				// register dialog.
				new RegisterDialog(getContext(), LoginDialog.this.callback, RegisterDialog.MODE_REGISTER).show();
			}
		});
		findViewById(R.id.login_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finding a lost password leaves this dialog open underneath and passes no
				// callback.
				new RegisterDialog(getContext(), null, RegisterDialog.MODE_RESET_PASSWORD).show();
			}
		});
	}

	private void submit() {
		// The account is trimmed but the password is not, so spaces in a password are sent as
		// typed. The checks run in order (empty account, empty password, no network), and the
		// first that fails shows its message and sends nothing.
		final String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (StringUtil.isEmpty(account)) {
			messageText.setText("请输入用户名");
		} else if (StringUtil.isEmpty(password)) {
			messageText.setText("请输入密码");
		} else if (!NetworkUtil.isNetworkAvailable(getContext())) {
			messageText.setText("请连接网络");
		} else {
			// The text stays until the answer arrives, where it is replaced on failure.
			messageText.setText("正在登录....");
			User user = new User();
			user.setUserName(account);
			user.setPassword(password);
			new LoginProcess().login(getContext(), user, new LoginCallback() {
				@Override
				public void onResult(int returnCode, User loggedIn) {
					// Only returnCode 1 counts as success; every other code goes to the failure
					// branch.
					if (returnCode == 1) {
						LoginSuccessHandler.handle();
						getContext().startService(new Intent(getContext(), SyncService.class));
						dismiss();
					} else {
						// On failure the user object is read as a LoginResult carrying code and
						// msg; a null answer or an empty msg falls back to the generic failure
						// text.
						LoginResult answer = (LoginResult) loggedIn;
						messageText.setText(answer == null || StringUtil.isEmpty(answer.getMsg()) ? "登录失败"
								: answer.getMsg());
						// The code is compared as a string. The trimmed account goes along as
						// "userName", and FLAG_ACTIVITY_NEW_TASK is needed because a dialog's
						// context need not be an Activity.
						if (answer != null && "-4".equals(answer.getCode())) {
							getContext().startActivity(new Intent(getContext(), ResetDeviceActivity.class)
									.putExtra("userName", account).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					}
					// Runs after both branches, so the caller hears every server outcome only
					// after the dialog has already reacted to it.
					result(returnCode, loggedIn);
				}
			});
		}
	}

	private void result(int returnCode, User user) {
		if (callback != null) {
			callback.onResult(returnCode, user);
		}
	}
}
