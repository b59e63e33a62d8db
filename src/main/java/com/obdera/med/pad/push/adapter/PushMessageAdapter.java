/*
 * Shows each push message as a TextView cell whose text is the message's content, reusing cells
 * through ArrayAdapter.
 */
package com.obdera.med.pad.push.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.jpush.model.PushMessage;

import java.util.List;

/**
 * The system messages, each a cell of the message grid showing its text.
 */
public class PushMessageAdapter extends ArrayAdapter<PushMessage> {

	public PushMessageAdapter(Context context, int layout, List<PushMessage> messages) {
		super(context, layout, messages);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because ArrayAdapter's resource-only constructor needs the layout to be a
		// bare TextView; super.getView first sets the text from toString, which is then replaced.
		TextView cell = (TextView) super.getView(position, convertView, parent);
		cell.setText(getItem(position).getContent());
		return cell;
	}
}
