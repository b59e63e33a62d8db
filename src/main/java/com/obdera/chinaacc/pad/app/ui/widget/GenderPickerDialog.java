package com.obdera.chinaacc.pad.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A dialog of two options (set after show): the first calls onMaleClick, the second
 * onFemaleClick; either closes it.
 */
public class GenderPickerDialog extends Dialog {

	/** The options' text colour. */
	public static final int DEFAULT_OPTION_STYLE = 0xff222222;

	private final LinearLayout optionsLayout;

	public GenderPickerDialog(Context context) {
		super(context);
		optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(optionsLayout);
	}

	/**
	 * Replaces any earlier options. An empty list leaves the dialog with no buttons.
	 */
	public void setOptions(List<GenderOption> options) {
		optionsLayout.removeAllViews();
		// Only the first two options are used, and any further ones are ignored.
		for (int i = 0; i < options.size() && i < 2; i++) {
			// The first button always calls onMaleClick and the second always calls onFemaleClick,
			// whatever their texts say.
			final boolean first = i == 0;
			Button button = new Button(getContext());
			button.setText(options.get(i).text);
			button.setTextColor(options.get(i).style);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the hook runs.
					dismiss();
					if (first) {
						onMaleClick();
					} else {
						onFemaleClick();
					}
				}
			});
			optionsLayout.addView(button);
		}
	}

	/**
	 * These hooks are empty. A subclass overrides them.
	 */
	public void onMaleClick() {
	}

	public void onFemaleClick() {
	}

	/** An option's text and its style (text colour). */
	public static class GenderOption {
		public String text;
		public int style;

		public GenderOption(String text, int style) {
			this.text = text;
			this.style = style;
		}
	}
}
