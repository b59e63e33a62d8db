/*
 * Drives the profile part of SettingMainActivity against a Backend. start seeds uid 1000's profile
 * map and two cities, marks the session logged in and clears the cached area list, then opens the
 * settings screen and waits until the nickname row is bound. Rows are located by walking the
 * detail container for a view tagged with an InfoItemHolder whose label matches. Dialog controls
 * are located by exact visible text. Each test clicks through a row's dialog or follow-up
 * activity, then checks both the row's shown value and the live profile map, using Looping.until
 * wherever a network reply must arrive first.
 */
package com.obdera.chinaacc.pad.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.pad.Looping;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.CropImageActivity;
import com.obdera.chinaacc.pad.app.ui.PersonalModifyActivity;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.app.ui.wheel.WheelView;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.ui.widget.picker.InfoItemHolder;
import com.obdera.chinaacc.pad.app.util.ProvinceRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;
import backend.ProfileEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

	private Backend backend;
	private Map<String, String> profile;
	private Activity settings;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		backend = Backend.start();
		// Stores the backend's private key in the app_config preferences before the activity is
		// built, so the key is present when the screen's first requests run.
		app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("privateKey", backend.privateKey()).commit();
		UserSession.setLogin(true);
		UserSession.setUid("1000");
		profile = ProfileEndpoints.current.profile("1000");
		profile.put("nickName", "小张");
		profile.put("sex", "男");
		profile.put("address", "北京海淀");
		profile.put("email", "zhang@example.com");
		ProfileEndpoints.current.addCity("11", "北京", "1101", "海淀");
		ProfileEndpoints.current.addCity("12", "天津", "1201", "河西");
		// ProvinceRepository keeps areas in a static field that outlives a test. Clearing it makes
		// the area picker load the two cities added here rather than a list left by an earlier
		// test.
		ProvinceRepository.areaList = null;
		settings = Robolectric.buildActivity(SettingMainActivity.class, new Intent()).setup().get();
		// Waiting for the seeded nickname means the profile fetch has completed, so every test
		// starts from a filled-in page.
		Looping.until(() -> "小张".equals(value("昵称")));
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** The profile row of that label. */
	private View row(String label) {
		return find(settings.findViewById(R.id.set_detail_container), label);
	}

	/**
	 * Depth-first search that returns the first match, or null. A view counts as a row only when
	 * its tag is an InfoItemHolder whose label text equals the given label exactly.
	 */
	private static View find(View view, String label) {
		if (view.getTag() instanceof InfoItemHolder && label.equals(((InfoItemHolder) view.getTag()).labelView.getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String value(String label) {
		View row = row(label);
		// The value is read from the holder's valueView rather than from a child search, so it is
		// whatever text the row currently shows.
		return row == null ? null : ((InfoItemHolder) row.getTag()).valueView.getText().toString();
	}

	/** Clicks the view showing that text in the dialog (or its wheels). */
	private static void tap(View view, String text) {
		View found = findText(view, text);
		if (found == null) {
			throw new AssertionError(text + " not shown");
		}
		found.performClick();
	}

	/**
	 * Matches on the whole text exactly and returns the first TextView found depth-first. tap
	 * turns a null result into an AssertionError that names the missing text.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static EditText firstEdit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// The instanceof test in the loop condition makes a view that is not a group skip the loop
		// and fall through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View dialogView() {
		// Relies on the dialog opened by the click just before being the latest dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.getWindow().getDecorView();
	}

	@Test
	public void thePageShowsTheUsersDetails() {
		assertEquals("男", value("性别"));
		assertEquals("北京海淀", value("所在地"));
		assertEquals("zhang@example.com", value("邮箱"));
		// A field the seeded profile leaves unset shows the placeholder text 未填写.
		assertEquals("未填写", value("姓名"));
	}

	@Test
	public void genderAreaAndBirthdayAreSavedAndShown() {
		row("性别").performClick();
		tap(dialogView(), "女");
		Looping.until(() -> "女".equals(value("性别")));
		assertEquals("女", profile.get("sex"));

		row("所在地").performClick();
		View picker = dialogView();
		// The area list was cleared in start, so the picker loads provinces only after it opens;
		// the test waits until 天津 is shown before tapping. The row then joins the province and
		// city names: 天津 plus its only seeded city 河西 gives 天津河西.
		Looping.until(() -> findText(picker, "天津") != null);
		tap(picker, "天津");
		tap(picker, "确定");
		Looping.until(() -> "天津河西".equals(value("所在地")));
		assertEquals("天津河西", profile.get("address"));

		row("生日").performClick();
		View birthday = dialogView();
		// Only the year is picked, and month and day keep the picker's defaults. The test
		// therefore checks just the 1992- prefix and that the row and the saved birthday agree.
		tap(birthday, "1992");
		tap(birthday, "确定");
		Looping.until(() -> value("生日").startsWith("1992-"));
		assertEquals(value("生日"), profile.get("birthday"));
	}

	@Test
	public void aTextFieldIsCheckedThenSaved() {
		row("邮箱").performClick();
		// A text row opens PersonalModifyActivity rather than a dialog. Robolectric only records
		// the start, so the test builds that activity from the recorded intent itself.
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(PersonalModifyActivity.class.getName(), started.getComponent().getClassName());
		Activity modify = Robolectric.buildActivity(PersonalModifyActivity.class, started).setup().get();
		EditText input = firstEdit(modify.getWindow().getDecorView());
		// An address with nothing after the @ is refused with a toast, and nothing is saved.
		input.setText("zhang@");
		tap(modify.getWindow().getDecorView(), "保存");
		assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());

		input.setText("li@example.com");
		tap(modify.getWindow().getDecorView(), "保存");
		// A valid value is saved to the server and the activity finishes. Its result intent names
		// the edited field in the TAG extra.
		Looping.until(modify::isFinishing);
		assertEquals("li@example.com", profile.get("email"));
		assertEquals("email", shadowOf(modify).getResultIntent().getStringExtra("TAG"));
	}

	@Test
	public void aPickedPictureIsCroppedAndUploadedAsTheAvatar() {
		settings.findViewById(R.id.ll_set_userinfo).performClick();
		Looping.until(() -> "小张".equals(value("昵称")));
		row("头像").performClick();
		tap(dialogView(), "从相册选择");
		// The avatar flow takes two result round trips. Settings starts ACTION_PICK, and the test
		// answers with a 300x200 bitmap under data. Settings then starts the crop screen for a
		// result, which the test builds, clicks and feeds back. The decoded upload must be 160x160
		// whatever the input's shape.
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
		Intent cropping = shadowOf(settings).getNextStartedActivityForResult().intent;
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
		crop.findViewById(R.id.btn_crop).performClick();
		shadowOf(settings).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Looping.until(() -> profile.get("iconUrl") != null);
		// The newest upload is the last one in the list, which is the avatar sent by this flow.
		byte[] sent = backend.uploads().get(backend.uploads().size() - 1);
		Bitmap avatar = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertEquals("160x160", avatar.getWidth() + "x" + avatar.getHeight());
		Looping.until(() -> settings.getString(R.string.user_upload_thumb_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutAsksFirstAndOnConfirmClearsTheSessionAndTellsTheServer() {
		// The first logout click only asks. Cancel closes the dialog and keeps the session. After
		// confirm, isLogin turns false at once, while the server's logout record arrives later,
		// hence the wait. The logged-out area becomes visible afterwards.
		settings.findViewById(R.id.tv_set_logout).performClick();
		ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要继续吗？", ask.getViews().messageView.getText().toString());
		ask.getViews().cancelButton.performClick();
		assertFalse(ask.isShowing());
		assertTrue(UserSession.isLogin());

		settings.findViewById(R.id.tv_set_logout).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
		assertFalse(UserSession.isLogin());
		Looping.until(() -> !ProfileEndpoints.current.logouts().isEmpty());
		assertEquals("1000", ProfileEndpoints.current.logouts().get(0));
		assertTrue(settings.findViewById(R.id.fl_islogin).getVisibility() == View.VISIBLE);
	}
}
