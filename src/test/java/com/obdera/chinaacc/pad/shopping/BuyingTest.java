/*
 * Walks the course-buying flow against the local fake backend: choosing a major and topic, the
 * elective center, the cart, the order page and payment. Before each test, start() fills the
 * backend's catalog with three topics under two majors and three classes priced 100, 200 and 150,
 * and sets UserSession to logged-in user 1001, whose cart the screens use. Screens get class ids
 * through the "selectCourse" extra as a comma-separated list. Each test waits with Looping.until
 * for views filled from the network, then clicks through and checks started intents, result codes,
 * toasts and the backend's copy of the cart.
 */
package com.obdera.chinaacc.pad.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.widget.CourseBuyDialog;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.chinaacc.pad.shopping.ui.ElectiveCenterActivity;
import com.obdera.chinaacc.pad.shopping.ui.HasSelectedActivity;
import com.obdera.chinaacc.pad.shopping.ui.OrderActivity;
import com.obdera.chinaacc.pad.shopping.ui.PromptActivty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import backend.Backend;
import backend.BuyingEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

	private Backend backend;
	private BuyingEndpoints shop;

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		// BuyingEndpoints.current belongs to the backend just started, so it is read only after
		// Backend.start().
		shop = BuyingEndpoints.current;
		// Two topics share the first major and exam, and a third sits under a second major. That
		// gives the major list something to choose between and the search something to filter.
		shop.addTopic(1, "会计", 11, "初级会计", 101, "实务");
		shop.addTopic(1, "会计", 11, "初级会计", 102, "经济法");
		shop.addTopic(2, "医学", 21, "执业医师", 201, "内科");
		shop.addClass(101, "c1", "实务精讲班", 100, "");
		shop.addClass(101, "c2", "实务冲刺班", 200, "");
		// c3 carries a prerequisite note. Choosing it later sends the user to PromptActivty with
		// this note as "content" instead of to the cart.
		shop.addClass(102, "c3", "经济法精讲班", 150, "需先学完实务");
		// The session is set by hand instead of through a login, so screens use uid 1001 for cart
		// and order requests.
		UserSession.setUid("1001");
		UserSession.setLogin(true);
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * Opens a screen preset with class ids, the way earlier pages start it.
	 */
	private static <T extends Activity> T open(Class<T> screen, String selectCourse) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("selectCourse", selectCourse);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void choosingAMajorAndATopicShowsTheTopicsClassesWithTheChosenFirst() {
		ChooseTutoringActivty tutoring = Robolectric.buildActivity(ChooseTutoringActivty.class).setup().get();
		ListView majors = tutoring.findViewById(R.id.majorListView);
		// The major list is filled asynchronously, so the test waits for its four rows.
		// populateItems then lays the rows out so getChildAt returns views.
		Looping.until(() -> majors.getCount() == 4);
		shadowOf(majors).populateItems();
		majors.getChildAt(1).performClick();
		assertEquals("会计", ((TextView) tutoring.findViewById(R.id.seach_topic_name)).getText());
		ListView topics = tutoring.findViewById(R.id.topicListView);
		shadowOf(topics).populateItems();
		ViewGroup row = (ViewGroup) topics.getChildAt(0);
		assertEquals("初级会计", ((TextView) row.getChildAt(0)).getText());
		// The third child of a topic row starts ElectiveCenterActivity for that topic.
		row.getChildAt(2).performClick();

		Intent next = shadowOf(tutoring).getNextStartedActivity();
		assertEquals(ElectiveCenterActivity.class.getName(), next.getComponent().getClassName());
		ElectiveCenterActivity center = Robolectric.buildActivity(ElectiveCenterActivity.class, next).setup().get();
		ListView classes = center.findViewById(R.id.class_list);
		Looping.until(() -> classes.getAdapter() != null);
		shadowOf(classes).populateItems();
		// In the elective center the first row shows the topic name and has two children. The
		// second row has three, and its third child selects a class: quantity 1 and total 200
		// match c2's price.
		ViewGroup first = (ViewGroup) classes.getChildAt(0);
		assertEquals("经济法", ((TextView) first.getChildAt(0)).getText());
		assertEquals(2, first.getChildCount());
		ViewGroup second = (ViewGroup) classes.getChildAt(1);
		assertEquals(3, second.getChildCount());
		second.getChildAt(2).performClick();
		assertEquals("1", text(center, R.id.quantity));
		assertEquals("200", text(center, R.id.total));

		center.findViewById(R.id.complete).performClick();
		// Completing is asynchronous. peekNextStartedActivity waits without consuming the intent,
		// and getNextStartedActivity then takes it.
		Looping.until(() -> shadowOf(center).peekNextStartedActivity() != null);
		Intent cart = shadowOf(center).getNextStartedActivity();
		assertEquals(HasSelectedActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("c2", cart.getStringExtra("selectCourse"));

		// The first row's second child now picks c3. Because of c3's prerequisite note, completing
		// opens the prompt page instead of the cart.
		first.getChildAt(1).performClick();
		center.findViewById(R.id.complete).performClick();
		Looping.until(() -> shadowOf(center).peekNextStartedActivity() != null);
		Intent prompt = shadowOf(center).getNextStartedActivity();
		assertEquals(PromptActivty.class.getName(), prompt.getComponent().getClassName());
		assertEquals("需先学完实务", prompt.getStringExtra("content"));
	}

	@Test
	public void searchingShowsTheMatchingTopicsOrSaysThereAreNone() {
		ChooseTutoringActivty tutoring = Robolectric.buildActivity(ChooseTutoringActivty.class).setup().get();
		ListView majors = tutoring.findViewById(R.id.majorListView);
		Looping.until(() -> majors.getCount() == 4);
		EditText search = tutoring.findViewById(R.id.seach_edit);
		// "经济" matches only the topic 经济法, giving one row with the sorry label hidden. "统计"
		// matches nothing and shows the label. Cancel brings back all four major rows.
		search.setText("经济");
		tutoring.findViewById(R.id.seach).performClick();
		ListView topics = tutoring.findViewById(R.id.topicListView);
		shadowOf(topics).populateItems();
		ViewGroup row = (ViewGroup) topics.getChildAt(0);
		assertEquals(1, topics.getCount());
		assertEquals("经济法", ((TextView) row.getChildAt(1)).getText());
		assertEquals(View.INVISIBLE, tutoring.findViewById(R.id.sorry).getVisibility());

		search.setText("统计");
		tutoring.findViewById(R.id.seach).performClick();
		assertEquals(View.VISIBLE, tutoring.findViewById(R.id.sorry).getVisibility());
		tutoring.findViewById(R.id.seach_cancel).performClick();
		assertEquals(4, majors.getCount());
	}

	@Test
	public void payingFromTheCartOpensTheOrderAndClosesTheChoosingPages() {
		HasSelectedActivity cart = open(HasSelectedActivity.class, "c1");
		Looping.until(() -> text(cart, R.id.quantity).equals("1"));
		// Paying starts OrderActivity with the same ids and finishes the cart with result code
		// 759. Each page that gets that code finishes too, so the choosing pages close one after
		// another.
		cart.findViewById(R.id.pay).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("c1", order.getStringExtra("selectCourse"));
		assertTrue(cart.isFinishing());
		assertEquals(759, shadowOf(cart).getResultCode());

		PromptActivty prompt = open(PromptActivty.class, "c1");
		// i_know starts another screen. Feeding result 759 back must make the prompt page finish
		// with 759 as well, passing the code along the chain.
		prompt.findViewById(R.id.i_know).performClick();
		shadowOf(prompt).receiveResult(shadowOf(prompt).getNextStartedActivity(), 759, null);
		assertTrue(prompt.isFinishing());
		assertEquals(759, shadowOf(prompt).getResultCode());
	}

	@Test
	public void theCartShowsItsTotalAndDeletesTheClassesMarkedWhileEditing() {
		// Two classes in the cart total 100 + 200 = 300.
		HasSelectedActivity cart = open(HasSelectedActivity.class, "c1,c2");
		Looping.until(() -> text(cart, R.id.quantity).equals("2"));
		assertEquals("300", text(cart, R.id.total));

		// In edit mode a list click marks a class instead of opening it, and the delete label
		// counts the marks. Deleting c1 leaves quantity 1 and total 200, and the backend's cart
		// for 1001 holds only c2.
		cart.findViewById(R.id.edit_class).performClick();
		ListView list = cart.findViewById(R.id.class_list);
		shadowOf(list).performItemClick(0);
		assertEquals("删除(1)", text(cart, R.id.deleted_num));
		cart.findViewById(R.id.deleted_num).performClick();
		Looping.until(() -> text(cart, R.id.quantity).equals("1"));
		assertEquals("200", text(cart, R.id.total));
		assertEquals(new HashSet<String>(Arrays.asList("c2")), shop.cartOf("1001"));
	}

	/**
	 * Shared by the payment tests. It fills the backend cart with c1 and c3 (100 + 150 = 250,
	 * shown as "250.0"), then submits with the default payment button. The caller checks the
	 * outcome.
	 */
	private OrderActivity order() {
		shop.cartOf("1001").addAll(Arrays.asList("c1", "c3"));
		OrderActivity order = open(OrderActivity.class, "c1,c3");
		Looping.until(() -> text(order, R.id.orderMoney).equals("250.0"));
		assertEquals("支付宝支付", text(order, R.id.submitButton));
		order.findViewById(R.id.submitButton).performClick();
		return order;
	}

	@Test
	public void aPaymentThatHasNotComeInLeavesTheOrderUnpaid() {
		order();
		// The backend was not told the user paid, so the payment check fails. The app toasts the
		// failure, dismisses its progress dialog, and does not mark the session purchased.
		Looping.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(UserSession.isPurchased());
	}

	@Test
	public void aPaymentThatHasComeInOpensTheOrderedCoursesUnderMyCourses() {
		// Marking 1001 as paid makes the payment check succeed. The session id and private key are
		// set from the backend's values so the app's follow-up requests match what the backend
		// holds.
		backend.setPaid("1001");
		UserSession.setSid(backend.session("1001"));
		UserSession.setMajorId("c3");
		AppConfig.getInstance().setPrivateKey(backend.privateKey());
		OrderActivity order = order();
		Looping.until(() -> "开课成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertTrue(UserSession.isPurchased());
		// The success dialog's negative button finishes the order and opens MajorActivity. Idling
		// lets the click handler run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(order.isFinishing());
		Intent home = shadowOf(order).getNextStartedActivity();
		MajorActivity courses = Robolectric.buildActivity(MajorActivity.class, home).setup().get();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
		// intent's EXTRA_INDEX, defaulting to 0, picks the page that shows the user's courses.
		ViewGroup page = (ViewGroup) courses.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + home.getIntExtra("EXTRA_INDEX", 0)).getView();
		ListView mine = (ListView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
		// The two ordered classes appear as two rows, with c3's name in the second.
		Looping.until(() -> mine.getCount() == 2);
		assertEquals("经济法精讲班", ((TextView) mine.getAdapter().getView(1, null, mine)).getText().toString());
	}

	@Test
	public void aUnionPaymentThatTheShopGivesNoTransactionNumberForFails() throws Exception {
		shop.cartOf("1001").add("c1");
		OrderActivity order = open(OrderActivity.class, "c1");
		Looping.until(() -> text(order, R.id.orderMoney).equals("100.0"));
		// the shop has restarted since, without the order
		backend.stop();
		backend = Backend.start();
		order.findViewById(R.id.btn_union).performClick();
		Looping.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserSession.isPurchased());
	}

	@Test
	public void aLoggedOutUserIsAskedToLogInAndABuyerIsSentToTheElectiveCenter() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// When logged out, CourseBuyDialog shows the login dialog instead of offering a purchase,
		// and submitting an order only toasts a request to log in.
		UserSession.setLogin(false);
		new CourseBuyDialog(screen).show(false);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		shop.cartOf("1001").add("c1");
		OrderActivity order = open(OrderActivity.class, "c1");
		Looping.until(() -> text(order, R.id.orderMoney).equals("100.0"));
		order.findViewById(R.id.submitButton).performClick();
		assertEquals("请用户先登录", ShadowToast.getTextOfLatestToast());

		UserSession.setLogin(true);
		// When logged in, showMessage shows an alert with the given text. Its negative button
		// starts ElectiveCenterActivity from the calling screen.
		new CourseBuyDialog(screen).showMessage("请先购买该课程");
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先购买该课程", shadowOf(buy).getMessage());
		buy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ElectiveCenterActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
