package com.obdera.chinaacc.pad.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.app.ui.widget.picker.BirthdayPicker;

/**
 * A dialog of the given width with the birthday wheels; 确定 hands the picked date to the
 * listener and closes it.
 */
public class BirthdayPickerDialog extends Dialog {

	/** Takes what a picker dialog's user picked. */
	public interface PickListener<T> {
		void onPick(T t);
	}

	private final int width;
	private final BirthdayPicker picker;
	private PickListener<BirthdayPicker.BirthdayData> listener;

	/**
	 * width is used for the dialog window, in pixels.
	 */
	public BirthdayPickerDialog(Context context, int width) {
		super(context);
		this.width = width;
		picker = new BirthdayPicker(context);
		setContentView(withConfirm(this, picker, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes first, then hands over the date. With no listener it only closes.
				dismiss();
				if (listener != null) {
					listener.onPick(picker.getBirthday());
				}
			}
		}));
	}

	/** The picker with a 确定 button under it. */
	static View withConfirm(Dialog dialog, View picker, View.OnClickListener onConfirm) {
		// Shared with AreaPickerDialog. Views use the dialog's context, with the button under the
		// picker.
		LinearLayout layout = new LinearLayout(dialog.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(picker);
		Button confirm = new Button(dialog.getContext());
		confirm.setText("确定");
		confirm.setOnClickListener(onConfirm);
		layout.addView(confirm);
		return layout;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every start, so the width holds each time the dialog is shown.
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnBirthdayPickListener(PickListener<BirthdayPicker.BirthdayData> listener) {
		this.listener = listener;
	}
}
