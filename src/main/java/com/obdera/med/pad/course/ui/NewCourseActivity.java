/*
 * Shows the latest updates for the course chosen in PageExtra as a grid with a count line. When
 * online, onCreate requests them from the configured course API behind a non-cancelable progress
 * dialog and passes this activity to the request listeners. Offline, it reads the messages saved
 * in MessageCache for the course, writes them back and shows them, or shows a count of 0 when
 * there are none. Showing the updates marks each of them read in the cache.
 */
package com.obdera.med.pad.course.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.baseui.widget.DialogFactory;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.course.adapter.CourseGridAdapter;
import com.obdera.med.pad.course.entity.CourseMessage;
import com.obdera.med.pad.push.data.MessageCache;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 在线学习-最新课程界面
 */
public class NewCourseActivity extends BaseActivity {

	private Button backButton;
	private GridView courseGrid;
	private CourseGridAdapter adapter;
	private TextView headerText;
	private TextView countText;
	private TextView footerText;
	private TextView titleText;
	private String courseId;
	private List<CourseMessage> courses;
	MessageCache messageCache;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// courseId comes from initData and must be set before this call.
		requestNewCourses(courseId);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.new_course_layout);
	}

	@Override
	protected void initData() {
		messageCache = new MessageCache(this);
		courseId = PageExtra.getCourseId();
	}

	@Override
	protected void initViews() {
		headerText = (TextView) findViewById(R.id.number1);
		countText = (TextView) findViewById(R.id.number2);
		footerText = (TextView) findViewById(R.id.number3);
		backButton = (Button) findViewById(R.id.back);
		courseGrid = (GridView) findViewById(R.id.msgGridView);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(PageExtra.getCourseName() + " 课件更新");
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(backClickListener);
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * 初始化获取最新课程数据
	 * 
	 * @param courseId
	 */
	private void requestNewCourses(final String courseId) {
		if (NetworkUtil.isConnected(this)) {
			showProgress();
			Properties properties = ConfigLoader.getInstance().getProperties();
			Map<String, String> paramsMap = new HashMap<String, String>();
			String time = DateUtil.format(new Date());
			// pkey is the MD5 of "20", the formatted time and a fixed suffix, and ptime sends the
			// same time, so both come from one format call.
			paramsMap.put("pkey",
					Md5Util.md5("20" + time + "YOUR_PKEY_SALT"));
			paramsMap.put("ptime", time);
			paramsMap.put("courseID", courseId);
			paramsMap.put("count", "20");
			paramsMap.put("platformSource", "7");
			// The URL is the courseapi property followed by the COURSE_MSG_NEW_COURSE property,
			// with the parameters added by buildUrl.
			String url = properties.getProperty("courseapi")
					+ properties.getProperty("COURSE_MSG_NEW_COURSE");
			url = StringUtil.buildUrl(url, paramsMap);
			CourseListSuccessListener successListener = new CourseListSuccessListener(
					this);
			CourseListErrorListener errorListener = new CourseListErrorListener(
					this);
			StringRequest request = new StringRequest(Request.Method.GET,
					url, successListener, errorListener);
			BaseApplication.getInstance().getRequestQueue().add(request);
		} else {
			showCachedCourses();
			// No dialog was created on this path, so progressDialog may still be null, which
			// dismissProgress checks.
			dismissProgress();
		}
	}

	final void showCachedCourses() {
		// The cached messages for the course are deleted and the same list is inserted again one
		// by one before it is shown.
		courses = messageCache.getMessages(courseId);
		if (courses != null && courses.size() > 0) {
			messageCache.deleteMessages(courseId);
			int length = courses.size();
			for (int i = 0; i < length; i++) {
				messageCache.insertMessage(courseId, courses.get(i));
			}
			showCourses();
		} else {
			// With no cached messages the grid is emptied and the count reads 0.
			courseGrid.setAdapter(null);
			headerText.setText("此课程最近有");
			countText.setText("0");
			footerText.setText("条课件更新");
		}
	}

	private void showCourses() {
		adapter = new CourseGridAdapter(this, R.layout.new_course_grid_item,
				courses);
		courseGrid.setAdapter(adapter);
		headerText.setText("此课程最近有");
		// The count comes from the cache's getCount, not from the list size.
		countText.setText(messageCache.getCount(courseId) + "");
		footerText.setText("条课件更新");

		int length = courses.size();
		for (int i = 0; i < length; i++) {
			// Each markRead has its own try, so one failing message does not stop the others from
			// being marked.
			try {
				messageCache.markRead(courseId, courses.get(i).getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showProgress() {
		progressDialog = DialogFactory.createProgressDialog(NewCourseActivity.this, "正在加载数据");
		// The user cannot dismiss it, so only dismissProgress closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	final void dismissProgress() {
		// Null until showProgress has run, e.g. on the offline path.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/** 返回按钮监听器 */
	private View.OnClickListener backClickListener = new OnBackClickListener(this);
}
