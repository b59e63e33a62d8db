/*
 * Shows the message history list in a HistoryListFragment under a title bar reading "消息" with its
 * back and action views hidden. A long-press context menu deletes or executes the list entry at
 * the pressed position. A HistoryObserver built around this activity's MsgHandler is registered on
 * the content URI named by the URI_JPUSH_HISTORY property in onCreate, and unregistered in
 * onDestroy.
 */
package com.obdera.med.pad.jpush;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdera.frame.jpush.history.HistoryListFragment;
import com.obdera.frame.jpush.history.HistoryObserver;
import com.obdera.frame.log.Logger;
import com.obdera.med.pad.R;

public class MsgActivity extends FragmentActivity {
	private Handler handler = new MsgHandler(this);
	HistoryListFragment listFragment;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.menu_msg, menu);
		menu.setHeaderTitle("请选择操作");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// The menu info's position is the index of the pressed row, passed straight to the
		// fragment for delete or execute.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_delete:
			listFragment.deleteItem(info.position);
			break;
		case R.id.action_exe:
			int index = info.position;
			listFragment.executeItem(index);
			break;
		default:
			// Any other menu id is left to the superclass, and its answer is returned.
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_layout);
		findViewById(R.id.titleBarBack).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebarText)).setText("消息");
		findViewById(R.id.titlebarAction).setVisibility(View.GONE);
		listFragment = new HistoryListFragment();
		// On recreation the fragment already in the container is looked up, so listFragment refers
		// to the instance actually on screen.
		if (savedInstanceState == null) {
			e().a().a(R.id.container, listFragment).a();
		} else {
			listFragment = (HistoryListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		historyObserver = new HistoryObserver(handler);
		String url = com.obdera.frame.config.ConfigManager.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY");
		// A missing or empty URI only logs, leaving the observer created but never registered.
		if (!TextUtils.isEmpty(url)) {
			getContentResolver().registerContentObserver(Uri.parse(url), true,
					historyObserver);
		} else {
			Logger.log("jpush", "URI_JPUSH_HISTORY is empty");
		}
	}

	@Override
	protected void onDestroy() {
		if (historyObserver != null)
			getContentResolver().unregisterContentObserver(historyObserver);
		super.onDestroy();
	}

	/**
	 * Set in onCreate and read in onDestroy.
	 */
	private HistoryObserver historyObserver;

}
