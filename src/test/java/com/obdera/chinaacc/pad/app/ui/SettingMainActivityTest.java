/*
 * Drives SettingMainActivity, whose menu entries swap a fragment into set_detail_container. open
 * builds the screen and drains the main looper. pane taps an entry, runs pending fragment
 * transactions and idles again, so the new pane is attached before its views are read. choose taps
 * an item by its label in the latest dialog. Most tests change a setting, build a fresh screen
 * with open, and check that the value survived, so they depend on settings being stored outside
 * the activity instance.
 */
package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.fragment.DownloadFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.MoreFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.PersonalInfoFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.PlaySettingFragment;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.jpush.MsgFragment;
import com.obdera.chinaacc.pad.login.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

	private static SettingMainActivity open() {
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		// Idling the main looper runs work that was posted during setup, so the screen is settled
		// when returned.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Taps the menu entry and returns the pane it shows. */
	private static View pane(SettingMainActivity settings, int entry) {
		settings.findViewById(entry).performClick();
		// Fragment transactions are asynchronous; running them here makes findViewById return the
		// new pane rather than the previous one.
		settings.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return settings.findViewById(R.id.set_detail_container);
	}

	private static Object shown(SettingMainActivity settings, int entry) {
		pane(settings, entry);
		// Returns the fragment itself, so a test can check which class an entry shows.
		return settings.getSupportFragmentManager().findFragmentById(R.id.set_detail_container);
	}

	private static String text(View pane, int id) {
		return ((TextView) pane.findViewById(id)).getText().toString();
	}

	/** Taps the entry with this text in the dialog on screen. */
	private static void choose(String label) {
		// The dialog's content view must hold one container whose children are TextView items,
		// which are matched by their text.
		ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Every child with a matching label is clicked, not only the first; the looper is then
			// idled so the dialog's handlers run.
			if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachPaneOpensFromItsEntry() {
		SettingMainActivity settings = open();
		assertTrue(shown(settings, R.id.ll_set_play) instanceof PlaySettingFragment);
		// The selected entry's label takes the main color from resources.
		assertEquals(settings.getResources().getColor(R.color.main_color), ((TextView) settings.findViewById(R.id.tv_play)).getCurrentTextColor());
		assertTrue(shown(settings, R.id.ll_set_download) instanceof DownloadFragment);
		assertTrue(shown(settings, R.id.ll_set_msg) instanceof MsgFragment);
		assertTrue(shown(settings, R.id.ll_set_more) instanceof MoreFragment);
		assertTrue(shown(settings, R.id.ll_set_userinfo) instanceof PersonalInfoFragment);
	}

	@Test
	public void settingsChangedInThePanesAreKeptWhenTheScreenStartsAgain() {
		SettingMainActivity settings = open();
		// Each row is tapped once; after reopening, the assertions show the resulting stored
		// values: off for hardware speedup and on for the download option.
		pane(settings, R.id.ll_set_play).findViewById(R.id.hardware_speedup).performClick();
		pane(settings, R.id.ll_set_download).findViewById(R.id.download_check).performClick();

		// A new activity instance has none of the old views, so the values below can only come
		// from stored settings.
		settings = open();
		assertFalse(pane(settings, R.id.ll_set_play).<CheckBox>findViewById(R.id.hardware_speedup).isChecked());
		assertTrue(pane(settings, R.id.ll_set_download).<CheckBox>findViewById(R.id.download_check).isChecked());
	}

	@Test
	public void aLoggedOutUserIsAskedToLogIn() {
		SettingMainActivity settings = open();
		assertEquals("立即登录", ((TextView) settings.findViewById(R.id.tv_user_name)).getText().toString());

		// When logged out, tapping the user icon shows the login dialog instead of a pane.
		pane(settings, R.id.rl_user_icon);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
	}

	@Test
	public void playModeAndHandoutChoicesAreKept() {
		View pane = pane(open(), R.id.ll_set_play);
		assertEquals("视频", text(pane, R.id.play_model));
		assertEquals("中", text(pane, R.id.tv_jiangyi_text_size));

		pane.findViewById(R.id.play_default).performClick();
		// The play mode dialog lists its choices by label, so choose can tap the audio entry.
		choose("音频");
		pane.findViewById(R.id.rl_jiangyi_text_size).performClick();
		// The text size and background color dialogs are answered through their item views by id,
		// not by label.
		ShadowDialog.getLatestDialog().findViewById(R.id.item_three_three).performClick();
		pane.findViewById(R.id.rl_jiangyi_background_color).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_four_four).performClick();

		// Reopening shows that all three choices were stored, each displayed as its label text.
		pane = pane(open(), R.id.ll_set_play);
		assertEquals("音频", text(pane, R.id.play_model));
		assertEquals("大", text(pane, R.id.tv_jiangyi_text_size));
		assertEquals("护眼", text(pane, R.id.tv_jiangyi_background_color));
	}

	@Test
	public void sixTapsWithinASecondOnThePlayerRowTurnOnTheBackupPlayer() {
		View pane = pane(open(), R.id.ll_set_play);
		// Moves the simulated clock forward five seconds, so no earlier tap falls inside the
		// one-second window that the six taps must share.
		SystemClock.sleep(5000);
		for (int i = 0; i < 5; i++) {
			pane.findViewById(R.id.player_select_layout).performClick();
		}
		// Five taps are not enough: there is no toast, and the player row stays hidden.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(View.GONE, pane.findViewById(R.id.player_select_line).getVisibility());

		// The sixth tap inside the window turns the backup player on, shows the toast and reveals
		// the row; the checked option on a reopened screen shows that the choice was stored.
		pane.findViewById(R.id.player_select_layout).performClick();
		assertEquals("已开启备用播放器", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, pane.findViewById(R.id.player_select_line).getVisibility());
		assertTrue(pane(open(), R.id.ll_set_play).<CheckBox>findViewById(R.id.use_system_player).isChecked());
	}

	@Test
	public void theDownloadPathPickedAmongTheStorageCardsIsKeptAndImportOpensThePackageImport() {
		SettingMainActivity settings = open();
		// A second card folder beside the external directory, so the two volumes registered below
		// point at different roots.
		File card = new File(Environment.getExternalStorageDirectory().getParentFile(), "card2");
		card.mkdirs();
		ShadowStorageManager storage = shadowOf(settings.getSystemService(StorageManager.class));
		// Volumes are added to the StorageManager shadow so that the path dialog has two mounted
		// storages to list.
		storage.addStorageVolume(new StorageVolumeBuilder("0", Environment.getExternalStorageDirectory(), "内部存储",
				UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());
		storage.addStorageVolume(new StorageVolumeBuilder("1", card, "存储卡", UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());

		pane(settings, R.id.ll_set_download).findViewById(R.id.download_path_default).performClick();
		// Item 1 is the second volume added, the card, so the stored path becomes that card plus
		// cdel/download.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		settings = open();
		View pane = pane(settings, R.id.ll_set_download);
		assertEquals(card.getPath() + "/cdel/download", text(pane, R.id.defaultDownloadPathTextView));

		pane.findViewById(R.id.modify_import).performClick();
		// The import row starts ActivationActivity.
		assertEquals(ActivationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPhotoFromTheCameraGoesToTheCropper() {
		SettingMainActivity settings = open();
		// Called directly rather than through a view; it must start an image capture intent.
		settings.takePicture();
		ShadowActivity screen = shadowOf(settings);
		Intent camera = screen.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// Feeding back RESULT_OK with no data makes the activity start the cropper, with type
		// camera and a path ending in temp_photo.jpg.
		screen.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = screen.getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals("camera", crop.getStringExtra("type"));
		assertTrue(crop.getStringExtra("path").endsWith("/temp_photo.jpg"));
	}
}
