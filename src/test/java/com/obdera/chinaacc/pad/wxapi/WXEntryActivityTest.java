/*
 * Feeds the WeChat callback screen one error code at a time. Each time it checks that the screen
 * finishes, notifies WXEntryActivity.callbackUri, and shows a toast. The test maps codes 0, -2, -4
 * and -5 to the success, cancel, not-authorized and failure strings.
 */
package com.obdera.chinaacc.pad.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/** Hands the screen WeChat's answer with that code, and gives the toast it showed. */
	private static String answer(int errCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		// The code is passed under the extra key the screen reads the WeChat response from, so no
		// SDK object is needed.
		intent.putExtra("_wxapi_baseresp_errcode", errCode);
		WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		assertTrue(screen.isFinishing());
		// Only the first notified URI is checked, so each call must find callbackUri notified
		// first.
		assertTrue(shadowOf(screen.getContentResolver()).getNotifiedUris().get(0).uri.equals(WXEntryActivity.callbackUri));
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		// The toast uses a custom layout whose message is the second child, not a plain text
		// toast.
		return ((TextView) toast.getChildAt(1)).getText().toString();
	}

	@Test
	public void eachWeChatAnswerHasItsToast() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getString(R.string.share_send_success), answer(0));
		assertEquals(app.getString(R.string.share_cancel), answer(-2));
		assertEquals(app.getString(R.string.share_non_authorized), answer(-4));
		assertEquals(app.getString(R.string.share_fail), answer(-5));
	}
}
