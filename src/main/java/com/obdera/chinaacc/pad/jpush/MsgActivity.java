/*
 * Hosts the message list screen: it sets up the title bar, adds or restores a MsgFragment in
 * R.id.container, and routes context-menu choices on list rows to that fragment. It also watches
 * the history provider URI and asks the fragment to reload when its handler receives code
 * 12357001, unregistering the observer in onDestroy.
 */
package com.obdera.chinaacc.pad.jpush;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.log.Logger;
import com.obdera.jpush.ui.JPushContentObserver;

public class MsgActivity extends FragmentActivity {

	private static final boolean DEBUG = false;

	/**
	 * Created on the UI thread, so handleMessage runs there, where fragment.update may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12357001:
				fragment.update();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 观察者
	 */
	private JPushContentObserver observer;

	private MsgFragment fragment;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		MenuInflater menuinflater = getMenuInflater();
		menuinflater.inflate(R.menu.menu_msg, menu);
		menu.setHeaderTitle("请选择操作");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info comes from the grid that MsgFragment registers for context menus; its
		// position is the row index the fragment reads from its cursor.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_exe:
			int position = info.position;
			fragment.exeCommand(position);
			return true;
		case R.id.action_delete:
			fragment.deleteMsg(info.position);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_layout);

		// 左上角的返回主页按钮
		findViewById(R.id.titleBarBack).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebarText)).setText("消息");

		findViewById(R.id.titlebarAction).setVisibility(View.GONE);

		// After recreation the fragment manager has already restored the fragment, so it is looked
		// up instead of being added a second time.
		if (savedInstanceState == null) {
			fragment = new MsgFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		} else {
			fragment = (MsgFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}

		// 注册观察者
		observer = new JPushContentObserver(handler);

		String providerUri = "content://com.obdera.med.pad.jpush.history";
		if (!TextUtils.isEmpty(providerUri)) {
			// notifyForDescendants is true so row URIs such as .../5, which the provider's insert
			// notifies, also reach this observer.
			getContentResolver().registerContentObserver(
					Uri.parse(providerUri), true, observer);
		} else {
			Logger.error("jpush", "URI_JPUSH_HISTORY is empty");
		}
	}

	@Override
	protected void onDestroy() {
		// 注消观察者
		if (observer != null)
			getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

}
