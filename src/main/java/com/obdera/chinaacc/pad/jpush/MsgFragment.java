/*
 * Shows the push history in a grid backed by a provider cursor and runs or deletes the message
 * behind a chosen row. update is the single refresh path: onResume, the content observer's handler
 * and the hosting activity all call it, and it closes the old cursor, queries again newest first
 * by msg_id and rebuilds the adapter. The fragment owns that cursor and closes it in onDestroy.
 * exeCommand and deleteMsg read rows through the adapter, so they rely on update having run.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastHelper;
import com.obdera.jpush.core.JPushCommandExecutor;
import com.obdera.jpush.model.PushMessage;
import com.obdera.jpush.ui.JPushContentObserver;

public class MsgFragment extends Fragment {
	private GridView lv; // 消息列表
	private TextView tvTip;

	private MsgCursorAdapter adapter;
	private Cursor cursor;

	/**
	 * 观察者
	 */
	private JPushContentObserver observer;

	private View vEmpty;

	private Uri sURI_JPUSH_HISTORY;

	/**
	 * Reloads the list when the observer's handler gets code 12357001; it runs on the UI thread it
	 * was created on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12357001:
				update();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoneDataTips("暂无消息");
		// The query in update passes no selection, so the provider returns only rows stored with
		// this app's package name.
		sURI_JPUSH_HISTORY = Uri.parse("content://com.obdera.med.pad.jpush.history");

		// 注册观察者
		ContentResolver resolver = getActivity().getContentResolver();
		observer = new JPushContentObserver(handler);
		resolver.registerContentObserver(sURI_JPUSH_HISTORY, true, observer);
	}

	@Override
	public void onDestroy() {
		// Closing the cursor and unregistering here pair with the query in update and the
		// registration in onCreate.
		if(cursor != null){
			cursor.close();
		}
		cursor = null;
		adapter = null;
		// 注消观察者
		if (observer != null) {
			ContentResolver resolver = getActivity().getContentResolver();
			resolver.unregisterContentObserver(observer);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		update();
	}

	/**
	 * 刷新界面上的消息
	 */
	public void update() {
		// The previous cursor is closed before it is replaced, so each refresh leaves one open
		// cursor.
		if(cursor!=null){
			cursor.close();
		}
		cursor=null;
		cursor = getActivity().getContentResolver().query(sURI_JPUSH_HISTORY,
				null, null, null,
				JPushHistoryContentProvider.MSG_ID + " DESC");

		// The grid is detached first so it never reads the cursor just closed; while offline it
		// stays without an adapter.
		adapter = null;
		getListView().setAdapter(adapter);
		// Offline, the new cursor is kept but not shown, a toast appears and the empty view keeps
		// its last visibility; online, an empty result shows the empty view instead of the grid.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (cursor.getCount() != 0) {
				vEmpty.setVisibility(View.GONE);
				adapter = new MsgCursorAdapter(getActivity(), cursor, true);
				getListView().setAdapter(adapter);
			} else {
				vEmpty.setVisibility(View.VISIBLE);
			}
		} else {
			ToastHelper.show(getActivity(), "请连接网络");
		}

		// The click listener and context-menu registration are set again on each refresh; the
		// hosting activity handles the menu choices.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				exeCommand(position);
			}

		});
		registerForContextMenu(getListView());
	}

	/**
	 * 根据消息列表项位置索引取出消息进行操作
	 * 
	 * @param position
	 *            消息列表项的位置
	 */
	public void exeCommand(int position) {
		// The cast expects the adapter item to be the cursor moved to this row, so the reads below
		// come from that row; the query used a null projection, so every column is present.
		Cursor c = (Cursor) getListView().getItemAtPosition(position);
		PushMessage msg = new PushMessage();
		msg.setAction(c.getString(c
				.getColumnIndex(JPushHistoryContentProvider.ACTION)));
		msg.setMsgId(c.getString(c
				.getColumnIndex(JPushHistoryContentProvider.MSG_ID)));
		msg.setTitle(c.getString(c
				.getColumnIndex(JPushHistoryContentProvider.TITLE)));
		msg.setUrl(c.getString(c
				.getColumnIndex(JPushHistoryContentProvider.URL)));
		msg.setPushId(c.getString(c
				.getColumnIndex(JPushHistoryContentProvider.PUSHID)));
		msg.setMessage(c.getString(c
				.getColumnIndex(JPushHistoryContentProvider.MESSAGE)));

		// The rebuilt PushMessage carries only action, msg_id, title, url, pushID and message;
		// other stored columns are not passed on.
		JPushCommandExecutor.execute(getActivity(), msg);
	}

	/**
	 * 删除消息项
	 * 
	 * @param position
	 *            　消息列表项的位置
	 * @return 删除是否成功
	 */
	public boolean deleteMsg(int position) {
		Cursor cursor = (Cursor) getListView().getItemAtPosition(position);
		int _id = cursor.getInt(cursor
				.getColumnIndex(JPushHistoryContentProvider._ID));
		// Deletes by the row's _id; the grid is not refreshed here, but a successful delete makes
		// the provider notify the history URI that the observer watches.
		int del = getActivity().getContentResolver().delete(sURI_JPUSH_HISTORY,
				JPushHistoryContentProvider._ID + "=?",
				new String[] { String.valueOf(_id) });
		if (del > 0) {
			Log.v("jpush", "delete msg");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The views found here are used by update, so update must not run before onCreateView has
		// returned.
		View root = inflater.inflate(R.layout.jpush_fragment_grid, null);
		lv =  (GridView) root.findViewById(R.id.grid);
		vEmpty = root.findViewById(R.id.empty);
		tvTip = (TextView) root.findViewById(R.id.tv);
		return root;
	}

	private AdapterView<ListAdapter> getListView() {
		return lv;
	}

	private void setNoneDataTips(String tips) {
	}

}
