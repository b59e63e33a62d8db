/*
 * Lists the subjects the user has purchased, read from the local store by subjectService for the
 * session uid. The server is queried when there is no local data or a refresh is due. The reply is
 * saved and, if anything changed, the list is rebuilt, the import prompt is offered and close
 * times are uploaded. Buttons lead back to the major list, on to the main screen for the current
 * course, or to purchase.
 */
package com.obdera.med.pad.course.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.cwarepackage.util.CwarePackageUtils;
import com.obdera.frame.sync.CloseTimeService;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DoubleClickHelper;
import com.obdera.framework.util.KeyUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.adapter.SubjectListAdapter;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.entity.Subject;
import com.obdera.med.pad.app.request.MySubjectRequest;
import com.obdera.med.pad.app.service.SubjectService;
import com.obdera.med.pad.course.bean.CourseItem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 我的课程Activity
 * 
 */
public class MySubjectActivity extends BaseActivity {

	ListView subjectListView;
	private Button majorButton;
	private Button continueButton;
	private Button buyButton;
	private ModelApplication app;
	private DoubleClickHelper exitHelper;
	private SubjectListAdapter subjectAdapter;
	private ProgressDialog progressDialog;

	/**
	 * Subjects for the current uid; loadLocalSubjects replaces the reference and
	 * bindSubjectAdapter builds a new adapter around it.
	 */
	List<Subject> subjects;
	SubjectService subjectService;
	private TextView loginNameView;
	AlertDialog importDialog;

	/**
	 * Works only on a non-empty "courses" entry. The list is redrawn, the import prompt offered
	 * and close times uploaded only when saveCourses reports a change.
	 */
	private Response.Listener<Map<String, Object>> dataListener = new Response.Listener<Map<String, Object>>() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Map<String, Object> res) {
			dismissProgress();
			if ((res != null) && res.containsKey("courses")) {
				List<CourseItem> courses = (List<CourseItem>) res.get("courses");
				if (!courses.isEmpty()) {
					boolean subjectChanged = subjectService.saveCourses(courses,
							UserSession.getUid());
					if (subjectChanged) {
						loadLocalSubjects();
						bindSubjectAdapter();
						if (CwarePackageUtils.canImport(MySubjectActivity.this)) {
							showImportDialog();
						}
						if (!MySubjectActivity.this.isFinishing()) {
							// 同步关闭时间
							uploadCloseTimes(courses);
						}
					}
				}
			}
		}
	};

	/**
	 * Failures only close the dialog and log the message; the local list stays as it was.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError volleyError) {
			dismissProgress();
			Logger.info(tag, volleyError.getMessage());
		}
	};

	private DialogInterface.OnClickListener importNowListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Opens the activation screen; the dialog is dismissed after the new activity is
			// started.
			Intent intent = new Intent(MySubjectActivity.this, ActivationActivity.class);
			startActivity(intent);
			dialog.dismiss();
		}
	};

	private DialogInterface.OnClickListener importLaterListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	private View.OnClickListener buyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openChooseTutoring();
		}
	};

	private View.OnClickListener majorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openMajor();
		}
	};

	private View.OnClickListener continueClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openMainGroup();
		}
	};

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		initSubjectList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the continue button and greeting track the current course and
		// session.
		refreshHeader();
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.mysubject_layout);
	}

	@Override
	protected void initViews() {
		subjectListView = (ListView) findViewById(R.id.mySubjectListView);
		majorButton = (Button) findViewById(R.id.majorButton);
		loginNameView = (TextView) findViewById(R.id.loginName);
		continueButton = (Button) findViewById(R.id.contiueButton);
		buyButton = (Button) findViewById(R.id.buyButton);
	}

	private void refreshHeader() {
		// Continue is shown only when a course id is already set, since openMainGroup needs one to
		// open.
		if (StringUtil.isNotEmpty(PageExtra.getCourseId())) {
			continueButton.setVisibility(View.VISIBLE);
		} else {
			continueButton.setVisibility(View.GONE);
		}
		if (UserSession.isLogin() && StringUtil.isNotEmpty(UserSession.getUserName())) {
			loginNameView.setText("Hi , " + UserSession.getUserName());
		} else {
			loginNameView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化已购买科目
	 */
	private void initSubjectList() {
		// With local subjects the list shows at once, and the server is asked only when a refresh
		// is due. With none, a fetch runs behind a progress dialog if online; offline, the list is
		// hidden.
		if (loadLocalSubjects()) {
			bindSubjectAdapter();
			if (CwarePackageUtils.canImport(this)) {
				showImportDialog();
			}
			if (NetworkUtil.isNetworkAvailable(activity)) {
				Properties properties = ConfigLoader.getInstance().getProperties();
				String interval = properties
						.getProperty("COURSE_MYSUBJECT_INTERFACE");
				// The uid is appended to the interface value, so each user is tracked separately
				// when deciding whether a refresh is due.
				if (KeyUtil.needUpdate(1, interval + UserSession.getUid())) {
					requestSubjects();
				}
			}
		} else if (NetworkUtil.isNetworkAvailable(activity)) {
			// 有网络
			showProgress();
			requestSubjects();
		} else {
			// 没有网络
			ToastHelper.show(activity, "请连接网络");
			subjectListView.setVisibility(View.GONE);
		}
		// Marked as purchased whichever branch ran, and the sync service starts whenever the
		// network is up.
		UserSession.setPurchased(true);
		if (NetworkUtil.isNetworkAvailable(this)) {
			// 有网络
			Intent intent = new Intent(this, SyncService.class);
			startService(intent);
		}
	}

	/**
	 * 绑定单击监听
	 */
	@Override
	protected void initListeners() {
		majorButton.setOnClickListener(majorClickListener);
		continueButton.setOnClickListener(continueClickListener);
		buyButton.setOnClickListener(buyClickListener);
	}

	/**
	 * 实例化一些成员
	 */
	@Override
	protected void initData() {
		app = (ModelApplication) this.getApplicationContext();
		exitHelper = new DoubleClickHelper();
		subjectService = new SubjectService(activity);
	}

	/**
	 * 初始化handler
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected void initExtras() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 5 rebuilds the adapter from subjects when the list is non-empty.
				case 5:
					if (!subjects.isEmpty()) {
						subjectAdapter = new SubjectListAdapter(activity,
								subjects);
						subjectListView.setAdapter(subjectAdapter);
					}
					break;
				}
			}
		};
	}

	/**
	 * 获取已购买课程套餐
	 */
	private void requestSubjects() {
		Map<String, String> params = new HashMap<String, String>();

		Properties properties = ConfigLoader.getInstance().getProperties();

		// pkey is the MD5 of the configured key, this timestamp and the session sid; the same time
		// and sid go out as plain parameters so the server can recompute it.
		String ptime = DateUtil.format(new Date());
		// 校验值
		params.put(
				"pkey",
				Md5Util.md5(properties.getProperty("PERSONAL_KEY4")
						+ ptime + UserSession.getSid()));
		// 时间戳
		params.put("time", ptime);
		// 使用sid请求
		params.put("sid", UserSession.getSid());
		// 平台来源
		params.put("platformSource", "7");
		// 随机数
		params.put("random", String.valueOf(new Random().nextLong()));

		// The request URL is the configured API base joined with the subject interface path, with
		// the parameters added by buildUrl.
		String url = properties.getProperty("courseapi");
		url += properties.getProperty("COURSE_MYSUBJECT_INTERFACE");

		url = StringUtil.buildUrl(url, params);
		MySubjectRequest request = new MySubjectRequest(url,
				errorListener, dataListener);
		BaseApplication.getRequestQueue().add(request);
	}


	final void uploadCloseTimes(List<CourseItem> data) {
		new CloseTimeService(activity).upload(UserSession.getUid(),
				UserSession.getUserName(), buildCloseTimesJson(data));
	}

	/**
	 * 已关闭课程的关闭时间按照json封装
	 */
	private String buildCloseTimesJson(List<CourseItem> data) {
		// Produces {"courseIDs":[{"courseID":...,"closeTime":...}, ...]}. Courses whose close time
		// is not valid are left out, so no valid times give {"courseIDs":[]}. A JSONException
		// returns "".
		JSONStringer writer = new JSONStringer();
		String parameter = "";
		try {
			writer.object().key("courseIDs").array();
			for (CourseItem course : data) {
				// 课程的关闭时间
				if (DateUtil.isValid(course.getCloseTime())) {
					String timeJson = DateUtil.format(course.getCloseTime());
					writer.object().key("courseID").value(course.getCourseId())
							.key("closeTime").value(timeJson).endObject();
				}
			}
			writer.endArray().endObject();
			parameter = writer.toString();
			Logger.info(tag, parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameter;
	}

	final boolean loadLocalSubjects() {
		subjects = subjectService.getSubjects(UserSession.getUid());
		// True only when the store returned at least one subject for the uid.
		return subjects != null && subjects.size() > 0;
	}

	/**
	 * 显示导入提示框
	 */
	private void showImportDialog() {
		// The dialog is created once and reused. If the activity is finishing on the first call,
		// importDialog stays null and nothing is shown.
		if (importDialog == null) {
			if (!activity.isFinishing()) {
				importDialog = new AlertDialog.Builder(this).create();
				importDialog.setTitle(R.string.course_import_tip);
				importDialog.setButton(getString(R.string.course_import_now),
						importNowListener);
				importDialog.setButton2(getString(R.string.course_import_next),
						importLaterListener);
			}
		}
		if (importDialog != null) {
			importDialog.show();
		}
	}

	final void bindSubjectAdapter() {
		// A new adapter is built on every call, even for an empty list, replacing whatever the
		// list showed.
		if (subjects != null) {
			subjectAdapter = new SubjectListAdapter(activity,
					subjects);
			subjectListView.setAdapter(subjectAdapter);
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean result;
		// 4 is KeyEvent.KEYCODE_BACK; back presses go to the double-press exit check.
		if (paramInt == 4) {
			handleBackPress();
			result = true;
		} else {
			result = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return result;
	}

	final void openMajor() {
		Intent intent = new Intent();
		intent.setClass(this, MajorActivity.class);
		startActivity(intent);
		// Finishes this screen after starting the major list.
		activity.finish();
	}

	final void openChooseTutoring() {
		Intent intent = new Intent();
		intent.setClass(this, ChooseTutoringActivty.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_up_in, 0);
	}

	public void saveSubjectAndOpen(String courseId, String packageId,
			String subjectName) {
		// Stores the chosen course, package and name in the session before opening the main
		// screen.
		UserSession.setPurchased(true);
		PageExtra.setCourseId(courseId);
		PageExtra.setPackageId(packageId);
		PageExtra.setCourseName(subjectName);
		openMainGroup();
	}

	final void openMainGroup() {
		Intent intent = new Intent();
		intent.setClass(this, MainGroupActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_up_in, R.anim.major_anim);
		// Finishes this screen so back from the main screen does not return here.
		activity.finish();
	}

	private void showProgress() {
		// A dialog is created only when none is showing and the activity is not finishing.
		if ((progressDialog == null) || (!progressDialog.isShowing())) {
			if (!activity.isFinishing()) {
				progressDialog = DialogFactory.createProgressDialog(activity,
						getString(R.string.updating_message));
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		}
	}

	final void dismissProgress() {
		// Cancels and drops a showing dialog; while finishing it is left untouched.
		if (!activity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	private void handleBackPress() {
		// The first press toasts and records the click; a press that exitHelper counts as a double
		// click exits the app.
		if (exitHelper.isDoubleClick()) {
			AppUtil.exitApp(activity);
		} else {
			ToastHelper.show(activity, R.string.click_back_button);
			exitHelper.recordClick();
		}
	}

	@Override
	protected void releaseResources() {
	}
}
