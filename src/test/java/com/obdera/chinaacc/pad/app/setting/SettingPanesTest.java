package com.obdera.chinaacc.pad.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.fragment.DownloadFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.PlaySettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingPanesTest {

	/** Opens the pane as the settings screen does: its fragment in a new screen. */
	private static View open(Fragment pane) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pane).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return pane.getView();
	}

	private static String text(View pane, int id) {
		return ((TextView) pane.findViewById(id)).getText().toString();
	}

	/** Taps the entry with this text in the dialog on screen. */
	private static void choose(String label) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		items = (ViewGroup) items.getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playerSettingsChangedOnScreenAreKept() {
		View pane = open(new PlaySettingFragment());
		assertTrue(((CheckBox) pane.findViewById(R.id.hardware_speedup)).isChecked());
		assertEquals("视频", text(pane, R.id.play_model));
		assertEquals("中", text(pane, R.id.tv_jiangyi_text_size));

		pane.findViewById(R.id.hardware_speedup).performClick();
		pane.findViewById(R.id.play_default).performClick();
		choose("音频");
		pane.findViewById(R.id.rl_jiangyi_text_size).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_three_three).performClick();
		pane.findViewById(R.id.rl_jiangyi_background_color).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_four_four).performClick();

		pane = open(new PlaySettingFragment());
		assertFalse(((CheckBox) pane.findViewById(R.id.hardware_speedup)).isChecked());
		assertEquals("音频", text(pane, R.id.play_model));
		assertEquals("大", text(pane, R.id.tv_jiangyi_text_size));
		assertEquals("护眼", text(pane, R.id.tv_jiangyi_background_color));
	}

	@Test
	public void sixTapsWithinASecondOnThePlayerRowTurnOnTheBackupPlayer() {
		View pane = open(new PlaySettingFragment());
		SystemClock.sleep(5000);
		for (int i = 0; i < 5; i++) {
			pane.findViewById(R.id.player_select_layout).performClick();
		}
		assertNull(ShadowToast.getLatestToast());
		assertEquals(View.GONE, pane.findViewById(R.id.player_select_line).getVisibility());

		pane.findViewById(R.id.player_select_layout).performClick();
		assertEquals("已开启备用播放器", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, pane.findViewById(R.id.player_select_line).getVisibility());
		assertTrue(open(new PlaySettingFragment()).<CheckBox>findViewById(R.id.use_system_player).isChecked());
	}

	@Test
	public void downloadSettingsChangedOnScreenAreKept() {
		File card = new File(Environment.getExternalStorageDirectory().getParentFile(), "card2");
		card.mkdirs();
		ShadowStorageManager storage = shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class));
		storage.addStorageVolume(new StorageVolumeBuilder("0", Environment.getExternalStorageDirectory(), "内部存储",
				UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());
		storage.addStorageVolume(new StorageVolumeBuilder("1", card, "存储卡", UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());
		View pane = open(new DownloadFragment());
		assertFalse(((CheckBox) pane.findViewById(R.id.download_check)).isChecked());

		pane.findViewById(R.id.download_check).performClick();
		pane.findViewById(R.id.download_path_default).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		pane = open(new DownloadFragment());
		assertTrue(((CheckBox) pane.findViewById(R.id.download_check)).isChecked());
		assertEquals(card.getPath() + "/med66/download", text(pane, R.id.defaultDownloadPathTextView));
	}
}
