/*
 * Builds, in code, a vertical list of text items, one per label plus a cancel item, all sharing
 * one click listener that tells them apart by view id.
 */
package com.obdera.chinaacc.pad.app.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

/**
 * 讲义设置的选项框：setup按选项个数取后几个选项id（五项为字号，四项为背景色），最后一项为取消
 */
public class OptionDialog extends Dialog {

	private static final int[] ITEM_IDS = { R.id.item_one_zero, R.id.item_one_one, R.id.item_two_two,
			R.id.item_three_three, R.id.item_four_four };

	public OptionDialog(Context context) {
		super(context);
	}

	public void setup(String type, View.OnClickListener listener, String... labels) {
		// Any type other than "font" gets the background title.
		setTitle("font".equals(type) ? "讲义文字大小" : "讲义背景颜色");
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < labels.length; i++) {
			// Labels take the last ids of ITEM_IDS, so there must be at most five: four labels
			// start at item_one_one, five at item_one_zero.
			addItem(root, ITEM_IDS[ITEM_IDS.length - labels.length + i], labels[i], listener);
		}
		addItem(root, R.id.item_setting_cancel, "取消", listener);
		setContentView(root);
	}

	private void addItem(LinearLayout root, int id, String label, View.OnClickListener listener) {
		TextView item = new TextView(getContext());
		item.setId(id);
		item.setText(label);
		item.setPadding(48, 24, 48, 24);
		item.setOnClickListener(listener);
		root.addView(item);
	}
}
