/*
 * Robolectric tests of push messages for user 1001, run against a local backend started and
 * stopped around each test. Push.deliver stores a message on the device, MsgActivity shows the
 * stored ones as a grid, and MsgMainActivity lists the server's messages in an XListView with a
 * web detail pane. Opening a message is expected to mark it read and then behave as
 * JPushCommandExecutor does: a web message opens WebActivity on its URL, a text message toasts its
 * full text fetched from the backend. Main-looper idling and Looping.until wait out posted and
 * network work.
 */
package com.obdera.chinaacc.pad.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.Push;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.frame.widget.XListView;
import com.obdera.jpush.core.PushMessageManager;
import com.obdera.jpush.model.PushMessage;
import com.obdera.web.widget.X5ProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * A fresh backend per test, so server messages added in one test don't reach another.
	 */
	private Backend backend;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setUid("1001");
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * All messages saved on the device through PushMessageManager.
	 */
	private static List<PushMessage> stored(Context context) {
		return PushMessageManager.getMessages(context);
	}

	/**
	 * XListView wraps its adapter in a HeaderViewListAdapter, so the message adapter is unwrapped
	 * here.
	 */
	private static PushMessageListAdapter adapter(XListView list) {
		return (PushMessageListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * The detail pane's inner WebView may get a URL or inline data; the URL wins when both are
	 * set, and null means nothing was loaded yet.
	 */
	private static String loaded(MsgMainActivity screen) {
		X5ProgressWebView detail = screen.findViewById(R.id.detail_view);
		WebView inner = (WebView) detail.innerWebView.getView();
		String url = shadowOf(inner).getLastLoadedUrl();
		ShadowWebView.LoadData data = shadowOf(inner).getLastLoadData();
		return url != null ? url : data != null ? data.data : null;
	}

	@Test
	public void aPushedMessageIsKeptUnreadAndOpeningItMarksItRead() {
		Push.deliver(app, "m1", "开课通知", "新课已开通", "{\"actionType\":\"command_action_web\","
				+ "\"actionUrl\":\"http://127.0.0.1:18066/news/1.html\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// The same id m1 is delivered again with empty extras; the checks below expect one stored
		// message that keeps the first delivery's web action.
		Push.deliver(app, "m1", "开课通知", "新课已开通", "{}");
		shadowOf(Looper.getMainLooper()).idle();
		List<PushMessage> messages = stored(app);
		assertEquals(1, messages.size());
		assertEquals("开课通知", messages.get(0).getTitle());
		assertFalse(messages.get(0).isRead());

		MsgActivity grid = Robolectric.buildActivity(MsgActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView cells = grid.findViewById(R.id.grid);
		View cell = cells.getAdapter().getView(0, null, cells);
		assertEquals("开课通知", ((TextView) cell.findViewById(R.id.jpush_msg_title)).getText().toString());
		// The remind marker is visible while a message is unread.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.jpush_msg_remind).getVisibility());

		cells.performItemClick(cell, 0, 0);
		// The read flag is saved at once by the click, before any page opens.
		assertTrue(stored(app).get(0).isRead());
		Intent page = shadowOf(grid).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals("http://127.0.0.1:18066/news/1.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.onBackPressed();
		// Going back from the web page opens the message grid.
		assertEquals(MsgActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTextMessageOpenedFromTheGridShowsItsFullTextFromTheSite() {
		// The backend holds m1's full text, longer than the pushed content, and the toast must
		// show the backend's version.
		backend.addMessage("1001", "m1", "开课通知", "新课已开通", "command_action_text", "", "新课已开通，请到我的课程学习");
		Push.deliver(app, "m1", "开课通知", "新课已开通", "{\"actionType\":\"command_action_text\"}");
		shadowOf(Looper.getMainLooper()).idle();
		MsgActivity grid = Robolectric.buildActivity(MsgActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView cells = grid.findViewById(R.id.grid);
		cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
		Looping.until(() -> "新课已开通，请到我的课程学习".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theMessagePageLoadsTheServersMessagesTwelveAtATime() {
		// Thirty server messages, each with full text wrapped in a paragraph tag.
		for (int i = 1; i <= 30; i++) {
			backend.addMessage("1001", "s" + i, "通知" + i, "内容" + i, "command_action_text", "", "<p>全文" + i + "</p>");
		}
		MsgMainActivity screen = Robolectric.buildActivity(MsgMainActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.lv);
		Looping.until(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof PushMessageListAdapter);

		PushMessageListAdapter rows = adapter(list);
		assertEquals(12, rows.getCount());
		// Only 12 rows are shown, yet all 30 messages are saved on the device.
		assertEquals(30, stored(screen).size());
		Looping.until(() -> loaded(screen) != null);
		// The detail pane loads a message's full text once the list appears.
		assertTrue(loaded(screen), loaded(screen).contains("全文"));

		((View) screen.findViewById(com.obdera.R.id.xlistview_footer_content).getParent().getParent()).performClick();
		// A click on the footer loads the next 12, for 24 rows.
		assertEquals(24, rows.getCount());
		View second = rows.getView(1, null, list);
		// Messages from the server are unread, so the second row shows the remind marker.
		assertEquals(View.VISIBLE, second.findViewById(R.id.jpush_msg_remind).getVisibility());
	}

	@Test
	public void aMessagePushedAfterAnEmptyAnswerFromTheSiteIsListed() {
		MsgMainActivity screen = Robolectric.buildActivity(MsgMainActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.lv);
		// An empty server answer leaves the list hidden.
		Looping.until(() -> list.getVisibility() == View.GONE);

		Push.deliver(app, "m1", "开课通知", "新课已开通", "{}");
		// A later push makes the list visible with that one message.
		Looping.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, adapter(list).getCount());
	}

	@Test
	public void aPushedMessageThatTheSiteListsTooIsListedOnce() {
		Push.deliver(app, "m1", "开课通知", "新课已开通", "{}");
		shadowOf(Looper.getMainLooper()).idle();
		backend.addMessage("1001", "m1", "开课通知", "新课已开通", "command_action_short", "", "");
		MsgMainActivity screen = Robolectric.buildActivity(MsgMainActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.lv);
		Looping.until(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof PushMessageListAdapter);
		// The pushed and the server's m1 share an id and appear as a single row.
		assertEquals(1, adapter(list).getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void deletingAMessageRemovesIt() {
		Push.deliver(app, "m1", "一", "第一条", "{}");
		Push.deliver(app, "m2", "二", "第二条", "{}");
		shadowOf(Looper.getMainLooper()).idle();
		MsgActivity grid = Robolectric.buildActivity(MsgActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MsgFragment fragment = (MsgFragment) grid.getSupportFragmentManager().findFragmentById(R.id.container);

		// deleteMsg returns true and removes the message from the device's store and from the
		// grid.
		assertTrue(fragment.deleteMsg(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, stored(app).size());
		GridView cells = grid.findViewById(R.id.grid);
		assertEquals(1, cells.getAdapter().getCount());
	}
}
