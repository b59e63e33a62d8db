/*
 * Backs the download list, whose data mixes chapter names (Strings) with LectureItem rows. A
 * header row shows the name alone and cannot be selected. A lecture row shows a check box that
 * writes through to the item, the size in megabytes, and a state text with a progress bar. The
 * state text comes first from the DownloadManager queue and otherwise from the item's stored
 * download status.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.model.LectureItem;
import com.obdera.classroom.cwarepackage.download.DownloadManager;

import java.util.List;

/**
 * The download list's rows: each chapter's name, then its lectures with a check box, their size
 * and their download (state and progress).
 */
public class VideoAdapter extends BaseAdapter {

	/**
	 * Tells the owner that the user changed a lecture's check box. The new value is already stored
	 * on the item.
	 */
	public interface OnCheckListener {
		void onCheckChanged(LectureItem item);
	}

	private final Context context;
	private final List<?> videos;
	/**
	 * This may be null or swapped later. When it is null, no lecture counts as queued.
	 */
	private DownloadManager downloadManager;
	private OnCheckListener onCheckListener;

	public VideoAdapter(Context context, List<?> videos, DownloadManager downloadManager) {
		this.context = context;
		this.videos = videos;
		this.downloadManager = downloadManager;
	}

	public void setOnCheckListener(OnCheckListener onCheckListener) {
		this.onCheckListener = onCheckListener;
	}

	/**
	 * Rebinds every row, because the queued states depend on this manager.
	 */
	public void setDownloadManager(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Headers and lectures use different layouts, so the list recycles each kind only into its
		// own kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return videos.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Chapter headers are not enabled, so only lecture rows react to taps.
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Object obj = videos.get(position);
		if (obj instanceof String) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.download_video_title, parent, false);
			}
			((TextView) view.findViewById(R.id.download_video_title_name)).setText((String) obj);
			return view;
		}
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.download_video_item, parent, false);
		}
		final LectureItem item = (LectureItem) obj;
		CheckBox check = (CheckBox) view.findViewById(R.id.video_check);
		// The old listener from a recycled row is removed before the new value is set. The
		// replacement listener then writes only to the lecture this row now shows.
		check.setOnClickListener(null);
		check.setChecked(item.isChecked());
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is stored on the LectureItem, so it survives scrolling and row reuse.
				item.setChecked(((CheckBox) v).isChecked());
				if (onCheckListener != null) {
					onCheckListener.onCheckChanged(item);
				}
			}
		});
		((TextView) view.findViewById(R.id.video_name)).setText(item.getVideoName());
		((TextView) view.findViewById(R.id.video_size_text)).setText(
				item.getSize() > 0 ? Math.round(item.getSize() / 1024.0 / 1024 * 10) / 10.0 + "M" : "");
		// Being queued in the manager outranks the stored status, so a lecture that is queued
		// again shows as waiting or downloading, not as failed or paused.
		boolean queued = downloadManager != null && downloadManager.getDownloadingIndexes().contains(item.getIndex());
		// 100L forces long arithmetic for large files. For example, 3,000,000 of 12,000,000 bytes
		// gives 25. An unknown size of 0 gives 0.
		int percent = item.getSize() > 0 ? (int) (item.getDownloadSize() * 100L / item.getSize()) : 0;
		String state;
		if (queued) {
			// Among the queued lectures, only the one that DownloadManager.getCurrent() reports
			// shows its percent. The rest show the waiting text.
			state = DownloadManager.getCurrent() == null || !DownloadManager.getCurrent().getIndex().equals(item.getIndex())
					? "等待下载" : "下载中 " + percent + "%";
		} else if (item.getDownloadStatus() == 1) {
			state = "已下载";
			// A finished download fills the bar whatever the stored byte counts say.
			percent = 100;
		} else if (item.getDownloadStatus() == 4) {
			state = "已暂停 " + percent + "%";
		} else if (item.getDownloadStatus() == 3) {
			state = "下载失败";
		} else {
			state = "未下载";
		}
		((TextView) view.findViewById(R.id.videoDownloadStatusTextView)).setText(state);
		((ProgressBar) view.findViewById(R.id.progressLayout)).setProgress(percent);
		return view;
	}
}
