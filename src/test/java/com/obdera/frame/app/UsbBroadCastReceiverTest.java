/*
 * Checks that tasks handed to TaskScheduler after a storage eject wait for the card to come back.
 * The manifest's receiver gets the eject and then a mount. With no screen open, the queued task
 * still does not run. After ActivationActivity has been opened, a second mount lets the task run.
 */
package com.obdera.frame.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.frame.task.TaskScheduler;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsbBroadCastReceiverTest {

	/** Hands the broadcast to the receivers the manifest declares for it. */
	private static void broadcast(String action) {
		Application app = RuntimeEnvironment.getApplication();
		// The intent uses a file URI because the manifest's receiver filter matches only media
		// actions that carry one.
		Intent intent = new Intent(action, Uri.parse("file:///mnt/sdcard"));
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
		assertEquals(1, receivers.size());
		// The receiver is called directly, so its work runs on the test thread before the next
		// step.
		receivers.get(0).onReceive(app, intent);
	}

	@Test
	public void tasksWaitFromTheCardsEjectUntilItIsMountedWithAScreenOpen() throws Exception {
		final CountDownLatch ran = new CountDownLatch(1);
		broadcast(Intent.ACTION_MEDIA_EJECT);
		TaskScheduler.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ran.countDown();
			}
		});
		broadcast(Intent.ACTION_MEDIA_MOUNTED);
		// 300 ms without the latch dropping shows the first mount did not release the task.
		assertFalse(ran.await(300, TimeUnit.MILLISECONDS));

		// Opening a screen is what makes the next mount release the waiting task.
		Robolectric.buildActivity(ActivationActivity.class).setup();
		broadcast(Intent.ACTION_MEDIA_MOUNTED);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
