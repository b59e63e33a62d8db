/*
 * Lets the user pick a folder. It first lists the non-empty storage root paths, then lists the
 * readable and writable subfolders of currentPath as the user goes deeper, with depth counting
 * levels below the root list. The back key climbs one level or closes the screen, and selectFolder
 * writes the chosen path to AppPreference and finishes with result code 1.
 */
package com.obdera.med.pad.app.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.chinaacc.pad.app.prefs.AppPreference;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.med.pad.R;
import com.obdera.med.pad.app.adapter.FolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathActivity extends BaseActivity {
	private Button backButton;
	private TextView pathText;
	private ListView folderListView;
	String currentPath = "";
	/**
	 * 0 means the root list is showing; at 1, back returns to the root list instead of trimming
	 * currentPath.
	 */
	int depth = 0;
	List<String> folderList;
	private String[] rootPaths;

	private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(
			this);
	private View.OnClickListener backClickListener = new FolderBackClickListener(
			this);

	@Override
	protected void initWindow() {
		setContentView(R.layout.path);
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initData() {
		this.backButton = ((Button) findViewById(R.id.backButton));
		this.pathText = ((TextView) findViewById(R.id.pathTextView));
		this.folderListView = ((ListView) findViewById(R.id.folderListView));

		this.pathText.setText("/");
		loadRootFolders();
	}

	@Override
	protected void initViews() {
		// Must run before initData, because loadRootFolders adds to this list without a null
		// check.
		this.folderList = new ArrayList();
	}

	@Override
	protected void releaseResources() {
	}

	private void loadRootFolders() {
		// Storage roots are looked up once and cached for later returns to the root list.
		if (rootPaths == null) {
			rootPaths = StorageUtil.findStoragePaths();
		}
		if (folderList != null) {
			folderList.clear();
		}
		for (String rootPath : rootPaths) {
			if (StringUtil.isNotEmpty(rootPath)) {
				folderList.add(rootPath);
			}
		}
		if (folderList != null) {
			this.folderListView.setAdapter(new FolderAdapter(this, folderList));
		}
	}

	@Override
	protected void initListeners() {
		this.folderListView.setOnItemClickListener(itemClickListener);
		this.backButton.setOnClickListener(new BackButtonClickListener(this));
	}

	private List<String> listSubFolders() {
		// The same list object is cleared, refilled and returned, not a copy.
		if (!this.folderList.isEmpty())
			this.folderList.clear();
		File[] files = new File(currentPath).listFiles();
		// listFiles() returns null for unreadable or missing directories
		if (files == null) {
			return folderList;
		}
		for (File file : files) {
			// Keeps only readable, writable directories whose names contain no dot, so Android
			// stays while .thumbnails and my.dir are dropped.
			if ((file.isDirectory()) && (!file.getName().contains("."))
					&& (file.canRead()) && (file.canWrite())) {
				folderList.add(file.getName());
			}
		}
		return folderList;
	}

	/**
	 * For example, currentPath /mnt/sdcard and path Books store /mnt/sdcard/Books.
	 */
	public void selectFolder(String path) {
		// The chosen path is passed through the import path preference, not the result intent.
		// Result code 1 comes with an empty intent.
		AppPreference.getInstance().setImportPath(
				currentPath + File.separator + path);
		setResult(1, new Intent());
		finish();
	}

	final void refreshList() {
		this.pathText.setText(currentPath);
		this.folderListView.setAdapter(new FolderAdapter(this, listSubFolders()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled, even when no level is climbed.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (depth <= 0) {
				finish();
			} else if (depth == 1) {
				depth -= 1;
				loadRootFolders();
				folderListView.setAdapter(new FolderAdapter(this, folderList));
			} else {
				if (currentPath.contains("/")) {
					int pos = currentPath.lastIndexOf("/");
					if (pos > 0) {
						try {
							// Only paths longer than 8 characters are trimmed: /mnt/sdcard/Books
							// has its last slash at index 11 and becomes /mnt/sdcard with depth
							// one lower, while a path of 8 characters or fewer stays unchanged.
							if (currentPath.length() > 8) {
								depth -= 1;
								currentPath = currentPath.substring(0, pos);
								refreshList();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
