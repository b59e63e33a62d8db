/*
 * Shows the signed-in user's profile, account and signature rows in a pull-to-refresh scroll view,
 * lets each row be edited, and handles login and logout. onCreateView loads cached user data,
 * builds the view tree, adds the three row groups and then asks the server for fresh data, which
 * onResult writes into the rows. Edits go either to PersonalModifyActivity (request 9076) or, for
 * gender, area and birthday, to picker dialogs whose choices ProfileUpdater submits. Each row is
 * addressed by a section code (17 account, 48 profile, 80 signature) plus a row index, which
 * findItemView resolves to a holder. Progress, success and errors are reported through the host
 * activity's ResultCallback.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obdera.basemodule.user.User;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.data.store.UserDataStore;
import com.obdera.chinaacc.pad.app.net.task.ListTask;
import com.obdera.chinaacc.pad.app.net.url.AppUrlFactory;
import com.obdera.chinaacc.pad.app.net.url.UrlKey;
import com.obdera.chinaacc.pad.app.helper.ProfileUpdater;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.PersonalModifyActivity;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.app.ui.widget.AreaPickerDialog;
import com.obdera.chinaacc.pad.app.ui.widget.BirthdayPickerDialog;
import com.obdera.chinaacc.pad.app.ui.widget.BirthdayPickerDialog.PickListener;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.ui.widget.GenderPickerDialog;
import com.obdera.chinaacc.pad.app.ui.widget.GenderPickerDialog.GenderOption;
import com.obdera.chinaacc.pad.app.ui.widget.picker.AvatarHeaderView;
import com.obdera.chinaacc.pad.app.ui.widget.picker.BirthdayPicker;
import com.obdera.chinaacc.pad.app.ui.widget.picker.InfoItemGroup;
import com.obdera.chinaacc.pad.app.ui.widget.picker.InfoItemHolder;
import com.obdera.chinaacc.pad.app.ui.widget.picker.InfoItemHolder.InfoItem;
import com.obdera.chinaacc.pad.app.ui.widget.picker.LoadingIndicator;
import com.obdera.chinaacc.pad.app.ui.widget.picker.RegionPicker;
import com.obdera.chinaacc.pad.app.model.UserInfo;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.view.ResultCallback;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.LoginWebHelper;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.framework.net.request.StringRequestTask;
import com.obdera.framework.net.task.TaskCallback;
import com.obdera.framework.net.task.TaskResult;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.sdk.SdkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用户信息页面
 */
public class PersonalInfoFragment extends Fragment implements TaskCallback<UserInfo> {
	LinearLayout rootLayout, loginLayout;
	FrameLayout loginMask;
	TextView logoutButton;
	SwipeRefreshLayout refreshLayout;
	ScrollView scrollView;
	LinearLayout contentLayout;
	AvatarHeaderView headerView;
	InfoItemGroup accountItems, profileItems, securityItems;
	/**
	 * Current user data, set by loadUserInfo and replaced by the first item of a successful server
	 * reply; the init methods read it, so it must be non-null before they run.
	 */
	UserInfo userInfo;
    /**
     * Avatar indicator at the right of the first profile row; it is created in initProfileSection,
     * so it is null until onCreateView has run, which is why onResume and refreshLoginState check
     * it.
     */
    public LoadingIndicator avatarPicker;
	private ActionListener actionListener;

	/**
	 * Last known gender, birthday and area texts; picker choices are compared against them so an
	 * unchanged pick sends no request.
	 */
	private String gender, birthday, location;
	/**
	 * Width in pixels passed to the pickers and the modify screen; 0 means not yet computed.
	 */
	private int viewWidth = 0;
	List<GenderOption> genderOptions;
	/**
	 * The host activity; every edit reports its start, success and failure through it.
	 */
	ResultCallback<String> viewCallback;
	private SettingMainActivity settingActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ResultCallback.
		viewCallback = (ResultCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The photo picker needs the host as SettingMainActivity to call takePicture.
		settingActivity = (SettingMainActivity) getActivity();
		// Must run first: it loads userInfo and creates loginMask and contentLayout, which the
		// calls below use. The sections are then appended under the header in profile, account,
		// signature order.
		View view = buildContentView();
		refreshLoginState();
		initProfileSection();
		initAccountSection();
		initSecuritySection();
		refreshUserData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (avatarPicker != null) {
			avatarPicker.refreshAvatar();
		}
		// A session that ended while the page was paused is cleaned up here and the login mask
		// shown again.
		if (!UserSession.isLogin()) {
			logout();
			refreshLoginState();
		}
	}

	private void refreshLoginState() {
		// The mask covers the content whenever no user is logged in.
		if (UserSession.isLogin()) {
			// 已登录
			loginMask.setVisibility(View.GONE);
		} else {
			// 未登录
			loginMask.setVisibility(View.VISIBLE);
		}
		if(avatarPicker!=null)
			avatarPicker.refreshAvatar();
	}

	/**
	 * 帐号信息 姓名，手机，邮箱，密码修改
	 */
	private void initAccountSection() {
		accountItems = new InfoItemGroup(getActivity());
		List<InfoItem> items = new ArrayList<InfoItem>();
		// Unset values show as 未填写, through valueOrUnfilled.
		String phone = valueOrUnfilled(userInfo.getPhone());
		String email = valueOrUnfilled(userInfo.getEmail());
		String userName = valueOrUnfilled(userInfo.getFullName());
		items.add(new InfoItem("姓名", userName));
		items.add(new InfoItem("手机号", phone));
		items.add(new InfoItem("邮箱", email));
		// The password row carries no value text.
		items.add(new InfoItem("密码修改", ""));
		accountItems.setItems(items);
		ViewGroup group = (ViewGroup) accountItems.getContentView();
		contentLayout.addView(group);
		// Divider with 20 density-scaled pixels above it, e.g. 40 px at density 2.
		contentLayout.addView(createDivider((int) (20 * DisplayUtil.density)));
		int count = group.getChildCount();
		// Each row gets a listener whose index is its position: 0 name, 1 phone, 2 email, 3
		// password, matching the section 17 holders findItemView returns.
		for (int i = 0; i < count; i++) {
			final int index = i;
			final View child = group.getChildAt(i);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the row's label text, not its value, to the modify screen.
					startModifyActivity(17, index, getItemText(child));
				}
			});
		}

	}

	/** 签名档 **/
	private void initSecuritySection() {
		securityItems = new InfoItemGroup(getActivity());
		List<InfoItem> items = new ArrayList<InfoItem>();
		String value = valueOrUnfilled(userInfo.getSignature());
		items.add(new InfoItem("签名档", value));
		securityItems.setItems(items);
		ViewGroup group = (ViewGroup) securityItems.getContentView();
		contentLayout.addView(group);
		// The last divider has no top margin.
		contentLayout.addView(createDivider(0));
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			final int index = i;
			final View child = group.getChildAt(i);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Section 80 with index 0 is the only signature row.
					startModifyActivity(80, index,
							getItemText(child));
				}
			});
		}

	}

	private String getItemText(View item) {
		// Reads the InfoItemHolder stored in the row's tag and returns its trimmed label text.
		InfoItemHolder holder = (InfoItemHolder) item.getTag();
		return holder.labelView.getText().toString().trim();
	}

	// 将 align 靠右垂直居中放入 layout，并让出 lastItem 的右边距和右侧图标宽度
	private void attachRightAligned(RelativeLayout layout, View lastItem,
			View align) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int compoundWidth = 0;

		if (lastItem instanceof TextView) {
			TextView textView = (TextView) lastItem;
			// Index 2 of getCompoundDrawables is the right-side drawable; its width plus the
			// drawable padding is added to the margin, e.g. 24 + 8 = 32 px.
			Drawable drawable = textView.getCompoundDrawables()[2];
			compoundWidth = drawable.getIntrinsicWidth()
					+ textView.getCompoundDrawablePadding();
		}

		// lastItem's params must be RelativeLayout params. With rightMargin 20 and compound width
		// 32, align gets a 52 px right margin and sits just left of that drawable.
		int rightMargin = ((RelativeLayout.LayoutParams) lastItem.getLayoutParams()).rightMargin
				+ compoundWidth;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = rightMargin;
		align.setLayoutParams(params);
		layout.addView(align);
	}

	private String valueOrUnfilled(String value) {
		// Empty, null and the literal string "null" all become 未填写; any other text is returned
		// unchanged.
		if (TextUtils.isEmpty(value) || "null".equals(value))
			return "未填写";
		return value;
	}

	private void initProfileSection() {
		profileItems = new InfoItemGroup(getActivity());
		avatarPicker = new LoadingIndicator(getActivity());
		// The indicator is 30 dp square with 15 dp margins.
		int hw = DisplayUtil.dpToPx(30);
		int margin = DisplayUtil.dpToPx(15);
		avatarPicker.setupLayout(getActivity(), hw, hw, margin, margin,
				1, -1);
		List<InfoItem> items = new ArrayList<InfoItem>();
		String nickName = valueOrUnfilled(userInfo.getNickName());
		String gender = valueOrUnfilled(userInfo.getGender());
		String area = valueOrUnfilled(userInfo.getArea());
		String birthday = valueOrUnfilled(userInfo.getBirthday());
		// The local gender shadows the field, hence this.gender; these copies are the baselines
		// the pickers compare against.
		this.gender = gender;
		this.birthday = birthday;
		location = area;
		items.add(new InfoItem("头像", ""));
		items.add(new InfoItem("昵称", nickName));
		items.add(new InfoItem("性别", gender));
		items.add(new InfoItem("所在地", area));
		items.add(new InfoItem("生日", birthday));
		profileItems.setItems(items);
		ViewGroup group = (ViewGroup) profileItems.getContentView();
		contentLayout.addView(group);
		contentLayout.addView(createDivider((int) (20 * DisplayUtil.density)));
		// Row 0 is the avatar row; the indicator is placed to the right of its tv_content view.
		RelativeLayout layout = (RelativeLayout) group.getChildAt(0);
		attachRightAligned(layout, layout.findViewById(R.id.tv_content),
				avatarPicker.getRootView());
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			final int index = i;
			final View child = group.getChildAt(i);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the nickname row (index 1) opens the modify screen; avatar, gender,
					// area and birthday open dialogs.
					switch (index) {
					case 1:
						startModifyActivity(48, index,
								getItemText(child));
						break;
					case 2:
						showGenderPicker();
						break;
					case 3:
						showAreaPicker();
						break;
					case 4:
						showBirthdayPicker();
						break;
					case 0:
						showPhotoSourcePicker();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * The avatar's source: a photo (request 9528, through the settings screen) or a picture from
	 * the gallery (request 28); the settings screen crops either and uploads it.
	 */
	private void showPhotoSourcePicker() {
		// Reuses the two-option dialog, with onMaleClick handling the first option (拍照) and
		// onFemaleClick the second (从相册选择), as the pairing in showGenderPicker shows.
		List<GenderOption> options = new ArrayList<GenderOption>();
		options.add(new GenderOption("拍照", GenderPickerDialog.DEFAULT_OPTION_STYLE));
		options.add(new GenderOption("从相册选择", GenderPickerDialog.DEFAULT_OPTION_STYLE));
		GenderPickerDialog dialog = new GenderPickerDialog(getActivity()) {

			@Override
			public void onMaleClick() {
				settingActivity.takePicture();
			}

			@Override
			public void onFemaleClick() {
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setType("image/*");
				// Started on the activity rather than the fragment, so the picked image arrives in
				// the activity's onActivityResult under request code 28.
				getActivity().startActivityForResult(pick, 28);
			}
		};
		dialog.show();
		dialog.setOptions(options);
	}

	private void showAreaPicker() {
		// Prefers the settings content width plus 3 dp, e.g. 600 + 6 = 606 px at density 2;
		// otherwise the full display width. It is recomputed on every open.
		if (SettingMainActivity.contentWidth != 0) {
			viewWidth = SettingMainActivity.contentWidth + DisplayUtil.dpToPx(3);
		} else {
			Display display = getActivity().getWindow().getWindowManager()
					.getDefaultDisplay();
			viewWidth = display.getWidth();
		}
		AreaPickerDialog dialog = new AreaPickerDialog(getActivity(), viewWidth);
		dialog.show();
		dialog.setOnAreaPickListener(new PickListener<RegionPicker.Selection>() {

			@Override
			public void onPick(RegionPicker.Selection t) {
				// A null selection is ignored.
				if (t != null) {
					String area = t.toString();
					Log.d("test", "area=" + area);
					// Submits action 19 only when the chosen area text differs from location,
					// sending province id, city id, province name and city name; 3 is the area
					// row's index.
					if (!area.equals(location))
						submitModify(
								19,
								new String[] { t.provinceId + "",
										t.cityId + "", t.provinceName,
										t.cityName }, 3);
				}
			}
		});
	}

	private void showBirthdayPicker() {
		if (SettingMainActivity.contentWidth != 0) {
			viewWidth = SettingMainActivity.contentWidth + DisplayUtil.dpToPx(3);
		} else {
			Display display = getActivity().getWindow().getWindowManager()
					.getDefaultDisplay();
			viewWidth = display.getWidth();
		}
		BirthdayPickerDialog dialog = new BirthdayPickerDialog(getActivity(),
				viewWidth);
		dialog.show();
		dialog.setOnBirthdayPickListener(new PickListener<BirthdayPicker.BirthdayData>() {

			@Override
			public void onPick(BirthdayPicker.BirthdayData t) {
				// Submits action 20 for row index 4 only when the picked date text differs from
				// the stored birthday.
				String birthday = t.toString();
				Log.d("test", "birthday=" + birthday);
				if (!birthday.equals(PersonalInfoFragment.this.birthday)) {
					submitModify(20, new String[] { birthday },
							4);
				}
			}
		});
	}

	private void startModifyActivity(int section, int index, String value) {
		// Computes viewWidth only while it is 0, so a width set earlier by a picker is reused. Its
		// fallback adds 3 dp to the display width, which the pickers' fallback does not.
		if (viewWidth == 0) {
			Display display = getActivity().getWindow().getWindowManager()
					.getDefaultDisplay();
			if (SettingMainActivity.contentWidth != 0) {
				viewWidth = SettingMainActivity.contentWidth + DisplayUtil.dpToPx(3);
			} else {
				viewWidth = display.getWidth() + DisplayUtil.dpToPx(3);
			}
		}

		Intent intent = new Intent(getActivity(), PersonalModifyActivity.class);
		ModifyInfo info = new ModifyInfo();
		info.value = value;
		info.section = section;
		info.index = index;
		// The modify screen gets the width and a ModifyInfo holding section, row index and label;
		// its result returns to the host activity under request code 9076.
		intent.putExtra("viewWidth", viewWidth);
		intent.putExtra("modify_info", info);
		getActivity().startActivityForResult(intent, 9076);
	}

	private void showGenderPicker() {
		// The options are built once and reused on later opens.
		if (genderOptions == null) {
			genderOptions = new ArrayList<GenderOption>();
			genderOptions.add(new GenderOption("男", GenderPickerDialog.DEFAULT_OPTION_STYLE));
			genderOptions.add(new GenderOption("女", GenderPickerDialog.DEFAULT_OPTION_STYLE));
		}
		GenderPickerDialog dialog = new GenderPickerDialog(getActivity()) {

			@Override
			public void onFemaleClick() {
				// The field is updated at once, before the server replies, so a second tap on the
				// same gender sends nothing; the success callback sets it again from the returned
				// text.
				if (!"女".equals(PersonalInfoFragment.this.gender)) {
					submitModify(18, new String[] { "女" },
							2);
					PersonalInfoFragment.this.gender = "女";
				}
			}

			@Override
			public void onMaleClick() {
				if (!"男".equals(PersonalInfoFragment.this.gender)) {
					submitModify(18, new String[] { "男" },
							2);
					PersonalInfoFragment.this.gender = "男";
				}
			}

		};
		dialog.show();
		dialog.setOptions(genderOptions);
	}

	private void submitModify(int action, final String[] values,
			final int section) {
		// action selects the server operation; section is the profile row index that the returned
		// text is written to.
		ProfileUpdater.modify(getActivity(), action, values, new ResultCallback<ProfileUpdater.Result>() {

			@Override
			public void onSuccess(ProfileUpdater.Result t) {
				// The first returned value is the display text. For action 19 it becomes elements
				// 2 and 3 concatenated, the positions where the area request put the province and
				// city names, and stays values[0] if that throws.
				String msg = t.values[0];
				if (action == 19)
					try {
						msg = t.values[2] + t.values[3];
					} catch (Exception e) {
						e.printStackTrace();
					}
				String key = t.key;
				// Argument order is section, value, index: this targets profile group 48 at the
				// row whose index equals section, e.g. row 3 for the area.
				ModifyInfo info = new ModifyInfo(48, msg, section);
				switch (section) {
				case 2:
					gender = msg;
					break;
				case 3:
					location = msg;
					break;
				case 4:
					birthday = msg;
					break;
				default:
					break;
				}
				// onModifyInfoChanged runs before applyModifyInfo, so it reads the row's tag as it
				// was before this edit and may start a full reload; applyModifyInfo then shows the
				// new text immediately.
				onModifyInfoChanged(info);
				applyModifyInfo(info);
				viewCallback.onSuccess("修改成功");
				// For action 17 the user is logged out after the change succeeds.
				if (action == 17) {
					logout();
					refreshLoginState();
				}
				// The new text is also saved locally under the key the server returned.
				UserDataStore.saveField(key, msg);
			}

			@Override
			public void onLoadStart() {
				viewCallback.onLoadStart();
			}

			@Override
			public void onFail(String e) {
				viewCallback.onFail(e);
			}
		});
	}

	private View createDivider(int padTop) {
		// A 1 px grey full-width line; padTop becomes its top margin.
		View view = new View(getActivity());
		view.setBackgroundColor(Color.parseColor("#cccccc"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.topMargin = padTop;
		view.setLayoutParams(params);
		return view;
	}

	private void loadUserInfo() {
		// Prefers stored user data; only when none is stored is a UserInfo built from session
		// values, with every | removed from the real name.
		userInfo = UserDataStore.getUserInfo();
		if (userInfo == null) {
			String uid = UserSession.getUid();
			userInfo = new UserInfo();
			userInfo.setEmail(UserSession.getEmail(uid));
			String realName = UserSession.getRealName(uid);
			if (realName.contains("|")) {
				realName = realName.replace("|", "");
			}
			userInfo.setRealName(realName);
			userInfo.setFullName(AppConfig.getInstance()
					.getFullName(uid));
			userInfo.setNickName(UserSession.getNickName());

		}

	}

	private View buildContentView() {
		loadUserInfo();
		// View tree: rootLayout holds refreshLayout, which holds scrollView, which holds
		// contentLayout, whose first child is the centred header; the sections are appended to
		// contentLayout later.
		View root = getActivity().getLayoutInflater().inflate(
				R.layout.personal_info_root, null, false);
		rootLayout = (LinearLayout) root.findViewById(R.id.ll_personal_root);
		loginMask = (FrameLayout) root.findViewById(R.id.fl_islogin);
		logoutButton = (TextView) root.findViewById(R.id.tv_set_logout);
		loginLayout = (LinearLayout) root.findViewById(R.id.ll_setlogin);
		refreshLayout = new SwipeRefreshLayout(getActivity());
		contentLayout = InfoItemGroup.createContainer(getActivity());
		headerView = new AvatarHeaderView(getActivity());
		LinearLayout headerLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lps.gravity = Gravity.CENTER_HORIZONTAL;
		headerLayout.setLayoutParams(lps);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		headerLayout.addView(headerView.getContentView());
		contentLayout.addView(headerLayout);
		scrollView = new ScrollView(getActivity());
		scrollView.addView(contentLayout);
		refreshLayout.addView(scrollView);

		// 设置下拉刷新的按钮的颜色
		refreshLayout.setColorScheme(android.R.color.white, R.color.main_color,
				R.color.main_color, android.R.color.white);
		// 添加刷新监听器
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull re-requests user data; onResult or the offline branch stops the spinner.
				refreshUserData();
			}
		});

		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ConfirmDialog dialog = new ConfirmDialog(getActivity());
				dialog.show();
				dialog.setOnConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logout();
						// actionListener must have been set through setActionListener before the
						// logout is confirmed.
						actionListener.onLogout(v);
						refreshLoginState();
                        Toast.makeText(getActivity(), "退出登录", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});
			}
		});

		loginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				LoginDialog dialog = new LoginDialog(getActivity(),
						new LoginCallback() {

							@Override
							public void onResult(int code,
									User response) {
								// Code 1 means logged in: the host is told, the mask is hidden and
								// data reloaded. Code 0 means cancelled; any other code is
								// ignored.
								switch (code) {
								case 1:
									actionListener.onLogin(v);
									refreshLoginState();
									refreshUserData();
									break;
								case 0:
                                    Toast.makeText(getActivity(), "登录取消", Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}
							}
						});
				dialog.show();
			}
		});

		rootLayout.addView(refreshLayout);
		return root;
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	/**
	 * Lets the host react to a login or logout done from this page.
	 */
	public interface ActionListener {
		void onLogout(View v);

		void onLogin(View v);
	}

	private void scrollToTop() {
		// Stops the spinner and scrolls to the top; the scroll is posted to the current thread's
		// looper so it runs after pending layout work.
		refreshLayout.setRefreshing(false);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * 刷新用户数据
	 */
	public void refreshUserData() {
		// With a network, shows the spinner and starts a ListTask for UrlKey.UserData that reports
		// to onResult; without one, keeps the current data and only resets the avatar from it.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			refreshLayout.setRefreshing(true);
			UrlKey urlKey = UrlKey.UserData;
			new ListTask(urlKey, this).execute();
		} else {
			scrollToTop();
			headerView.setAvatarUrl(userInfo.getAvatarUrl());
		}
	}

	public void onModifyInfoChanged(ModifyInfo info) {
		// A null info forces a reload. Otherwise it reloads only when the row's value view carries
		// a false tag; the tag must be a Boolean for the cast, and applyModifyInfo sets it true
		// once the row has shown real text.
		if (info != null) {
			InfoItemHolder holder = findItemView(info);
			if (holder != null) {
				boolean initFlag = (Boolean) holder.valueView.getTag();
				if (!initFlag) {
					refreshUserData();
				}
			}
		} else {
			refreshUserData();
		}
	}

	public void applyModifyInfo(ModifyInfo info) {
		// Writes info.value into the matching row. Before overwriting, the row is tagged true if
		// its current text was real rather than empty or 未填写. Unknown sections do nothing.
		String value = info.value;
		InfoItemHolder holder = findItemView(info);
		if (holder != null) {
			TextView textView = holder.valueView;
			String text = textView.getText().toString();
			if (!TextUtils.isEmpty(text) && !"未填写".equals(text)) {
				textView.setTag(true);
			}
			textView.setText(value);
			textView.requestFocus();
		}
	}

	private InfoItemHolder findItemView(ModifyInfo info) {
		// Maps section 17, 48 and 80 to the account, profile and signature groups; any other
		// section yields null.
		InfoItemHolder view = null;
		int section = info.section;
		int index = info.index;
		switch (section) {
		case 17:
			view = accountItems.getItemHolder(index);
			break;
		case 48:
			view = profileItems.getItemHolder(index);
			break;
		case 80:
			view = securityItems.getItemHolder(index);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Serializable so it can travel as the modify_info intent extra.
	 */
	public static class ModifyInfo implements Serializable {
		public ModifyInfo(int section, String value, int index) {
			super();
			this.section = section;
			this.value = value;
			this.index = index;
		}

		public ModifyInfo() {
			super();
		}

		public int section;
		public String value;
		public int index;
	}

	/* ------------网络交互**************/

	/**
	 * 退出登录
	 */
	public void logout() {
		// 设置为未登录状态
		if (this != null) {
			// Asks the server to end the session only when online, but always clears the local
			// login state and releases the application's config.
			Context context = getActivity();
			if (NetworkUtil.isNetworkAvailable(context)) {
				requestLogout();
			}
			clearLoginState(context);
			((ModelApplication) getActivity().getApplication())
					.releaseConfig();
		}

	}

	/**
	 * 请求退出登录接口
	 */
	private void requestLogout() {
		// Fire-and-forget: success and error are only logged.
		new StringRequestTask(0,
				AppUrlFactory.getInstance()
						.buildUrl(UrlKey.USER_OUT_LOGIN), null) {

			@Override
			public void onSuccess(String response) {
				Logger.log("request",
						"PersonalInfoFragment 退出登录成功 response = " + response);
			}

			@Override
			public void onError(String error) {
				Logger.log("request",
						"PersonalInfoFragment 退出登录失败 response = " + error);
			}
		}.start();

	}

	/**
	 * 清除登录信息，并停止下载服务、清空推送别名和标签
	 */
	public static void clearLoginState(final Context cxt) {
		// Static, so it can be called without a fragment. The saved user info for the current uid
		// is cleared before the uid itself is reset.
		final AppConfig config = AppConfig.getInstance();
		String uid = UserSession.getUid();
		config.saveUserInfo(uid, "");
		UserSession.setLogin(false);
		UserSession.setSid("");
		UserSession.setUid("");
		UserSession.setAutoLogin(false);
		UserSession.setUserName("");
		UserSession.setNickName("");
		LoginWebHelper.loadLogout(cxt);
		// One try block: if releasing the SDK throws, stopping the download service and clearing
		// the push alias and tags are skipped, and the exception is only printed.
		try {
			SdkManager.release();
			cxt.stopService(new Intent(cxt, DownloadService.class));
			JPushInterface.setAlias(cxt, "", null);
			Set<String> set = new HashSet<String>();
			JPushInterface.setTags(cxt, set, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(TaskResult<UserInfo> returnData) {
		if (returnData.isSuccess()) {
			scrollToTop();
			List<UserInfo> userInfos = returnData.getData();
			// A null or empty list keeps the current userInfo.
			if (userInfos != null && !userInfos.isEmpty()) {
				userInfo = (UserInfo) userInfos.get(0);
			}
			if (userInfo != null) {
				headerView.setAvatarUrl(userInfo.getAvatarUrl());
				// Profile rows 1 to 4; row 0 is the avatar, shown through headerView instead.
				List<ModifyInfo> profileInfos = new ArrayList<ModifyInfo>();
				profileInfos.add(new ModifyInfo(48,
						valueOrUnfilled(userInfo
								.getNickName()), 1));
				profileInfos.add(new ModifyInfo(48,
						valueOrUnfilled(userInfo
								.getGender()), 2));
				profileInfos.add(new ModifyInfo(48,
						valueOrUnfilled(userInfo
								.getArea()), 3));
				profileInfos.add(new ModifyInfo(48,
						valueOrUnfilled(userInfo
								.getBirthday()), 4));
				for (ModifyInfo item : profileInfos) {
					applyModifyInfo(item);
				}
				List<ModifyInfo> accountInfos = new ArrayList<ModifyInfo>();
				accountInfos.add(new ModifyInfo(17,
						valueOrUnfilled(userInfo
								.getFullName()), 0));
				accountInfos.add(new ModifyInfo(17,
						valueOrUnfilled(userInfo
								.getPhone()), 1));
				accountInfos.add(new ModifyInfo(17,
						valueOrUnfilled(userInfo
								.getEmail()), 2));
				// The password row is reset to empty text.
				accountInfos
						.add(new ModifyInfo(17, "",
								3));
				for (ModifyInfo item : accountInfos) {
					applyModifyInfo(item);
				}
				ModifyInfo securityInfo = new ModifyInfo(80,
						valueOrUnfilled(userInfo
								.getSignature()), 0);
				applyModifyInfo(securityInfo);
			}
		} else {
			// On failure the rows keep their values; only the spinner stops and the avatar is set
			// from the current data.
			scrollToTop();
			headerView.setAvatarUrl(userInfo.getAvatarUrl());
		}
	}
}
