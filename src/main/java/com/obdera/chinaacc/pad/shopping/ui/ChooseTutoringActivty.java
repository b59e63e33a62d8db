/*
 * Runs the tutoring course-choosing screen, which lists majors built from locally cached courses
 * and fetches the course list over the network when the cache is empty or expired. onCreate fixes
 * the order: the cache exists before loading, and the views are bound before any adapter is set.
 * Network results arrive through onSuccess/onFailure as this activity is the loader callback; a
 * success is handed to a CourseSearchTask on a new thread together with handler3. The listener and
 * watcher objects all receive this activity and drive it through its package-visible methods such
 * as showMajors, resetSearch, closeActivity and access$5900.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.framework.util.CacheUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.task.CourseSearchTask;
import com.obdera.chinaacc.pad.shopping.adapter.MajorAdapter;
import com.obdera.chinaacc.pad.shopping.adapter.TopicAdapter;
import com.obdera.chinaacc.pad.shopping.api.CartApi;
import com.obdera.chinaacc.pad.shopping.loader.CourseListLoader;
import com.obdera.chinaacc.pad.shopping.entity.Course;
import com.obdera.chinaacc.pad.shopping.entity.Major;
import com.obdera.chinaacc.pad.shopping.entity.Subject;
import com.obdera.chinaacc.pad.shopping.entity.Topic;
import com.obdera.chinaacc.pad.shopping.request.MajorRequest;
import com.obdera.chinaacc.pad.shopping.cache.CourseCache;
import com.obdera.chinaacc.pad.shopping.util.CourseFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 辅导选课页面
 * 
 */
public class ChooseTutoringActivty extends BaseActivity implements CourseListLoader.Callback {

	/** 返回按钮 */
	private Button backButton;

	/** 完成按钮 */
	private Button chosenButton;

	/** 搜索按钮 */
	private Button searchButton;

	/** 专业选择listView */
	private ListView majorListView;

	/** 专业列表头部 */
	TextView headerView;

	/** 专业列表底部 */
	View footerView;

	/** 没找到搜索对象提示 */
	View sorryView;

	/** 专题选课listView */
	ListView topicListView;

	/** 专业选择listView的列表adapter */
	MajorAdapter majorAdapter;

	/** 专题选课listView的列表adapter */
	TopicAdapter topicAdapter;

	/** 专业列表 */
	private List<Major> majors;

	/** 请求返回处理handler */
	private Handler handler3 = new TutoringCourseHandler(this);

	/** 专业列表 */
	List<Major> courseList;

	/** 科目列表 */
	List<Subject> subjects;

	/** 所有专业对象列表 */
	List<Topic> allTopics = new ArrayList<Topic>();

	/** 显示的专业对象列表 */
	List<Topic> shownTopics = new ArrayList<Topic>();

	/** 本地缓存的课程 */
	List<Course> cachedCourses = new ArrayList<Course>();

	/** 满足搜索条件的专题 */
	List<Course> searchResults = new ArrayList<Course>();

	/** 课程缓存 */
	CourseCache courseCache;

	/** 输入框搜索框 */
	EditText searchEdit;

	/** 输入框清除按钮 */
	Button cancelButton;

	/** 辅导名称textView */
	TextView topicNameView;

	/** 取消按钮click事件监听器 */
	private View.OnClickListener cancelClickListener = new TutoringCancelClickListener(this);

	/** 返回按钮click事件监听器 */
	private View.OnClickListener backClickListener = new TutoringBackClickListener(this);

	/** 完成按钮click事件监听器 */
	private View.OnClickListener chosenClickListener = new TutoringChosenClickListener(this);

	/** 搜索按钮click事件监听器 */
	private View.OnClickListener searchClickListener = new TutoringSearchClickListener(this);

	/** 专业点击click事件监听器 */
	private MajorAdapter.MajorClickListener majorSelectListener = new TutoringMajorClickListener(this);

	/** 专题选课点击click事件监听器 */
	private TopicAdapter.TopicClickListener topicSelectListener = new TutoringTopicClickListener(this);

	/**
	 * 
	 * 页面创建
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initCache must run before loadCourses, which reads courseCache, and bindViews must run
		// before it too because loadCourses sets adapters on majorListView and topicListView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_tutoring);
		// 初始化缓存
		initCache();
		// 绑定页面对象
		bindViews();
		// 加载课程
		loadCourses();
		// 绑定监听器
		bindListeners();
	}

	/** 加载专业列表 */
	private void loadCourses() {
		// 显示专业列表
		if (hasCachedCourses()) {
			// hasCachedCourses has just refreshed cachedCourses, which showMajors turns into the
			// majors list.
			showMajors();
		} else {
			// Without cached courses and without a connection, nothing is loaded and the major
			// list stays without an adapter; only the toast is shown.
			if (NetworkUtil.isConnected(this)) {
				loadOnlineCourses();
			} else {
				// 提示登陆
				ToastHelper.showToast(this, R.string.please_online_login);
			}
		}
		// 初始化辅导adapter
		topicAdapter = new TopicAdapter(subjects);
		// 给辅导adapter添加专题选课点击事件监听器
		topicAdapter.setTopicClickListener(topicSelectListener);
		// The topic adapter is attached on every path, whichever branch ran above, using whatever
		// subjects currently holds.
		topicListView.setAdapter(topicAdapter);
	}

	/** 在线加载专业列表 */
	private void loadOnlineCourses() {
		Logger.info(LOG_TAG, "获取所有课程");
		CartApi.init();
		// This point is only reached when the cache was empty, so the non-expired branch re-reads
		// the cache and still falls back to a fetch when it is empty or null.
		if (!CacheUtil.isExpired(1, ConfigLoader.getInstance().getProperties()
				.getProperty("COURSE_MAJOR_INTERFACE"))) {
			// Refreshes cachedCourses; an empty or missing cache is fetched instead of shown.
			if (hasCachedCourses()) {
				// 显示专业列表
				showMajors();
			} else {
				this.fetchCourseList();
			}
		} else {
			// 加载课程列表
			this.fetchCourseList();
		}
	}

	/** 加载专业列表 */
	private void fetchCourseList() {
		// The loader reports to this activity's onSuccess or onFailure, so no result handling
		// lives here.
		CourseListLoader courseQuery = new CourseListLoader(
				new MajorRequest(getApplicationContext()));
		// 请求后台返回数据处理， 成功或失败
		courseQuery.setCallback(this);
		// 开始加载
		courseQuery.load();
	}

	/** 展示专业列表 */
	final void showMajors() {
		// Depends on cachedCourses having been refreshed by hasCachedCourses; each call builds a
		// new adapter, so the major click listener is re-attached every time.
		this.majors = CourseFilter.toMajors(this.cachedCourses);
		this.majorAdapter = new MajorAdapter(this.majors);
		this.majorAdapter.setMajorClickListener(this.majorSelectListener);
		this.majorListView.setAdapter(this.majorAdapter);
	}

	/** 是否有缓存的专业列表 */
	private boolean hasCachedCourses() {
		// Has a side effect: cachedCourses is overwritten with the cache's current content before
		// the check, and a null or empty list counts as no cache.
		this.cachedCourses = this.courseCache.getCourses();
		return this.cachedCourses != null && this.cachedCourses.size() > 0;
	}

	/** 初始化缓存 */
	private void initCache() {
		this.courseCache = new CourseCache();
	}

	/** 绑定页面所有对象 */
	private void bindViews() {
		this.backButton = (Button) findViewById(R.id.backButton);
		this.chosenButton = (Button) findViewById(R.id.choosed);
		this.searchEdit = (EditText) findViewById(R.id.seach_edit);
		this.searchButton = (Button) findViewById(R.id.seach);
		// header
		this.headerView = (TextView) View.inflate(this, R.layout.shopping_list_head, null);
		this.majorListView = (ListView) findViewById(R.id.majorListView);
		// footer
		this.footerView = View.inflate(this, R.layout.shopping_list_foot, null);
		// topicListView and topicNameView live inside the inflated footer, not the activity
		// layout, so they are looked up through footerView.
		this.topicListView = (ListView) this.footerView.findViewById(R.id.topicListView);
		this.topicNameView = (TextView) this.footerView.findViewById(R.id.seach_topic_name);
		this.sorryView = findViewById(R.id.sorry);
		this.cancelButton = (Button) findViewById(R.id.seach_cancel);
		this.footerView.setVisibility(View.GONE);
		this.headerView.setVisibility(View.GONE);
		this.majorListView.addHeaderView(this.headerView);
		this.majorListView.addFooterView(this.footerView);
	}

	/** 绑定页面所有对象的监听器 */
	private void bindListeners() {
		this.backButton.setOnClickListener(this.backClickListener);
		this.chosenButton.setOnClickListener(this.chosenClickListener);
		this.searchButton.setOnClickListener(this.searchClickListener);
		this.cancelButton.setOnClickListener(this.cancelClickListener);
		// 搜索框输入改变事件监听
		this.searchEdit.addTextChangedListener(new TutoringSearchWatcher(this));
	}

	/** 关闭页面 */
	final void closeActivity() {
		this.finish();
	}

	/** 重置搜索结果 */
	final void resetSearch() {
		// Requires majorAdapter, so it may only run after showMajors; it restores the full majors
		// list and hides the search header, footer, no-result view and clear button.
		CourseFilter.reset((View) this.topicListView);
		this.footerView.setVisibility(View.GONE);
		this.headerView.setVisibility(View.GONE);
		this.majorAdapter.setMajors(this.majors);
		this.majorAdapter.notifyDataSetChanged();
		// INVISIBLE rather than GONE keeps the space these views take in the layout.
		this.sorryView.setVisibility(View.INVISIBLE);
		this.cancelButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Only the first back event (repeat count 0) closes the page and returns true; repeated
		// back events and other keys go to the base class.
		if ((consumed = (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0))) {
			this.closeActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	static void access$5900(ChooseTutoringActivty activty, IBinder token) {
		// Lets the listener classes reach the private hideKeyboard.
		activty.hideKeyboard(token);
	}

	/** 隐藏键盘 */
	private void hideKeyboard(IBinder token) {
		// A null window token is ignored, so callers may pass the token of a view that is not
		// attached.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void initWindow() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initExtras() {

	}

	protected static final String LOG_TAG = null;

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onSuccess(Object result) {
		// The result is treated as a raw List; its processing runs on a separate thread, and
		// handler3 is passed to the task for reporting back.
		if (result != null) {
			List list = (List) result;
			if (list != null) {
				// 在后台线程处理返回的课程列表
				Thread loadCachedCourse = new Thread(new CourseSearchTask(this, handler3, list));
				loadCachedCourse.start();
			}
		}
	}

	@Override
	public void onFailure(Object result) {
		// On failure the cache is re-read; if it is still empty, the major list is left as it was.
		if (this.hasCachedCourses()) {
			this.showMajors();
		}
	}

}
