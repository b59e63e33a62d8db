/*
 * Runs the app without a device so its screens can be looked at by hand. main starts a Backend,
 * runs the nested App class through JUnitCore, prints the trace of each failure, stops the backend
 * and exits with status 0 on success and 1 otherwise. App.run builds the manifest's launcher
 * activity, then waits for the next activity it starts and builds that one, and repeats until
 * nothing new is started. It then prints the last activity's class and the visible texts in its
 * view tree.
 */
package com.obdera.chinaacc.pad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import backend.Backend;

/**
 * README's start command: starts the backend stand-in, launches the manifest's launcher activity
 * under Robolectric, follows the screens it starts, and prints the screen reached (its activity and
 * visible texts).
 */
public class Start {

	public static void main(String[] args) throws Exception {
		Backend backend = Backend.start();
		// JUnitCore runs App under the RobolectricTestRunner named in its @RunWith, so the Android
		// environment exists only inside run, between the backend's start and stop.
		Result result = new JUnitCore().run(App.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		backend.stop();
		// The exit status carries the suite's outcome, so a calling script can tell a failed run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The app under Robolectric; a nested class, so the test suite leaves it out. */
	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = ShadowSandboxAuthority.class)
	public static class App {

		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			if (intent == null) {
				System.out.println("The manifest names no launcher activity.");
				return;
			}
			Activity activity = null;
			// Each pass builds the activity that the current intent's component names; setup takes
			// it through its create and resume steps before polling begins.
			while (intent != null) {
				activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				intent = null;
				// Polls for up to 5 real seconds. Each round sleeps 50 ms so background threads
				// can progress, then moves the main looper 200 ms of simulated time forward so
				// delayed posts run. For example, a screen that posts its next start after 2 s of
				// looper time is reached after about ten rounds. A screen that starts nothing
				// within the window ends the walk.
				for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end;) {
					LockSupport.parkNanos(50_000_000L);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
					intent = shadowOf(app).getNextStartedActivity();
				}
			}
			System.out.println("Screen: " + activity.getClass().getName());
			print(activity.getWindow().getDecorView());
		}

		/**
		 * Depth-first walk. The visibility check comes first, so a hidden group's whole subtree is
		 * skipped. Every TextView subclass with non-empty text is printed in tree order.
		 */
		private static void print(View view) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println("  " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
