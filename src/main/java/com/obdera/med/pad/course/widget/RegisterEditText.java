/*
 * Compound view that inflates an icon and an edit field into this LinearLayout and wires them
 * together in bindViews. The text watcher, the icon click listener and the focus listener are each
 * given this view, and hideIcon and showIcon toggle the icon. getText returns the field's contents
 * as a String behind an Object return type.
 */
package com.obdera.med.pad.course.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.med.pad.R;

public class RegisterEditText extends LinearLayout {
	ImageView icon;
	EditText editText;
	/**
	 * Created with the view but attached to the field only in bindViews.
	 */
	TextWatcher textWatcher = new EditTextWatcher(this);

	public RegisterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.register_edittext_layout,
				this, true);
		// Must follow inflation, because the ids are looked up among the inflated children.
		bindViews();
	}

	private void bindViews() {
		icon = (ImageView) findViewById(R.id.imageicon);
		editText = (EditText) findViewById(R.id.edittext);
		editText.addTextChangedListener(textWatcher);
		icon.setOnClickListener(new IconClickListener(this));
		editText.setOnFocusChangeListener(new FocusChangeListener(this));
	}

	public void hideIcon() {
		// isShown is false when any ancestor is hidden, so this skips in that case; INVISIBLE
		// keeps the icon's space in the layout.
		if (icon.isShown()) {
			icon.setVisibility(View.INVISIBLE);
		}
	}

	public void showIcon() {
		if (!icon.isShown()) {
			icon.setVisibility(View.VISIBLE);
		}
	}

	public Object getText() {
		String text = editText.getText().toString();
		return text;
	}

	public void setHint(int resid) {
		editText.setHint(resid);
	}

}
