/*
 * Home screen that hosts its tabs as child activities inside one container through
 * LocalActivityManager. Each bottom-bar tap resets every nav item to its normal look, highlights
 * one, and swaps the chosen child's decor view into the container; the settings tab instead opens
 * SettingActivity with request code 0. currentTab records which hosted tab is showing, so
 * onActivityResult can restore that highlight when settings returns. The FAQ tab is gated on login
 * and purchase state. The back key needs two presses, tracked by ExitHelper, before the app exits.
 */
package com.obdera.med.pad.course.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.app.AppManager;
import com.obdera.frame.util.ExitHelper;
import com.obdera.lib.widget.ToastUtils;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.ui.LoginActivity;
import com.obdera.med.pad.app.ui.ModelApplication;
import com.obdera.med.pad.app.ui.SettingActivity;
import com.obdera.med.pad.download.ui.DownloadDetailActivity;
import com.obdera.med.pad.exam.ui.CenterPaperActivity;
import com.obdera.med.pad.faq.ui.FaqMainActivity;
import com.obdera.med.pad.push.data.MessageCache;
import com.obdera.med.pad.push.ui.MsgActivity;
import com.obdera.med.pad.shopping.ui.ElectiveCenterActivity;

/**
 * 首页 TAB Activity 显示各模块入口
 * 
 */
public class MainGroupActivity extends ActivityGroup implements
		View.OnClickListener {
	/**
	 * Each tab's child activity is started under a fixed id string: course, faq, download, exam or
	 * msg.
	 */
	private LocalActivityManager tabManager;// TAB管理器
	private View courseNavLayout;
	private View courseNav;
	private View faqNavLayout;
	private View faqNav;
	private View downloadNavLayout;
	private View downloadNav;
	private View examNavLayout;
	private View examNav;
	private View msgNavLayout;
	private View msgNav;
	private View settingNavLayout;
	private View settingNav;
	private LinearLayout contentLayout;
	private ImageView helpImage;// 帮助提示图
	private AlertDialog exitDialog;
	private ExitHelper exitHelper;// 退出操作辅助类
	private ModelApplication app;
	/**
	 * Holds 0 until a hosted tab is shown. Opening settings leaves it unchanged, which is what
	 * lets the previous highlight be restored afterwards.
	 */
	private int currentTab = 0; // 首页:course 1; 答疑 2; 下载：: 3 考试4 消息5
	private TextView msgCountView;
	private MessageCache msgCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initFields must come first because selectInitialTab uses app and tabManager; findViews
		// must precede bindClicks, the tab selection and the badge, which all touch the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initFields(); // 初始化非UI相关字段
		findViews(); // 绑定控件
		bindClicks(); // 为控件绑定监听
		selectInitialTab(); // 默认显示的页卡
		initBadge(); // 初始化消息数徽章
	}

	// 根据应用中记录的页卡选择默认显示的页卡
	private void selectInitialTab() {
		// The application's stored tab uses its own numbering (0 course, 1 download, 2 exam, 3
		// faq), unlike currentTab. For example, stored 1 shows downloads and sets currentTab to 3.
		// Any other value shows no tab and leaves the container empty.
		switch (app.getCurrentTab()) {
		case 0:
			showCourseTab(); // 默认显示首页
			break;
		case 1:
			showDownloadTab();
			break;
		case 2:
			showExamTab();
			break;
		case 3:
			showFaqTab();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化非UI相关字段
	 */
	private void initFields() {
		// Requires the application object to be a ModelApplication; otherwise this cast throws.
		app = (ModelApplication) getApplicationContext();
		tabManager = getLocalActivityManager();
		exitHelper = new ExitHelper();
		msgCounter = new MessageCache(this);
	}

	/**
	 * 绑定控件
	 */
	private void findViews() {
		contentLayout = (LinearLayout) findViewById(R.id.container);
		courseNavLayout = findViewById(R.id.main_nav_course_lay);
		courseNav = findViewById(R.id.main_nav_course);
		faqNavLayout = findViewById(R.id.main_nav_faq_lay);
		faqNav = findViewById(R.id.main_nav_faq);
		downloadNavLayout = findViewById(R.id.main_nav_download_lay);
		downloadNav = findViewById(R.id.main_nav_download);
		examNavLayout = findViewById(R.id.main_nav_exam_lay);
		examNav = findViewById(R.id.main_nav_exam);
		msgNavLayout = findViewById(R.id.main_nav_msg_lay);
		msgNav = findViewById(R.id.main_nav_msg);
		settingNavLayout = findViewById(R.id.main_nav_setting_lay);
		settingNav = findViewById(R.id.main_nav_setting);
		helpImage = (ImageView) findViewById(R.id.helpImageView);
		msgCountView = (TextView) findViewById(R.id.courseMsgCount);

	}

	/**
	 * 为控件绑定监听
	 */
	private void bindClicks() {
		// 设置底部按钮点击侦听器
		settingNavLayout.setOnClickListener(this);
		msgNavLayout.setOnClickListener(this);
		courseNavLayout.setOnClickListener(this);
		examNavLayout.setOnClickListener(this);
		faqNavLayout.setOnClickListener(this);
		downloadNavLayout.setOnClickListener(this);
		// 帮助提示图点击侦听器
		helpImage.setOnClickListener(this);
	}

	/**
	 * 初始化消息数-徽章
	 */
	private void initBadge() {
		updateBadge();
	}

	/**
	 * 更新徽章
	 */
	private void updateBadge() {
		// The unread count is read once for the test and again for the text; the badge is hidden
		// when the count is zero.
		if (msgCounter.getUnreadCount() > 0) {
			msgCountView.setText(msgCounter.getUnreadCount() + "");
			msgCountView.setVisibility(TextView.VISIBLE);
		} else {
			msgCountView.setVisibility(TextView.GONE);
		}
	}

	/**
	 * 重设导航条样式
	 */
	private void resetNavStyles() {
		// Every show*Tab method calls this before highlighting its own tab, so exactly one item
		// looks selected afterwards.
		courseNavLayout.setBackgroundResource(R.drawable.main_nav_curr_no);
		courseNav.setBackgroundResource(R.drawable.main_nav_course_normal);
		faqNavLayout.setBackgroundResource(R.drawable.main_nav_curr_no);
		faqNav.setBackgroundResource(R.drawable.main_nav_faq_normal);
		downloadNavLayout.setBackgroundResource(R.drawable.main_nav_curr_no);
		downloadNav.setBackgroundResource(R.drawable.main_nav_donwload_normal);
		examNavLayout.setBackgroundResource(R.drawable.main_nav_curr_no);
		examNav.setBackgroundResource(R.drawable.main_nav_exam_normal);
		msgNavLayout.setBackgroundResource(R.drawable.main_nav_curr_no);
		msgNav.setBackgroundResource(R.drawable.main_nav_msg_normal);
		settingNavLayout.setBackgroundResource(R.drawable.main_nav_curr_no);
		settingNav.setBackgroundResource(R.drawable.main_nav_setting_normal);

		// Re-enables the settings item, which highlightSetting disables while it is shown.
		settingNavLayout.setClickable(true);

	}

	/**
	 * 底部TAB按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.main_nav_course_lay: // 首页
			showCourseTab();
			break;
		case R.id.main_nav_faq_lay: // 提问
			// 判断是否已经登录
			if (PageExtra.isLogin()) {
				// 判断是否有此科目的提问权限
				if (PageExtra.isPurchased()) {
					showFaqTab();
				} else {
					showBuyDialog();
				}
			} else {
				openLoginActivity();
			}
			break;
		case R.id.main_nav_download_lay: // 下载
			showDownloadTab();
			break;
		case R.id.main_nav_exam_lay: // 考试
			showExamTab();
			break;
		case R.id.main_nav_msg_lay: // 消息
			showMsgTab();
			break;
		case R.id.main_nav_setting_lay: // 设置
			showSettingTab();
			break;
		case R.id.helpImageView: // 帮助提示图
			// Only hides the help overlay; the current tab and highlights are unchanged.
			helpImage.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示设置TAB
	 */
	private void highlightSetting() {
		settingNavLayout.setBackgroundResource(R.drawable.main_nav_curr);
		settingNav.setBackgroundResource(R.drawable.main_nav_seting_press);
		// Stays unclickable until resetNavStyles runs again, for example from onActivityResult or
		// another tab tap.
		settingNavLayout.setClickable(false);
	}

	/**
	 * 显示消息TAB
	 */
	private void highlightMsg() {
		msgNavLayout.setBackgroundResource(R.drawable.main_nav_curr);
		msgNav.setBackgroundResource(R.drawable.main_nav_msg_press);
	}

	/**
	 * 显示答疑TAB
	 */
	private void highlightFaq() {
		faqNavLayout.setBackgroundResource(R.drawable.main_nav_curr);
		faqNav.setBackgroundResource(R.drawable.main_nav_faq_press);
	}

	/**
	 * 显示试题TAB
	 */
	private void highlightExam() {
		examNavLayout.setBackgroundResource(R.drawable.main_nav_curr);
		examNav.setBackgroundResource(R.drawable.main_nav_exam_press);
	}

	/**
	 * 显下载TAB
	 */
	private void highlightDownload() {
		downloadNavLayout.setBackgroundResource(R.drawable.main_nav_curr);
		downloadNav.setBackgroundResource(R.drawable.main_nav_download_press);
	}

	/**
	 * 显示首页开头TAB
	 */
	private void highlightCourse() {
		courseNavLayout.setBackgroundResource(R.drawable.main_nav_curr);
		courseNav.setBackgroundResource(R.drawable.main_nav_course_press);
	}

	/**
	 * 显示消息TAB
	 */
	private void showMsgTab() {
		// Only showDownloadTab sets this flag to true; every other tab clears it.
		app.setDownloadSelected(false);
		resetNavStyles();
		highlightMsg();
		showMsgActivity();
		currentTab = 5;
	}

	/**
	 * 显示答疑TAB
	 */
	private void showFaqTab() {
		app.setDownloadSelected(false);
		resetNavStyles();
		highlightFaq();
		showFaqActivity();
		currentTab = 2;
	}

	/**
	 * 显试题TAB
	 */
	private void showExamTab() {
		app.setDownloadSelected(false);
		resetNavStyles();
		highlightExam();
		showExamActivity();
		currentTab = 4;
	}

	/**
	 * 显下载TAB
	 */
	private void showDownloadTab() {
		app.setDownloadSelected(true);
		resetNavStyles();
		highlightDownload();
		showDownloadActivity();
		currentTab = 3;
	}

	/**
	 * 显示首页开头TAB
	 */
	private void showCourseTab() {
		app.setDownloadSelected(false);
		resetNavStyles();
		highlightCourse();
		showCourseActivity();
		// Course is stored as 1 here, although the application's initial-tab code for course is 0.
		currentTab = 1;
	}

	/**
	 * 显示设置TAB
	 */
	private void showSettingTab() {
		app.setDownloadSelected(false);
		resetNavStyles();
		highlightSetting();
		// The container keeps the previous child and currentTab is not changed, so the earlier tab
		// can be re-highlighted on return.
		openSettingActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one openSettingActivity uses; the result code and data are
		// ignored. A currentTab of 0 falls to the default case, leaving every item in its normal
		// style.
		if (requestCode == 0) {
			if (requestCode == 0) {
				resetNavStyles(); // 恢复其他页面的样式
				switch (currentTab) {
				case 1:
					highlightCourse();
					break;
				case 2:
					highlightFaq();
					break;
				case 3:
					highlightDownload();
					break;
				case 4:
					highlightExam();
					break;
				case 5:
					highlightMsg();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 打开个人设置Activity
	 */
	private void openSettingActivity() {
		Intent intent = new Intent(MainGroupActivity.this,
				SettingActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * 打开电子选课中心Activity
	 */
	final void openElectiveCenter() {
		// Reached from the buy dialog's purchase button.
		Intent intent = new Intent(this, ElectiveCenterActivity.class);
		startActivity(intent);
	}

	/**
	 * 显示答疑Activity
	 */
	private void showFaqActivity() {
		// Clearing first keeps at most one child's decor view in the container at a time.
		contentLayout.removeAllViews();
		Intent intent = new Intent(this, FaqMainActivity.class);
		View v = tabManager.startActivity("faq", intent)
				.getDecorView();
		contentLayout.addView(v);
	}

	/**
	 * 显示课程Activity
	 */
	private void showCourseActivity() {
		contentLayout.removeAllViews();
		Intent intent = new Intent(this, MainActivity.class);
		View v = tabManager.startActivity("course", intent)
				.getDecorView();
		contentLayout.addView(v);
	}

	/**
	 * 显示消息Activity
	 */
	private void showMsgActivity() {
		// Opening messages hides the badge; the unread count itself is not reread or changed here.
		msgCountView.setVisibility(View.GONE);
		contentLayout.removeAllViews();
		Intent intent = new Intent(this, MsgActivity.class);
		View v = tabManager.startActivity("msg", intent)
				.getDecorView();
		contentLayout.addView(v);
	}

	/**
	 * 显示下载Activity
	 */
	private void showDownloadActivity() {
		contentLayout.removeAllViews();
		Intent intent = new Intent(this, DownloadDetailActivity.class);
		View v = tabManager.startActivity("download",
				intent).getDecorView();
		contentLayout.addView(v);

	}

	/**
	 * 显示考试Activity
	 */
	private void showExamActivity() {
		contentLayout.removeAllViews();
		Intent intent = new Intent(this, CenterPaperActivity.class);
		View v = tabManager.startActivity("exam", intent)
				.getDecorView();
		contentLayout.addView(v);
	}

	/**
	 * 打开登录页面
	 */
	private void openLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 显示购买提示对话框
	 */
	private void showBuyDialog() {
		// Avoids showing a dialog on an activity that is finishing, which Android can reject.
		if (!isFinishing()) {
			// The dialog is built once and reused on later taps.
			if (exitDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请先购买该课程,即可使用答疑服务");
				builder.setTitle("提示");

				// The purchase action is placed on the negative button. The positive button has a
				// null listener, so it only dismisses the dialog.
				builder.setNegativeButton("立刻购买",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
								dialogInterface.dismiss();
								openElectiveCenter();
							}
						});
				// 添加取消
				builder.setPositiveButton("暂不", null);
				exitDialog = builder.create();
			}
			exitDialog.show();
		}
	}

	/**
	 * 点击两次退出Activity
	 */
	private void handleBackPress() {
		// The first press shows a hint and marks the press; a later press that ExitHelper confirms
		// exits the whole app through AppManager.
		if (exitHelper.isExitConfirmed()) {
			AppManager.exitApp(this);
		} else {
			ToastUtils.showResToast(getApplicationContext(), R.string.click_back_button);
			exitHelper.markFirstPress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			// Returning true consumes the back key, so the default finish never runs and only
			// handleBackPress decides.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
