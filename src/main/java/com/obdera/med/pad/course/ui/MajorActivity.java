/*
 * Shows the list of majors as an expandable list, with a search bar and a keyword title as header
 * rows and a footer that lists matching courses. Majors come from the local store through
 * majorService. When the store is empty or due for a refresh, MajorRequest fetches them, a
 * background thread re-reads the store, and handler message 0 builds the adapter on the UI thread.
 * Clicking a group loads that major's courses into the matching slot of childCourses. Choosing a
 * course then routes to the main screen, the purchased-subjects screen or a server request that
 * opens the course. findViews and initData must run before onCreate's body, and createMajorAdapter
 * must build the footer before refreshSearchResults runs.
 */
package com.obdera.med.pad.course.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.AppManager;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.helper.DoubleClickHelper;
import com.obdera.frame.update.UpdateChecker;
import com.obdera.lib.crypto.MD5;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.DialogUtil;
import com.obdera.lib.widget.ToastUtils;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.adapter.MajorExpandableAdapter;
import com.obdera.med.pad.app.adapter.TopicListAdapter;
import com.obdera.med.pad.app.config.AppSettings;
import com.obdera.med.pad.app.entity.Course;
import com.obdera.med.pad.app.entity.CourseSelection;
import com.obdera.med.pad.app.entity.Major;
import com.obdera.med.pad.app.entity.PageExtra;
import com.obdera.med.pad.app.service.CourseDataService;
import com.obdera.med.pad.app.service.CourseService;
import com.obdera.med.pad.app.service.MajorService;
import com.obdera.med.pad.app.service.PackageService;
import com.obdera.med.pad.app.ui.LoginActivity;
import com.obdera.med.pad.app.ui.ModelApplication;
import com.obdera.med.pad.app.ui.RegisterActivity;
import com.obdera.med.pad.course.bean.CourseInfo;
import com.obdera.med.pad.course.request.CourseRequest;
import com.obdera.med.pad.course.task.MajorRequest;
import com.obdera.med.pad.course.task.RequestCallback;
import com.obdera.med.pad.course.task.base.type.CourseRequestType;
import com.obdera.med.pad.shopping.ui.ChooseTutoringActivty;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 专业列表Activity
 */
public class MajorActivity extends BaseActivity {

	/**
	 * Carries two header rows (the search bar, then the keyword title) and, once
	 * createMajorAdapter runs, a footer holding the topic list.
	 */
	private ExpandableListView majorListView;
	private Button myCourseButton;
	private Button registerButton;
	private Button loginButton;
	private Button buyCourseButton;
	private Button searchButton;
	private TextView loginNameView;
	/**
	 * Second header row; its majorTitle shows the current keyword during a search.
	 */
	private View nameChangeHeader;
	private ProgressDialog progressDialog;
	MajorService majorService;
	private CourseService courseService;
	private PackageService packageService;
	private CourseDataService purchaseService;

	private ModelApplication app;
	private TextView majorTitle;
	/** 按两次后退退出 */
	private DoubleClickHelper exitHelper;

	/**
	 * Group data handed to the adapter; searchMajors clears and refills it in place, while
	 * hasLocalMajors and fetchInBackground replace the reference.
	 */
	List<Major> majors;

	/**
	 * Index of the one group whose child list holds loaded courses; starts at 0, so childCourses
	 * needs an entry at 0 before the first group click.
	 */
	private int selectedGroup;
	private String selectedMajorId;
	/**
	 * One course list per major, matched to majors by index.
	 */
	private List<List<Course>> childCourses;
	TextView nameChangeView;
	EditText searchEdit;
	/**
	 * Set from packageService.hasPackages for the current uid; decides whether the my-course
	 * button is shown.
	 */
	boolean loggedIn = false;
	/**
	 * Courses matching the keyword, shown in the footer list; emptied and refilled in place.
	 */
	private List<Course> searchResults;
	private TopicListAdapter topicAdapter;
	private MajorExpandableAdapter majorAdapter;
	private ListView topicListView;
	private View topicFooter;
	/**
	 * Null until the first search, then the typed text, or "" after the edit image resets the
	 * search.
	 */
	String searchKeyword;
	ImageView helpImage;
	ImageView editImage;
	private TextView topicTitle;
	/**
	 * Handles the answer to requestCourseAuth: null data gives a failure toast, anything else
	 * opens the main screen, which finishes this activity.
	 */
	private Response.Listener<List<CourseInfo>> courseListener = new Response.Listener<List<CourseInfo>>() {
		@Override
		public void onResponse(List<CourseInfo> data) {
			dismissProgress();
			if (data == null) {
				ToastUtils.showText(activity, "购买失败");
				return;
			}
			openMain();
		}
	};

	/**
	 * Network or parse failures from requestCourseAuth only toast and close the progress dialog.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError paramVolleyError) {
			ToastUtils.showText(activity, "购买失败");
			dismissProgress();
		}
	};

	private View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openChooseTutoring();
		}
	};

	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Leaves search mode: shows the list again, hides the no-match image and clears the
			// keyword. The full list is then reloaded.
			majorListView.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.GONE);
			onClick_HideInput(searchEdit.getApplicationWindowToken());
			nameChangeHeader.setVisibility(View.GONE);
			nameChangeView.setVisibility(View.GONE);
			editImage.setVisibility(View.GONE);
			searchEdit.setText("");
			searchEdit.setHint("输入关键词/名称，展开您要的类别");
			searchKeyword = "";
			refreshSearchResults();
		}
	};

	/**
	 * The search button is visible only while the field holds non-blank text; otherwise the
	 * nameChangeView label takes its place.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (StringUtil.isNotBlank(s.toString())) {
				searchButton.setVisibility(Button.VISIBLE);
				nameChangeView.setVisibility(Button.GONE);
			} else {
				nameChangeView.setVisibility(Button.VISIBLE);
				searchButton.setVisibility(Button.GONE);
			}
		}
	};

	/**
	 * Runs a search with whatever the field holds, hides the keyboard and switches the bar to its
	 * edit image so the next tap can reset the search.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 搜寻后变为无匹配图片隐藏
			searchKeyword = searchEdit.getText().toString();
			onClick_HideInput(searchEdit.getApplicationWindowToken());
			refreshSearchResults();

			// Both lists are created in initData and only cleared afterwards, so this branch runs
			// unless both of them were set to null.
			if (searchResults != null || majors != null) {
				editImage.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.GONE);
			}
			// Dropping focus keeps the keyboard from popping back up on the field that was just
			// searched.
			searchEdit.clearFocus();
		}

	};

	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openRegister();
		}
	};

	private View.OnClickListener myCourseClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openMySubjects();
		}
	};

	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openLogin();
		}
	};

	/**
	 * showHelpHint needs helpImage and loadMajorData needs majorService, so both depend on
	 * findViews and initData having run.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		showHelpHint();
		loadMajorData();
	}

	/**
	 * Refreshed on every resume so the buttons match the session after coming back from the login
	 * or register screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshLoginState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.major_layout);
	}

	/**
	 * 显示帮助提示
	 */
	private void showHelpHint() {
		AppSettings appSettings = AppSettings.getInstance();
		int showed = appSettings.getHelpShown();
		// A stored 0 means the hint was never dismissed; tapping the image stores 1, so the hint
		// appears only until the first tap.
		if (showed == 0) {
			helpImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化view
	 */
	@Override
	protected void findViews() {
		majorListView = (ExpandableListView) findViewById(R.id.majorListView);
		myCourseButton = (Button) findViewById(R.id.myCourseButton);
		registerButton = (Button) findViewById(R.id.registerButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		loginNameView = (TextView) findViewById(R.id.loginName);
		buyCourseButton = (Button) findViewById(R.id.buyCourse);
		// Header views are inflated with no parent; they live only as header rows of
		// majorListView.
		nameChangeHeader = View.inflate(activity, R.layout.major_namechange_layout,
				null);
		majorTitle = (TextView) nameChangeHeader
				.findViewById(R.id.major_nameChange);
		View view = View.inflate(activity, R.layout.major_search_layout, null);
		nameChangeView = (TextView) view.findViewById(R.id.nameChange);
		searchEdit = (EditText) view.findViewById(R.id.seachEdit);
		searchButton = (Button) view.findViewById(R.id.seachButton);
		editImage = (ImageView) view.findViewById(R.id.editImage);
		// The search bar goes in first so it sits above the keyword title; headers and the footer
		// are all added before setAdapter, which older platform versions require.
		majorListView.addHeaderView(view);
		majorListView.addHeaderView(nameChangeHeader);
		helpImage = (ImageView) findViewById(R.id.helpImageView);
	}

	/**
	 * 改变登录状态的显示
	 */
	private void refreshLoginState() {
		// A logged-in user gets a greeting, the buy button, and the my-course button only when the
		// user holds packages. A logged-out user gets the register and login buttons.
		if (PageExtra.isLogin()) {
			// 登陆状态
			if (StringUtil.isNotBlank(PageExtra.getUid())) {
				loggedIn = packageService.hasPackages(PageExtra.getUid());
			}
			registerButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);
			buyCourseButton.setVisibility(View.VISIBLE);
			loginNameView.setVisibility(View.VISIBLE);
			loginNameView.setText("Hi , " + PageExtra.getUserName());
			if (loggedIn) {
				myCourseButton.setVisibility(View.VISIBLE);
			} else {
				myCourseButton.setVisibility(View.GONE);
			}
		} else {
			buyCourseButton.setVisibility(View.GONE);
			myCourseButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 绑定单击监听
	 */
	@Override
	protected void bindListeners() {
		registerButton.setOnClickListener(registerClickListener);
		loginButton.setOnClickListener(loginClickListener);
		myCourseButton.setOnClickListener(myCourseClickListener);
		buyCourseButton.setOnClickListener(buyClickListener);
		loginButton.setOnClickListener(loginClickListener);
		searchButton.setOnClickListener(searchClickListener);
		searchEdit.addTextChangedListener(searchTextWatcher);
		editImage.setOnClickListener(editClickListener);
		helpImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 1即为显示过帮助提示
				AppSettings.getInstance().setHelpShown(1);
				helpImage.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化并实例化一些成员
	 */
	@Override
	protected void initData() {
		// Services are built on the activity and both lists start empty, so the search code can
		// clear them before any data arrives.
		app = (ModelApplication) this.getApplicationContext();
		exitHelper = new DoubleClickHelper();
		majorService = new MajorService(activity);
		courseService = new CourseService(activity);
		packageService = new PackageService(activity);
		purchaseService = new CourseDataService(activity);
		majors = new ArrayList<Major>();
		searchResults = new ArrayList<Course>();
	}

	/**
	 * 加载专业数据
	 */
	private void loadMajorData() {
		// With local data the adapter is built at once and the server is asked only if a refresh
		// is due. With no local data, a fetch is needed, or a toast asks the user to go online.
		if (hasLocalMajors()) {
			createMajorAdapter();
			if (NetUtil.isNetworkAvailable(activity)) {
				Properties pro = ConfigManager.getInstance().getProperties();
				String interval = pro
						.getProperty("COURSE_MAJOR_INTERFACE");
				// The refresh is decided by UpdateChecker from 30 and the configured interface
				// value; if it reports no need, the local list stands.
				if (UpdateChecker.needUpdate(30, interval)) {
					fetchMajorsFromServer();
				}
			}
		} else {
			if (NetUtil.isNetworkAvailable(activity)) {
				fetchMajorsFromServer();
			} else {
				// 没有网络情况下
				ToastUtils.show(activity, R.string.please_online_login);
			}
		}
	}

	/**
	 * 是否有本地专业数据
	 */
	private boolean hasLocalMajors() {
		// Replaces the majors reference with what the store returns; an adapter built earlier
		// keeps its own list until setData passes the new one.
		majors = majorService.getMajors();
		return (majors != null && majors.size() > 0);
	}

	/**
	 * Clears both lists in place only when both exist. A non-blank keyword refills majors with
	 * matches; a blank one reloads every major.
	 */
	private void searchMajors(String keyword) {
		if (majors != null && searchResults != null) {
			majors.clear();
			searchResults.clear();
		}
		if (StringUtil.isNotBlank(keyword)) {
			List<Major> results = majorService.searchMajors(keyword);
			if (results != null && results.size() > 0) {
				majors.addAll(results);
			}
		} else {
			// For a blank keyword, hasLocalMajors swaps in a new list, which refreshSearchResults
			// later hands to the adapter through setData.
			hasLocalMajors();
		}
	}

	/**
	 * searchResults is always cleared first, so a blank keyword or no match leaves it empty and
	 * hides the footer.
	 */
	private void searchCourses(String keyword) {
		if (searchResults != null) {
			searchResults.clear();
		}

		if (StringUtil.isNotBlank(keyword)) {
			List<Course> results = majorService.searchCourses(keyword);
			if (results != null && results.size() > 0) {
				searchResults.addAll(results);
			}
		}
	}

	/**
	 * 加载指定majorId的课程信息
	 */
	private boolean loadCoursesFor(String majorId) {
		// Fills the selected group's child list in place; the boolean result tells onGroupClicked
		// whether there is anything to expand.
		courseService.loadCourses(childCourses.get(selectedGroup), majorId);
		return (childCourses.get(selectedGroup).size() > 0);
	}

	/**
	 * 从服务端获取专业数据
	 */
	private void fetchMajorsFromServer() {
		// The success callback ignores its argument and re-reads majors from the store on a
		// background thread. On failure only the progress dialog is closed, so an empty store
		// stays empty.
		showProgress();
		MajorRequest<List<Major>> request = new MajorRequest<List<Major>>(CourseRequestType.Major);
		request.setCallback(new RequestCallback<List<Major>>(request) {
			@Override
			public void onSuccess(List<Major> data) {
				fetchInBackground();
			}

			@Override
			public void onFailure() {
				dismissProgress();
			}
		});
		request.start();
	}

	/**
	 * 在后台线程读取本地专业数据
	 */
	final void fetchInBackground() {
		// The store is read off the UI thread; message 0 then makes the handler build the adapter
		// and close the dialog on the UI thread.
		Runnable runnable = new Runnable() {
			public void run() {
				majors = majorService.getMajors();
				handler.sendEmptyMessage(0);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 申请课程
	 */
	private void requestCourseAuth() {
		Properties properties = ConfigManager.getInstance().getProperties();
		Map<String, String> params = new HashMap<String, String>();
		// The same ptime goes into both the hash and the ptime parameter, so the server can
		// recompute pkey from the course id, the time and the configured key.
		String ptime = DateUtil.format(new Date());
		params.put("pkey",
				MD5.getMD5(PageExtra.getCourseId() + ptime
						+ properties.getProperty("PERSONAL_KEY3")));
		params.put("ptime", ptime);
		params.put("courseID", PageExtra.getCourseId());
		params.put("platformSource", "7");
		CourseRequest request = new CourseRequest(params, errorListener,
				courseListener);
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 选择科目
	 */
	public void onCourseChosen(CourseSelection courseSelection) {
		// Records the selection in PageExtra and marks it not purchased until packages prove
		// otherwise.
		PageExtra.setSelectionId(courseSelection.getId());
		PageExtra.setMajorId(selectedMajorId);
		PageExtra.setSelectionName(courseSelection.getName());
		PageExtra.setPurchased(false);
		if (PageExtra.isLogin()) {
			// 如果是已经登录状态
			List<String> packageIDs = packageService.getPackageIds(
					courseSelection.getId(), PageExtra.getUid());
			// Exactly one package opens the main screen with that package; two or more (for
			// example size 2) open the purchased-subjects screen. Both paths return early.
			if (packageIDs != null) {
				int size = packageIDs.size();
				if (size > 0) {
					PageExtra.setPurchased(true);
					if (size == 1) {
						// 打开mainActivity
						PageExtra.setPackageId(packageService.getPackageId(
								packageIDs.get(0), PageExtra.getUid()));
						PageExtra.setCourseId(packageIDs.get(0));
						PageExtra.setCourseName(courseSelection.getCourseName());
						openMain();
						return;
					} else if (size > 1) {
						// 切换到已购买模块
						openMySubjects();
						return;
					}
				}
			}
		}
		// Reached when the user is logged out or holds no package for this selection. If opening
		// is disabled, nothing further happens.
		if (!PageExtra.isOpenDisabled()) {
			// 无套餐
			PageExtra.setPackageId("");
			PageExtra.setCourseId(courseSelection.getCourseId());
			PageExtra.setCourseName(courseSelection.getCourseName());
			// A course already opened locally goes straight to the main screen; otherwise the
			// server is asked, and courseListener opens the main screen on success.
			if (purchaseService.isOpened(courseSelection.getCourseId())) {
				// 已经开通
				openMain();
			} else {
				if (NetUtil.isNetworkAvailable(activity)) {
					// 向服务器申请课程开通
					requestCourseAuth();
				} else {
					ToastUtils.show(activity, R.string.course_no_network);
				}
			}
		}
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 0 comes only from fetchInBackground, after majors was reloaded from the
				// store.
				case 0:
					dismissProgress();
					createMajorAdapter();
					break;
				}
			}
		};
	}

	/**
	 * 更新并绑定数据到adapter，同时处理异常数据
	 */
	final void createMajorAdapter() {
		// The adapter is built only once; if the list already has one, nothing changes. An empty
		// majors list builds no adapter and no footer, which leaves topicListView null.
		majorAdapter = (MajorExpandableAdapter) majorListView
				.getExpandableListAdapter();
		if (majorAdapter == null) {
			// 本地有专业数据
			if (majors != null) {
				if (childCourses == null) {
					childCourses = new ArrayList<List<Course>>();
				}
				int groupSize = majors.size();
				if (groupSize > 0) {
					for (int i = 0; i < groupSize; i++) {
						// One empty child list per major, so every group index has a slot for
						// loadCoursesFor to fill.
						childCourses.add(i, new ArrayList<Course>());
					}
					majorAdapter = new MajorExpandableAdapter(
							MajorActivity.this, majors, childCourses);
					topicFooter = View.inflate(activity,
							R.layout.major_search_listview, null);
					topicListView = (ListView) topicFooter
							.findViewById(R.id.topicListView);
					topicTitle = (TextView) topicFooter
							.findViewById(R.id.topic_nameChange);
					majorListView.addFooterView(topicFooter);
					// The footer starts hidden and is shown only when a search finds courses.
					topicFooter.setVisibility(View.GONE);
					majorListView.setAdapter(majorAdapter);
				}
				// 当没有同步时提示
			} else {
				ToastUtils.show(activity, R.string.major_warning_blank);
			}
		}
	}

	/**
	 * 更新搜索结果
	 */
	final void refreshSearchResults() {
		// Requires the adapter and footer from createMajorAdapter. Both lists are refreshed, then
		// the footer and the title are shown or hidden to match.
		searchMajors(searchKeyword);
		searchCourses(searchKeyword);
		majorAdapter = (MajorExpandableAdapter) majorListView
				.getExpandableListAdapter();
		topicAdapter = (TopicListAdapter) topicListView.getAdapter();
		if ((searchResults == null) || (searchResults.isEmpty())) {
			topicFooter.setVisibility(View.GONE);
			topicTitle.setVisibility(View.GONE);
		} else {
			if (topicAdapter == null) {
				topicAdapter = new TopicListAdapter(activity, searchResults);
				topicListView.setAdapter(topicAdapter);
			} else {
				// Reuses the existing topic adapter and gives it the same searchResults list, now
				// refilled.
				topicAdapter = (TopicListAdapter) topicListView.getAdapter();
				topicAdapter.setData(searchResults);
			}
			topicFooter.setVisibility(View.VISIBLE);
			topicTitle.setVisibility(View.VISIBLE);
			topicTitle.setText("“" + searchKeyword + "“ 的科目");
		}
		// With no matching majors the title is hidden; a toast appears only when no courses
		// matched either.
		if (majors == null || majors.isEmpty()) {
			majorTitle.setVisibility(View.INVISIBLE);
			if (searchResults.isEmpty()) {
				ToastUtils.showText(activity, "没有搜索到您要的结果");
			}
		} else {
			if (childCourses == null) {
				childCourses = new ArrayList<List<Course>>();
			}
			int groupSize = majors.size();
			if (groupSize > 0) {
				// Adds a new empty list at each index 0 to n-1, so each group index points at an
				// empty child list before setData.
				for (int i = 0; i < groupSize; i++) {
					childCourses.add(i, new ArrayList<Course>());
				}
				majorAdapter.setData(majors, childCourses);
			}
			// A "" keyword means the search was reset, so no keyword title is shown.
			if (!"".equals(searchKeyword)) {
				majorTitle.setText("“" + searchKeyword + "“ 的辅导");
				majorTitle.setVisibility(View.VISIBLE);
			} else {
				majorTitle.setVisibility(View.INVISIBLE);
			}

		}
		if (topicAdapter != null) {
			topicAdapter.notifyDataSetChanged();
			// The topic list sits inside the outer list's footer, so its height is set by hand to
			// show every row.
			MajorActivity.fixListViewHeight(topicListView);
		}
		majorAdapter.notifyDataSetChanged();
	}

	/**
	 * 展开listView
	 */
	public static void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there are no rows to measure, so the height is left as it is.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			// Each row is built with no recycled view and measured with unspecified specs (0, 0)
			// to get its natural height.
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度
			totalHeight += listViewItem.getMeasuredHeight();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// Rows, plus 30, plus one divider between each pair: 3 rows of 50 with a 2-pixel divider
		// give 150 + 30 + 4 = 184. The cast needs LinearLayout params on the list.
		params.height = totalHeight + 30
				+ listView.getDividerHeight() * (listAdapter.getCount() - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public void onGroupClicked(int groupPosition, String majorId,
			String majorName) {
		// A blank majorId is ignored. Clicking the expanded, selected group collapses it; any
		// other click collapses the old group, empties its courses and loads the new major's.
		if (StringUtil.isNotBlank(majorId)) {
			if (groupPosition == selectedGroup
					&& majorId.equals(selectedMajorId)
					&& majorListView.isGroupExpanded(selectedGroup)) {
				majorListView.collapseGroup(selectedGroup);
			} else {
				majorListView.collapseGroup(selectedGroup);
				// Only the selected group keeps loaded courses, so the previous group's list is
				// emptied before the selection moves.
				childCourses.get(selectedGroup).clear();
				selectedGroup = groupPosition;
				selectedMajorId = majorId;
				PageExtra.setMajorName(majorName);
				// The group expands only when its major has courses; otherwise it stays collapsed
				// but still becomes the selection.
				boolean expand = loadCoursesFor(selectedMajorId);
				if (expand) {
					majorListView.expandGroup(selectedGroup);
					majorAdapter.notifyDataSetChanged();
					// Scrolls the list so the newly expanded group is in view.
					majorListView.setSelectedGroup(selectedGroup);
				}
			}
		}
	}

	private void showProgress() {
		// A new dialog is made only when none is showing and the activity is not finishing.
		if ((progressDialog == null) || (!progressDialog.isShowing())) {
			if (!activity.isFinishing()) {
				progressDialog = DialogUtil.createProgressDialog(activity,
						getString(R.string.updating_message));
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		}
	}

	final void dismissProgress() {
		// While finishing the dialog is left alone; otherwise a showing dialog is cancelled and
		// dropped so showProgress can build a fresh one.
		if (!activity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	final void openMySubjects() {
		Intent intent = new Intent();
		intent.setClass(this, MySubjectActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_left_in, R.anim.major_anim);
		// Finishes this screen, so returning needs a new MajorActivity.
		finish();
	}


	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean result;
		// 4 is KeyEvent.KEYCODE_BACK; back presses are consumed and handled by handleBackPress.
		if (paramInt == 4) {
			handleBackPress();
			result = true;
		} else {
			result = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return result;
	}

	final void openLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// Login, register and buy screens open on top without finishing, so onResume refreshes the
		// header when the user returns.
		startActivity(intent);
		// 动画
		overridePendingTransition(R.anim.activity_up_in, R.anim.major_anim);
	}

	final void openRegister() {
		Intent intent = new Intent();
		intent.setClass(this, RegisterActivity.class);
		startActivity(intent);
		// 动画
		overridePendingTransition(R.anim.activity_up_in, R.anim.major_anim);
	}

	final void openChooseTutoring() {
		Intent intent = new Intent();
		intent.setClass(this, ChooseTutoringActivty.class);
		startActivity(intent);
		// 动画
		overridePendingTransition(R.anim.activity_up_in, R.anim.major_anim);
	}

	final void openMain() {
		// Flags the application to refresh before the main screen opens, then finishes this
		// screen.
		app.setNeedRefresh(true);
		Intent intent = new Intent();
		intent.setClass(this, MainGroupActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_up_in, R.anim.major_anim);
		finish();
	}

	private void handleBackPress() {
		// The first press shows a toast and records the click; a press that exitHelper counts as
		// the second of a double click exits the app.
		if (exitHelper.isDoubleClick()) {
			AppManager.exit(activity);
		} else {
			ToastUtils.show(activity, R.string.click_back_button);
			exitHelper.recordClick();
		}

	}

	@Override
	protected void releaseResources() {
	}

	// 监听器里隐藏软键盘
	private void onClick_HideInput(IBinder token) {
		// A view not attached to a window has no token, so there is no keyboard to hide.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) MajorActivity.this
					.getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
