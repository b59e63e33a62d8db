/*
 * Shows each picture path as a 160 by 160 thumbnail with a "×" mark on top of it. Tapping the mark
 * passes the row's position to OnDeleteListener. The adapter keeps the caller's list itself, so
 * removing a path there and notifying the adapter changes what is shown.
 */
package com.obdera.chinaacc.pad.faqNew.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The question's pictures, each with a mark that removes it.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

	public interface OnDeleteListener {
		void onDelete(int position);
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView image;
		final TextView delete;

		Holder(FrameLayout view, ImageView image, TextView delete) {
			super(view);
			this.image = image;
			this.delete = delete;
		}
	}

	private final List<String> paths;
	private final Activity activity;
	private final OnDeleteListener listener;

	public ImageAdapter(List<String> paths, Activity activity, OnDeleteListener listener) {
		this.paths = paths;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout view = new FrameLayout(activity);
		ImageView image = new ImageView(activity);
		TextView delete = new TextView(activity);
		delete.setText("×");
		// The mark is added after the image, so in the FrameLayout it draws on top of the picture.
		view.addView(image, new FrameLayout.LayoutParams(160, 160));
		view.addView(delete);
		return new Holder(view, image, delete);
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The file decodes at a quarter of its width and height, so a 4000×3000 photo becomes
		// 1000×750 and uses a sixteenth of the memory.
		options.inSampleSize = 4;
		// decodeFile returns null for an unreadable path, and the row then shows no picture.
		holder.image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is fixed when the row is bound, so it matches paths only until the
				// list changes and its rows are bound again.
				listener.onDelete(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return paths.size();
	}
}
