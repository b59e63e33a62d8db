/*
 * Drives the feedback form and the feedback records page under Robolectric, against one backend
 * that runs for the whole class. submit builds a FeedbackActivity, types the message and the
 * contact, and taps confirm. The tests then read the toast this raised and the list of feedback
 * the backend recorded. Accepted input must appear as the last recorded entry, and refused input
 * must leave the count unchanged. The records page must load a URL that answers, and must pass its
 * own viewWidth on to the form it opens.
 */
package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.othersetting.FeedbackWebActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/**
	 * Started once and shared by every test, so feedback from earlier tests stays in its list; the
	 * tests compare against the last entry or against a count taken first.
	 */
	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	private static FeedbackActivity submit(String message, String contact) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
		// Mirrors the viewWidth extra that the records page puts on the intent it starts, as the
		// third test checks.
		intent.putExtra("viewWidth", 600);
		FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.feedbackMessageEditText)).setText(message);
		((EditText) form.findViewById(R.id.feedbackPhoneEditText)).setText(contact);
		// Validation toasts are already raised when this click returns, but the success toast of a
		// valid submission comes later, so callers of submit wait for it.
		form.findViewById(R.id.feedbackConfirmButton).performClick();
		return form;
	}

	/** The text of the latest toast, also when it is an icon toast. */
	private static String latestToast() {
		// The text is taken from the last child of the toast's view, which works both for a plain
		// text toast and for one with an icon before the text.
		ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void feedbackWithAGoodContactReachesTheServer() {
		FeedbackActivity form = submit("播放时声音太小，希望改进", "13912345678");
		Looping.until(() -> ShadowToast.getLatestToast() != null);

		assertEquals(form.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		// The newest entry the backend recorded belongs to this submission; its keys are the
		// fields the request carried.
		Map<String, String> sent = backend.feedback().get(backend.feedback().size() - 1);
		assertEquals("播放时声音太小，希望改进", sent.get("content"));
		assertEquals("13912345678", sent.get("contact"));
		assertEquals("yxydkt7", sent.get("appKey"));
	}

	@Test
	public void aShortMessageOrABadContactIsRefusedAndNotSent() {
		// Counted first, so the last assertion can show that none of the three refused submissions
		// reached the server, whatever earlier tests sent.
		int before = backend.feedback().size();
		FeedbackActivity form = submit("12345", "13912345678");
		assertEquals(form.getString(R.string.setting_feedback_min), latestToast());

		// The message now passes, so only the contact can cause this refusal: first a short digit
		// string, then a malformed address.
		submit("播放时声音太小，希望改进", "0123456");
		assertEquals(form.getString(R.string.setting_feedback_input_email), latestToast());

		submit("播放时声音太小，希望改进", "abc@");
		assertEquals(form.getString(R.string.setting_feedback_input_email), latestToast());
		assertEquals(before, backend.feedback().size());
	}

	@Test
	public void theFeedbackPageShowsTheRecordsAndOpensTheFormAtItsOwnWidth() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackWebActivity.class);
		intent.putExtra("viewWidth", 500);
		FeedbackWebActivity page = Robolectric.buildActivity(FeedbackWebActivity.class, intent).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		page.getWindow().getDecorView().findViewsWithText(found, "反馈新意见", View.FIND_VIEWS_WITH_TEXT);
		View button = found.get(0);
		// The records WebView is reached by walking the view tree: the button's parent's first
		// child is a container, and that container's first child is the WebView, so a layout
		// change breaks this lookup.
		WebView records = (WebView) ((ViewGroup) ((ViewGroup) button.getParent()).getChildAt(0)).getChildAt(0);
		String url = shadowOf(records).getLastLoadedUrl();
		// Opens the URL the page last loaded and expects HTTP 200, with the URL as the failure
		// message.
		assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

		button.performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
		// The page passes on its own width, 500 here and not the 600 that submit uses.
		assertEquals(500, started.getIntExtra("viewWidth", 0));
		assertTrue(Robolectric.buildActivity(FeedbackActivity.class, started).setup().get() != null);
	}
}
