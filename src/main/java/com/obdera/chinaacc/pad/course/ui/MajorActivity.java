/*
 * Hosts the main course screen: a header view on top and a tab indicator bound to a swipeable
 * pager whose pages come from a course pager adapter built from a list of tab titles. Data changes
 * reach it two ways: a content observer on the change URI sets a flag, and new intents compare the
 * stored user id with the session. The next new intent then refreshes the pages. Intents carrying
 * a kick-out extra log the user out through the static logout routine and show an offline dialog.
 * A double back press stops the download service and exits the app.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.indicator.view.indicator.IndicatorPager;
import com.obdera.baseui.indicator.view.indicator.ScrollIndicatorView;
import com.obdera.baseui.indicator.view.viewpager.SViewPager;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.SubjectUtil;
import com.obdera.chinaacc.pad.app.view.filebrowser.HeaderView;
import com.obdera.chinaacc.pad.login.LoginLauncher;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.DoubleClickHelper;
import com.obdera.framework.util.ToastHelper;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.LayoutUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MajorActivity extends BaseUIActivity {

	DoubleClickHelper backPressHelper;
	/**
	 * Static, so it holds the last user seen by any instance; onNewIntent compares it with the
	 * session uid to detect a user switch, and onDestroy resets it.
	 */
	public static String currentUserId = "";
	private ScrollIndicatorView indicatorView;
	private IndicatorPager indicatorHelper;
	private SViewPager viewPager;

	private ImageView refreshButton;

	private com.obdera.chinaacc.pad.course.adapter.CoursePagerAdapter pagerAdapter;

	/**
	 * Set by the observer and cleared only in onNewIntent, so a change notification takes effect
	 * on the next new intent, not at once.
	 */
	boolean needsRefresh = false;

	HeaderView tabHelper;

	/**
	 * Uses a Handler made on the thread that builds it, here the UI thread in onCreate, so
	 * onChange runs there and only flips the flag.
	 */
	private class ChangeObserver extends ContentObserver {
		public ChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			needsRefresh = true;
		}
	}

	ContentObserver changeObserver;

	public static final Uri observerUri = Uri.parse("content://observer/change");

	// 保存课程类别标签
	private List<String> tabTitles;

	/**
	 * Both title arrays end with "我的课程", so selecting index size minus one always lands on that
	 * tab: index 2 here, index 1 in the two-tab list.
	 */
	private String[] allTabTitles = {
			"全部课程",
			"直播课程",
			"我的课程",
	};

	private String[] ownTabTitles = {
			"全部课程",
			"我的课程"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.major_layout);
		EventBus.getDefault().register(this);
		changeObserver = new ChangeObserver();
		// Registered with descendants included, so changes under any path below the observer URI
		// also set the flag; it is unregistered in onDestroy.
		this.getContentResolver().registerContentObserver(observerUri, true, changeObserver);
		backPressHelper = new DoubleClickHelper();
		tabHelper = new HeaderView(this);
		currentUserId = UserSession.getUid();
		// 获取根布局,在顶部加入标题栏
		LinearLayout rootView = (LinearLayout) LayoutUtil.getRootLayout(this);
		// Inserted at index 0 so the header sits above the layout inflated from major_layout.
		rootView.addView(tabHelper.getContentView(), 0);
		indicatorView = (ScrollIndicatorView) findViewById(R.id.major_indictor);
		viewPager = (SViewPager) findViewById(R.id.pager);
		refreshButton = (ImageView) findViewById(R.id.major_btn_refrush);
		refreshButton.setVisibility(View.GONE);

		tabTitles = new ArrayList<String>();
		// 根据域名显示不同的标签
		if (BaseApplication.domain == "@portal-a.example" ||
				BaseApplication.domain == "@portal-b.example" ||
				BaseApplication.domain == "@portal-c.example" ||
				BaseApplication.domain == "@portal-d.example" ||
				BaseApplication.domain == "@portal-e.example") {
			for (String tab :
					allTabTitles) {

				tabTitles.add(tab);
			}
		} else {
			for (String tab :
					ownTabTitles) {

				tabTitles.add(tab);
			}
		}

		indicatorView.setOnTransitionListener(new com.obdera.baseui.indicator.view.indicator.transition.ColorTransitionListener().setColor(
				getResources().getColor(R.color.main_color), Color.BLACK));

		indicatorHelper = new IndicatorPager(indicatorView, viewPager);

		viewPager.setCanScroll(true);
		// Keeps three pages on each side alive, which covers every tab in either list, so
		// switching tabs does not rebuild fragments.
		viewPager.setOffscreenPageLimit(3);
		com.obdera.baseui.indicator.view.indicator.scrollbar.ColorBar scrollBar = new com.obdera.baseui.indicator.view.indicator.scrollbar.ColorBar(this, getResources().getColor(R.color.main_color), 2);
		scrollBar.setWidth(120);
		indicatorView.setScrollBar(scrollBar);

		// The adapter must exist before selectPage runs below, since selectPage calls refresh on
		// it.
		pagerAdapter = new com.obdera.chinaacc.pad.course.adapter.CoursePagerAdapter(getSupportFragmentManager(), this, tabTitles);
		indicatorHelper.setAdapter(pagerAdapter);


		// 定位到最后一个页面
		Intent intent = getIntent();
		// Opens the last tab when the intent asks for an index at all (the value is ignored here)
		// or when a logged-in user has a course for the session major.
		if ((intent != null && intent.hasExtra("EXTRA_INDEX"))
				|| (UserSession.isLogin() && SubjectUtil.hasCourse(UserSession
				.getMajorId(), UserSession.getUid()))) {
			selectPage(tabTitles.size() - 1);
		}

		findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.isLogin()) {
					Intent intent = new Intent(context, ChooseTutoringActivty.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_up_in, R.anim.major_anim);
				} else {
					new LoginLauncher(context);
				}
			}
		});

		getIntent().getStringExtra("EXTRA_LOGOUT");
		// 处理从其他设备登录的消息
		String kickContent = getIntent().getStringExtra("KICK_LOGOUT");
		// Read before handleKick, which shows this text and falls back to a default message when
		// it is empty.
		watchDogMessage = getIntent().getStringExtra(
				"WatchDog_message");
		if (!TextUtils.isEmpty(kickContent)) {
			handleKick(context);
		}
	}

	/**
	 * 根据页码定位页面
	 */
	public void selectPage(int pageIndex) {
		// Clamps negative indexes to 0; indexes past the last tab are passed through unchanged.
		if (pageIndex < 0) {
			pageIndex = 0;
		}
		// Posts "update_course" before switching pages, then refreshes the adapter so the selected
		// page shows current data.
		EventBus.getDefault().post(new Bundle(),"update_course");
		indicatorView.setCurrentItem(pageIndex);
		viewPager.setCurrentItem(pageIndex);
		pagerAdapter.refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed here and always returns true, so the default finish never runs; exit
		// happens only through handleBackPress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void handleBackPress() {
		// The first press shows a hint and records the time; a second press that the helper counts
		// as a double click stops downloads, exits the app and releases the image loader.
		if (backPressHelper.isDoubleClick()) {
			stopService(new Intent(this, DownloadService.class));
			AppUtil.exitApp(context);
			com.obdera.chinaacc.pad.app.image.ImageLoader2.release();
		} else {
			ToastHelper.showToast(context, R.string.click_back_button);
			backPressHelper.recordClick();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 更新标题栏
		tabHelper.refreshUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (changeObserver != null) {
			this.getContentResolver().unregisterContentObserver(changeObserver);
		}

		// Unregisters from the EventBus registered in onCreate and detaches the header's own event
		// subscriptions.
		EventBus.getDefault().unregister(this);
		if(tabHelper != null){
			tabHelper.unregisterEvents();
		}
		currentUserId = "";
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		intent.getStringExtra("EXTRA_LOGOUT");
		// 处理从其他设备登录的消息
		String kickContent = intent.getStringExtra("KICK_LOGOUT");
		watchDogMessage = intent.getStringExtra("WatchDog_message");
		if (!TextUtils.isEmpty(kickContent)) {
			handleKick(context);
		}

		// 切换过用户或数据有变化时,刷新页面
		if (!currentUserId.equals(UserSession.getUid()) || needsRefresh) {
			currentUserId = UserSession.getUid();
			needsRefresh = false;
			// Only an explicit EXTRA_INDEX moves the pager; a missing value defaults to 0 and
			// negatives are clamped by selectPage.
			if (intent != null
					&& intent.hasExtra("EXTRA_INDEX")) {

				int pageIndex = intent.getIntExtra(
						"EXTRA_INDEX", 0);
				selectPage(pageIndex);
			}
			pagerAdapter.refresh();
		}
	}

	String watchDogMessage = "";

	/**
	 * 处理被挤掉消息
	 */
	@TargetApi(14)
	private void handleKick(Context context) {
		// Logs out first so the header refresh below reads the cleared session.
		logout(context);
		if (tabHelper != null) {
			tabHelper.refreshUserInfo();
		}
		// 显示下线提示信息,没有则使用默认提示
		if (StringUtil.isEmpty(watchDogMessage)) {
			watchDogMessage = "您的账号已在其它终端登录，当前终端即将下线。";
		}
		showOfflineDialog(watchDogMessage);
	}

	public static void logout(Context context) {
		// 登出时,清除状态数据
		AppConfig.getInstance().setValue(UserSession.getUid(), "");
		UserSession.setLogin(false);
		UserSession.setUserName("");
		UserSession.setUid("");
		UserSession.setPurchased(false);
		UserSession.setMajorId("");
		UserSession.setSid("");
		// Tells listeners to reload courses for the now logged-out state.
		EventBus.getDefault().post(new Bundle(),"update_course");
		// Analytics and push cleanup are caught together, so a failure there only prints a stack
		// trace and leaves the session already cleared.
		try {
			com.obdera.analytics.Analytics.stop();
			// 停止极光推送的下载服务
			context.stopService(new Intent(context,
					cn.jpush.android.service.DownloadService.class));
			// 清空极光推送的别名 标签
			JPushInterface.setAlias(context, "",
					null);
			JPushInterface.setTags(context, new HashSet<String>(),
					null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 显示被挤掉线dialog
	 */
	public void showOfflineDialog(String message) {
		// Shown before its texts are set; only the confirm button stays visible, and its click
		// just dismisses the dialog.
		final com.obdera.chinaacc.pad.app.view.NoticeDialog dialog = new com.obdera.chinaacc.pad.app.view.NoticeDialog(this);
		dialog.show();
		dialog.setTitleText("下线通知");
		dialog.setMessageText(message);
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.getConfirmButton().setText("重新登录");
		dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
}
