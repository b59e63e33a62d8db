/*
 * Runs the settings screen: a left column of menus (personal info, playback, downloads, messages,
 * more) whose selection swaps a fragment into the detail container, plus a header with the user's
 * avatar, name and signature. currentMenu and the bottom labels track the selected entry through
 * highlightMenu and highlightTab. The header is filled from the session and from the profile
 * loader, whose reply lands in onResult. Avatar changes run as a chain of activity results: image
 * results under request 28 or 9528 go to CropImageActivity, its result under 958 goes to
 * uploadAvatar, and a successful upload updates the header, the info fragment's picker and the
 * local avatar cache.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.basemodule.user.User;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.net.task.ListTask;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.ui.cropper.InternalStorageContentProvider;
import com.obdera.chinaacc.pad.app.ui.fragment.DownloadFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.MoreFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.PersonalInfoFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.PlaySettingFragment;
import com.obdera.chinaacc.pad.jpush.MsgFragment;
import com.obdera.chinaacc.pad.app.image.ImageLoader2;
import com.obdera.chinaacc.pad.app.view.CircleImageView;
import com.obdera.chinaacc.pad.app.view.ResultCallback;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.task.BaseTask;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.task.TaskResult;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.startup.util.DialogUtil;

import java.io.File;
import java.util.List;

/**
 * 设置主页
 */
public class SettingMainActivity extends BaseModelFragmentActivity implements
		View.OnClickListener, ResultCallback, TaskCallback<UserInfo> {
	/**
	 * Header area; a tap opens the login dialog when logged out, otherwise switches to the info
	 * menu.
	 */
	private RelativeLayout userIconLayout;
	private LinearLayout userInfoMenu;// 个人信息选项

	private LinearLayout playMenu;

	private LinearLayout downloadMenu;// 下载选择选项

	private LinearLayout msgMenu;// 消息提醒选项

	private LinearLayout moreMenu;// 更多

	private LinearLayout detailContainer;// 细节界面
	private CircleImageView avatarView;// 头像

	private TextView nameText, signText;// 名字，签名

	private TextView titleBarBack;

	private TextView infoLabel;// 下方导航栏中的个人信息文字

	private TextView downloadLabel;// 下方导航栏中的下载文字

	private TextView msgLabel;// 下方导航栏中的消息提醒文字

	private TextView moreLabel;// 下方导航栏中的更多文字
	private TextView playLabel;// 下方导航栏中的播放设置
	/**
	 * Cropped avatar from request 958, kept so the upload callback can show it after success.
	 */
	private Bitmap avatarBitmap;// 头像的Bitmap
	/**
	 * Camera output file, on external storage when mounted, else in the app's files directory;
	 * startCrop passes its path for camera crops.
	 */
	private File tempPhotoFile;// 临时文件
	public static String tempPhotoName = "temp_photo.jpg";
	/**
	 * Read from the "isFromFirstPage" extra; decides whether the left title button shows and
	 * whether Back returns to MajorActivity.
	 */
	private boolean fromFirstPage;// 标志，从首页过来的
	private BaseTask<UserInfo> presenter;

	/**
	 * ResultCallback success; the object is cast to String, so callers must deliver a String.
	 */
	@Override
	public void onSuccess(Object obj) {
		showModifySuccess((String) obj);
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_setting_main);
	}

	@Override
	protected void initData() {
		// Loader for the user's profile; its result arrives in onResult, and refreshData
		// only triggers it when a network is available.
		presenter = new ListTask(UrlKey.UserData, this);
		// Same mounted check as takePicture, so the file chosen here matches the camera's output
		// target.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
					tempPhotoName);
		} else {
			tempPhotoFile = new File(getFilesDir(), tempPhotoName);
		}
		fromFirstPage = getIntent().getBooleanExtra("isFromFirstPage", false);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(modifyInfoReceiver, new IntentFilter("modify_info"));
	}

	/**
	 * Any "modify_info" broadcast rebuilds the detail area through initFragments, which resets the
	 * selection to the personal info tab.
	 */
	private BroadcastReceiver modifyInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			initFragments();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(modifyInfoReceiver);
	}

	@Override
	protected void findViews() {
		userIconLayout = (RelativeLayout) findViewById(R.id.rl_user_icon);
		userInfoMenu = (LinearLayout) findViewById(R.id.ll_set_userinfo);
		playMenu = (LinearLayout) findViewById(R.id.ll_set_play);
		downloadMenu = (LinearLayout) findViewById(R.id.ll_set_download);
		msgMenu = (LinearLayout) findViewById(R.id.ll_set_msg);
		moreMenu = (LinearLayout) findViewById(R.id.ll_set_more);
		detailContainer = (LinearLayout) findViewById(R.id.set_detail_container);
		avatarView = (CircleImageView) findViewById(R.id.civ_user_icon);
		nameText = (TextView) findViewById(R.id.tv_user_name);
		signText = (TextView) findViewById(R.id.tv_user_sign);
		titleBarBack = (TextView) findViewById(R.id.titleBarBack);
		infoLabel = (TextView) findViewById(R.id.tv_info);
		playLabel = (TextView) findViewById(R.id.tv_play);
		downloadLabel = (TextView) findViewById(R.id.tv_download);
		msgLabel = (TextView) findViewById(R.id.tv_msg);
		moreLabel = (TextView) findViewById(R.id.tv_more);
		titleBar.getTitleView().setText("设置");
		titleBar.hideLeftButton();
		// Must come after the findViewById calls above, since it writes to avatarView, nameText
		// and signText.
		refreshUserHeader(com.obdera.chinaacc.pad.app.session.UserSession.isLogin());
		titleBar.getRightButton().setVisibility(View.GONE);
		// The left button, which leads to MajorActivity, is shown only when fromFirstPage is true.
		if (!fromFirstPage) {
			titleBar.hideLeftButton();
		} else {
			titleBar.showLeftButton();
		}

	}

	@Override
	protected void bindListeners() {
		userIconLayout.setOnClickListener(this);
		userInfoMenu.setOnClickListener(this);
		downloadMenu.setOnClickListener(this);
		msgMenu.setOnClickListener(this);
		moreMenu.setOnClickListener(this);
		playMenu.setOnClickListener(this);
		// Records the detail container's width on every layout pass into the static contentWidth,
		// which getContentWidth reads.
		detailContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						contentWidth = detailContainer.getWidth();
					}
				});
		titleBar.getLeftButton().setOnClickListener(this);
	}

	/**
	 * Static, so it is shared across instances; zero until the first layout pass.
	 */
	public static int contentWidth;

	@Override
	public void initFragments() {

		userInfoFragment = new PersonalInfoFragment();

		fragmentManager = getSupportFragmentManager();
		showUserInfoFragment(userInfoFragment);
		highlightTab(0);
		currentMenu = userInfoMenu;
		highlightMenu(userInfoMenu);

	}

	PersonalInfoFragment userInfoFragment;

	DownloadFragment downloadFragment;

	MsgFragment msgFragment;

	MoreFragment moreFragment;
	PlaySettingFragment playFragment;

	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Selected menu; highlightMenu dereferences it, so it must be set by initFragments before any
	 * highlight call.
	 */
	public LinearLayout currentMenu;

	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager2 = getSupportFragmentManager();
		Intent intent = null;

		switch (v.getId()) {
		case R.id.leftButton:
			// 回到首页
			intent = new Intent(SettingMainActivity.this, MajorActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.rl_user_icon:
			// Logged out: show the login dialog; code 1 reloads the header and the info fragment,
			// -1 shows a failure toast, any other code is ignored.
			if (!com.obdera.chinaacc.pad.app.session.UserSession.isLogin()) {
				new LoginDialog(SettingMainActivity.this, new LoginCallback() {

					@Override
					public void onResult(int returnCode, User userInfo) {
						switch (returnCode) {
						case -1:
							Toast.makeText(SettingMainActivity.this, "登录失败",
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							refreshData();
							refreshUserHeader(com.obdera.chinaacc.pad.app.session.UserSession
									.isLogin());
							userInfoFragment = new PersonalInfoFragment();
							showUserInfoFragment(userInfoFragment);
							break;
						}
					}
				}).show();
			} else {
				// Already on the info menu: nothing is rebuilt.
				if (currentMenu != userInfoMenu) {
					highlightMenu(userInfoMenu);
					userInfoFragment = new PersonalInfoFragment();
					showUserInfoFragment(userInfoFragment);
					highlightTab(0);
				}

			}
			break;

		case R.id.ll_set_userinfo:
			highlightTab(0);
			highlightMenu(userInfoMenu);
			userInfoFragment = new PersonalInfoFragment();
			showUserInfoFragment(userInfoFragment);
			break;

		case R.id.ll_set_play:
			highlightTab(1);
			highlightMenu(playMenu);
			playFragment = new PlaySettingFragment();
			detailContainer.removeAllViews();
			fragmentManager2.beginTransaction()
					.replace(R.id.set_detail_container, playFragment).commit();
			break;
		case R.id.ll_set_download:

			highlightTab(2);
			highlightMenu(downloadMenu);
			Logger.info(TAG, "ll_set_download");
			downloadFragment = new DownloadFragment();
			detailContainer.removeAllViews();
			fragmentManager2.beginTransaction()
					.replace(R.id.set_detail_container, downloadFragment)
					.commit();
			break;
		case R.id.ll_set_msg:
			highlightTab(3);
			highlightMenu(msgMenu);
			Logger.info(TAG, "ll_set_msg");
			msgFragment = new MsgFragment();
			detailContainer.removeAllViews();
			fragmentManager2.beginTransaction()
					.replace(R.id.set_detail_container, msgFragment).commit();
			break;
		case R.id.ll_set_more:
			highlightTab(4);
			highlightMenu(moreMenu);
			moreFragment = new MoreFragment();
			detailContainer.removeAllViews();
			fragmentManager2.beginTransaction()
					.replace(R.id.set_detail_container, moreFragment).commit();
			break;
		default:
			break;
		}

	}

	/**
	 * Resets the previous menu to opaque white, tints the new one light grey, then makes it
	 * current; passing the current menu leaves it grey.
	 */
	public void highlightMenu(LinearLayout layout) {
		currentMenu.setBackgroundColor(0xffffffff);
		layout.setBackgroundColor(0xfff4f4f4);
		currentMenu = layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 28:
				startCrop(data);
				break;
			case 958:
				// A null bitmap skips the upload.
				avatarBitmap = data.getExtras().getParcelable("extra-data");
				if (avatarBitmap != null) {
					uploadAvatar();
				}
				break;
			case 9076:
				if (data.getStringExtra("TAG").equals("")) {
					PersonalInfoFragment.ModifyInfo modifyInfo = (PersonalInfoFragment.ModifyInfo) data
							.getSerializableExtra("modify_info");
					// userInfoFragment must be non-null here, which initFragments ensures.
					userInfoFragment.refreshUserData();
					userInfoFragment.onModifyInfoChanged(modifyInfo);
					userInfoFragment.applyModifyInfo(modifyInfo);
					refreshUserHeader(com.obdera.chinaacc.pad.app.session.UserSession
							.isLogin());
				} else {
					PersonalInfoFragment.ModifyInfo modifyInfo = (PersonalInfoFragment.ModifyInfo) data
							.getSerializableExtra("modify_info");
					userInfoFragment.refreshUserData();
					userInfoFragment.onModifyInfoChanged(modifyInfo);
					userInfoFragment.applyModifyInfo(modifyInfo);
					refreshUserHeader(com.obdera.chinaacc.pad.app.session.UserSession
							.isLogin());

				}
				break;

			case 9528:
				startCrop(null);
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Does nothing until initFragments has set fragmentManager. The listener keeps the header in
	 * step with logins and logouts done inside the fragment.
	 */
	private void showUserInfoFragment(PersonalInfoFragment fragment) {
		if (fragmentManager != null && fragment != null) {
			fragmentManager.beginTransaction()
					.replace(R.id.set_detail_container, fragment).commit();
			fragment.setActionListener(new PersonalInfoFragment.ActionListener() {
				@Override
				public void onLogout(View view) {
					refreshUserHeader(false);
				}

				@Override
				public void onLogin(View view) {
					refreshUserHeader(true);
				}

			});
		}
	}

	/**
	 * Needs a network, otherwise it only shows a toast. Builds upload parameters for the current
	 * uid and uploads through a task subclass whose onPreUpload shows the picker's spinner;
	 * success, failure and any exception here all hide it again.
	 */
	private void uploadAvatar() {
		try {
			if (NetworkUtil.isNetworkAvailable(SettingMainActivity.this)) {
				String customImgPatameters = com.obdera.chinaacc.pad.avatar.cache.AvatarHelper
						.getInstance().buildUploadParams(com.obdera.chinaacc.pad.app.session.UserSession.getUid(), this)
						.toString();
				new com.obdera.chinaacc.pad.avatar.upload.UploadAvatarTask(context,
						new ResultCallback() {

							@Override
							public void onLoadStart() {
							}

							@Override
							public void onSuccess(Object obj) {
								onUploadSuccess((String) obj);
							}

							@Override
							public void onFail(String message) {
								avatarView
										.setImageResource(R.drawable.buffer_smile);
								userInfoFragment.avatarPicker.hideLoading();
								Toast.makeText(
										SettingMainActivity.this
												.getApplicationContext(),
										R.string.user_upload_thumb_fault,
										Toast.LENGTH_SHORT).show();
							}

							public void onUploadSuccess(String userId) {
								avatarView.setImageBitmap(avatarBitmap);
								userInfoFragment.avatarPicker.hideLoading();
								Toast.makeText(SettingMainActivity.this.getApplicationContext(),
										R.string.user_upload_thumb_success,
										Toast.LENGTH_SHORT).show();
								// 更新头像
								userInfoFragment.avatarPicker
										.getAvatarImage()
										.setImageBitmap(
												avatarBitmap);
								// The emptiness check must run before setAvatarUrl below, or the
								// stored URL would never be empty here; onModifyInfoChanged(null)
								// runs only when no avatar URL was stored yet.
								String user = com.obdera.chinaacc.pad.app.session.UserSession.getUid();
								if (TextUtils.isEmpty(com.obdera.chinaacc.pad.app.config.AppConfig.getInstance()
										.getAvatarUrl(user))) {
									userInfoFragment
											.onModifyInfoChanged((PersonalInfoFragment.ModifyInfo) null);
								}
								// The string returned by the upload is stored as the user's avatar
								// URL and used as the cache key.
								com.obdera.chinaacc.pad.app.config.AppConfig.getInstance().setAvatarUrl(user,
										userId);
								// 缓存到本地
								com.obdera.chinaacc.pad.avatar.cache.AvatarHelper
										.getInstance()
										.cacheAvatar(userId, avatarBitmap,
												context);
								com.obdera.chinaacc.pad.avatar.cache.AvatarHelper
										.getInstance()
										.updateLocalAvatar(user,
												context);
							}
						}) {

					@Override
					public void onPreUpload() {
						userInfoFragment.avatarPicker.showLoading();
					}
				}.upload(customImgPatameters);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.global_no_internet, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
			userInfoFragment.avatarPicker.hideLoading();
			Toast.makeText(getApplicationContext(),
					R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A non-null intent is treated as a picked image and forwarded under "intent"; null means the
	 * camera photo in tempPhotoFile. The crop result returns under request 958.
	 */
	private void startCrop(Intent data) {
		Intent intent = new Intent(SettingMainActivity.this,
				CropImageActivity.class);
		if (data != null) {
			intent.putExtra("type", "gallery");
			intent.putExtra("intent", data);
		} else {
			intent.putExtra("path", tempPhotoFile.getPath());
			intent.putExtra("type", "camera");
		}
		startActivityForResult(intent, 958);
	}

	/**
	 * 调用摄像头
	 */
	public void takePicture() {
		// Writes to tempPhotoFile when external storage is mounted, else to
		// InternalStorageContentProvider.URI; the result returns as 9528, which crops the file
		// through startCrop(null). A failure to start, such as having no camera app, is only
		// logged.
		String storageState = Environment.getExternalStorageState();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					"mounted".equals(storageState) ? Uri.fromFile(tempPhotoFile)
							: InternalStorageContentProvider.URI);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 9528);
		} catch (Exception e) {
			Log.d(TAG, "cannot take picture", e);
		}
	}

	public int getContentWidth() {
		// Before the first layout pass this falls back to two thirds of the screen width, e.g.
		// 1280 * 2 / 3 = 853 with integer division.
		if (contentWidth == 0) {
			contentWidth = DisplayUtil.screenWidth * 2 / 3;
		}
		return contentWidth;
	}

	// 加载数据开始
	@Override
	public void onLoadStart() {
		// Paired with dismissLoading in onFail and showModifySuccess.
		DialogUtil.showLoading(SettingMainActivity.this, "正在提交...");
	}

	@Override
	public void onFail(String errorMessage) {
		DialogUtil.dismissLoading(this);
		Toast.makeText(getApplicationContext(), errorMessage,
				Toast.LENGTH_SHORT).show();
	}

	public void showModifySuccess(String string) {
		// Closes the dialog opened by onLoadStart, then shows a fixed success text.
		DialogUtil.dismissLoading(this);
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
				.show();
	}

	// 改变顶部个人信息显示
	private void refreshUserHeader(boolean isLogin) {
		// Logged in: starts the profile load, whose onResult fills in name and signature, and
		// shows the default avatar when no URL is stored for the uid, otherwise loads it. Logged
		// out: default avatar and login prompts.
		if (isLogin) {
			refreshData();
			String userPicUrl = com.obdera.chinaacc.pad.app.config.AppConfig.getInstance().getAvatarUrl(
					com.obdera.chinaacc.pad.app.session.UserSession.getUid());
			if (userPicUrl == null || userPicUrl.equals("")) {
				avatarView.setImageResource(R.drawable.buffer_smile);
			} else {
				ImageLoader2.loadAvatar(SettingMainActivity.this,
						avatarView);
			}
		} else {
			avatarView.setImageResource(R.drawable.buffer_smile);
			nameText.setText("立即登录");
			signText.setText("登录后享受更多服务");
		}
	}

	private void refreshData() {
		// Offline, nothing is loaded and the header keeps its current text.
		if (NetworkUtil.isNetworkAvailable(SettingMainActivity.this)) {
			presenter.execute();
		}
	}

	@Override
	public void onResult(TaskResult<UserInfo> result) {
		// Only the first UserInfo is used; the signature comes from it, the name from the session.
		// A failed or empty result leaves the header unchanged.
		if (result.isSuccess()) { // 表示查询成功
			List<UserInfo> list = result.getData();
			if (list != null && list.size() > 0) {
				UserInfo userInfo = list.get(0);
				signText.setText(valueOrDefault(userInfo.getSign()));
				nameText.setText(valueOrDefault(com.obdera.chinaacc.pad.app.session.UserSession
						.getUserName()));
			}
		}
	}

	private String valueOrDefault(String value) {
		// Empty, null or the literal text "null" become "未填写"; e.g. "null" gives "未填写", while
		// "abc" stays "abc".
		if (TextUtils.isEmpty(value) || "null".equals(value)) {
			return "未填写";
		} else {
			return value;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From the first page, Back opens MajorActivity and closes this screen; otherwise it
		// returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromFirstPage) {
				Intent intent = new Intent(SettingMainActivity.this,
						MajorActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	public void highlightTab(int i) {
		// All five labels reset to dark grey. Then index 0 (info), 1 (play), 2 (download), 3
		// (messages) or 4 (more) gets the main color; any other index leaves none highlighted.
		infoLabel.setTextColor(0xff222222);
		playLabel.setTextColor(0xff222222);
		downloadLabel.setTextColor(0xff222222);
		msgLabel.setTextColor(0xff222222);
		moreLabel.setTextColor(0xff222222);
		switch (i) {
		case 0:
			infoLabel.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 1:
			playLabel.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 2:
			downloadLabel.setTextColor(getResources().getColor(
					R.color.main_color));
			break;
		case 3:
			msgLabel.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 4:
			moreLabel.setTextColor(getResources().getColor(R.color.main_color));
			break;

		default:
			break;
		}

	}
}
