/*
 * Settings screen that shows the saved playback, download, handout-size, account and plugin
 * options, lets the user change them, and closes with a slide-out animation. Once initViews has
 * found the views, updateViews copies the current values from AppConfig, DownloadConfig,
 * PlayerConfig, UserSession and the storage helpers into the checkboxes and labels. Clicks and
 * checkbox changes go to separate listener classes. Each listener is constructed with this
 * activity, which exposes package-visible helpers such as showExitDialog, checkUpdate and
 * resetButtonBackgrounds. A broadcast receiver shows the player plugin's download and install
 * progress in the speedup label; it is registered in onResume and unregistered in onPause. Back
 * presses and rightward flings both start the left-out animation on the right panel.
 */
package com.obdera.med.pad.app.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.prefs.AppPreference;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.classroom.cwarepackage.DownloadConfig;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.update.UpdateChecker;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.plugin.PluginInstallThread;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Implements the gesture and touch listener interfaces itself. One GestureDetector, fed from
 * dispatchTouchEvent and from the flipper's onTouch, then reports every swipe to onFling in this
 * class.
 */
public class SettingActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	TextView versionText;
	TextView settingButton, questionButton, feedbackButton, aboutButton,
			updateButton, useButton;
	ViewFlipper flipper;
	WebView webView;
	EditText feedbackMessageEdit, phoneEdit;

	Button feedbackConfirmButton;
	String sdPath, dataPath;
	String[] choiceItems;
	private UpdateChecker updateChecker;
	private CheckBox playCheck;
	private CheckBox downloadCheck;
	TextView playSettingText;
	TextView chrominanceText;
	TextView downloadSettingText;
	private TextView importPathText;
	private RelativeLayout playDefaultLayout;
	private RelativeLayout chrominanceLayout;
	private RelativeLayout downloadDefaultLayout;
	private RelativeLayout modifyDownloadLayout;
	private RelativeLayout modifyImportLayout;
	private RelativeLayout paperTextLayout;
	public TextView paperSizeText;
	private GestureDetector gestureDetector;
	private Button backButton;
	private CheckBox playVideoCheck;
	private CheckBox downloadVideoCheck;
	private CheckBox useSystemPlayerCheck;
	private View speedupLayout;
	private View playerSelectLayout;
	View leftLayout, rightLayout;
	private TextView usernameText;
	TextView speedupStatusText;
	private LinearLayout usernameLayout, userButtonLayout;
	private Button loginButton, registerButton, userButton;
	private AddonDownloadReceiver addonReceiver;
	TextView defaultDownloadPathText, defaultDownloadSizeText;
	private Animation leftInAnimation;
	Animation leftOutAnimation;
	boolean exiting = false;
	final Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// updateViews and startEntryAnimation dereference view and animation fields that initViews
		// assigns. Both depend on initViews having run before this point; otherwise they throw
		// NullPointerException.
		super.onCreate(savedInstanceState);
		updateViews();
		startEntryAnimation();
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.setting_main_layout);
	}

	@Override
	protected void initData() {
		// The detector is given this activity as its OnGestureListener, so the flings it detects
		// arrive in onFling below.
		gestureDetector = new GestureDetector(this);
	}
	/**
	 * Creates a new receiver on every call, filtered to the single plugin-download action. The
	 * sender must broadcast exactly this action string for the speedup label to update.
	 */
	private void registerAddonReceiver(){
		addonReceiver=new AddonDownloadReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.obdera.libarm.downlaod");
		registerReceiver(addonReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means progress reaches the labels only
		// while the screen is in the foreground. Each resume replaces addonReceiver with a new
		// instance.
		registerAddonReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the instance created by the matching onResume. Android throws
		// IllegalArgumentException if the receiver was never registered, so this relies on that
		// pairing.
		unregisterReceiver(addonReceiver);
	}

	@Override
	protected void initViews() {

		usernameLayout = (LinearLayout) findViewById(R.id.ll_username);
		userButtonLayout = (LinearLayout) findViewById(R.id.ll_userbutton);
		versionText = (TextView) findViewById(R.id.tv_version);
		settingButton = (TextView) findViewById(R.id.settingButton);
		questionButton = (TextView) findViewById(R.id.questionButton);
		feedbackButton = (TextView) findViewById(R.id.feedbackButton);
		aboutButton = (TextView) findViewById(R.id.aboutButton);
		updateButton = (TextView) findViewById(R.id.updateButton);
		useButton = (TextView) findViewById(R.id.useButton);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		// Marks the settings tab as selected at start. resetButtonBackgrounds later returns every
		// tab, this one included, to item_up.
		settingButton.setBackgroundResource(R.color.setting_down);

		playCheck = (CheckBox) findViewById(R.id.play_check);
		playerSelectLayout = findViewById(R.id.player_select_layout);
		playDefaultLayout = (RelativeLayout) findViewById(R.id.play_default);
		chrominanceLayout = (RelativeLayout) findViewById(R.id.rl_chrominance);
		downloadCheck = (CheckBox) findViewById(R.id.download_check);
		downloadDefaultLayout = (RelativeLayout) findViewById(R.id.download_default);
		modifyDownloadLayout = (RelativeLayout) findViewById(R.id.modify_download);
		modifyImportLayout = (RelativeLayout) findViewById(R.id.modify_import);
		importPathText = (TextView) findViewById(R.id.import_path);
		downloadSettingText = (TextView) findViewById(R.id.download_setting);
		playSettingText = (TextView) findViewById(R.id.play_setting);
		chrominanceText = (TextView) findViewById(R.id.tv_chrominance);

		webView = (WebView) findViewById(R.id.webView);
		// Form data and passwords are not saved and zoom is allowed. LOAD_NO_CACHE makes each page
		// load from the network instead of the WebView cache.
		WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		feedbackMessageEdit = (EditText) findViewById(R.id.feedbackMessageEditText);
		feedbackMessageEdit.setFocusable(true);

		phoneEdit = (EditText) findViewById(R.id.feedbackphoneEditText);

		feedbackConfirmButton = (Button) findViewById(R.id.feedbackConfirmButton);
		// Focus is cleared after the field is made focusable, so the feedback box does not hold
		// focus when the screen opens.
		feedbackMessageEdit.clearFocus();

		usernameText = (TextView) findViewById(R.id.username);
		userButton = (Button) findViewById(R.id.userbutton);
		loginButton = (Button) findViewById(R.id.loginbutton);
		registerButton = (Button) findViewById(R.id.registerbutton);
		backButton = (Button) findViewById(R.id.setting_back_button);
		leftLayout = findViewById(R.id.setting_left_layout);
		rightLayout = findViewById(R.id.setting_right_layout);
		downloadVideoCheck = (CheckBox) findViewById(R.id.download_video_isType);
		playVideoCheck = (CheckBox) findViewById(R.id.play_video_isType);
		paperTextLayout = (RelativeLayout) findViewById(R.id.paper_text_setting);
		paperSizeText = (TextView) findViewById(R.id.paper_size);
		useSystemPlayerCheck = (CheckBox) findViewById(R.id.use_system_player);
		speedupLayout = findViewById(R.id.speedup_rl);
		speedupStatusText = (TextView) findViewById(R.id.speedup_status_tv);
		// Both slide animations are loaded once here and shared by startEntryAnimation, onKeyDown
		// and onFling.
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.setting_activity_left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.setting_activity_left_out);
		defaultDownloadPathText = (TextView) findViewById(R.id.defaultDownloadPathTextView);
		defaultDownloadSizeText = (TextView) findViewById(R.id.defaultDownloadSizeTextView);

	}

	/**
	 * Copies every displayed setting from its config source into the views. Apart from
	 * initDownloadPath creating the import folder when it is absent, it writes nothing back.
	 */
	private void updateViews() {

		if (AppConfig.getInstance().isPlayCheckEnabled()) {
			playCheck.setChecked(true);
		} else {
			playCheck.setChecked(false);
		}

		if (DownloadConfig.getInstance().isDownloadChecked()) {
			downloadCheck.setChecked(true);
		} else {
			downloadCheck.setChecked(false);
		}

		// Play mode 0 shows 视频 (video); any other value, 1 or otherwise, shows 音频 (audio). The
		// download type below follows the same rule.
		if (AppConfig.getInstance().getPlayMode() == 0) {
			playSettingText.setText("视频");
		} else {
			playSettingText.setText("音频");
		}

		// A negative chrominance means not set (未设置). Exactly 1 shows 32位, and any other
		// non-negative value shows 16位; for example, 0 and 2 both give 16位.
		if (AppConfig.getInstance().getChrominance() >= 0) {
			if (1 == AppConfig.getInstance().getChrominance()) {
				chrominanceText.setText("32位");
			} else {
				chrominanceText.setText("16位");
			}
		} else {
			chrominanceText.setText("未设置");
		}

		if (DownloadConfig.getInstance().getDownloadType() == 0) {
			downloadSettingText.setText("视频");
		} else {
			downloadSettingText.setText("音频");
		}

		// The user's name and account buttons are shown only while logged in. The login and
		// register buttons take their place otherwise, so exactly one of the two groups is
		// visible.
		if (UserSession.isLogin()) {
			usernameText.setText(UserSession.getUserName());
			userButtonLayout.setVisibility(View.VISIBLE);
			usernameLayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
		} else {
			usernameLayout.setVisibility(View.GONE);
			userButtonLayout.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			registerButton.setVisibility(View.VISIBLE);
		}
		if (AppConfig.getInstance().isUseSystemPlayer()) {
			useSystemPlayerCheck.setChecked(true);
		} else {
			useSystemPlayerCheck.setChecked(false);
		}
		// These checkboxes are checked only when the stored type is the string "1". Null or any
		// other string leaves them unchecked.
		if ("1".equals(DownloadConfig.getInstance().getVideoType())) {
			downloadVideoCheck.setChecked(true);
		} else {
			downloadVideoCheck.setChecked(false);
		}
		if ("1".equals(AppConfig.getInstance().getVideoType())) {
			playVideoCheck.setChecked(true);
		} else {
			playVideoCheck.setChecked(false);
		}

		int paperSize = (PlayerConfig.getInstance().getTextSize() - 70) / 30; // the app's handout sizes 70, 100, 130, 160
		// Integer division buckets the size. For example, 130 gives (130-70)/30 = 2, shown as 大,
		// and 115 rounds down to 1, shown as 中. A result outside 0..3, such as 4 from 190, matches
		// no branch and leaves the label's existing text.
		if (paperSize == 0) {
			paperSizeText.setText("小");
		}
		if (1 == paperSize) {
			paperSizeText.setText("中");
		}
		if (2 == paperSize) {
			paperSizeText.setText("大");
		}
		if (3 == paperSize) {
			paperSizeText.setText("超大");
		}

		// When the build's hasVitamio property is "false", the player-choice, chrominance and
		// speedup rows are hidden together with their divider lines. Any other value keeps them
		// visible.
		if (ConfigLoader.getInstance().getProperties().getProperty("hasVitamio").equals("false")) {
			playerSelectLayout.setVisibility(View.GONE);
			chrominanceLayout.setVisibility(View.GONE);
			speedupLayout.setVisibility(View.GONE);
			findViewById(R.id.speedup_rl_line).setVisibility(View.GONE);
			findViewById(R.id.player_select_line).setVisibility(View.GONE);
			findViewById(R.id.rl_chrominance_line).setVisibility(View.GONE);

		}

		initDownloadPath();
		updateDefaultDownloadInfo();
		// Shows whether the Vitamio player library is present right now. Later changes arrive
		// through AddonDownloadReceiver.
		if (Vitamio.hasLibPlayer(context)) {
			speedupStatusText.setText(R.string.setting_speed_plugin_install);
		} else {
			speedupStatusText.setText(R.string.setting_speed_plugin_uninstall);
		}

	}

	final void openMajorActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MajorActivity.class);
		startActivity(intent);
	}

	@Override
	protected void initListeners() {
		// Touches on the flipper go through onTouch into the gesture detector, so a swipe over it
		// can still trigger onFling.
		flipper.setOnTouchListener(this);
		useSystemPlayerCheck.setOnCheckedChangeListener(new UseSystemPlayerCheckListener(this));
		speedupLayout.setOnClickListener(new SpeedupClickListener(this));
		leftLayout.setOnClickListener(new LeftLayoutClickListener(this));
		backButton.setOnClickListener(new BackButtonClickListener(this));
		settingButton.setOnClickListener(new SettingButtonClickListener(this));
		useButton.setOnClickListener(new UseButtonClickListener(this));
		updateButton.setOnClickListener(new UpdateButtonClickListener(this));
		questionButton.setOnClickListener(new QuestionButtonClickListener(this));
		feedbackButton.setOnClickListener(new FeedbackButtonClickListener(this));
		aboutButton.setOnClickListener(new AboutButtonClickListener(this));
		feedbackConfirmButton.setOnClickListener(new FeedbackConfirmClickListener(this));
		registerButton.setOnClickListener(new OpenRegisterClickListener(this));
		loginButton.setOnClickListener(new LoginButtonClickListener(this));
		userButton.setOnClickListener(new UserButtonClickListener(this));
		playCheck.setOnCheckedChangeListener(new PlayCheckListener(this));
		paperTextLayout.setOnClickListener(new PaperTextClickListener(this));
		playDefaultLayout.setOnClickListener(new PlayDefaultClickListener(this));
		chrominanceLayout.setOnClickListener(new ChrominanceClickListener(this));
		downloadCheck.setOnCheckedChangeListener(new DownloadCheckListener(this));
		downloadDefaultLayout.setOnClickListener(new DownloadDefaultClickListener(this));
		modifyDownloadLayout.setOnClickListener(new ModifyDownloadClickListener(this));
		modifyImportLayout.setOnClickListener(new ModifyImportClickListener(this));
		playVideoCheck.setOnCheckedChangeListener(new PlayVideoTypeCheckListener(this));
		downloadVideoCheck.setOnCheckedChangeListener(new DownloadVideoTypeCheckListener(this));
	}

	/**
	 * Asks for confirmation before exiting, warning that downloaded courses and study records can
	 * only be used while logged in. Only the positive button runs ExitConfirmListener; the
	 * negative button has a null listener, so it just closes the dialog.
	 */
	final void showExitDialog() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您的下载课程和学习记录须在登录状态下使用,是否继续退出?")
				.setPositiveButton("继续退出", new ExitConfirmListener(this)).setNegativeButton("取消", null).show();
	}

	/**
	 * Accepts 5 to 10 digits with no leading zero. For example, "12345" passes, "01234" fails on
	 * the leading zero, "1234" is too short and "12a45" fails the digit check.
	 */
	final boolean isValidUsername(String username) {
		if ((StringUtil.isNotNull(username)) && (username.length() >= 5) && (username.length() <= 10) && (!username.startsWith("0"))
				&& (isAllDigits(username))) {
			return true;
		}
		return false;
	}

	/**
	 * Matches zero or more ASCII digits over the whole string, so the empty string returns true.
	 * isValidUsername's length check rules that case out before it matters.
	 */
	public boolean isAllDigits(String s) {
		return Pattern.compile("[0-9]*").matcher(s).matches();
	}

	/**
	 * The default folder is the external storage root joined with the zippath property, built only
	 * when an SD card is present. This default is passed to AppPreference.getImportPath, and that
	 * call's result is the folder that is created if missing and then shown.
	 */
	private void initDownloadPath() {
		String defaultPath = "";
		if (StorageUtil.hasSdCard()) {
			defaultPath = Environment.getExternalStorageDirectory().getPath() + File.separator
					+ properties.getProperty("zippath");
		}
		String tempPath = AppPreference.getInstance().getImportPath(defaultPath);
		if (!new File(tempPath).exists()) {
			// mkdirs also creates any missing parent folders.
			new File(tempPath).mkdirs();
		}
		importPathText.setText(tempPath);
	}

	/**
	 * Shows the download path and its free space with an M suffix, for example 2048M. When the
	 * path is empty or does not exist on disk, both labels keep their previous text.
	 */
	private void updateDefaultDownloadInfo() {
		String path = DownloadStoragePath.getPath();
		if (StringUtil.isNotNull(path)) {
			if (new File(path).exists()) {
				defaultDownloadPathText.setText(path);
				defaultDownloadSizeText.setText(StorageUtil.getFreeSize(path) + "M");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. Any started activity that returns result 1
		// reloads the import path label; every other result is ignored.
		switch (resultCode) {
		case 1:
			initDownloadPath();
			break;
		default:
			break;
		}
	}

	/**
	 * Both listeners are attached before the entry animation starts. The exit animation that
	 * onKeyDown or onFling starts later therefore already carries LeftOutAnimationListener.
	 */
	private void startEntryAnimation() {
		leftInAnimation.setAnimationListener(new LeftInAnimationListener(this));
		leftOutAnimation.setAnimationListener(new LeftOutAnimationListener(this));
		leftInAnimation.startNow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and plays the slide-out on the right panel instead of running the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			rightLayout.setAnimation(leftOutAnimation);
			leftOutAnimation.startNow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a rightward swipe of more than 200 pixels counts. For example, a drag from x=100 to
		// x=350 is 250 and starts the slide-out, while a leftward or shorter swipe does nothing.
		if (e2.getX() - e1.getX() > 200) {
			rightLayout.setAnimation(leftOutAnimation);
			leftOutAnimation.startNow();
		}
		// Returns false, so the fling is not reported as consumed.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector before normal dispatch, so swipes over child
		// views that consume their own touches are still seen.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's return value decides whether the flipper consumes the touch.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Runs an update check only when an update URL is configured. The checker is kept in
	 * updateChecker.
	 */
	final void checkUpdate() {
		String url = AppUtil.getUpdateUrl(context);
		if (StringUtil.isNotNull(url)) {
			updateChecker = new UpdateChecker(context, false);
			updateChecker.checkUpdate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initExtras() {
	}

	/**
	 * Hides the feedback confirm button and returns all six tab labels to the item_up color.
	 */
	final void resetButtonBackgrounds() {
		feedbackConfirmButton.setVisibility(View.INVISIBLE);
		settingButton.setBackgroundResource(R.color.item_up);
		updateButton.setBackgroundResource(R.color.item_up);
		useButton.setBackgroundResource(R.color.item_up);
		questionButton.setBackgroundResource(R.color.item_up);
		feedbackButton.setBackgroundResource(R.color.item_up);
		aboutButton.setBackgroundResource(R.color.item_up);
	}

	/**
	 * Starts the install thread only when all four conditions hold: the player library is missing,
	 * the ARM library is present, the build enables Vitamio and the CPU is supported. In that case
	 * it also turns the system-player option off, both in the checkbox and in AppConfig.
	 */
	private void installVitamioPlugin() {
		if (!Vitamio.hasLibPlayer(context) && Vitamio.hasLibARM(context)
				&& ConfigLoader.getInstance().getProperties().getProperty("hasVitamio").equals("true")&&CPUUtils.isVitamioSupport()) {
			new PluginInstallThread(context).start();
			useSystemPlayerCheck.setChecked(false);
			AppConfig.getInstance().setUseSystemPlayer(false);
		}
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * Turns plugin broadcasts into speedup label text according to their cmd extra.
	 */
	public class AddonDownloadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a cmd extra yields -1 and is shown as the download-failed text
			// (下载失败).
			int what=intent.getIntExtra("cmd", -1);
			// cmd 5 appends % to the percent extra, so "42" becomes 42%. cmd 6 shows 正在安装 and cmd
			// 8 shows 已安装. Values other than 5, 6, 8 and -1 are ignored.
			switch (what) {
			case 6:
				speedupStatusText.setText("正在安装");
				break;
			case 8:
				speedupStatusText.setText("已安装");
				// The config is set to false before installVitamioPlugin runs. The checkbox is
				// then unchecked whether or not that method's conditions held.
				AppConfig.getInstance().setUseSystemPlayer(false);
				installVitamioPlugin();
				useSystemPlayerCheck.setChecked(false);
				break;
			case 5:
				String percent=intent.getStringExtra("percent");
				speedupStatusText.setText(percent+"%");
				break;
			case -1:
				speedupStatusText.setText("下载失败");
				break;
			default:
				break;
			}
		}
		
	}
}
