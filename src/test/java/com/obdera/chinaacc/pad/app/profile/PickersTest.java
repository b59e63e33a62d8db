/*
 * Tests three pickers on their own, without the settings screen: CropImageActivity on a photo
 * file, RegionPicker against a Backend's cities, and BirthdayPicker with no network. The local tap
 * looks only at a WheelView's direct children. It clicks the first TextView whose text matches
 * exactly and fails if there is none. The tests rely on the wheels' positions among the picker's
 * children: index 0, 1, 2 for year, month and day; 1 and 2 for province and city.
 */
package com.obdera.chinaacc.pad.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.CropImageActivity;
import com.obdera.chinaacc.pad.app.ui.wheel.WheelView;
import com.obdera.chinaacc.pad.app.ui.widget.picker.BirthdayPicker;
import com.obdera.chinaacc.pad.app.ui.widget.picker.RegionPicker;
import com.obdera.chinaacc.pad.app.util.ProvinceRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.ProfileEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void aPhotoIsCroppedSquareAndCompressedForTheAvatar() throws Exception {
		// The uid must be set before cropping, because the saved avatar file is named after it
		// (avatar/1000.jpg).
		UserSession.setUid("1000");
		File photo = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 600x400 PNG is written to the cache directory. The intent passes its path with
			// type camera, so the crop screen reads a file rather than a bitmap extra.
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(app, CropImageActivity.class).putExtra("type", "camera").putExtra("path", photo.getPath());
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		crop.findViewById(R.id.btn_crop).performClick();

		ShadowActivity shadow = shadowOf(crop);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The 3:2 photo comes back as a 160x160 bitmap under extra-data with RESULT_OK, and a JPEG
		// copy is written under files/avatar.
		Bitmap avatar = shadow.getResultIntent().getParcelableExtra("extra-data");
		assertEquals(160, avatar.getWidth());
		assertEquals(160, avatar.getHeight());
		assertTrue(new File(app.getFilesDir(), "avatar/1000.jpg").exists());
	}

	private static void tap(WheelView wheel, String text) {
		for (int i = 0; i < wheel.getChildCount(); i++) {
			if (wheel.getChildAt(i) instanceof TextView && text.equals(((TextView) wheel.getChildAt(i)).getText().toString())) {
				wheel.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(text + " not shown");
	}

	@Test
	public void theAreaPickerOffersTheCitiesOfThePickedProvince() throws Exception {
		Backend backend = Backend.start();
		try {
			app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", backend.privateKey()).commit();
			// Clears the static area cache so the picker fetches the three cities added below, two
			// of them under province 12.
			ProvinceRepository.areaList = null;
			ProfileEndpoints.current.addCity("11", "北京", "1101", "海淀");
			ProfileEndpoints.current.addCity("12", "天津", "1201", "河西");
			ProfileEndpoints.current.addCity("12", "天津", "1202", "南开");
			RegionPicker picker = new RegionPicker(app);
			// The picker fills in after an asynchronous load, and its selection stays null until
			// then. It then defaults to the first province and that province's first city, 北京海淀.
			Looping.until(() -> picker.getSelection() != null);
			assertEquals("北京海淀", picker.getSelection().toString());

			// Picking 天津 refills the city wheel with that province's cities, which is why 南开 can
			// then be tapped. The selection carries the ids as ints: "12" becomes 12 and "1202"
			// becomes 1202.
			tap((WheelView) picker.getChildAt(1), "天津");
			tap((WheelView) picker.getChildAt(2), "南开");
			assertEquals("天津南开", picker.getSelection().toString());
			assertEquals(12, picker.getSelection().provinceId);
			assertEquals(1202, picker.getSelection().cityId);
		} finally {
			backend.stop();
		}
	}

	@Test
	public void theBirthdayPickerOffersTheDaysOfThePickedMonth() {
		BirthdayPicker picker = new BirthdayPicker(app);
		tap((WheelView) picker.getChildAt(0), "1992");
		tap((WheelView) picker.getChildAt(1), "02");
		tap((WheelView) picker.getChildAt(2), "03");
		assertEquals("1992-02-03", picker.getBirthday().toString());
		WheelView days = (WheelView) picker.getChildAt(2);
		// 29 exists in February 1992, a leap year. Switching the year to 1991 keeps February and
		// clamps the day to 28, the month's last day that year.
		tap(days, "01");
		tap(days, "29");
		tap((WheelView) picker.getChildAt(0), "1991");
		assertEquals("1991-02-28", picker.getBirthday().toString());
	}
}
