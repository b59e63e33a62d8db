package com.obdera.chinaacc.pad.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.pad.app.ui.widget.BirthdayPickerDialog.PickListener;
import com.obdera.chinaacc.pad.app.ui.widget.picker.RegionPicker;

/**
 * A dialog of the given width with the province and city wheels; 确定 hands the picked area to
 * the listener (null while the area data hasn't come) and closes it.
 */
public class AreaPickerDialog extends Dialog {

	private final int width;
	private final RegionPicker picker;
	private PickListener<RegionPicker.Selection> listener;

	/**
	 * width is used for the dialog window, in pixels.
	 */
	public AreaPickerDialog(Context context, int width) {
		super(context);
		this.width = width;
		picker = new RegionPicker(context);
		setContentView(BirthdayPickerDialog.withConfirm(this, picker, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes even when no listener is set.
				dismiss();
				if (listener != null) {
					listener.onPick(picker.getSelection());
				}
			}
		}));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every start, so the width holds each time the dialog is shown. The height follows
		// the content.
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnAreaPickListener(PickListener<RegionPicker.Selection> listener) {
		this.listener = listener;
	}
}
