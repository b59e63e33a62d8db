/*
 * Rows come straight from the given list, reuse recycled views, and are filled through
 * MsgCursorAdapter.bind. setMessagesList and setChecked only store their value, so the owner must
 * call notifyDataSetChanged for the list to redraw.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.jpush.model.PushMessage;

import java.util.ArrayList;

/**
 * The message list's rows: each message's title and date, a mark while it is unread, and the
 * shown one highlighted.
 */
public class PushMessageListAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<PushMessage> messages;
	/**
	 * -1 means no row is highlighted.
	 */
	private int checked = -1;

	public PushMessageListAdapter(Context context, ArrayList<PushMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	public void setMessagesList(ArrayList<PushMessage> messages) {
		this.messages = messages;
	}

	public void setChecked(int position) {
		checked = position;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public PushMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.jpush_msg_list_item, parent, false);
		PushMessage message = messages.get(position);
		MsgCursorAdapter.bind(row, message.getTitle(), message.getPushDate(), message.isRead());
		// Both colours are set every time, because a recycled row may still carry the highlight of
		// the row it showed before.
		row.setBackgroundColor(position == checked ? 0xFFE8F0FB : 0xFFFFFFFF);
		return row;
	}
}
