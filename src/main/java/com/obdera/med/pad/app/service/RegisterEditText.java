/*
 * Combines an icon and an edit text, inflated from register_edittext_layout, into one widget and
 * wires a text watcher, an icon click listener and a focus listener to them. Only the two-argument
 * constructor, the one used for layout inflation, inflates the children; with the one-argument
 * constructor icon and editText stay null.
 */
package com.obdera.med.pad.app.service;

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
	TextWatcher textWatcher = new EditTextWatcher(this);

	public RegisterEditText(Context context) {
		super(context);
	}

	public RegisterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.register_edittext_layout,
				this, true);
		initViews();
	}

	private void initViews() {
		icon = (ImageView) findViewById(R.id.imageicon);
		editText = (EditText) findViewById(R.id.edittext);
		editText.addTextChangedListener(textWatcher);
		icon.setOnClickListener(new IconClickListener(this));
		editText.setOnFocusChangeListener(new EditFocusListener(this));
	}

	public void hideIcon() {
		// isShown is false when any ancestor is hidden, so the visibility change is skipped in
		// that case.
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
		return editText.getText().toString();
	}

	public void setHint(int textId) {
		editText.setHint(textId);
	}

}
