/*
 * Exercises NetWorkActivity in three modes chosen by the cmd extra: a network check that reports
 * host lookups to a log URL, a file browser over the storage folder, and a device information
 * list. open builds the screen for a mode, rows renders each adapter row to its text, and title
 * reads the title bar. The network test edits the JVM's hosts file to make the lookups fail, and
 * restores the file afterwards.
 */
package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.crypto.Md5Util;
import com.obdera.framework.util.ConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWorkActivityTest {

	private static NetWorkActivity open(int cmd) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetWorkActivity.class);
		// The mode constant picks which of the screen's views is shown and filled.
		intent.putExtra("cmd", cmd);
		intent.putExtra("viewWidth", 600);
		return Robolectric.buildActivity(NetWorkActivity.class, intent).setup().get();
	}

	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view and must be a
			// TextView, so a change to the row layout breaks this cast.
			rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	private static String title(NetWorkActivity screen) {
		return ((TextView) screen.findViewById(R.id.titlebarTextView)).getText().toString();
	}

	/** The network check's log page, once the hosts are looked up. */
	private static String logPage() {
		NetWorkActivity check = open(NetWorkActivity.MODE_NETWORK);
		WebView web = check.findViewById(R.id.network_web);
		// The WebView is loaded only after the host lookups finish, so the test waits for a URL
		// before reading it.
		Looping.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("检测网络", title(check));
		assertEquals(View.VISIBLE, web.getVisibility());
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void networkCheckLogsTheHostsAddressesOnlineAndBlankOnesOffline() throws Exception {
		Backend backend = Backend.start();
		// The jdk.net.hosts.file property points the JVM's name resolution at this file; its text
		// is read first so the finally block can write it back.
		File hosts = new File(System.getProperty("jdk.net.hosts.file"));
		String names = new String(Files.readAllBytes(hosts.toPath()), StandardCharsets.UTF_8);
		try {
			String url = logPage();
			Uri page = Uri.parse(url);
			assertEquals("/mobile/api/log.shtm", page.getPath());
			assertEquals("1", page.getQueryParameter("platformSource"));
			// While the hosts file lists both names, each resolves to the loopback address; each
			// label is followed by a full-width colon and then the address.
			assertEquals("portal：127.0.0.1 member：127.0.0.1", page.getQueryParameter("data"));
			String key = ConfigLoader.getInstance().getProperties().getProperty("PERSONAL_KEY");
			// pkey is the MD5 of the platform source, the time parameter, the data string and the
			// configured PERSONAL_KEY, joined in that order; the test rebuilds it the same way.
			assertEquals(Md5Util.md5("1" + page.getQueryParameter("time") + page.getQueryParameter("data") + key),
					page.getQueryParameter("pkey"));
			// Fetching the page shows that the server accepted the signed request, because it
			// echoes the data back.
			String answer = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(answer, answer.contains("网络检测已记录：portal：127.0.0.1 member：127.0.0.1"));

			// offline, the names aren't found
			Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes(StandardCharsets.UTF_8));
			// With only localhost listed, the lookups fail and each label is left with an empty
			// address.
			assertEquals("portal： member：", Uri.parse(logPage()).getQueryParameter("data"));
		} finally {
			// Restores the saved hosts text even when an assertion fails, so later tests still
			// resolve the names.
			Files.write(hosts.toPath(), names.getBytes(StandardCharsets.UTF_8));
			backend.stop();
		}
	}

	@Test
	public void fileBrowserListsTheFolderAndOpensASubfolder() {
		File root = new File(Environment.getExternalStorageDirectory(), "cdel");
		// Creates cdel with download/video and db under the external directory, so the browser has
		// known folders to list.
		new File(root, "download/video").mkdirs();
		new File(root, "db").mkdirs();

		NetWorkActivity files = open(NetWorkActivity.MODE_FILE);
		ListView list = files.findViewById(R.id.info_list);
		assertEquals("文件管理", title(files));
		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> top = rows(list);
		// Row 0 is the entry for going up one level, and folders are listed with a trailing slash.
		assertEquals("上一级", top.get(0));
		assertTrue(top.toString(), top.contains("download/") && top.contains("db/"));

		// Clicks the download row by its position; that folder then shows the up row plus its one
		// video subfolder, which makes two rows.
		list.performItemClick(null, top.indexOf("download/"), 0);
		assertEquals(2, rows(list).size());
		assertEquals("video/", rows(list).get(1));
	}

	@Test
	public void deviceInformationShowsTheDevicesValues() {
		NetWorkActivity device = open(NetWorkActivity.MODE_DEVICE);
		List<String> rows = rows((ListView) device.findViewById(R.id.info_list));

		assertEquals("设备信息", title(device));
		// The model row joins the manufacturer and the model with a space, as Build reports them
		// under Robolectric.
		assertTrue(rows.toString(), rows.contains("设备型号：" + Build.MANUFACTURER + " " + Build.MODEL));
		assertTrue(rows.toString(), rows.contains("应用版本：2.4.7"));
	}
}
