/*
 * Covers the live-class flow: the live tab's web page, the signed call that page makes to enter a
 * room, and the room screen's reaction to slide flips, drawing and a failing stream. A test
 * backend started per test serves the login page, rooms and slides. UserSession holds a logged-in
 * user whose name and sid feed the signatures. Room messages are injected as broadcasts shaped
 * like the websocket receiver's, with the main looper idled so they are handled before the
 * assertions.
 */
package com.obdera.webcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;

import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.fragment.LivingFragment;
import com.obdera.webcast.activity.DrawPan;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.fragments.VideoFragment;
import com.obdera.webcast.md5.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.simple.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	private Backend backend;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setLogin(true);
		UserSession.setUserName("zhangsan");
		UserSession.setSid("sid-9");
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * Hosts the fragment in a plain FragmentActivity; idling the main looper runs the committed
	 * transaction so the fragment has a view.
	 */
	private static LivingFragment liveTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LivingFragment tab = new LivingFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	/**
	 * Descends through first children to the SDK's WebView wrapper and returns the platform
	 * WebView it holds, whose shadow records loaded URLs and data; this expects the wrapper to sit
	 * on the first-child chain.
	 */
	private static WebView page(LivingFragment tab) {
		ViewGroup root = (ViewGroup) tab.getView();
		while (!(root instanceof com.tencent.smtt.sdk.WebView)) {
			root = (ViewGroup) root.getChildAt(0);
		}
		return (WebView) ((com.tencent.smtt.sdk.WebView) root).getView();
	}

	@Test
	public void theLiveTabLoadsTheUsersSignedLoginPageAndReloadsOnUpdate() {
		LivingFragment tab = liveTab();
		Uri login = Uri.parse(shadowOf(page(tab)).getLastLoadedUrl());
		assertEquals("/api/loginDispose.shtm", login.getPath());
		assertEquals("zhangsan", login.getQueryParameter("userName"));
		assertEquals("sid-9", login.getQueryParameter("sid"));
		assertEquals("127.0.0.1:18066", login.getQueryParameter("domain"));
		// The key is MD5.Md5 over userName, sid, domain, the signing key and the t parameter,
		// joined in that order; any change in order or value gives a different key.
		assertEquals(MD5.Md5("zhangsan" + "sid-9" + "127.0.0.1:18066" + "SIGN_KEY_PLACEHOLDER" + login.getQueryParameter("t"), 16),
				login.getQueryParameter("key"));

		UserSession.setLogin(false);
		// After logout, the update_course event makes the tab load inline HTML saying the user is
		// not logged in, instead of the login URL.
		EventBus.getDefault().post(new Bundle(), "update_course");
		assertTrue(shadowOf(page(tab)).getLastLoadData().data.contains("您尚未登录"));
	}

	@Test
	public void thePagesCallWithAGoodKeyEntersTheRoomAndABadKeyIsRefused() {
		LivingFragment tab = liveTab();
		// The room signature joins course code, id, time, user name, signing key and sid in that
		// order; the bad key keeps only the tail of the good one, so the check must fail.
		String good = MD5.Md5("c1" + "1001" + "1700000000" + "zhangsan" + "SIGN_KEY_PLACEHOLDER" + "sid-9", 16);
		tab.setUserInfo("c1", "zhangsan", "1001", "", "1700000000", "bad" + good.substring(3), "sid-9");
		// A refused key starts no activity; the accepted one opens Welcome and sets the global
		// nickname.
		assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());

		tab.setUserInfo("c1", "zhangsan", "1001", "", "1700000000", good, "sid-9");
		Intent welcome = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(Welcome.class.getName(), welcome.getComponent().getClassName());
		assertEquals("zhangsan", Global.userNick);
	}

	/**
	 * Adds a room for course c1 to the backend and lets Welcome run until it either starts its
	 * next screen or finishes, then opens MainScene directly; the failing-stream test passes false
	 * for streaming.
	 */
	private MainScene enterRoom(boolean streaming) {
		backend.addRoom("c1", "中医基础直播", "李老师", true, streaming);
		Global.course_code = "c1";
		Welcome welcome = Robolectric.buildActivity(Welcome.class, new Intent(app, Welcome.class)).setup().get();
		Looping.until(() -> shadowOf(welcome).getNextStartedActivityForResult() != null || welcome.isFinishing());
		return Robolectric.buildActivity(MainScene.class, new Intent(app, MainScene.class)).setup().get();
	}

	private static void send(Context context, String cmd, String content) {
		Bundle message = new Bundle();
		// The key names and the action must match those the room's receiver reads, exactly as
		// spelled.
		message.putString("webscoketType", "websokcetReceiver");
		message.putSerializable("websocketContent", new GroupMsg(cmd, content, "teacher"));
		context.sendBroadcast(new Intent("com.app.websocketReceive").putExtra("websocketMsg", message));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFlipShowsThatSlideAndADrawReachesTheWhiteboard() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String doc = null;
		// Three pages of one document are added; doc keeps the URL from the last call and is used
		// as the flip target.
		for (int page = 1; page <= 3; page++) {
			doc = backend.addSlide("d7", page, png.toByteArray());
		}
		MainScene room = enterRoom(true);
		// page_num counts from 1, so page 2 of 3 becomes pager item 1.
		send(room, "flip", "{\"url\":\"" + doc + "\",\"name\":\"第一章\",\"page_num\":2,\"page_count\":3}");

		ViewPager pager = (ViewPager) room.findViewById(R.id.id_viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		View slide = pager.findViewById(1);
		// The slide image loads from the backend asynchronously.
		Looping.until(() -> ((ImageView) slide.findViewById(R.id.docImage)).getDrawable() != null);

		// 16711680 is 0xFF0000, which is red. The stroke runs from (10,36) to (86,36), a
		// horizontal line at half the 72-pixel slide height, so the test expects the centre pixel
		// of the whiteboard to be opaque red.
		send(room, "draw", "{\"page_id\":2,\"type\":1,\"color\":16711680,\"linewidth\":6,\"pathPoints\":[10,36,86,36]}");
		DrawPan pan = (DrawPan) slide.findViewById(R.id.draw_pan);
		// Math.max keeps both sides at least 1, since createBitmap rejects a zero size.
		Bitmap board = Bitmap.createBitmap(Math.max(1, pan.getLayoutParams().width), Math.max(1, pan.getLayoutParams().height),
				Bitmap.Config.ARGB_8888);
		pan.draw(new Canvas(board));
		int y = board.getHeight() / 2;
		assertEquals(0xFFFF0000, board.getPixel(board.getWidth() / 2, y));
	}

	@Test
	public void aStreamThatKeepsFailingEndsTheRoom() throws Exception {
		MainScene room = enterRoom(false);
		VideoFragment video = null;
		for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof VideoFragment) {
				video = (VideoFragment) fragment;
			}
		}
		// startTime is private, so reflection sets it to six minutes ago to make the stream look
		// as if it has been failing that long.
		Field started = VideoFragment.class.getDeclaredField("startTime");
		started.setAccessible(true);
		started.set(video, System.currentTimeMillis() - 6 * 60 * 1000L);
		// The room finishes on its own, broadcasts play_exception and sets result code 4.
		Looping.until(room::isFinishing);
		assertEquals("play_exception", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "play_exception".equals(i.getAction())).findFirst().get().getAction());
		assertEquals(4, shadowOf(room).getResultCode());
	}
}
