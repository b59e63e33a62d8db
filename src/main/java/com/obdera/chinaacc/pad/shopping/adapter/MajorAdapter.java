/*
 * Lists Major objects as padded TextViews, and a tap passes that row's major to the
 * MajorClickListener. setMajors only swaps the list reference; the rows change when
 * notifyDataSetChanged is called. A null list counts as empty.
 */
package com.obdera.chinaacc.pad.shopping.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.shopping.entity.Major;

import java.util.List;

/** The majors, a row each; a tap hands the major to the listener. */
public class MajorAdapter extends BaseAdapter {

	public interface MajorClickListener {
		void onMajorClick(Major major);
	}

	/**
	 * May be null, for example before data arrives; getCount then gives 0 rows.
	 */
	private List<Major> majors;
	/**
	 * Used by every row tap, so it has to be set before rows can be tapped.
	 */
	private MajorClickListener listener;

	public MajorAdapter(List<Major> majors) {
		this.majors = majors;
	}

	public void setMajorClickListener(MajorClickListener listener) {
		this.listener = listener;
	}

	public void setMajors(List<Major> majors) {
		this.majors = majors;
	}

	@Override
	public int getCount() {
		return majors == null ? 0 : majors.size();
	}

	@Override
	public Object getItem(int position) {
		return majors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Major major = majors.get(position);
		TextView view = new TextView(parent.getContext());
		// Padding in raw pixels: 20 left and right, 16 top and bottom.
		view.setPadding(20, 16, 20, 16);
		view.setText(major.getName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMajorClick(major);
			}
		});
		return view;
	}
}
