/*
 * Binds a list of folder names to rows of path_folder_item. Each row has a select button that
 * calls PathActivity.selectFolder with that row's name.
 */
package com.obdera.med.pad.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.med.pad.R;
import com.obdera.med.pad.app.ui.PathActivity;

import java.util.List;

/**
 * 文件夹列表：每行一个文件夹名和"选择"按钮，选择即把该文件夹交给PathActivity
 */
public class FolderAdapter extends BaseAdapter {
	private final PathActivity activity;
	private final List<String> folders;

	public FolderAdapter(PathActivity activity, List<String> folders) {
		this.activity = activity;
		// The list is kept, not copied, so changes to it show only after notifyDataSetChanged.
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and a new one is inflated only when there is none to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.path_folder_item, parent, false);
		}
		final String folder = folders.get(position);
		((TextView) convertView.findViewById(R.id.folderNameTextView)).setText(folder);
		// The listener is set on every bind, so a reused row selects its current folder, not the
		// one it showed before.
		convertView.findViewById(R.id.folderSelectButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectFolder(folder);
			}
		});
		return convertView;
	}
}
