package com.obdera.chinaacc.pad.course.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.image.ImageLoader2;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.exam.ui.CenterPaperActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqBoardActivity;
import com.obdera.chinaacc.pad.jpush.MsgMainActivity;
import com.obdera.chinaacc.pad.login.LoginLauncher;
import com.obdera.chinaacc.pad.shopping.ui.ElectiveCenterActivity;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.DoubleClickHelper;
import com.obdera.framework.util.ToastHelper;
import com.obdera.jpush.core.MessageProcessor;
import com.obdera.jpush.model.PushMessage;
import com.obdera.jpush.ui.JPushContentObserver;

import java.util.ArrayList;

/**
 * Tabbed shell that hosts each section's activity inside the container through the
 * LocalActivityManager, so only one section's decor view is shown at a time.
 */
public class MainGroupActivity extends ActivityGroup implements
		View.OnClickListener {

	private LinearLayout container;
	private LocalActivityManager localActivityManager;

	private View courseLayout, courseNav;
	private View faqLayout, faqNav;
	private View downloadLayout;
	private View examLayout, examNav;
	private View msgLayout, msgNav;
	private View settingLayout, settingNav;
	private View downloadNav;
	private ModelApplication app;
	private ImageView helpImage;
	private DoubleClickHelper backPressHelper;
	private TextView courseMsgCount;
	private TextView faqMsgCount;
	private JPushContentObserver messageObserver;
	private ArrayList<PushMessage> pendingMessages;

	/**
	 * Tracks the last tab shown (1 course, 2 faq, 3 download, 4 exam, 5 msg), so nav highlighting
	 * can be restored later; the setting tab never changes it, and 0 means no tab has been
	 * recorded.
	 */
	private int currentTab = 0;

	/**
	 * Receives change notifications from MessageObserver; what 12357001 triggers a badge recount.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12357001:
				updateBadgeCounts();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run first, because selectInitialTab reads app state and the tab loaders use
		// localActivityManager.
		initState();
		findViews();
		bindClickListeners();
		// 选择初始tab
		selectInitialTab();
		// Runs before the first tab is loaded only when the initial state is unmatched; otherwise
		// loadCourseView runs first and sees whatever pendingMessages held before.
		initBadges();
		registerMessageObserver();
	}

	/**
	 * Observes the push history provider, including descendant URIs, so badges refresh whenever
	 * message rows change.
	 */
	private void registerMessageObserver() {
		messageObserver = new JPushContentObserver(handler);
		if (!TextUtils.isEmpty("content://com.obdera.med.pad.jpush.history")) {
			getContentResolver().registerContentObserver(Uri.parse("content://com.obdera.med.pad.jpush.history"), true, messageObserver);
		} else {
			Logger.log("jpush", "URI_JPUSH_HISTORY is empty");
		}
	}

	/**
	 * Maps the application state to the tab shown at startup; any value other than 0 to 3 leaves
	 * the container empty and no nav icon highlighted.
	 */
	private void selectInitialTab() {
		switch (app.getState()) {
		case 2:
			showExamTab();
			break;
		case 1:
			showDownloadTab();
			break;
		case 0:
			showCourseTab();
			break;
		case 3:
			showFaqTab();
			break;
		}
	}

	private void initState() {
		app = (ModelApplication) getApplicationContext();
		localActivityManager = getLocalActivityManager();
		backPressHelper = new DoubleClickHelper();
	}

	private void findViews() {
		container = (LinearLayout) findViewById(R.id.container);
		courseLayout = findViewById(R.id.main_nav_course_lay);
		courseNav = findViewById(R.id.main_nav_course);
		faqLayout = findViewById(R.id.main_nav_faq_lay);
		faqNav = findViewById(R.id.main_nav_faq);
		downloadLayout = findViewById(R.id.main_nav_download_lay);
		downloadNav = findViewById(R.id.main_nav_download);
		examLayout = findViewById(R.id.main_nav_exam_lay);
		examNav = findViewById(R.id.main_nav_exam);
		msgLayout = findViewById(R.id.main_nav_msg_lay);
		msgNav = findViewById(R.id.main_nav_msg);
		settingLayout = findViewById(R.id.main_nav_setting_lay);
		settingNav = findViewById(R.id.main_nav_setting);
		helpImage = (ImageView) findViewById(R.id.helpImageView);
		courseMsgCount = (TextView) findViewById(R.id.courseMsgCount);
		faqMsgCount = (TextView) findViewById(R.id.faqMsgCount);
	}

	private void bindClickListeners() {
		settingLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		courseLayout.setOnClickListener(this);
		examLayout.setOnClickListener(this);
		faqLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		helpImage.setOnClickListener(this);
	}

	private void initBadges() {
		updateBadgeCounts();
	}

	/**
	 * Counts unread rows (state 0) for two actions: command_action_web feeds the course badge and
	 * CAU_ASK feeds the faq badge.
	 */
	private void updateBadgeCounts() {
		Uri uri = Uri.parse("content://com.obdera.med.pad.jpush.history");
		Cursor courseCursor = getContentResolver().query(
				uri,
				new String[] { "count(_id)" },
				"state=? and action=?",
				new String[] { "0",
						"command_action_web" }, null);

		Cursor faqCursor = getContentResolver().query(uri,
				new String[] { "count(_id)" }, "state=? and action=?",
				new String[] { "0", "CAU_ASK" }, null);

		int courseCount = 0;
		int faqCount = 0;

		// Cursors are closed only when moveToFirst succeeds; a non-null cursor with no rows stays
		// open.
		if (courseCursor != null && courseCursor.moveToFirst()) {
			courseCount = courseCursor.getInt(0);
			courseCursor.close();
		}

		if (faqCursor != null && faqCursor.moveToFirst()) {
			faqCount = faqCursor.getInt(0);
			// The full unread CAU_ASK rows are loaded only when the count query returns a row;
			// parseMessages closes this cursor.
			Cursor messageCursor = getContentResolver().query(uri, null, "state=? and action=?",
					new String[] { "0", "CAU_ASK" }, null);
			// Replaces the pending list that loadCourseView later hands to MessageProcessor; when
			// faqCursor is null or empty, the earlier list is kept.
			pendingMessages = parseMessages(messageCursor);
			faqCursor.close();
		}

		// A zero count hides the badge instead of showing "0".
		if (faqCount > 0) {
			faqMsgCount.setText(faqCount + "");
			faqMsgCount.setVisibility(View.VISIBLE);
		} else {
			faqMsgCount.setVisibility(View.GONE);
		}

		if (courseCount > 0) {
			courseMsgCount.setText(courseCount + "");
			courseMsgCount.setVisibility(View.VISIBLE);
		} else {
			courseMsgCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears every nav icon to its unpressed drawable. It also makes setting clickable again,
	 * because setSettingNavActive disables it while that tab is showing.
	 */
	private void resetNavIcons() {
		courseNav.setBackgroundResource(R.drawable.leftbar_kt_n);
		faqNav.setBackgroundResource(R.drawable.leftbar_dy_n);
		downloadNav.setBackgroundResource(R.drawable.leftbar_xz_n);
		examNav.setBackgroundResource(R.drawable.leftbar_tk_n);
		msgNav.setBackgroundResource(R.drawable.leftbar_xx_n);
		settingNav.setBackgroundResource(R.drawable.leftbar_sz_n);
		settingLayout.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_nav_course_lay:
			showCourseTab();
			break;
		case R.id.main_nav_faq_lay:
			// Faq needs a logged-in user; otherwise the login flow starts and the current tab
			// stays as it is.
			if (UserSession.isLogin()) {
				showFaqTab();
			} else {
				showLoginPage();
			}
			break;
		case R.id.main_nav_download_lay:
			// Download needs both a login and a purchase; logged-in users without a purchase get a
			// dialog that leads to the elective center.
			if (UserSession.isLogin()) {
				if (UserSession.isPurchased()) {
					showDownloadTab();
				} else {
					showBuyDialog("请先购买该课程,即可使用下载");
				}
			} else {
				showLoginPage();
			}
			break;
		case R.id.main_nav_exam_lay:
			showExamTab();
			break;
		case R.id.main_nav_msg_lay:
			showMsgTab();
			break;
		case R.id.main_nav_setting_lay:
			showSettingTab();
			break;
		case R.id.helpImageView:
			// The help overlay is hidden only for this activity's lifetime, and it is never shown
			// again here.
			helpImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void setSettingNavActive() {
		settingNav.setBackgroundResource(R.drawable.leftbar_sz_p);
		// Disabling the click stops repeated taps from restarting the setting activity while it is
		// already shown.
		settingLayout.setClickable(false);
	}

	private void setMsgNavActive() {
		msgNav.setBackgroundResource(R.drawable.leftbar_xx_p);
	}

	private void setFaqNavActive() {
		faqNav.setBackgroundResource(R.drawable.leftbar_dy_p);
	}

	private void setExamNavActive() {
		examNav.setBackgroundResource(R.drawable.leftbar_tk_p);
	}

	private void setDownloadNavActive() {
		downloadNav.setBackgroundResource(R.drawable.leftbar_xz_p);
	}

	private void setCourseNavActive() {
		courseNav.setBackgroundResource(R.drawable.leftbar_kt_p);
	}

	private void showMsgTab() {
		// Only the download tab sets the app ready flag to true; every other tab clears it.
		app.setReady(false);
		resetNavIcons();
		setMsgNavActive();
		loadMsgView();
		currentTab = 5;
	}

	private void showFaqTab() {
		app.setReady(false);
		resetNavIcons();
		setFaqNavActive();
		loadFaqView();
		currentTab = 2;
	}

	private void showExamTab() {
		app.setReady(false);
		resetNavIcons();
		setExamNavActive();
		loadExamView();
		currentTab = 4;
	}

	private void showDownloadTab() {
		app.setReady(true);
		resetNavIcons();
		setDownloadNavActive();
		loadDownloadView();
		currentTab = 3;
	}

	private void showCourseTab() {
		app.setReady(false);
		resetNavIcons();
		setCourseNavActive();
		loadCourseView();
		currentTab = 1;
	}

	private void showSettingTab() {
		app.setReady(false);
		resetNavIcons();
		setSettingNavActive();
		// currentTab is left unchanged, so onActivityResult restores the highlight of the last
		// content tab rather than setting.
		loadSettingView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 0 triggers the restore; resultCode is not examined. The highlight is
		// rebuilt from currentTab, and currentTab 0 leaves every icon unpressed.
		if (requestCode == 0
				&& requestCode == 0) {
			resetNavIcons();
			switch (currentTab) {
			case 1:
				setCourseNavActive();
				break;
			case 3:
				setDownloadNavActive();
				break;
			case 4:
				setExamNavActive();
				break;
			case 2:
				setFaqNavActive();
				break;
			case 5:
				setMsgNavActive();
				break;
			}
		}
	}

	private void loadSettingView() {
		// Each loader clears the container before adding a view, so only one hosted decor view is
		// ever attached.
		container.removeAllViews();
		Intent intent = new Intent(this, SettingMainActivity.class);
		// The "set" id is distinct from the message tab's "settingmain" id, so the two are kept as
		// separate hosted activities.
		Window window = localActivityManager.startActivity("set", intent);
		View view = window.getDecorView();
		container.addView(view);
	}

	private void startElectiveCenter() {
		Intent intent = new Intent(this,
				ElectiveCenterActivity.class);
		startActivity(intent);
	}

	private void loadFaqView() {
		container.removeAllViews();
		Intent intent = new Intent(this, FaqBoardActivity.class);
		Window window = localActivityManager.startActivity("faq", intent);
		View view = window.getDecorView();
		container.addView(view);
	}

	private void loadCourseView() {
		container.removeAllViews();
		// Pending push messages are processed every time the course tab is loaded. The list is not
		// cleared, so the same messages are processed again on the next visit unless the list has
		// been refreshed.
		if (pendingMessages != null && pendingMessages.size() > 0) {
			for (int i = 0; i < pendingMessages.size(); i++) {
				MessageProcessor.process(this, pendingMessages.get(i));
			}
		}
		Intent intent = new Intent(this, MainActivity.class);
		Window window = localActivityManager.startActivity("course", intent);
		View view = window.getDecorView();
		container.addView(view);
	}

	private void loadMsgView() {
		container.removeAllViews();
		Intent intent = new Intent(this, MsgMainActivity.class);
		Window window = localActivityManager.startActivity("settingmain",
				intent);
		View view = window.getDecorView();
		container.addView(view);
	}

	private void loadDownloadView() {
		container.removeAllViews();
		Intent intent = new Intent(this, DownloadDetailActivity.class);
		Window window = localActivityManager.startActivity("download", intent);
		View view = window.getDecorView();
		container.addView(view);
	}

	private void loadExamView() {
		container.removeAllViews();
		Intent intent = new Intent(this, CenterPaperActivity.class);
		Window window = localActivityManager.startActivity("exam", intent);
		View view = window.getDecorView();
		container.addView(view);
	}

	private void showLoginPage() {
		new LoginLauncher(this);
	}

	private void showBuyDialog(String message) {
		// Building a dialog on a finishing activity would fail to attach a window, so it is
		// skipped.
		if (!this.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setTitle("提示");
			// The negative button opens the purchase screen and the positive button simply
			// dismisses.
			builder.setNegativeButton("立刻购买",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startElectiveCenter();
						}
					});
			builder.setPositiveButton("暂不", null).show();
		}
	}

	/**
	 * The first back press shows a toast and records the time. A second press that
	 * DoubleClickHelper counts as a double click stops downloads, exits, and releases the image
	 * loader.
	 */
	private void handleBackPress() {
		if (backPressHelper.isDoubleClick()) {
			stopService(new Intent(this, DownloadService.class));
			AppUtil.exitApp(this);
			ImageLoader2.release();
		} else {
			ToastHelper
					.showToast(getApplicationContext(), R.string.click_back_button);
			backPressHelper.recordClick();
		}
	}

	/**
	 * 解析从消息数据库中查询的消息
	 */
	public static ArrayList<PushMessage> parseMessages(
			Cursor cursor) {
		ArrayList<PushMessage> messages = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				PushMessage message = new PushMessage();
				// 添加消息属性
				message.setMsgId(cursor.getString(cursor
						.getColumnIndex("msg_id")));
				message.setTitle(cursor.getString((cursor
						.getColumnIndex("title"))));
				message.setMessage(cursor.getString((cursor
						.getColumnIndex("message"))));
				message.setUid(cursor.getString((cursor
						.getColumnIndex("uid"))));
				message.setAction(cursor.getString((cursor
						.getColumnIndex("action"))));
				message.setPushDate(cursor.getString((cursor
						.getColumnIndex("pushDate"))));
				message.setCategoryName(cursor.getString((cursor
						.getColumnIndex("categoryName"))));
				message.setPublisher(cursor.getString((cursor
						.getColumnIndex("publisher"))));
				message.setPushCategory((cursor.getString((cursor
						.getColumnIndex("pushCategory")))));
				message.setPushId((cursor.getString((cursor
						.getColumnIndex("pushID")))));
				message.setPushStyle((cursor.getString((cursor
						.getColumnIndex("pushStyle")))));
				String url = cursor.getString((cursor
						.getColumnIndex("url")));
				message.setUrl(url);

				message.setDate(cursor.getLong((cursor
						.getColumnIndex("date"))));

				if (cursor.getInt((cursor
						.getColumnIndex("state"))) == 1) {
					message.setRead(true);
				} else {
					message.setRead(false);
				}

				messages.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return messages;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the system never finishes this activity directly.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
