/*
 * Imports course zip packages from a folder one at a time and shows a status row for each package.
 * initData works out the zip folder from the saved import path, built from external storage plus
 * the "zippath" property, and the download folder. onCreate then lists the .zip files and starts
 * importNext. Each step checks free space, parses the zip into course items and, when online,
 * submits them. updateItemStatus and the request listeners return control to importNext, so
 * packages run one after another, tracked by currentIndex, currentItem and currentZipPath. A
 * dialog at the end reports the success and failure counts.
 */
package com.obdera.chinaacc.pad.course.activate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.frame.cwarepackage.data.CourseItem;
import com.obdera.frame.cwarepackage.data.CourseParser;
import com.obdera.frame.cwarepackage.data.ImportItem;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;
import com.obdera.framework.log.Logger;
import com.obdera.framework.crypto.CryptoUtil;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConstants;
import com.obdera.chinaacc.pad.app.prefs.AppPreference;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.db.CourseDownloadUtil;
import com.obdera.chinaacc.pad.course.db.VideoListDao;
import com.obdera.chinaacc.pad.course.request.CourseDetailRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 激活页
 */
public class ActivationActivity extends BaseActivity {

	private ProgressBar progressBar;
	private TextView messageText;
	private Button okButton;
	/**
	 * Names of the .zip files found in zipDir, in the order listFiles returned them; importNext
	 * reads them by currentIndex.
	 */
	private List<String> zipNames;
	/**
	 * Cached size of zipNames, used both by the end check in importNext and by the failure count
	 * in the completion dialog.
	 */
	private int zipCount;
	/**
	 * Packages counted as imported; the completion dialog reports zipCount minus this as failures,
	 * e.g. 5 zips with 3 completed shows 3 and 2.
	 */
	int completedCount = 0;
	/**
	 * One row per package tried so far; the list adapter is built over this same list, so adding a
	 * row and calling refreshList updates the screen.
	 */
	private List<ImportItem> items;
	private ListView activationList;
	private ImportAdapter adapter;
	private String zipDir;
	String downloadDir;
	AlertDialog dialog;
	/**
	 * Starts at -1 because importNext increments before reading, so the first call handles index
	 * 0.
	 */
	private int currentIndex = -1;// 当前正导入的序号

	String currentZipPath;// 当前导入zip的路径
	ImportItem currentItem;
	CourseItem currentCourse;// 当前正在导入接口的课程
	/**
	 * True while packages are being processed; onBackPressed asks for confirmation while it is
	 * set, and importNext clears it after the last package.
	 */
	boolean importing;
	/**
	 * Once set, importNext returns at once, so no further package starts.
	 */
	boolean cancelled = false;// 取消了导入
	/**
	 * Set by selectCourse from the matching course item and sent as classid by the detail request
	 * and as the class id of the info request.
	 */
	String classId;// 当前课程id
	Runnable delayedTask = new ImportTask(this);
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs zipDir and downloadDir from initData to be set before this call, because it starts
		// the import chain right away.
		loadZipFiles();
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activation_layout);
	}

	@Override
	protected void initData() {
		items = new ArrayList<ImportItem>();
		zipNames = new ArrayList<String>();
		// Stays empty without external storage, so the computed path becomes just the separator
		// plus the zippath property.
		String sdPath = "";
		if (StorageUtil.hasSdCard()) {
			sdPath = Environment.getExternalStorageDirectory().getPath();
		}
		String path = sdPath + File.separator
				+ properties.getProperty("zippath");
		this.zipDir = AppPreference.getInstance().getImportPath(path);
		this.downloadDir = DownloadStoragePath.getBasePath(context);
	}

	@Override
	protected void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.activatingProgressBar);
		activationList = (ListView) findViewById(R.id.activationList);
		messageText = (TextView) findViewById(R.id.messageTextView);
		okButton = (Button) findViewById(R.id.okButton);
		TextView titlebarText = (TextView) findViewById(R.id.titlebarText);
		titlebarText.setText("导入");
		findViewById(R.id.titlebarButton).setVisibility(View.GONE);
		findViewById(R.id.title_buy_class_button)
				.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		// okClickListener is a field initialised when the activity object is built, so it is
		// already set when this runs.
		this.okButton.setOnClickListener(okClickListener);

	}

	@Override
	protected void initExtras() {
		handler = new ImportCallback(this);
	}

	@Override
	protected void releaseResources() {
		// Cancels both tags used here: "ActivationActivity" for the detail and info requests and
		// "ActivationActivity1" for the course-list submit, so their listeners do not run after
		// release.
		BaseApplication.getInstance().cancelPendingRequests("ActivationActivity");
		BaseApplication.getInstance().cancelPendingRequests("ActivationActivity1");
	}

	/**
	 * 加载zip文件
	 */
	private void loadZipFiles() {
		// Three outcomes: a missing folder shows a tip naming the folder, a folder with no .zip
		// files shows the no-zip toast, and otherwise the names are collected and the first import
		// begins.
		if (FileUtil.exists(zipDir)) {
			File[] subFiles = new File(zipDir).listFiles(FileUtil
					.getSuffixFilter(".zip"));
			if (subFiles != null && subFiles.length > 0) {
				zipNames.clear();
				for (File file : subFiles) {
					zipNames.add(file.getName());
				}
				zipCount = zipNames.size();
				if (zipCount > 0) {
					importNext();
				} else {
					ToastHelper.show(context, R.string.course_no_zip);
				}
			} else {
				ToastHelper.show(context, R.string.course_no_zip);
			}
		} else {
			String tip = getString(R.string.import_tip, zipDir);
			ToastHelper.show(context, tip);
		}
	}

	// *************逻辑处理****************
	/**
	 * 导入下一个
	 */
	final void importNext() {
		// Each call moves to the next package; the calls that follow come from updateItemStatus,
		// from this method itself or from the request listeners.
		if (cancelled) {
			return;
		}
		// Advance first; reaching zipCount means every package has been tried, so the chain ends
		// with the progress bar hidden and the summary dialog.
		currentIndex++;
		if (currentIndex >= zipCount) {
			importing = false;
			refreshList();
			progressBar.setVisibility(View.INVISIBLE);
			showCompleteDialog();
		} else {
			// 显示导入进度
			String importAmount = String.format(
					getString(R.string.importing_amount_prompt),
					(currentIndex + 1), zipCount);
			// Position is shown one-based, e.g. the third of five zips displays 3 and 5.
			messageText.setText(importAmount);
			currentItem = new ImportItem();
			String zipName = zipNames.get(currentIndex);
			currentItem.setName(zipName);
			currentZipPath = zipDir + File.separator + zipName;
			// The row is added before any check, so a package that fails early still appears with
			// its status.
			items.add(currentItem);
			refreshList();
			// When space is short, the package gets status 10 and the next one starts at once
			// through recursion, without any network call.
			if (!hasEnoughSpace()) {
				currentItem.setStatus(10);
				refreshList();
				importNext();
			} else {
				importing = true;
				// The zip is parsed locally; an empty result gives status 8 and no connection
				// gives status 6, and both move on through updateItemStatus.
				List<CourseItem> list = CourseParser.parse(currentZipPath);
				if (list.size() > 0) {
					CourseItem firstItem = list.get(0);
					String className = "" + firstItem.getSubjectName() + firstItem.getClassName();
					// The row name changes from the zip file name to the first item's subject name
					// followed by its class name.
					currentItem.setName(className);
					refreshList();
					if (NetworkUtil.isConnected(this)) {
						submitCourseList(list);
					} else {
						updateItemStatus(6);
					}
				} else {
					updateItemStatus(8);
				}
			}
		}
	}

	/**
	 * 提交班级列表
	 * 
	 * @param list
	 */
	private void submitCourseList(List<CourseItem> list) {
		// Parameters come from every parsed item plus the user id, and the error listener keeps
		// the list. The next step is left to the listeners. The "ActivationActivity1" tag lets
		// releaseResources cancel it.
		String userId = UserSession.getUid();
		Map<String, String> params = CourseImportRequest.getParams(list, userId);
		ParamsSuccessListener successListener = new ParamsSuccessListener(this);
		ParamsErrorListener errorListener = new ParamsErrorListener(this, list);
		CourseImportRequest request = new CourseImportRequest(params,
				successListener, errorListener);
		BaseApplication.getInstance().addToRequestQueue(request, "ActivationActivity1");
	}

	/**
	 * 选择当前课程
	 * 
	 * @param list
	 */
	final boolean selectCourse(List<CourseItem> list, String className2) {
		// Takes the first item whose class id equals the given value and stores its class id and
		// the item in classId and currentCourse. If nothing matches it returns false and both
		// fields keep their earlier values.
		boolean success = false;
		for (CourseItem item : list) {
			if (className2.equals(item.getClassId())) {
				classId = item.getClassId();
				currentCourse = item;
				success = true;
				break;
			}
		}
		return success;
	}

	/**
	 * 请求课程详细数据
	 */
	private void requestCourseDetail() {
		Properties properties = ConfigLoader.getInstance()
				.getProperties();

		Map<String, String> paramsMap = new HashMap<String, String>();
		// The same timestamp goes into Ptime and into Pkey, the MD5 of the PERSONAL_KEY1 property
		// followed by that time, so both come from one format call.
		String time = DateUtil.format(new Date());
		paramsMap.put("Pkey", Md5Util.md5(properties
				.getProperty("PERSONAL_KEY1")
				+ time));
		paramsMap.put("Ptime", time);
		paramsMap.put("classid", classId);
		paramsMap.put("sid", UserSession.getSid());
		paramsMap.put("type", "0");
		String sourceGettype_name = "GetType";
		// Purchased users send GetType 2 plus their user name; everyone else sends GetType 1.
		if (UserSession.isPurchased()) {
			paramsMap.put(sourceGettype_name, "2");
			paramsMap.put("UserName", UserSession.getUserName());
		} else {
			paramsMap.put(sourceGettype_name, "1");
		}
		// A random long makes each request URL distinct.
		paramsMap.put("random", String.valueOf(new Random().nextLong()));
		String url = properties.getProperty("cwareapi")
				+ "/Course/getCourseDetail";
		url = StringUtil.buildUrl(url, paramsMap);

		DetailSuccessListener successListener = new DetailSuccessListener(this);
		DetailErrorListener errorListener = new DetailErrorListener(this);
		CourseDetailRequest request = new CourseDetailRequest(url,
				successListener, errorListener);
		BaseApplication.getInstance().addToRequestQueue(request, "ActivationActivity");
	}

	/**
	 * 导入课程信息
	 */
	final void requestCourseInfo() {
		// Sends classId, so selectCourse must have matched first; the tag lets releaseResources
		// cancel it.
		CourseInfoRequest request = new CourseInfoRequest(classId,
				new ImportSuccessListener(this), new ImportErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(request, "ActivationActivity");
	}

	/**
	 * 检查空间是否足够
	 */
	private boolean hasEnoughSpace() {
		// Returns false for an empty path or a missing file, and importNext treats that the same
		// as too little space.
		boolean enough = false;
		if (StringUtil.isNotEmpty(currentZipPath)) {
			File zip = new File(currentZipPath);
			if (zip.exists()) {
				// Integer division truncates to whole megabytes, e.g. 3,000,000 bytes gives 2, and
				// any zip under 1 MB counts as 0.
				long size = zip.length() / 1024 / 1024;
				if (StorageUtil.getFreeSize(downloadDir) > size) {
					enough = true;
				} else {
					ToastHelper.show(context, R.string.init_db_no_space);
					Logger.info("ActivationActivity", "SDCard no enough Space return");
				}
			}
		}
		return enough;
	}

	/**
	 * 删除已导入的课程目录
	 * 
	 * @param path
	 */
	void removeImportedFolder(String path) {
		// Needs currentCourse set. After the files are removed, the download record keyed by the
		// course's cware id and course id is deleted; the local classId hides the field and holds
		// the cware id.
		deleteFolder(new File(path));
		// 删除当前课种
		String courseId = currentCourse.getCourseId();
		String classId = currentCourse.getCwareId();
		CourseDownloadUtil.deleteDownload(classId, courseId);
	}

	/**
	 * 重命名要删除的文件夹后删除
	 * 
	 * @param dir
	 */
	public void deleteFolder(File dir) {
		// Renames to the path plus the current millis, then deletes from the renamed folder. If
		// the rename fails, temp does not exist, isDirectory is false and nothing is deleted.
		File temp = new File(dir.getAbsolutePath() + System.currentTimeMillis());
		dir.renameTo(temp);
		if (temp.isDirectory()) {
			String[] children = temp.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(temp, children[i]);
				if (child.isDirectory()) {
					// Subfolders recurse and are renamed the same way before their contents go.
					deleteFolder(child);
				} else {
					boolean istemp = child.delete();
					if (!istemp) {
						Logger.debug("deleteSDCardFolder", "DELETE FAIL");
					}
				}
			}
			// The folder itself goes last, because File.delete removes only empty directories.
			temp.delete();
		}
	}

	/**
	 * 导入课程到数据库
	 * 
	 * @param dir
	 */
	final void importCourse(String dir) {
		// 插入course操作
		String videoPath = dir + File.separator + "videofile.mp4";
		// File.length gives 0 when videofile.mp4 is missing; the same size is passed for both size
		// arguments.
		int size = (int) new File(videoPath).length();
		CourseDownloadUtil
				.saveDownloadRecord(currentCourse.getCwareId(), currentCourse.getCourseId(), 1,
						UserSession.getUid(), currentCourse.getMediaType(), dir, size,
						size);
		// 插入courseInfo操作
		if (!VideoListDao.isExist(StringUtil.toInt(currentCourse
				.getCwareId()), currentCourse.getCourseId())) {
			String videoUrl = currentCourse.getMediaUrl();
			String audioUrl = videoUrl;
			// Media type 0 derives the audio URL by replacing "video" with "audio", e.g.
			// ".../video/a.mp4" becomes ".../audio/a.mp4"; any other type derives the video URL
			// the opposite way.
			if (currentCourse.getMediaType() == 0) {
				audioUrl = audioUrl.replace("video", "audio");
			} else {
				videoUrl = videoUrl.replace("audio", "video");
			}
			String audioDir = "";
			String videoDir = "";
			if (StringUtil.isNotEmpty(videoUrl)) {
				// If encryption throws, the stack trace is printed and whichever encrypted path
				// was not produced stays empty in the inserted row.
				try {
					audioDir = CryptoUtil.encrypt(
							AppConstants.KEY, audioUrl);
					videoDir = CryptoUtil.encrypt(
							AppConstants.KEY, videoUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				VideoListDao.insert(currentCourse.getCourseId(), StringUtil
						.toInt(currentCourse.getCwareId()), currentCourse.getClassName(),
						0, audioDir, videoDir, "", 0, 0, currentCourse.getCwareName(),
						currentCourse.getVersion() + "", "", "", "");
			}
		}
	}

	/**
	 * Requests course detail only when the video list has no row for the current course id;
	 * currentCourse must be set.
	 */
	final void checkCourseDetail() {
		if (!VideoListDao.hasCourse(currentCourse.getCourseId())) {
			requestCourseDetail();
		}
	}

	// *************界面处理****************
	/**
	 * 更新单个导入状态
	 * 
	 * @param status
	 */
	void updateItemStatus(int status) {
		// Shared end of each early-failure path: sets the row status, redraws the list and
		// advances to the next package.
		this.currentItem.setStatus(status);
		refreshList();
		importNext();
	}

	/**
	 * 刷新已导入列表
	 */
	final void refreshList() {
		// The adapter is created once over items; later calls only notify it, because it already
		// holds the same list.
		adapter = (ImportAdapter) activationList.getAdapter();
		if (adapter == null) {
			adapter = new ImportAdapter(context, items);
			activationList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** 取消导入时显示的对话框 */
	final void showCancelDialog() {
		// Built once and kept in the field, so later back presses show the same dialog again.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(R.string.course_import_tip);
			dialog.setMessage(getString(R.string.import_importing_cancel));
			dialog.setButton(getString(R.string.Ensure), ensureListener);
			dialog.setButton2(getString(R.string.Cancel), cancelListener);
		}
		dialog.show();
	}

	/** 显示完成时对话框 */
	private void showCompleteDialog() {
		// The title shows completed and failed counts, and its Ensure button is handled by
		// ImportCompleteListener.
		if (context != null) {
			AlertDialog dialog = null;
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this).create();
				// 显示成功与失败的个数
				String importAmount = String.format(
						getString(R.string.import_complete_prompt),
						completedCount, (zipCount - completedCount));
				dialog.setTitle(importAmount);
				// 确定监听
				DialogInterface.OnClickListener ensureListener = new ImportCompleteListener(
						this);
				dialog.setButton(getString(R.string.Ensure), ensureListener);
			}
			dialog.show();
		}
	}

	// ***************监听器*******************//
	/**
	 * 确定按钮点击监听器
	 */
	private View.OnClickListener okClickListener = new OkClickListener(this);

	/** 确定监听 */
	private DialogInterface.OnClickListener ensureListener = new EnsureClickListener(this);

	// 取消监听
	private DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);

	@Override
	public void onBackPressed() {
		// While importing, a back press opens the cancel confirmation instead of leaving.
		if (importing) {
			showCancelDialog();
		} else {
			super.onBackPressed();
		}
	}
}
