/*
 * Shows the pushed system messages held in MessageCache as a grid with a count line, re-reading
 * the cache on every resume. Once messages are put on screen the cache is cleared; with none, the
 * grid is emptied and the count shows zero.
 */
package com.obdera.med.pad.push.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.framework.util.ToastHelper;
import com.obdera.jpush.model.PushMessage;
import com.obdera.med.pad.R;
import com.obdera.med.pad.push.adapter.PushMessageAdapter;
import com.obdera.med.pad.push.cache.MessageCache;

import java.util.List;

/**
 * 消息界面
 */
public class MsgActivity extends BaseActivity {
	// 消息数量显示
	private TextView numberView1, numberView2, numberView3;
	// gridView的消息列表
	private GridView messageGrid;
	// 消息adapter
	private PushMessageAdapter messageAdapter;
	// 消息List
	private List<PushMessage> messages;
	// 消息缓存
	private MessageCache messageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.msg_layout);
	}

	@Override
	protected void onResume() {
		// refreshMessages relies on messageManager and the views having been set by the
		// BaseActivity hooks before the first resume.
		refreshMessages();
		super.onResume();
	}

	@Override
	protected void initData() {
		// 获得数字view
		numberView1 = (TextView) findViewById(R.id.number1);
		numberView2 = (TextView) findViewById(R.id.number2);
		numberView3 = (TextView) findViewById(R.id.number3);
		messageGrid = (GridView) findViewById(R.id.msgGridView);
	}

	@Override
	protected void initViews() {
		messageManager = new MessageCache(this);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initExtras() {

	}

	/**
	 * 显示消息
	 */
	private void refreshMessages() {
		messages = messageManager.getMessages();
		// A null or empty list shows a toast, removes the grid adapter and sets the count to 0.
		if (messages != null && messages.size() > 0) {
			showMessages();
		} else {
			ToastHelper.show(this, "没有系统消息");
			messageGrid.setAdapter(null);
			numberView1.setText("共");
			numberView2.setText("0");
			numberView3.setText("条系统消息");
		}
	}

	/**
	 * 显示消息
	 */
	private void showMessages() {
		messageAdapter = new PushMessageAdapter(this, R.layout.msg_grid_item, messages);
		messageGrid.setAdapter(messageAdapter);
		numberView1.setText("共");
		// The count is split over three views; three messages read "共", "3", "条系统消息".
		numberView2.setText(messages.size() + "");
		numberView3.setText("条系统消息");
		try {	
			// A failure while clearing is only printed, and the messages already shown stay on
			// screen.
			messageManager.clearMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported unhandled and does not reach super.onKeyDown; all other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
