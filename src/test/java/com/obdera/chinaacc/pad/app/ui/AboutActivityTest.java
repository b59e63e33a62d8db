/*
 * Opens AboutActivity with a setting extra and a viewWidth of 600, then checks what each setting
 * shows. "about" shows the title, the version and the site name, with the content width taken from
 * viewWidth. Six taps on a hidden image within one second turn off download and the player.
 * "register", "question" and "feedback" hide the about text and load one WebView page each, whose
 * URL must answer 200 once a Backend is running.
 */
package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private static AboutActivity open(String setting) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		intent.putExtra("setting", setting);
		intent.putExtra("viewWidth", 600);
		return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
	}

	@Test
	public void aboutShowsTheSiteAndTheAppVersion() {
		AboutActivity about = open("about");

		assertEquals("关于我们", ((TextView) about.findViewById(R.id.titlebarTextView)).getText().toString());
		assertEquals("V2.4.7", ((TextView) about.findViewById(R.id.appcode)).getText().toString());
		assertEquals(about.getString(R.string.site_name), ((TextView) about.findViewById(R.id.about_text1)).getText().toString());
		assertEquals(600, about.findViewById(R.id.ll_content).getLayoutParams().width);
	}

	@Test
	public void sixTapsWithinASecondTurnOffDownloadAndPlayer() {
		AboutActivity about = open("about");
		// Under Robolectric, SystemClock.sleep moves the simulated clock without waiting; this
		// moves it forward before the first tap.
		SystemClock.sleep(5000);
		for (int i = 0; i < 5; i++) {
			about.findViewById(R.id.iv_hide_function).performClick();
		}
		assertNull(ShadowToast.getLatestToast());

		// The sixth tap lands 1500 ms after the first and is refused. The next five taps come with
		// no time passing, so that tap plus five fall within a second, the toast appears and both
		// preferences are set to false.
		SystemClock.sleep(1500);
		about.findViewById(R.id.iv_hide_function).performClick();
		assertNull("the sixth tap came more than a second after the first", ShadowToast.getLatestToast());
		for (int i = 0; i < 5; i++) {
			about.findViewById(R.id.iv_hide_function).performClick();
		}
		assertEquals("已开启隐藏功能", ShadowToast.getTextOfLatestToast());
		assertFalse(about.getSharedPreferences("download_config", Context.MODE_PRIVATE).getBoolean("download_enabled", true));
		assertFalse(about.getSharedPreferences("player_config", Context.MODE_PRIVATE).getBoolean("enabled", true));
	}

	@Test
	public void theAgreementQuestionsAndFeedbackShowTheSitesPagesInsteadOfTheAboutText() throws Exception {
		AboutActivity agreement = open("register");
		assertEquals("会计移动课堂用户使用协议", ((TextView) agreement.findViewById(R.id.titlebarTextView)).getText().toString());
		assertEquals(View.GONE, agreement.findViewById(R.id.about_scrollview).getVisibility());
		ViewGroup pages = agreement.findViewById(R.id.about_linerlayout);
		assertEquals(1, pages.getChildCount());
		// Without a backend, the first check only sees which URL the WebView was asked to load.
		// The loop below fetches each page over HTTP and expects status 200.
		assertEquals("http://127.0.0.1:18066/pages/agreement.html", shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl());

		Backend backend = Backend.start();
		try {
			for (String setting : new String[] { "register", "question", "feedback" }) {
				ViewGroup page = open(setting).findViewById(R.id.about_linerlayout);
				String url = shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
				assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
			}
		} finally {
			backend.stop();
		}
	}
}
