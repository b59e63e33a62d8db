/*
 * Covers the settings screen in three parts. Changes made here must be read by the shared
 * AppConfig, by a separately built PlayerSettingView and by DownloadStoragePath. The update button
 * asks the test backend and either toasts or offers a newer release whose accept button starts an
 * intent carrying the release URL. The import row opens PathActivity for a result and then shows
 * the stored folder.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.app.config.AppConfig;
import com.obdera.chinaacc.pad.app.prefs.AppPreference;
import com.obdera.chinaacc.pad.app.setting.PlayerSettingView;
import com.obdera.classroom.cwarepackage.helper.DownloadStoragePath;
import com.obdera.frame.cwarepackage.download.entity.DownloadInfo;
import com.obdera.med.pad.app.ui.PathActivity;
import com.obdera.med.pad.app.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static String text(SettingActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aSettingChangedHereIsTheOneTheAppsSettingsAndDownloadsRead() {
		// Play mode 1 is shown as audio on the play setting label.
		AppConfig.getInstance().setPlayMode(1);
		SettingActivity screen = open();
		assertEquals("音频", text(screen, R.id.play_setting));

		screen.findViewById(R.id.play_check).performClick();
		// A freshly built PlayerSettingView reads the same AppConfig, so its wifi-only box must be
		// checked after the tap on this screen.
		PlayerSettingView appSettings = new PlayerSettingView(screen);
		appSettings.updateSettingViews();
		assertTrue(((CheckBox) appSettings.findViewById(com.obdera.chinaacc.pad.R.id.play_check)).isChecked());
		assertTrue(AppConfig.getInstance().isOnlyWifi());

		screen.findViewById(R.id.download_default).performClick();
		// Item 1 of the download dialog is the audio choice, after which DownloadStoragePath
		// reports download type 1 for a new DownloadInfo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("音频", text(screen, R.id.download_setting));
		assertEquals(1, DownloadStoragePath.getDownloadType(new DownloadInfo()));
	}

	@Test
	public void theUpdateCheckSaysThisIsTheNewestOrOffersTheSitesNewerRelease() throws Exception {
		Backend backend = Backend.start();
		try {
			SettingActivity screen = open();
			screen.findViewById(R.id.updateButton).performClick();
			// With no release published, the backend reports the running version as the newest.
			Looping.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

			backend.publishRelease("2.5.0", "http://127.0.0.1:18066/app-2.5.0.apk", "新增讲义下载");
			screen.findViewById(R.id.updateButton).performClick();
			Looping.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 2.5.0", shadowOf(offer).getTitle().toString());
			assertEquals("新增讲义下载", shadowOf(offer).getMessage().toString());
			// Accepting the offer starts an activity whose data is the release's download URL.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Uri.parse("http://127.0.0.1:18066/app-2.5.0.apk"),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void theImportRowPicksTheImportFolderAndShowsIt() {
		SettingActivity screen = open();
		screen.findViewById(R.id.modify_import).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PathActivity.class.getName(), picker.getComponent().getClassName());

		String folder = RuntimeEnvironment.getApplication().getFilesDir() + "/zip";
		// The picker writes the chosen folder to AppPreference before returning, so the test does
		// the same and then delivers result code 1; the screen rereads the preference on that
		// result.
		AppPreference.getInstance().setImportPath(folder);
		shadowOf(screen).receiveResult(picker, 1, new Intent());
		assertEquals(folder, text(screen, R.id.import_path));
	}
}
