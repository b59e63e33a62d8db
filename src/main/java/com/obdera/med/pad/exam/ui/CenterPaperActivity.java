/*
 * Hosts the exam center screen: it creates the handler, loader and CenterController, owns the
 * loading overlay and title texts, and shows practice totals for the current course. onCreate
 * builds the handler first, then initData creates the loader and the controller, whose constructor
 * already requests papers, and bindViews chooses the title bar last. Each resume compares the
 * current course and login state with those remembered here and either reloads the current data or
 * resets the loader and requests the new course's papers.
 */
package com.obdera.med.pad.exam.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.ui.ModelApplication;
import com.obdera.med.pad.exam.db.ExamDao;
import com.obdera.med.pad.exam.db.ExamStatDao;
import com.obdera.med.pad.exam.entity.CenterPaper;

import java.util.ArrayList;

public class CenterPaperActivity extends BaseActivity {

	protected String sourceTag;
	Handler handler;
	private RelativeLayout mainLayout;
	private View loadingDialog;
	private View loadText;
	private View progressBar;
	private View mainTitleLayout;
	String courseId;
	private View secondTitleLayout;
	private Button titleButton;
	private CenterPaperActivity activity;
	CenterController controller;
	private boolean isMyCourse;
	private String courseTitle;
	private Button backButton;
	private TextView titleText;
	private TextView centerText;
	private TextView totalText;
	private TextView rightText;
	CenterPaperLoader loader;
	ExamDao dao;
	public int selectedIndex = -1;
	private ExamStatDao statDao;
	private ModelApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_main_layout);
		// initHandler runs first because the loader and controller receive the handler and the
		// controller sends it a message while being built; bindViews runs last because it reads
		// courseTitle set in initData.
		initHandler();
		initData();
		bindViews();
	}

	@Override
	protected void onStart() {
		// Registering here and unregistering in onStop keeps the receiver active only while the
		// screen is visible and keeps the two calls paired.
		controller.registerDownloadReceiver();
		super.onStart();
	}

	@Override
	protected void onStop() {
		controller.unregisterDownloadReceiver();
		super.onStop();
	}

	// 查找资源
	private void bindViews() {
		centerText = (TextView) activity.findViewById(R.id.centerTextView);
		mainLayout = (RelativeLayout) activity.findViewById(R.id.examMainLayout);
		mainTitleLayout = activity.findViewById(R.id.mainTitleLayout);
		secondTitleLayout = activity.findViewById(R.id.secondTitleLayout);
		backButton = (Button) activity.findViewById(R.id.backButton);
		backButton.setOnClickListener(new CenterPaperBackListener(this));
		// fromPlayer true switches to the secondary title bar over a padded background; without
		// the extra it is false and the main title bar shows.
		boolean fromPlayer = activity.getIntent().getBooleanExtra(
				"fromPlayer", false);
		// 是否显示顶部标题栏
		if (fromPlayer) {
			mainLayout.setBackgroundResource(R.drawable.back);
			mainLayout.setPadding(5, 5, 5, 5);
			mainTitleLayout.setVisibility(View.GONE);
			secondTitleLayout.setVisibility(View.VISIBLE);
		} else {
			mainTitleLayout.setVisibility(View.VISIBLE);
			secondTitleLayout.setVisibility(View.GONE);
		}
		if(courseTitle!=null){
			centerText.setText(new StringBuilder().append(PageExtra.getCourseName()).append(getString(R.string.title_practise)).toString());
		}
	}

	// 初始化数据
	private void initData() {
		activity = this;
		app = (ModelApplication) activity.getApplicationContext();
		statDao = new ExamStatDao(activity);
		dao = new ExamDao(activity);
		titleButton = (Button) activity.findViewById(R.id.titlebarButton);
		Button buyClassButton = (Button) findViewById(R.id.title_buy_class_button);
		buyClassButton.setVisibility(View.GONE);
		totalText = (TextView) findViewById(R.id.total_exam);
		rightText = (TextView) findViewById(R.id.right_exam);
		loadingDialog = (View) findViewById(R.id.loading_dialog);
		progressBar = (View) findViewById(R.id.progressBar);
		loadText = (View) findViewById(R.id.loadTextView);
		// The overlay is shown before the controller exists, so the first fetch starts behind it;
		// showPapers hides it when the list is empty.
		showLoading();
		isMyCourse = PageExtra.isLogin();
		courseId = PageExtra.getCourseId();
		// A missing course id becomes "-1" so onResume can call equals on courseId without a null
		// check.
		if (courseId == null) {
			courseId = "-1";
		}
		courseTitle =  PageExtra.getCourseName();
		titleText = (TextView) findViewById(R.id.titlebarText);
		if(courseTitle!=null){
			titleText.setText(new StringBuilder().append(PageExtra.getCourseName()).append(getString(R.string.title_practise)).toString());
		}
		loader = new CenterPaperLoader(activity, handler);
		controller = new CenterController(activity, handler, loader);
	}

	public void showLoading() {
		loadingDialog.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.GONE);
	}

	public void hideLoading() {
		loadingDialog.setVisibility(View.GONE);
	}

	// 初始化Handler
	private void initHandler() {
		handler = new CenterPaperHandler(this);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void refresh() {

	}

	@Override
	protected void release() {

	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更改按钮文言
		if (!PageExtra.isLogin()) {
			titleButton.setText(R.string.major_all_course);
		} else {
			titleButton.setText(R.string.major_my_course);
		}
		String courseId2 = PageExtra.getCourseId();
		if (courseId2 != null) {
			// The same course and login state reuse the data through reload; a change in either
			// resets the loader and requests papers again, so logging in or out also refetches.
			if (courseId.equals(courseId2) && isMyCourse == PageExtra.isLogin()) {
				loader.reload();
			} else {
				isMyCourse = PageExtra.isLogin();
				courseId = courseId2;
				courseTitle =  PageExtra.getCourseName();
				if(courseTitle!=null){
					titleText.setText(new StringBuilder().append(PageExtra.getCourseName()).append(getString(R.string.title_practise)).toString());
					centerText.setText(new StringBuilder().append(PageExtra.getCourseName()).append(getString(R.string.title_practise)).toString());
				}
				
				loader.reset();
				controller.requestPapers(courseId);
			}
			updateProgress();
		} else {
			// With no course set, the empty list makes the controller hide the overlay and show
			// the no-question layout.
			controller.showPapers(new ArrayList<CenterPaper>());
		}

	}

	// 更新进度
	final void updateProgress() {
		// The percentage is right/total truncated, e.g. 7 of 9 gives 77; with total 0 both texts
		// keep their previous values and no division happens.
		int total = statDao.getTotalCount(courseId,
				PageExtra.getUserId());
		int right = statDao.getRightCount(courseId,
				PageExtra.getUserId());
		if (total > 0) {
			totalText.setText(new StringBuilder().append(total).toString());
			rightText.setText(new StringBuilder()
					.append((int) ((right / (float) total) * 100)).toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Returning false without calling super leaves the back key unhandled here, so the base
		  // class's back handling is skipped.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
		    return false;
		  } else {
		    return super.onKeyDown(keyCode, event);
		  }
	}
}
