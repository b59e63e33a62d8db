/*
 * Walks the folder picker over a mounted external storage that holds courses/zip and
 * courses/.hidden. It checks that the picker steps into folders and back out again. It also checks
 * that choosing a folder stores it as the import path in AppPreference, sets result code 1 and
 * closes the picker.
 */
package com.obdera.med.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.prefs.AppPreference;
import com.obdera.med.pad.app.ui.PathActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathActivityTest {

	/**
	 * populateItems lays out the list's rows so that getChildAt returns a view to pass along with
	 * the click.
	 */
	private static void tap(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void walksTheFoldersAndKeepsTheChosenOneAsTheImportPath() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = Environment.getExternalStorageDirectory().getPath();
		assertTrue(new File(root, "courses/zip").mkdirs());
		new File(root, "courses/.hidden").mkdirs();

		PathActivity path = Robolectric.buildActivity(PathActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PathActivity.class)).setup().get();
		ListView list = (ListView) path.findViewById(R.id.folderListView);
		assertEquals(root, list.getAdapter().getItem(0));

		tap(list, 0);
		assertEquals(root, ((TextView) path.findViewById(R.id.pathTextView)).getText().toString());
		// The root holds a single folder, courses.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("courses", list.getAdapter().getItem(0));
		tap(list, 0);
		assertEquals("zip", list.getAdapter().getItem(0));

		// Back moves up one level, from courses to the root, instead of leaving the picker.
		path.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(root, ((TextView) path.findViewById(R.id.pathTextView)).getText().toString());
		shadowOf(list).populateItems();
		// Each row has its own select button; pressing it on row 0 picks root/courses instead of
		// opening it.
		list.getChildAt(0).findViewById(R.id.folderSelectButton).performClick();

		assertEquals(root + "/courses", AppPreference.getInstance().getImportPath(""));
		assertEquals(1, shadowOf(path).getResultCode());
		assertTrue(path.isFinishing());
	}
}
