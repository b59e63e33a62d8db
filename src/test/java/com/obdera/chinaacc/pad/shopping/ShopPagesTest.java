/*
 * Checks two shop screens against a fake backend. The instalment pay page must load /shop/fqpay
 * with the order amount, course id and user id. It closes only when its "JavaScriptInterface"
 * bridge reports "ok", then shows a not-yet-paid toast and leaves the purchase flag off. The
 * course introduction screen builds one tab and one WebView per class URL from the backend and
 * shows one page at a time. When the course has no classes, it shows the server's message instead.
 */
package com.obdera.chinaacc.pad.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdera.baseui.ResourceIds;
import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.shopping.ui.FQPayWebActivity;
import com.obdera.chinaacc.pad.shopping.ui.shoppingIntroduceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		UserSession.setUid("1001");
	}

	@After
	public void stop() {
		backend.stop();
	}

	private static FQPayWebActivity payPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FQPayWebActivity.class)
				.putExtra("orderMoneyStr", "1200").putExtra("courseIDStr", "55");
		return Robolectric.buildActivity(FQPayWebActivity.class, intent).setup().get();
	}

	private static FQPayWebActivity.JavaScriptInterface bridge(FQPayWebActivity page) {
		WebView web = page.findViewById(ResourceIds.IdRes.base_web_wenView);
		// The page's bridge is registered under the name "JavaScriptInterface" on the base web
		// layout's WebView.
		return (FQPayWebActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface");
	}

	@Test
	public void thePayPageCarriesTheOrderAndClosesOnlyWhenThePageSaysOk() {
		FQPayWebActivity page = payPage();
		WebView web = page.findViewById(ResourceIds.IdRes.base_web_wenView);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("/shop/fqpay", url.getPath());
		assertEquals("1200", url.getQueryParameter("orderMoneyStr"));
		assertEquals("55", url.getQueryParameter("courseIDStr"));
		assertEquals("1001", url.getQueryParameter("uid"));

		// Any result other than "ok", here "cancel", must leave the page open.
		bridge(page).fqPayFinished("cancel");
		assertFalse(page.isFinishing());
		bridge(page).fqPayFinished("ok");
		assertTrue(page.isFinishing());
		// The toast appears only after finishing, and its text shows that no payment was found for
		// user 1001, so the purchase flag stays false.
		Looping.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("尚未收到付款", ShadowToast.getTextOfLatestToast());
		assertFalse(UserSession.isPurchased());
	}

	@Test
	public void theIntroductionShowsOneTabPerClassAndSwitchesBetweenThem() {
		// Tutor 301 gets two class pages, so two tabs are expected.
		backend.addCourseClasses("301", "http://127.0.0.1:18066/class/a.html", "http://127.0.0.1:18066/class/b.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), shoppingIntroduceActivity.class)
				.putExtra("tutorId", 301);
		shoppingIntroduceActivity intro = Robolectric.buildActivity(shoppingIntroduceActivity.class, intent).setup().get();
		ViewGroup tabs = intro.findViewById(R.id.web_title);
		Looping.until(() -> tabs.getChildCount() == 2);

		ViewGroup pages = intro.findViewById(R.id.web_content);
		// The first class's page sits at child 1 and the second at child 0, so the view order is
		// the reverse of the tab order.
		WebView first = (WebView) pages.getChildAt(1);
		WebView second = (WebView) pages.getChildAt(0);
		assertEquals("http://127.0.0.1:18066/class/a.html", shadowOf(first).getLastLoadedUrl());
		assertEquals("http://127.0.0.1:18066/class/b.html", shadowOf(second).getLastLoadedUrl());
		// Only the first tab's page is shown at start, and the other stays laid out but invisible.
		assertEquals(View.INVISIBLE, second.getVisibility());

		// Clicking tab 1 swaps visibility, so exactly one page is visible after a switch.
		tabs.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals(View.INVISIBLE, first.getVisibility());
	}

	@Test
	public void theIntroductionShowsTheServersMessageWhenItHasNoClasses() {
		// No classes are seeded for tutor 999, so the backend's reply carries only the message
		// shown in the toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), shoppingIntroduceActivity.class)
				.putExtra("tutorId", 999);
		Robolectric.buildActivity(shoppingIntroduceActivity.class, intent).setup();
		Looping.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该课程暂无介绍", ShadowToast.getTextOfLatestToast());
	}
}
