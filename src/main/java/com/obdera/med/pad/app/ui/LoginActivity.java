/*
 * Drives the login screen: the inherited setup hooks bind the views, prefill the last account from
 * AccountStore and attach listeners. login sends the credentials online through LoginProcess with
 * loginListener as callback. verifyLocalLogin checks them offline against stored accounts,
 * decrypting their passwords with AppConstants.encryptionKey, and saveAccount stores the encrypted
 * password under the session uid. initViews must run before initData, because initData reads
 * accountStore and the activity field that initViews sets.
 */
package com.obdera.med.pad.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.basemodule.user.User;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.med.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.LoginProcess;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.framework.crypto.CryptoUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.AccountInfo;
import com.obdera.med.pad.app.service.AccountStore;
import com.obdera.med.pad.course.ui.MySubjectActivity;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LoginActivity extends BaseActivity {
	ImageView usernameIcon, passwordIcon;
	EditText usernameEdit, passwordEdit;
	private Button backButton;
	private TextView titleText;
	private TextView registerLink;
	TextView errorText;
	LinearLayout errorLayout;
	private Button submitButton;
	private ProgressDialog progressDialog;
	/**
	 * Read by login, verifyLocalLogin and saveAccount; nothing in this class assigns them, so they
	 * must be filled before those calls.
	 */
	String username, password;
	private AccountStore accountStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.login_layout);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
		usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
		passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
		usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		usernameIcon.setOnClickListener(new UsernameIconClickListener(this));
		passwordIcon.setOnClickListener(new PasswordIconClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		registerLink.setOnClickListener(new RegisterLinkClickListener(this));
	}

	final void openRegister() {
		Intent intent = new Intent(activity, RegisterActivity.class);
		startActivity(intent);
		activity.finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.major_anim);
	}

	@Override
	protected void initExtras() {
		//初始化消息处理器
		handler = new LoginHandler(this);
	}

	final void openMySubject() {
		Intent intent = new Intent(activity, MySubjectActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MySubjectActivity in the task and drops the
		// activities above it, and finish removes the login screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		activity.finish();
	}

	@Override
	protected void initData() {
		usernameEdit = (EditText) findViewById(R.id.userNameEditText);
		passwordEdit = (EditText) findViewById(R.id.pswEditText);
		registerLink = (TextView) findViewById(R.id.login_btn_register);
		submitButton = (Button) findViewById(R.id.login_btn_submit);
		errorLayout = (LinearLayout) findViewById(R.id.lin0);
		usernameIcon = (ImageView) findViewById(R.id.usernameicon);
		passwordIcon = (ImageView) findViewById(R.id.passwdicon);
		errorText = (TextView) findViewById(R.id.lin_text);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titlename);
		titleText.setText(R.string.login_titlename);
		// Prefill happens only when a last user name is stored and an account record for that name
		// exists.
		String userName = accountStore.getLastUserName();
		if (StringUtil.isNotEmpty(userName)) {
			AccountInfo account = accountStore.getAccount(userName);
			if (account != null) {
				usernameEdit.setText(account.getUserName());
				passwordEdit.setText(account.getPassword());
			}
		}
	}

	@Override
	protected void initViews() {
		activity = this;
		accountStore = new AccountStore(activity);
	}

	@Override
	protected void releaseResources() {
	}

	public void hideKeyboard(IBinder binder) {
		// A null window token skips hiding the keyboard.
		if (binder != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(binder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private LoginCallback loginListener = new LoginResultListener(this);

	final void login() {
		// Offline, no request is made and the user is only told to go online; otherwise the
		// progress dialog is shown before the asynchronous login starts.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			showProgress(getString(R.string.being_login));
			User user = new User();
			user.setUserName(username);
			user.setPassword(password);
			new LoginProcess().login(activity, user, loginListener);
		} else {
			ToastHelper.show(this, R.string.please_online_login);
		}
	}

	final void verifyLocalLogin() {
		List<AccountInfo> accountList = accountStore.getAccounts();
		// A null list sends the user to online login; an empty list falls through to the error
		// message instead.
		if (accountList != null) {
			boolean pass = false;
			String pwd = "";
			AccountInfo ali = null;
			for (Iterator localIterator = accountList.iterator(); localIterator
					.hasNext();) {
				ali = (AccountInfo) localIterator.next();
				try {
					pwd = CryptoUtil.decrypt(AppConstants.encryptionKey,
							ali.getPassword());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The first account whose user name and decrypted password both match ends the
				// loop, leaving ali pointing at it so its uid reaches the session.
				if ((ali.getUserName().equals(username)) && (pwd.equals(password))) {
					pass = true;
					break;
				}
			}
			if (pass) {
				ToastHelper.show(activity, R.string.login_success);
				UserSession.setUid(ali.getUid());
				UserSession.setUserName(username);
				UserSession.setLogin(true);
				openMySubject();
				// Announces the login to any receivers registered for this action, after the
				// subject screen has been opened.
				Intent intent = new Intent("com.obdera.med.pad.Login");
				sendBroadcast(intent);
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(R.string.login_error);
			}
		} else {
			ToastHelper.show(activity, R.string.please_online_login);
		}
	}

	final void saveAccount() {
		// Keyed by UserSession's uid, so the session must already hold the logged-in uid; an
		// existing record only gets its password replaced, while a new one also stores the user
		// name.
		boolean exist = accountStore.exists(UserSession.getUid());
		String key = AppConstants.encryptionKey;
		try {
			if (exist) {
				accountStore.updatePassword(UserSession.getUid(),
						CryptoUtil.encrypt(key, password));
			} else {
				accountStore.insert(UserSession.getUid(),
						username,
						CryptoUtil.encrypt(key,
								password));
			}
			// Runs after either branch, but an exception from encryption or the store skips it
			// along with the rest of the block.
			accountStore.updateLoginTime(UserSession.getUid(),
					DateUtil.format(new Date()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void showProgress(String desc) {
		// A new dialog is built only when none is showing and the activity is not finishing, so
		// repeated calls while it is visible do nothing.
		if ((this.progressDialog == null || !this.progressDialog.isShowing())
				&& !this.activity.isFinishing()) {
			this.progressDialog = DialogFactory.createProgressDialog(this.activity, desc);
			this.progressDialog.setCancelable(true);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.show();
		}
	}

	final void dismissProgress() {
		// The dialog reference is kept after cancel, and showProgress checks isShowing before
		// replacing it.
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}
	}
}
