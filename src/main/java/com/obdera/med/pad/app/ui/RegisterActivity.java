/*
 * Drives the registration screen. The setup hooks bind the input views and attach focus, text and
 * click listeners. register sends a Volley RegisterRequest through the application queue, with
 * registerListener and registerErrorListener as callbacks. loginAfterRegister, saveAccount and
 * openMajor are package-visible follow-up steps: logging in with the same credentials, storing the
 * encrypted password under the session uid, and opening the major screen. requestSmsCode and
 * sendVerifyCode send separate requests for a phone verification code.
 */
package com.obdera.med.pad.app.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.obdera.basemodule.user.User;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.med.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.LoginProcess;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.app.RegisterRequest;
import com.obdera.frame.app.SendVerifyCodeRequest;
import com.obdera.frame.app.SmsCodeRequest;
import com.obdera.framework.crypto.CryptoUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.service.AccountStore;
import com.obdera.med.pad.app.service.RegisterEditText;

import java.util.Date;

public class RegisterActivity extends BaseActivity {
	EditText usernameEdit, phoneEdit, realNameEdit;
	RegisterEditText passwordEdit;
	ImageView phoneIcon, usernameIcon, realNameIcon;
	TextView errorText;
	LinearLayout errorLayout;
	/**
	 * Read by register, loginAfterRegister and saveAccount; nothing in this class assigns them, so
	 * they must be filled before those calls.
	 */
	String username, password, phone, realName;
	private ProgressDialog progressDialog;
	private AccountStore accountStore;
	private Button registerButton, backButton;
	private TextView titleText;
	/**
	 * Created with the activity at construction, so the same listener instances serve every
	 * register call.
	 */
	private Listener<ContentValues> registerListener = new RegisterSuccessListener(
			this);
	private ErrorListener registerErrorListener = new RegisterErrorListener(
			this);
	private LoginCallback loginListener = new LoginAfterRegisterListener(this);

	boolean agreementChecked = false;
	private View.OnFocusChangeListener usernameFocusListener = new RegisterUsernameFocusListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.register_layout);
	}

	@Override
	protected void initListeners() {
		// The username focus listener is a field created with the activity, while the other
		// listeners are built here.
		usernameEdit.setOnFocusChangeListener(usernameFocusListener);
		phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
		realNameEdit.setOnFocusChangeListener(new RealNameFocusListener(this));
		backButton.setOnClickListener(new RegisterBackClickListener(this));
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		usernameIcon
				.setOnClickListener(new RegisterUsernameIconClickListener(this));
		phoneIcon.setOnClickListener(new PhoneIconClickListener(this));
		realNameEdit.addTextChangedListener(new RealNameTextWatcher(this));
		usernameEdit.addTextChangedListener(new RegisterUsernameTextWatcher(
				this));
		realNameIcon.setOnClickListener(new RealNameIconClickListener(this));
		registerButton.setOnClickListener(new RegisterButtonClickListener(this));
	}

	final void openMajor() {
		Intent intent = new Intent();
		intent.setClass(activity, MajorActivity.class);
		startActivity(intent);
		// Unlike openRegister on the login screen, the transition is set before finish.
		overridePendingTransition(R.anim.activity_left_in, R.anim.major_anim);
		activity.finish();
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initData() {
		usernameEdit = (EditText) findViewById(R.id.userNameEditText);
		usernameEdit.setHint(R.string.register_username_text);
		// passwordEdit is the compound RegisterEditText; inflating it from XML uses its
		// two-argument constructor, which creates the inner edit text that setHint forwards to.
		passwordEdit = (RegisterEditText) findViewById(R.id.userPasswordEditText);
		passwordEdit.setHint(R.string.register_userpsw_text);
		phoneEdit = (EditText) findViewById(R.id.callPhoneEditText);
		phoneEdit.setHint(R.string.please_input_phone);
		phoneIcon = (ImageView) findViewById(R.id.callPhoneImageView);
		usernameIcon = (ImageView) findViewById(R.id.userNameImageView);
		realNameEdit = (EditText) findViewById(R.id.realnameEditText);
		realNameEdit.setHint(R.string.please_input_realname);
		realNameIcon = (ImageView) findViewById(R.id.realnameImageView);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titlename);
		titleText.setText(R.string.register_titlename);
		registerButton = (Button) findViewById(R.id.register_btn);
		errorLayout = (LinearLayout) findViewById(R.id.lin0);
		errorText = (TextView) findViewById(R.id.lin_text);
	}

	@Override
	protected void initViews() {
		// Uses the inherited activity field, which this class does not assign, so it must be set
		// before this hook runs.
		accountStore = new AccountStore(activity);
	}

	final void register() {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// Over a CMWAP connection no request is sent and the user only gets a warning.
			if (!NetworkUtil.isCmwap(activity)) {
				// The progress dialog is shown only when the request is actually sent.
				showProgress(getString(R.string.being_register));
				// Arguments go in the order username, password, real name, phone, then the error
				// listener before the success listener.
				RegisterRequest request = new RegisterRequest(activity,
						username, password, realName, phone,
						registerErrorListener, registerListener);
				// The tag lets Volley cancel this request together with others queued under the
				// same tag.
				BaseApplication.getInstance().addToRequestQueue(request, tag);
			} else {
				ToastHelper.show(this, R.string.cmwap_warning);
			}
		} else {
			ToastHelper.show(this, R.string.please_online_login);
		}
	}

	private void showProgress(String desc) {
		if ((this.progressDialog == null || !this.progressDialog.isShowing())
				&& !this.activity.isFinishing()) {
			this.progressDialog = DialogFactory.createProgressDialog(this.activity, desc);
			this.progressDialog.setCancelable(true);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.show();
		}
	}

	final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}
	}

	/**
	 * Repeats the registered credentials through LoginProcess, without a progress dialog of its
	 * own.
	 */
	final void loginAfterRegister() {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			User user = new User();
			user.setUserName(username);
			user.setPassword(password);
			new LoginProcess().login(activity, user, loginListener);
		} else {
			ToastHelper.show(this, R.string.please_online_login);
		}
	}

	final void saveAccount() {
		// Same storage steps as the login screen: the session uid must already be set, an existing
		// record only gets its password replaced, and any exception skips the login time update.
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
			accountStore.updateLoginTime(UserSession.getUid(),
					DateUtil.format(new Date()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	final void sendVerifyCode(Context context, String codeInput) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Both listeners are null, so nothing here reacts to the response; unlike register,
			// the request is queued without a tag.
			SendVerifyCodeRequest request = new SendVerifyCodeRequest(context,
					codeInput, null, null);
			BaseApplication.getInstance().addToRequestQueue(request);
		} else {
			ToastHelper.show(context, R.string.please_online_login);
		}
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * A null window token skips hiding the keyboard.
	 */
	public void hideKeyboard(IBinder binder) {
		if (binder != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(binder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Each listener gets both this activity and the passed context; offline, only a toast is
	 * shown.
	 */
	public void requestSmsCode(Context context, String phone) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			SmsCodeRequest request = new SmsCodeRequest(phone,
					new SmsCodeSuccessListener(this, context),
					new SmsCodeErrorListener(this, context));
			BaseApplication.getInstance().addToRequestQueue(request);
		} else {
			ToastHelper.show(context, R.string.please_online_login);
		}
	}
}
