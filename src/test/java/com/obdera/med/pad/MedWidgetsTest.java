/*
 * Tests small views and the injection base activity one at a time, each on a bare Activity from
 * Robolectric. The checks cover a height derived from width, the clear icon of the register field,
 * and the call order between injection and window setup in BaseInjectActivity. They also cover the
 * retry and hide behaviour of the error and loading layouts.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.med.pad.app.service.RegisterEditText;
import com.obdera.med.pad.app.view.LoadErrLayout;
import com.obdera.med.pad.app.view.LoadingLayout;
import com.obdera.med.pad.course.inject.Injector;
import com.obdera.med.pad.course.ui.BaseInjectActivity;
import com.obdera.med.pad.course.widget.HistoryImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MedWidgetsTest {

	@Test
	public void historyImageFollowsItsWidthByTheRatio() {
		HistoryImageView image = new HistoryImageView(Robolectric.setupActivity(Activity.class));
		// Height is width times the ratio, whatever the height spec asks: 201 × 0.75 = 150.75,
		// which is truncated to 150 even though the exact height spec says 40.
		image.aspectRatio = 0.75f;
		image.measure(MeasureSpec.makeMeasureSpec(201, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		assertEquals(150, image.getMeasuredHeight());
	}

	@Test
	public void registerFieldShowsItsClearIconWhileItHasText() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RegisterEditText field = new RegisterEditText(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(field);
		EditText edit = (EditText) field.findViewById(R.id.edittext);
		View icon = field.findViewById(R.id.imageicon);

		edit.setText("secret");
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals("secret", field.getText());
		// Tapping the icon clears the field, after which the icon is INVISIBLE rather than GONE.
		icon.performClick();
		assertEquals("", field.getText());
		assertEquals(View.INVISIBLE, icon.getVisibility());
	}

	/**
	 * Minimal subclass whose hooks only record order: inject stores the activity, and initWindow
	 * notes whether that had already happened when it runs.
	 */
	public static class Injected extends BaseInjectActivity {
		boolean windowSeesInjection;
		Activity injected;

		@Override
		protected Injector getInjector() {
			return new Injector() {
				@Override
				public void inject(Activity activity) {
					injected = activity;
				}
			};
		}

		@Override
		protected void initWindow() {
			// True only if inject ran before initWindow in the base class's setup sequence.
			windowSeesInjection = injected == this;
		}

		@Override
		protected void initViews() {
		}

		@Override
		protected void initData() {
		}

		@Override
		protected void initListeners() {
		}

		@Override
		protected void initExtras() {
		}

		@Override
		protected void releaseResources() {
		}
	}

	@Test
	public void injectionRunsBeforeTheScreenIsBuilt() {
		Injected screen = Robolectric.buildActivity(Injected.class).setup().get();
		assertSame(screen, screen.injected);
		assertEquals(true, screen.windowSeesInjection);
	}

	@Test
	public void errorLayoutOffersARetryAndLoadingLayoutHides() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LoadErrLayout error = new LoadErrLayout(activity);
		final int[] retries = { 0 };
		error.setRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retries[0]++;
			}
		});
		// The retry button and the loading container are looked up by the fixed numeric ids the
		// layouts give them.
		Button retry = (Button) error.findViewById(89);
		assertEquals("重试", retry.getText().toString());
		retry.performClick();
		assertEquals(1, retries[0]);
		error.setErrVisible(false);
		assertEquals(View.GONE, error.getVisibility());

		LoadingLayout loading = new LoadingLayout(activity);
		loading.setLoadText("正在加载课程");
		// The loading text is the second child of that container.
		assertEquals("正在加载课程", ((TextView) ((android.view.ViewGroup) loading.findViewById(999)).getChildAt(1)).getText().toString());
		loading.hide();
		assertEquals(View.GONE, loading.getVisibility());
	}
}
