/*
 * Hosts the practice record screen for the current course: it creates the handler, then a
 * RecordController and a RecordLoader that share it, and exposes loading, loaded and error states
 * of a single overlay. The course id falls back to "-1" when none is set, and the course name
 * becomes the title only when present.
 */
package com.obdera.med.pad.exam.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;

public class RecordActivity extends BaseActivity {

	protected String sourceTag;
	private Handler handler;
	String courseId;
	private RecordActivity activity;
	RecordController controller;
	private String courseTitle;
	private TextView titleText;
	RecordLoader loader;
	ExamRecordDao dao;
	public int selectedIndex = -1;
	private View loadingDialog;
	private View loadText;
	private View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_record_layout);
		// The handler must exist before bindData, because the controller and loader receive it.
		initHandler();
		bindData();
	}

	// 初始化数据
	private void bindData() {
		activity = this;
		dao = new ExamRecordDao(activity);
		loadingDialog = (View) findViewById(R.id.loading_dialog);
		progressBar = (View) findViewById(R.id.progressBar);
		loadText = (View) findViewById(R.id.loadTextView);
		// The overlay is shown before the controller and loader are created, so loading starts
		// behind it.
		showLoading();
		courseId = PageExtra.getCourseId();
		if (courseId == null) {
			courseId = "-1";
		}
		courseTitle = PageExtra.getCourseName();
		titleText = (TextView) activity.findViewById(R.id.centerTextView);
		if (courseTitle != null) {
			titleText.setText(courseTitle);
		}
		controller = new RecordController(activity, handler);
		// The controller is built before the loader because the loader receives it.
		loader = new RecordLoader(activity, handler, controller);
	}

	public void showLoading() {
		loadingDialog.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.GONE);
	}

	public void hideLoading() {
		loadingDialog.setVisibility(View.GONE);
	}

	/**
	 * Reuses the loading overlay but swaps the progress bar for the load text, the reverse of
	 * showLoading.
	 */
	public void showError() {
		loadingDialog.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		loadText.setVisibility(View.VISIBLE);
	}

	// 初始化Handler
	private void initHandler() {
		handler = new RecordHandler(this);
	}

	@Override
	protected void initWindow() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // The back key is reported unhandled and super is skipped, as in CenterPaperActivity.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
		    return false;
		  } else {
		    return super.onKeyDown(keyCode, event);
		  }
	}
}
