/*
 * Shows the current user's listening records for the current course in a grid, with the total time
 * studied, and opens the player at the tapped record's video. Records are read from a local
 * RecordDao: once on create, again on every restart, and again through reloadRecords. For
 * purchased users, loadRecords also uploads the stored history over Volley as a GET request signed
 * with an MD5 of the payload, timestamp and configured key. requestNextBeginTime builds a similar
 * signed request from the uid and course id. onCreate calls loadRecords only after super.onCreate,
 * and loadRecords relies on the DAOs, courseId and views that initData and initViews assign.
 */
package com.obdera.med.pad.course.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.constant.AppConstants;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.course.adapter.HistoryAdapter;
import com.obdera.med.pad.course.entity.CourseInfo;
import com.obdera.med.pad.course.entity.CourseRecord;
import com.obdera.med.pad.course.service.HistoryService;
import com.obdera.med.pad.course.dao.CourseDao;
import com.obdera.med.pad.course.dao.CourseDao2;
import com.obdera.med.pad.course.dao.RecordDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 历史记录Activity
 * 
 */
public class HistoryActivity extends BaseActivity {
	private Button backButton;
	private TextView learnTimeView;
	private GridView recordGrid;
	private TextView titleView;
	/**
	 * List backing the grid; showRecords builds the adapter from this same list, so grid positions
	 * index straight into it.
	 */
	ArrayList<CourseRecord> records;
	private HistoryAdapter adapter;
	private CourseDao2 videoDao;
	private String courseId;
	CourseDao courseDao;
	HistoryService historyService;
	private RecordDao recordDao;
	// 回退按钮点击侦听器
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	// 列表Item点击时的事件
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is valid only because the adapter was created from the current records
			// list; each reload replaces both together.
			CourseRecord record = records.get(position);
			int videoId = record.getCwId();
			// The record's cware id selects the video list, and its cware name is used as the play
			// id to locate the starting video.
			playVideo(videoId, record.getCwareName());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadRecords();

	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.course_history_layout);
	}

	@Override
	protected void initData() {
		recordDao = new RecordDao(this);
		videoDao = new CourseDao2(this);
		courseDao = new CourseDao(this);
		historyService = new HistoryService(this);
		courseId = PageExtra.getCourseId();

	}

	@Override
	protected void initViews() {
		backButton = (Button) findViewById(R.id.backButton);
		learnTimeView = (TextView) findViewById(R.id.textviewLearnTime);
		recordGrid = (GridView) findViewById(R.id.gridviewHistory);
		// ColorDrawable(0) is a fully transparent colour, so tapped cells show no selector
		// highlight.
		recordGrid.setSelector(new ColorDrawable(0));
		titleView = (TextView) findViewById(R.id.titlebarText);
	}

	/**
	 * 加载听课记录
	 */
	private void loadRecords() {
		// Purchased users stay on the screen even with no records, since the history upload still
		// runs; other users with no records get a toast and the activity closes.
		records = recordDao.getRecords(courseId, UserSession.getUid());
		if (UserSession.isPurchased()) {
			// 保存历史记录
			saveHistory();
			// With an empty list the title and total time are not filled in, and the grid stays
			// empty.
			if (!records.isEmpty()) {
				showRecords();
			}
		} else {
			if (!records.isEmpty()) {
				showRecords();
			} else {
				ToastHelper.show(this, "没有听课记录");
				finish();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rereads on restart so that returning from the player shows the latest records; unlike
		// loadRecords, an empty list is still shown.
		records = recordDao.getRecords(courseId, UserSession.getUid());
		showRecords();
	}

	final void reloadRecords() {
		records = recordDao.getRecords(courseId, UserSession.getUid());
		// Only a null result closes the screen; an empty list is shown as an empty grid.
		if (records != null) {
			showRecords();
		} else {
			ToastHelper.show(getApplicationContext(), "没有听课记录");
			finish();
		}
	}

	/**
	 * 保存听课历史记录
	 */
	private void saveHistory() {
		// 获取该科目的听课记录
		List rRecords = historyService.getHistories(UserSession.getUid(),
				PageExtra.getCourseId());
		// Sends nothing when offline or when there is no stored history for this user and course.
		if (NetworkUtil.isNetworkAvailable(this) && !rRecords.isEmpty()) {
			Properties prop = ConfigLoader.getInstance().getProperties();
			Map<String, String> paramMap = new HashMap<String, String>();
			String currentTime = DateUtil.format(new Date());
			String historyJsonStr = historyService.toHistoryJson(rRecords);
			// pkey is the MD5 of the history JSON, then the timestamp, then PERSONAL_KEY. The same
			// currentTime string is sent as ptime, so both values come from one clock reading.
			paramMap.put("pkey",
					Md5Util.md5(historyJsonStr + currentTime
							+ prop.getProperty("PERSONAL_KEY")));
			paramMap.put("ptime", currentTime);
			paramMap.put("history", historyJsonStr);
			paramMap.put("platformSource", "7");// 平台来源
			String dataUrl = StringUtil.buildUrl(prop.getProperty("courseapi")
					+ prop.getProperty("COURSE_HISTORY_SAVENEXTBEGINETIME_INTERFACE"),
					paramMap);
			// The parameters travel in the URL query that buildUrl produces; the success and error
			// outcomes go to listeners that receive this activity.
			StringRequest jsonObjRequest = new StringRequest(
					Request.Method.GET, dataUrl, new SaveHistorySuccessListener(
							this), new SaveHistoryErrorListener(this));
			BaseApplication.getInstance().getRequestQueue().add(jsonObjRequest);
		}
	}

	// 请求下次开始听课时间
	public void requestNextBeginTime(String uid, String courseId) {
		// Skipped when the course id is empty or the network is down. Here the signature covers
		// uid + courseId + time + key, in that order.
		if (!StringUtil.isEmpty(courseId) && NetworkUtil.isNetworkAvailable(this)) {
			Properties prop = ConfigLoader.getInstance().getProperties();
			Map<String, String> paramMap = new HashMap<String, String>();
			String currentTime = DateUtil.format(new Date());
			paramMap.put("pkey",
					Md5Util.md5(uid + courseId + currentTime
							+ prop.getProperty("PERSONAL_KEY")));
			paramMap.put("ptime", currentTime);
			paramMap.put("uid", uid);
			paramMap.put("courseid", courseId);
			paramMap.put("platformSource", "7");// 平台来源
			String dataUrl = StringUtil.buildUrl(prop.getProperty("courseapi")
					+ prop.getProperty("COURSE_HISTORY_GETNEXTBEGINETIME_INTERFACE"),
					paramMap);
			// Volley's three-argument StringRequest constructor defaults to a GET request.
			StringRequest jsonObjRequest = new StringRequest(
					dataUrl, new NextTimeSuccessListener(this),
					new NextTimeErrorListener(this));
			BaseApplication.getInstance().getRequestQueue().add(jsonObjRequest);
		}
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(backListener);
		recordGrid.setOnItemClickListener(itemListener);
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void releaseResources() {

	}

	/**
	 * 显示听课记录
	 */
	private void showRecords() {
		titleView.setText(PageExtra.getCourseName()+" 听课记录");
		// The DAO total is in milliseconds; integer division drops the sub-second part. For
		// example, 3,725,400 ms becomes 3725 s.
		int totalLearnTime = recordDao
				.getTotalLearnTime(courseId, UserSession.getUid());
		int totalS = totalLearnTime / 1000;
		// Html.fromHtml renders the font colour tags that formatDuration emits. For 3725 s the
		// text reads 1 小时 2 分, and the seconds are dropped.
		learnTimeView.setText(Html.fromHtml("此科目听课总时长"+formatDuration(totalS)));
		// A new adapter is made on every call, so the grid always reflects the records list that
		// was just loaded.
		adapter = new HistoryAdapter(this, records);
		recordGrid.setAdapter(adapter);
	}

	/**
	 * 播放听课视频
	 * 
	 * @param cwareId
	 *            课件ID
	 * @param playId
	 *            播放ID
	 */
	private void playVideo(int cwareId, String playId) {
		// 获取该课程下的视频列表
		String courseId = cwareId + "";
		// The local courseId shadows the field and holds the cware id, so videos are fetched for
		// the tapped record's courseware, not for the page's course.
		String levelId = AppConstants.LEVEL_ID;
		List<LectureItem> videos = videoDao.getVideos(courseId, levelId,
				UserSession.getUid());
		CourseInfo course = recordDao
				.getCourseInfo(courseId);
		// Without videos no player is opened; only a toast is shown.
		if (videos == null || videos.size() <= 0) {
			// 如果没有视频，则提示
			ToastHelper.show(this, R.string.course_no_video);
		} else {
			int position = videoDao.findPosition(videos, playId);
			openPlayer(position, course, videos);
		}
	}

	/**
	 * 打开听课界面，并且定位到点击的课程
	 * 
	 * @param position
	 *            课件播放列表位置
	 * @param course
	 *            课件信息
	 * @param videos
	 *            课件列表
	 */
	private void openPlayer(int position, CourseInfo course,
			List<LectureItem> videos) {
		// position must be a valid index into videos, because the clip length is read from
		// videos.get(position).
		Intent pIntent = new Intent(HistoryActivity.this,
				PlayController.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", position);
		bundle.putString("cwID", course.getCwId());
		bundle.putString("cwareID", course.getCwareId());
		bundle.putString("cName", course.getName());
		bundle.putString("cwareUrl", course.getCwareUrl());
		// 课件列表需要传递序列化对象，主要是便于获取课件播放的具体信息
		bundle.putSerializable("videos", (ArrayList<LectureItem>) videos);
		bundle.putInt("length", videos.get(position).getLength());
		pIntent.putExtras(bundle);
		startActivity(pIntent);
	}

	/**
	 * 格式化听课时长：即分、小时、秒
	 * 
	 * @param duration
	 *            时长，单位为秒
	 */
	private String formatDuration(int duration) {
		// Splits the seconds into hours, minutes and seconds, each wrapped in a coloured font tag.
		// Examples: 45 gives 45 秒, 0 gives 0 秒, 120 gives 2 分, 3600 gives 1 小时 only, because zero
		// minutes are skipped.
		int hour = 0;
		int minute = 0;
		int second=0;
		StringBuffer result = new StringBuffer();
		// 将时长换成小时，分钟，秒
		if (duration >= 60) {
			minute = duration / 60;
			second = duration % 60;
		} else {
			second = duration;
		}

		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}

		if (hour > 0) {
			result.append("<font color=#E05A39 >  "+hour + " </font>小时");
		}

		if (minute > 0) {
			result.append("<font color=#E05A39 >  "+minute + " </font>分");
		}
		
		// 不足一分钟时才显示秒数
		if(second>=0&&duration<60){
			result.append("<font color=#E05A39 >  "+second + " </font>秒");
		}

		return result.toString();
	}

}
