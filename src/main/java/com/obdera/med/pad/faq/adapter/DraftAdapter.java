/*
 * Feeds the drafts list: each row shows a draft's title and time and, in edit mode, a check box.
 * The caller owns checkedFlags, one entry per draft by position, with 1 marking a chosen draft.
 * setEditable only sets a field, so rows already drawn show the change only when they are redrawn.
 */
package com.obdera.med.pad.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.med.pad.R;
import com.obdera.med.pad.faq.entity.Question;

import java.util.List;

/**
 * The drafts: each one's title and time; while editable, a check shows whether the draft is
 * chosen (its flag is 1).
 */
public class DraftAdapter extends BaseAdapter {

	private final Context context;
	private final List<Question> drafts;
	private final int[] checkedFlags;
	private boolean editable;

	public DraftAdapter(Context context, List<Question> drafts, int[] checkedFlags) {
		this.context = context;
		this.drafts = drafts;
		this.checkedFlags = checkedFlags;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public int getCount() {
		return drafts.size();
	}

	@Override
	public Question getItem(int position) {
		return drafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other faq adapters, the id is the draft's own row id, not its position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.faq_draft_item, parent, false);
		((TextView) view.findViewById(R.id.faq_draft_title)).setText(getItem(position).getTitle());
		((TextView) view.findViewById(R.id.faq_draft_time)).setText(getItem(position).getTime());
		CheckBox check = (CheckBox) view.findViewById(R.id.faq_draft_check);
		check.setVisibility(editable ? View.VISIBLE : View.GONE);
		// A null flags array leaves every box unchecked; otherwise the array must be at least as
		// long as the list, or a row past its end throws.
		check.setChecked(checkedFlags != null && checkedFlags[position] == 1);
		return view;
	}
}
