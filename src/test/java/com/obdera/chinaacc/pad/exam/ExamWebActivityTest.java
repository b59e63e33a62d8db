/*
 * Opens the exam web screen for a signed-in user with a saved private key and a course, then
 * checks the page it loads. The query must carry the user, the subject and the version, plus a
 * pkey equal to the MD5 of those values with the time and the key. It also checks how the screen
 * closes: a back press while the page has history leaves the screen open, and only the page's
 * "exam" JavaScript bridge close() finishes it.
 */
package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.entity.Course;
import com.obdera.chinaacc.pad.exam.ui.ExamWebActivity;
import com.obdera.framework.crypto.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ExamWebActivityTest {

	@Test
	public void theExamPageIsSignedWithTheSavedKeyAndClosesFromThePage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserSession.setUid("1001");
		// The key is saved before the activity is built, since the signed URL is loaded during
		// setup and the key has to be readable by then.
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", "k-123").apply();
		Course course = new Course();
		course.setEduSubjectId("149");
		Intent intent = new Intent(app, ExamWebActivity.class).putExtra("cware", course);
		ExamWebActivity exam = Robolectric.buildActivity(ExamWebActivity.class, intent).setup().get();

		WebView web = exam.findViewById(R.id.exam_web_webview);
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("1001", page.getQueryParameter("userID"));
		assertEquals("149", page.getQueryParameter("eduSubjectID"));
		assertEquals("2.4.7", page.getQueryParameter("version"));
		// The time parameter is read back from the loaded URL because the test cannot know it in
		// advance. For this run the digest covers "1001" + "149" + "7" + "2.4.7" + that time +
		// "k-123".
		assertEquals(Md5Util.md5("1001" + "149" + "7" + "2.4.7" + page.getQueryParameter("time") + "k-123"),
				page.getQueryParameter("pkey"));

		// Because the page reports history, the back key pair below must not finish the screen.
		shadowOf(web).setCanGoBack(true);
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(exam.isFinishing());

		Object bridge = shadowOf(web).getJavascriptInterface("exam");
		// The bridge is only reachable as an Object, so close() is found and made accessible by
		// reflection.
		Method close = bridge.getClass().getDeclaredMethod("close");
		close.setAccessible(true);
		assertFalse(exam.isFinishing());
		close.invoke(bridge);
		// Idling the main looper runs any work close() queued, so finishing is checked only after
		// that.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(exam.isFinishing());
	}
}
