/*
 * Imports course zip files from a directory one at a time. onCreate calls loadZipFiles, which
 * collects the zip names and calls importNext. importNext adds a list item, checks the path and
 * free space, parses the zip and, with a network, sends a download request whose listener objects
 * receive this activity and continue the work. Every failure path here sets a status code on the
 * current item and calls importNext again, and passing the last index shows a summary dialog.
 * currentIndex, currentItem, zipPath, currentCourse and currentClassId are shared with those
 * listeners, importing turns back presses into a cancel prompt, and cancelled stops the chain.
 */
package com.obdera.med.pad.download.activate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.download.DownloadPathUtil;
import com.obdera.classroom.cwarepackage.zip.CwareInfo;
import com.obdera.classroom.cwarepackage.zip.ImportItem;
import com.obdera.classroom.cwarepackage.zip.ZipParser;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.CipherUtil;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.SDCardUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.common.AppConstants;
import com.obdera.med.pad.app.common.CourseFileManager;
import com.obdera.med.pad.app.user.UserInfo;
import com.obdera.med.pad.course.data.CourseDao;
import com.obdera.med.pad.course.data.DownloadStatistics;
import com.obdera.med.pad.course.request.CourseDetailRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ActivationActivity extends BaseActivity {

	
	/**
	 * Set in initData from the external storage root plus the zippath property.
	 */
	private String zipDir;
	private ProgressBar progressBar;
	private ListView listView;
	private TextView messageTextView;
	private Button okButton;
	private ImportListAdapter adapter;
	private List<ImportItem> items;
	private List<String> zipNames;
	private CourseDao courseDao;

	/**
	 * Read by the completion dialog, which reports zipCount minus this value as failures.
	 */
	int successCount = 0;
	private int zipCount;

	/**
	 * Starts at -1 so the first importNext call moves to index 0.
	 */
	private int currentIndex = -1;
	ImportItem currentItem;
	String zipPath;


	AlertDialog alertDialog;

	CwareInfo currentCourse;
	String currentClassId;

	String storagePath;

	boolean importing;

	Runnable importTask = new ImportTask(this);

	private View.OnClickListener okClickListener = new OkClickListener(this);

	/**
	 * Once true, importNext does nothing, which ends the chain.
	 */
	boolean cancelled = false;

	private DialogInterface.OnClickListener ensureListener = new EnsureDialogListener(
			this);

	private DialogInterface.OnClickListener cancelListener = new CancelDialogListener(
			this);

	/**
	 * Covers both tags used here: the plain tag for course detail requests and tag + "1" for
	 * download requests.
	 */
	@Override
	protected void cancelRequests() {
		BaseApplication.getInstance().cancelPendingRequests(tag);
		BaseApplication.getInstance().cancelPendingRequests(tag + "1");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on zipDir and zipNames, which only initData sets.
		loadZipFiles();
	}

	/**
	 * A missing directory shows the import tip with its path, and a directory with no .zip entries
	 * shows the no-zip toast.
	 */
	private void loadZipFiles() {
		boolean exists = FileUtil.exists(zipDir);

		if (exists) {
			File dirFile = new File(zipDir);
			File[] zipFiles = dirFile.listFiles(FileUtil.getFileFilter(".zip"));
			int zipLength = zipFiles.length;
			if (zipLength > 0) {
				zipNames.clear();
				for (File file : zipFiles) {
					String fileName = file.getName();
					zipNames.add(fileName);
				}
				zipCount = zipNames.size();
				if (zipCount > 0) {
					importNext();
				} else {
					ToastUtil.showLong(context, R.string.course_no_zip);
				}
			} else {
				ToastUtil.showLong(context, R.string.course_no_zip);
			}
		} else {
			ToastUtil.show(context, getString(R.string.import_tip,
					zipDir));
		}
	}

	/**
	 * Each zip ends either in a recursive call from here or in a call from a listener, so the
	 * imports run strictly one after another. With 3 zips, the calls that move currentIndex to 0,
	 * 1 and 2 import them, and the call that reaches 3 ends the run.
	 */
	final void importNext() {
		if (!cancelled) {
			currentIndex++;
			if (currentIndex >= zipCount) {
				importing = false;
				refreshList();
				progressBar.setVisibility(View.INVISIBLE);
				showCompleteDialog();
			} else {
				// The prompt is 1-based: currentIndex 1 of 5 shows 2 and 5.
				messageTextView.setText(String.format(getString(
						R.string.importing_amount_prompt), currentIndex + 1,
						zipCount));
				currentItem = new ImportItem();

				String fileName = zipNames.get(currentIndex);
				currentItem.setName(fileName);

				zipPath = zipDir + File.separator + fileName;

				// The item is listed before validation, so rejected zips still appear with their
				// status.
				items.add(currentItem);
				refreshList();

				// Status 10 is set when checkImportable rejects the zip, and the chain continues
				// at once.
				if (!checkImportable())
				{
					currentItem.setStatus(10);
					refreshList();
					importNext();
				}
				else {
					importing = true;

					// An empty result fails the item with status 8. Otherwise the first entry's
					// course and cware names become the item's display name.
					List<CwareInfo> course = ZipParser.parse(zipPath);

					if (course.size() > 0) {
						currentItem.setName(course.get(0).getCourseName()
								+ course.get(0).getCwareName());
						refreshList();

						// Without a network the item fails with status 6 and the next zip starts.
						if (NetUtil.isNetworkAvailable(this)) {
							requestDownload(course);
						} else {
							failImport(6);
						}
					} else {
						failImport(8);
					}
				}
			}
		}
	}

	/**
	 * Queued under tag + "1". The error listener also receives the parsed entries.
	 */
	private void requestDownload(List<CwareInfo> course) {
		String userId = UserInfo.getUserId();
		Map<String, String> params = CourseDownloadRequest.buildParams(course,
				userId);
		CourseDownloadRequest importCwareRequst = new CourseDownloadRequest(
				params, new DownloadResponseListener(this),
				new DownloadErrorListener(this, course));
		BaseApplication.getInstance().addToRequestQueue(importCwareRequst,
				tag + "1");
	}

	/**
	 * Returns on the first entry whose classId matches and records it as current; a miss leaves
	 * the current fields unchanged. classId must be non-null, since equals is called on it.
	 */
	final boolean findCourseByClassId(List<CwareInfo> couList, String classId) {
		for (CwareInfo course : couList) {
			if (classId.equals(course.getClassId())) {
				currentClassId = course.getClassId();
				currentCourse = course;
				return true;
			}
		}
		return false;
	}

	/**
	 * Pkey is the hash of the PERSONAL_KEY1 property followed by the formatted time, and Ptime
	 * sends that same time. Uses currentClassId, so a course must already be chosen.
	 */
	private void requestCourseDetail() {
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtil.format(new Date());
		params.put("Pkey", HashUtil.hash(properties
				.getProperty("PERSONAL_KEY1")
				+ time));
		params.put("Ptime", time);
		params.put("classid", currentClassId);
		params.put("sid", UserInfo.getSid());
		params.put("type", "0");
		// GetType is 2 with the user name when logged in, otherwise 1 with no name.
		if (UserInfo.isLogin()) {
			params.put("GetType", "2");
			params.put("UserName", UserInfo.getUserName());
		} else {
			params.put("GetType", "1");
		}
		// A fresh random long makes each URL differ.
		params.put("random", String.valueOf(new Random().nextLong()));
		String path = properties.getProperty("cwareapi")
				+ "/Course/getCourseDetail";
		String url = StringUtil.buildUrl(path, params);
		CourseDetailRequest courseDetailRequest = new CourseDetailRequest(url,
				new CourseDetailResponseListener(this),
				new CourseDetailErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(courseDetailRequest, tag);
	}

	/**
	 * Rejects an empty zipPath, a missing file, or too little space at storagePath, and shows a
	 * toast and logs for each.
	 */
	private boolean checkImportable() {
		if (!StringUtil.isNotEmpty(zipPath)) {
			ToastUtil.show(context, "导入路径错误");
			Logger.error(tag, "导入路径为空");
			return false;
		}
		
		File zip = new File(zipPath);

		if (!zip.exists()) {
			ToastUtil.show(context, zipPath + "不存在");
			Logger.error(tag, zipPath + "导入路径不存在");
			return false;
		} 
		{
			long length = zip.length();
			// Integer division by 1024 twice, so 5,500,000 bytes gives 5. Import needs the
			// reported available size to be strictly greater than that.
			length = length / 1024 / 1024;
			long availableSpace = SDCardUtil.getAvailableSize(storagePath);
			if (availableSpace <= length) {
				ToastUtil.show(context, storagePath + "存储空间不足");
				Logger.error(tag, storagePath + "存储空间不足");
				return false;
			}
		}
		return true;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activation_layout);
	}

	/**
	 * Without mounted storage the activity finishes, but zipRootDir stays empty and both lookups
	 * below still run.
	 */
	@Override
	protected void initData() {
		items = new ArrayList<ImportItem>();
		zipNames = new ArrayList<String>();
		courseDao = new CourseDao(context);
		String zipRootDir = "";
		if (SDCardUtil.isMounted()) {
			// This local shadows the zipPath field and holds the relative directory from
			// properties.
			final String zipPath = properties
					.getProperty("zippath");
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			zipRootDir = sdcard + File.separator + zipPath;
		} else {
			ToastUtil.showShort(context,
					R.string.global_please_insert_sdcard);
			finish();
		}
		zipDir = CourseFileManager.getInstance().getZipDirectory(zipRootDir);
		storagePath = DownloadPathUtil.getDownloadPath(context);
	}

	@Override
	protected void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.activatingProgressBar);
		listView = (ListView) findViewById(R.id.activationList);
		messageTextView = (TextView) findViewById(R.id.messageTextView);
		okButton = (Button) findViewById(R.id.okButton);
		TextView titlebarText = (TextView) findViewById(R.id.titlebarText);
		titlebarText.setText("导入");
		View rightButtonView = findViewById(R.id.titlebarButton);
		rightButtonView.setVisibility(View.GONE);
		View title_buy_class_button = findViewById(R.id.title_buy_class_button);
		title_buy_class_button.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		okButton.setOnClickListener(okClickListener);
	}

	@Override
	protected void initHandler() {
		handler = new ImportHelper(this);
	}

	private void removeCourseFiles(String zipPath) {
		File zipFile = new File(zipPath);
		deleteFolder(zipFile);
		DownloadStatistics.reportDelete(currentCourse.getCwareId(),
				currentCourse.getCourseId());
	}

	/**
	 * Renames the target to its path plus the current milliseconds, then deletes the renamed
	 * directory's files. Subdirectories go through the same rename-then-delete recursion before
	 * the renamed directory itself is removed.
	 */
	public void deleteFolder(File targetFolder) {
		File to = new File(targetFolder.getAbsolutePath()
				+ System.currentTimeMillis());
		targetFolder.renameTo(to);
		if (to.isDirectory()) {
			String[] children = to.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(to, children[i]);
				if (child.isDirectory()) {
					deleteFolder(child);
				} else {
					boolean res = child.delete();
					if (!res) {
						Logger.debug(tag, "deleteSDCardFolder-DELETE FAIL");
					}
				}
			}
			to.delete();
		}
	}

	/**
	 * Reports the import with the length of videofile.mp4 under coursePath as both size arguments.
	 * It then saves a course record unless one already exists for this course id and cware id.
	 */
	final void saveCourseMedia(String coursePath) {
		String videoPath = coursePath + File.separator + "videofile.mp4";
		File videoFile = new File(videoPath);
		int size = (int) videoFile.length();
		DownloadStatistics.reportImport(currentCourse.getCwareId(),
				StringUtil.format(currentCourse.getCourseId()), currentCourse.getMediaType(), UserInfo.getUserId(),
				1, coursePath, size, size);
		String courseId = StringUtil.format(currentCourse.getCourseId());
		boolean isSaved = CourseDao.isCourseSaved(courseId, currentCourse.getCwareId());
		if (!isSaved) {
			String audioURL = "";
			String videoURL = "";
			String name = "";
			String playURL = currentCourse.getPlayUrl();
			// media type 0: the play URL is the video one
			if (currentCourse.getMediaType() == 0) {
				videoURL = playURL;
				// replace swaps every occurrence, so a path like /video/a.mp4 becomes
				// /audio/a.mp4.
				audioURL = playURL.replace("video", "audio");
			} else {
				audioURL = playURL;
				videoURL = playURL.replace("audio", "video");
			}
			// An empty video URL returns without saving a record.
			if (!StringUtil.isNotEmpty(videoURL)) {
				return;
			}
			String finalVideoURL = "";
			String finalAudioURL = "";
			// Both URLs are encrypted with AppConstants.KEY. If a call throws, its URL stays an
			// empty string in the saved record.
			try {
				finalAudioURL = CipherUtil.encrypt(AppConstants.KEY,
						audioURL);
				finalVideoURL = CipherUtil.encrypt(AppConstants.KEY,
						videoURL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CourseDao.saveCourse(currentCourse.getCwareId(), courseId,
					currentCourse.getCwareName(), 0, finalAudioURL, finalVideoURL, name, 0,
					0, currentCourse.getDescription(), currentCourse.getOrder() + "", "", "", "");
		}
	}

	/**
	 * Needs currentCourse and currentClassId set, and fetches detail only when the DAO has no
	 * course for this cware id.
	 */
	final void requestDetailIfNeeded() {
		boolean isExist = courseDao.isCourseExist(currentCourse.getCwareId());
		if (!isExist) {
			requestCourseDetail();
		}
	}

	/**
	 * Records the status, refreshes the list and moves straight to the next zip.
	 */
	private void failImport(int result) {
		currentItem.setStatus(result);
		refreshList();
		importNext();
	}

	/**
	 * The adapter is created on first use over the shared items list. Later calls only notify it,
	 * because items is changed in place.
	 */
	final void refreshList() {
		adapter = (ImportListAdapter) listView.getAdapter();
		if (adapter == null) {
			adapter = new ImportListAdapter(context, items);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Built on the first call and reused after that; the two buttons go to the listener objects
	 * created with this activity.
	 */
	final void showCancelDialog() {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(R.string.course_import_tip);
			String cancelMessage = getString(R.string.import_importing_cancel);
			alertDialog.setMessage(cancelMessage);
			alertDialog.setButton(getString(R.string.Ensure), ensureListener);
			alertDialog.setButton2(getString(R.string.Cancel), cancelListener);
		}
		alertDialog.show();
	}

	/**
	 * The title reports successes and failures, so 5 zips with 3 successes shows 3 and 2. A new
	 * dialog is built on every call, because the local starts as null.
	 */
	private void showCompleteDialog() {
		if (context != null) {
			AlertDialog alertDialog = null;
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(this).create();
				String completeMessage = String.format(getString(
						R.string.import_complete_prompt), successCount,
						zipCount - successCount);
				alertDialog.setTitle(completeMessage);
				alertDialog.setButton(getString(R.string.Ensure),
						new CompleteDialogListener(this));
			}
			alertDialog.show();
		}
	}

	/**
	 * While importing, back opens the cancel confirmation instead of closing the activity.
	 */
	@Override
	public void onBackPressed() {
		if (importing) {
			showCancelDialog();
		} else {
			super.onBackPressed();
		}
	}

}
