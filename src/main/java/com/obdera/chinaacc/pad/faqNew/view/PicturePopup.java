/*
 * The constructor lists JPEG and PNG files lying directly in the public Pictures folder and in the
 * camera folder under DCIM. It shows them as a multiple-choice list filling the screen. On 确定 it
 * closes the popup and hands the checked paths to the listener.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to a number of the device's pictures (its Pictures and camera folders) for a question.
 */
public class PicturePopup extends PopupWindow {

	public interface PictureSelectListener {
		void onSelected(List<String> paths);
	}

	public PicturePopup(Activity activity, final PictureSelectListener listener, final int max) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		final List<String> pictures = new ArrayList<String>();
		for (File folder : new File[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera") }) {
			File[] files = folder.listFiles();
			// listFiles gives null for a missing or unreadable folder, which is then skipped.
			for (int i = 0; files != null && i < files.length; i++) {
				// Names are lowercased, so .JPG and .Png match too; jpe?g covers both .jpg and
				// .jpeg.
				if (files[i].getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
					pictures.add(files[i].getPath());
				}
			}
		}
		final ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, pictures));
		Button done = new Button(activity);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> selected = new ArrayList<String>();
				// Checked paths are taken in list order and collection stops at max: with max 3
				// and five checked, only the first three go out, and max 0 gives an empty list.
				for (int i = 0; i < pictures.size() && selected.size() < max; i++) {
					if (list.isItemChecked(i)) {
						selected.add(pictures.get(i));
					}
				}
				dismiss();
				listener.onSelected(selected);
			}
		});
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(done);
		setContentView(root);
	}
}
