/*
 * Opens two web-page screens and checks the URL each one loads into its web view, built from the
 * session's uid and subject.
 */
package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obdera.baseui.ResourceIds;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ClientImportActivity;
import com.obdera.chinaacc.pad.course.ui.OpenDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadPagesTest {

	/**
	 * Creates and starts the activity, finds its web view by the shared base layout id and returns
	 * the URL the Robolectric shadow last saw loaded.
	 */
	private static String loaded(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		return shadowOf((WebView) activity.findViewById(ResourceIds.IdRes.base_web_wenView)).getLastLoadedUrl();
	}

	@Test
	public void theApplyToOpenAndClientImportPagesAreTheSitesForTheUser() {
		UserSession.setUid("1001");
		UserSession.setMajorId("s1");

		String open = loaded(OpenDownloadActivity.class);
		// Only the part before the query is compared exactly, and the parameters are checked by
		// presence, so their order does not matter.
		assertEquals("http://127.0.0.1:18066/pages/opendownload.html", open.substring(0, open.indexOf('?')));
		assertTrue(open.contains("uid=1001") && open.contains("subjectID=s1"));
		assertEquals("http://127.0.0.1:18066/pages/clientimport.html?uid=1001", loaded(ClientImportActivity.class));
	}
}
