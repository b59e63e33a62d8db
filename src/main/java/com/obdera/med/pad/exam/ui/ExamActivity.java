/*
 * Runs one exam paper: it reads the paper, its center and a mode from the starting intent, shows
 * them in the title, hands control to ExamController, and can request the paper's questions from
 * the exam API. Questions come back through an ExamQuestionsTask on the shared TaskScheduler and
 * reach ExamQuestionsCallback. In any mode other than 1 the back key opens a stop dialog instead
 * of closing. The static helpers format a duration in seconds as unit text or as a clock string.
 */
package com.obdera.med.pad.exam.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.task.TaskScheduler;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.util.StringUtil;
import com.obdera.med.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.med.pad.exam.task.ExamQuestionsTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ExamActivity extends BaseActivity {
	ExamActivity activity;
	Handler handler;
	ExamController controller;
	public
	Paper paper;
	public
	PaperCenter center;
	/**
	 * Read from the cmd extra with default 0; CenterController starts exams with 0.
	 */
	int mode;
	private
	View loadingDialog;
	private
	TextView titleText;
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_layout);
		// Views are bound before bindData, because it sets the title text.
		bindViews();
		initHandler();
		bindData();
		
	}

	//查找资源
	private void bindViews() {
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		loadingDialog = (View) findViewById(R.id.loading_dialog);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(backListener);
	}
	//初始化数据
	private void bindData() {
		activity = this;
		// Both extras must be present, because paper and center are dereferenced at once to build
		// the title.
		paper = (Paper) getIntent().getSerializableExtra("paper");
		center = (PaperCenter) getIntent().getSerializableExtra("center");
		mode = getIntent().getIntExtra("cmd", 0);
		
		titleText.setText(new StringBuilder().append(paper.getName()).append("(")
				.append(center.getName()).append(")").toString());
		controller = new ExamController(activity, mode);
	}
	
	public void hideLoading(){
		loadingDialog.setVisibility(View.GONE);
	}


	//初始化Handler
	private void initHandler() {
		handler = new ExamHandler(this);		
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
	
	//获取试题，传入paperViewID和随机参数
	public void requestQuestions() {
		Map<String, String> params = new HashMap<String, String>();
		String time = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(System.currentTimeMillis()));
		// Unlike the center request, the hash starts with paperViewId, so the signature differs
		// per paper as well as per day.
		String pkey = Md5Util.md5(paper
				.getPaperViewId()
				+ time
				+ ConfigLoader.getInstance().getProperties().getProperty(
						"PERSONAL_KEY4"));
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("paperViewID", paper.getPaperViewId());
		params.put("platformSource", "7");
		params.put("random", String.valueOf((new Random()).nextLong()));

		String url = StringUtil.buildUrl(
				ConfigLoader.getInstance().getProperties()
						.getProperty("examapi")
						+ ConfigLoader.getInstance().getProperties()
								.getProperty(
										"EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE"),
				params);
		ExamQuestionsTask task = new ExamQuestionsTask(handler, activity, url,
				new ExamQuestionsCallback(this));
		// Runs on the shared TaskScheduler; ExamQuestionsCallback gets this activity to receive
		// the result.
		TaskScheduler.getInstance().execute(task);
	}
	
	/**
	 * 系统处理返回键
	 */
	@Override
	public void onBackPressed() {
		// Mode 1 closes at once; any other mode asks first.
		if (mode != 1) {
			showStopDialog();
		} else {
			finish();
		}
	}
	//询问是否停止做题
	final void showStopDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("\u60a8\u662f\u5426\u8981\u505c\u6b62\u505a\u9898\uff1f");
		builder.setPositiveButton("\u53d6\u6d88",
				new ExamStopPositiveListener(this));
		builder.setNegativeButton("\u6682\u505c\u505a\u9898",
				new ExamStopNegativeListener(this));
		AlertDialog dialog = builder.create();
		WindowManager windowManager = (WindowManager) activity
				.getSystemService(WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The size is set after show so it applies to the shown dialog window: two thirds of each
		// screen side, e.g. 853 by 533 on a 1280 by 800 display.
		dialog.show();
		dialog.getWindow().setLayout(screenWidth * 2 / 3,
				screenHeight * 2 / 3);
	}
	
	//计时器转换为中文
	public static String formatDurationCn(int duration) {
		// Splits seconds into hours, minutes and seconds and appends each nonzero part with its
		// suffix; 3725 gives 1 hour, 2 minutes, 5 seconds. Splitting happens only above 60, so
		// exactly 60 stays a 60 second or 60 minute part, and zero or negative input returns an
		// empty string.
		int hour = 0, minute = 0, second = duration;
		StringBuffer sb = new StringBuffer();
		if (duration > 60) {
			minute = duration / 60;
			second = duration % 60;
		}
		if (minute > 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		if (hour > 0) {
			sb.append(hour).append("\u5c0f\u65f6");
		}
		if (minute > 0) {
			sb.append(minute).append("\u5206");
		}
		if (second > 0) {
			sb.append(second).append("\u79d2");
		}

		return sb.toString();
	}

	//计时器转换成数字
	public static String formatDurationClock(int duration) {
		String str = null;
		int hour = 0, minute = 0, second = 0;
		// Under one hour the result is mm:ss, e.g. 125 gives 02:05; from one hour it is hh:mm:ss,
		// e.g. 3725 gives 01:02:05; from 100 hours (360000 seconds) it is capped at 99:59:59, and
		// zero or negative gives 00:00.
		if (duration <= 0) {
			str = "00:00";
		} else {
			minute = duration / 60;
			if (minute < 60) {
				second = duration % 60;
				str = padTwoDigits(minute) + ":" + padTwoDigits(second);
			} else {
				hour = minute / 60;
				if (hour > 99) {
					str = "99:59:59";
				} else {
					minute = minute % 60;
					second = duration - hour * 3600 - minute * 60;
					str = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":"
							+ padTwoDigits(second);
				}
			}
		}
		return str;

	}

	//补齐两位数字
	public static String padTwoDigits(int value) {
		// Only 0 to 9 get a leading zero: 7 gives 07, while 123 and negative values come back
		// unchanged.
		if (value >= 0 && value < 10) {
			return "0" + Integer.toString(value);
		} else {
			return value + "";
		}
	}
	/**
	 * Field initialisers run when the activity is constructed, so backListener is already set when
	 * bindViews attaches it during onCreate, although it is declared last.
	 */
	private View.OnClickListener backListener = new ExamBackListener(this);
}
