/*
 * Shows how much external storage is used and lists the courses downloaded for the current subject
 * and user in a grid. onCreate binds the views once, and onResume reads the storage figures and
 * reloads the course list each time the screen comes back, so changes made on other screens show
 * up. The public openDownloadList takes one Course and opens that course's unit download screen
 * with its details as extras. The title button leaves for the main tab screen or the major screen
 * depending on purchase state, and the import button opens activation when importing is allowed.
 * The base class's view factories and lifecycle hooks are left empty or return null.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.frame.cwarepackage.util.CwarePackageUtils;
import com.obdera.framework.util.ToastHelper;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.course.adapter.DownloadListAdapter;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private ModelApplication app;
	/**
	 * Derived in refreshStorageInfo as total minus free, then rounded to two decimals.
	 */
	private double usedSize;
	private double freeSize;
	private double totalSize;
	
	/**
	 * Holds this activity, set in initServices, and is used as the Context for intents and for
	 * finish and transition calls.
	 */
	private DownloadDetailActivity activity;
	// 布局
	private TextView totalSizeText;
	private TextView usedSizeText;
	private TextView freeSizeText;
	private GridView gridView;
	
	private SeekBar sizeBar;
	private Button titleButton;
	private Button importButton;
	private TextView titleText;
	
	// 适配器
	private DownloadListAdapter adapter;
	private List<Course> classList;
	
	/** 下载系统初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_detail_layout);
		initServices();
		// Views must be bound here because onResume runs right after onCreate and writes storage
		// text into them.
		bindViews();
	}

	
	
	/** 界面重新获得焦点的时候，刷新UI */
	@Override
	protected void onResume() {
		// Order matters: the storage text and bar are filled first, then the course list is read,
		// and showClassGrid needs that list to already be loaded.
		refreshStorageInfo();
		loadClassList();
		showClassGrid();
		super.onResume();
	}
	
	
	private void refreshStorageInfo() {
		totalSize = getTotalSpaceGb();
		freeSize = getFreeSpaceGb();
		usedSize = totalSize - freeSize;
		// Subtracting doubles can leave noise such as 14.56 - 3.21 = 11.350000000000001; rounding
		// the hundredths gives Math.round(1135.0000001) / 100 = 11.35.
		usedSize = Math.round(usedSize * 100) / 100D;
		// 设置内存信息
		titleText.setText(UserSession.getSubjectName() + " 下载课程管理");
		totalSizeText.setText(String.valueOf(totalSize));
		usedSizeText.setText(String.valueOf(usedSize));
		freeSizeText.setText(String.valueOf(freeSize));
		sizeBar.setMax(100);
		// Used space as a whole percentage, e.g. 11.35 * 100 / 14.56 = 77.9, which truncates to
		// 77; when storage is not mounted both sizes are 0, the result is NaN, and the int cast
		// turns it into 0.
		sizeBar.setProgress((int) (usedSize * 100 / totalSize));
		// The bar is disabled so the user cannot drag it; it only displays usage.
		sizeBar.setEnabled(false);
	}
	
	
	/** 初始化布局 */
	private void bindViews() {
		titleText = (TextView) findViewById(R.id.titlebarText);
		totalSizeText = (TextView) findViewById(R.id.sdcard_total_zise);
		usedSizeText = (TextView) findViewById(R.id.sdcard_used_zise);
		freeSizeText = (TextView) findViewById(R.id.sdcard_leave_zise);
		sizeBar = (SeekBar) findViewById(R.id.sdcard_size_bar);
		gridView = (GridView) findViewById(R.id.download_detail_gridview);
		
		titleButton = (Button) findViewById(R.id.titlebarButton);
		titleButton.setOnClickListener(this);
		importButton = (Button) findViewById(R.id.import_class_ware_button);
		importButton.setOnClickListener(this);
		// The same purchase flag decides in onClick which screen the title button opens, so the
		// label and the destination stay matched.
		if (!UserSession.isPurchased()) {
			titleButton.setText(R.string.major_all_course);
		} else {
			titleButton.setText(R.string.major_my_course);
		}
		Button titleBuyButton = (Button) findViewById(R.id.title_buy_class_button);
		titleBuyButton.setVisibility(View.GONE);
	}
	
	
	/** 初始化应用 */
	private void initServices() {
		activity = this;
		app = (ModelApplication) getApplicationContext();
		
	}
	
	
	/** 获取SD卡剩余大小 */
	private double getFreeSpaceGb() {
		double sdFreeMB = 0;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// The byte count is multiplied by 100 before the integer divisions, so the long holds
			// hundredths of a GB with the remainder dropped, e.g. 3,000,000,000 bytes * 100 /
			// 1024^3 = 279.39, which truncates to 279 and becomes 2.79 GB after dividing by 100.
			long sdFreeAvail = availCount * blockSize * 100 / 1024 / 1024 / 1024;
			sdFreeMB = Math.round(sdFreeAvail) / 100D;
		}
		return sdFreeMB;
	}
	
	
	
	/** 获取SD卡总大小 */
	private double getTotalSpaceGb() {
		double sdTotalMB = 0;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			// Unlike getFreeSpaceGb, this uses the total block count, so the result is the full
			// card size in GB with two decimals; it returns 0 when not mounted.
			long availCount = sf.getBlockCount();
			long sdFreeAvail = availCount * blockSize * 100 / 1024 / 1024 / 1024;
			sdTotalMB = Math.round(sdFreeAvail) / 100D;
		}
		return sdTotalMB;
	}
	
	/** 加载课程大纲 */
	private void loadClassList() {
		// Reloaded on every resume, and scoped to both the current subject and the current user
		// id.
		classList = CourseStore.getCourses(UserSession.getSubjectId(), UserSession.getUid());
	}
	
	/** 课程单元下载界面 */
	public void openDownloadList(Course classInfo) {
		Intent intent = new Intent(activity, DownLoadListActivity.class);
		// These extra keys are the names the download list screen reads the course details under.
		intent.putExtra("classNum", classInfo.getClassOrder());
		intent.putExtra("classTitle", classInfo.getName());
		intent.putExtra("cwareID", classInfo.getWareId());
		intent.putExtra("cwareurl", classInfo.getUrl());
		intent.putExtra("cwid", classInfo.getCwId());
		activity.startActivity(intent);
		// The slide-in animation is set on the parent activity that hosts this screen, not on this
		// activity.
		activity.getParent().overridePendingTransition(
				R.anim.activity_left_in,
				R.anim.major_anim);
	}
	
	/** 通过网格加载课程列表 */
	private void showClassGrid() {
		// A null or empty list still gets a fresh empty adapter, which clears items shown on an
		// earlier resume, and a toast tells the user nothing is downloaded.
		if (classList != null && classList.size() > 0) {
			adapter = new DownloadListAdapter(classList, this,
					gridView);
			gridView.setAdapter(adapter);
		} else {
			adapter = new DownloadListAdapter(
					new ArrayList<Course>(), this, gridView);
			gridView.setAdapter(adapter);
			ToastHelper.show(activity, "没有下载的课件");
		}
	}
	
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {	
		case R.id.import_class_ware_button:
			// Activation only opens when CwarePackageUtils allows an import for the base class's
			// mContext; otherwise the click does nothing.
			if(CwarePackageUtils.canImport(mContext)){
			startActivity(new Intent(activity, ActivationActivity.class));
			}
			break;
		case R.id.titlebarButton:
			if (UserSession.isPurchased()) {
				// Tab 0 is chosen on the application object before the main group starts, so it
				// opens on that tab.
				this.app.setCurrentTab(0);
				startActivity(new Intent(this, MainGroupActivity.class));
				// This screen finishes so it is not left under the new one, and the down-out
				// animation is played through the parent.
				activity.finish();
				activity.getParent().overridePendingTransition(0, R.anim.activity_down_out);
			} else {
				Intent mojorIntent = new Intent();
				mojorIntent.setClass(this, MajorActivity.class);
				startActivity(mojorIntent);
				activity.finish();
				activity.getParent().overridePendingTransition(0, R.anim.activity_down_out);
			}
			break;
		}
	}



	protected void initData() {
		
	}



	@Override
	protected void findViews() {
		
	}



	@Override
	protected void setListeners() {
		
	}



	protected void initViews() {
		
	}



	@Override
	protected void release() {
		
	}



	protected void refresh() {
		
	}

	/**
	 * The three base factories return null because the layout comes from setContentView with a
	 * layout resource in onCreate.
	 */
	@Override
	public BaseTitleBar createTitleBar() {
		return null;
	}

	@Override
	public BaseErrorView createErrorView() {
		return null;
	}

	@Override
	public BaseLoadingView createLoadingView() {
		return null;
	}

	@Override
	protected void setContentView() {
	}

	@Override
	protected void init() {
	}

	@Override
	protected void handleMessage() {
	}
}
