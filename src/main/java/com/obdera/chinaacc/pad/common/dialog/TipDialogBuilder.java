/*
 * Collects a title resource and a message resource and shows them in an AlertDialog whose only
 * button, the platform's OK text, just closes it.
 */
package com.obdera.chinaacc.pad.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A tip: a title and a message, closed by its one button.
 */
public class TipDialogBuilder {

	private final Context context;
	private int titleRes;
	private int messageRes;

	public TipDialogBuilder(Context context) {
		this.context = context;
	}

	public TipDialogBuilder setTitleRes(int titleRes) {
		this.titleRes = titleRes;
		return this;
	}

	public TipDialogBuilder setMessageRes(int messageRes) {
		this.messageRes = messageRes;
		return this;
	}

	/**
	 * Each call builds a new dialog from the current ids and returns it already shown.
	 */
	public AlertDialog show() {
		return new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
