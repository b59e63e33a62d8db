/*
 * Builds a vertical list of text rows, one per item; tapping a row closes the dialog and then
 * sends that row's code to the handler as an empty message.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选项列表：点击一项后关闭，并把该项的代码作为消息发给handler；当前选中项以蓝色显示
 */
public class ChoiceDialog extends Dialog {

	public ChoiceDialog(Context context, String[] items, int[] codes, int selectedIndex, final Handler handler) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.length; i++) {
			// Each row keeps its own code, so codes needs at least as many entries as items. A
			// selectedIndex outside the range leaves every row grey.
			final int code = codes[i];
			TextView item = new TextView(context);
			item.setText(items[i]);
			item.setPadding(48, 24, 48, 24);
			item.setTextColor(i == selectedIndex ? 0xff2b7bd6 : 0xff222222);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					handler.sendEmptyMessage(code);
				}
			});
			root.addView(item);
		}
		setContentView(root);
	}
}
