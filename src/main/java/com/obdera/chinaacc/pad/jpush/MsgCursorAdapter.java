/*
 * newView inflates a message row. bindView reads the title, push date and state columns of the
 * cursor's current row and passes them to bind, where a nonzero state counts as read.
 * PushMessageListAdapter reuses bind with the same row layout, so both lists look alike.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

/**
 * The message grid's cells, from the push history provider's rows.
 */
public class MsgCursorAdapter extends CursorAdapter {

	public MsgCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.jpush_msg_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// getColumnIndexOrThrow throws if the cursor lacks any of these columns.
		bind(view, cursor.getString(cursor.getColumnIndexOrThrow(JPushHistoryContentProvider.TITLE)),
				cursor.getString(cursor.getColumnIndexOrThrow(JPushHistoryContentProvider.PUSHDATE)),
				cursor.getInt(cursor.getColumnIndexOrThrow(JPushHistoryContentProvider.STATE)) != 0);
	}

	/** Shows a message's title, date and, while it is unread, the mark. */
	static void bind(View row, String title, String date, boolean read) {
		((TextView) row.findViewById(R.id.jpush_msg_title)).setText(title);
		((TextView) row.findViewById(R.id.jpush_msg_type)).setText(date);
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not the mark
		// shows.
		row.findViewById(R.id.jpush_msg_remind).setVisibility(read ? View.INVISIBLE : View.VISIBLE);
	}
}
