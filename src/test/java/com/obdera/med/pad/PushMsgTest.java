/*
 * Sends the app's own push broadcast, then checks that the message screen shows the pushed text
 * with a count of 1. Opening the screen again shows a count of 0 and an empty-list toast, so a
 * message is listed only on the first visit after it arrives.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.med.pad.push.ui.MsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMsgTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static String count(MsgActivity screen) {
		return ((TextView) screen.findViewById(R.id.number2)).getText().toString();
	}

	@Test
	public void aPushedMessageIsKeptAndListedOnceThenTheListIsEmpty() {
		// setPackage limits delivery to this app's receivers, and idling the main looper runs the
		// receiver before the screen is opened.
		app.sendBroadcast(new Intent(app.getPackageName() + ".push.SHOW_NOTIFICATION").setPackage(app.getPackageName())
				.putExtra("NOTIFICATION_MESSAGE", "系统将于今晚维护"));
		shadowOf(Looper.getMainLooper()).idle();

		MsgActivity screen = Robolectric.buildActivity(MsgActivity.class).setup().get();
		GridView grid = screen.findViewById(R.id.msgGridView);
		assertEquals("1", count(screen));
		assertEquals("系统将于今晚维护", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());

		MsgActivity again = Robolectric.buildActivity(MsgActivity.class).setup().get();
		assertEquals("0", count(again));
		assertEquals("没有系统消息", ShadowToast.getTextOfLatestToast());
	}
}
