package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.widget.Button;

import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;

/**
 * A notice with a title: the confirm dialog's message and buttons, which the caller sets.
 */
public class NoticeDialog extends ConfirmDialog {

	public NoticeDialog(Context context) {
		super(context);
	}

	public void setTitleText(String title) {
		// The title goes in the dialog window's title. The message stays in the confirm dialog's
		// message view.
		setTitle(title);
	}

	public void setMessageText(String message) {
		getViews().messageView.setText(message);
	}

	/**
	 * Until changed, the buttons keep ConfirmDialog's defaults: cancel closes and confirm has no
	 * listener.
	 */
	public Button getCancelButton() {
		return getViews().cancelButton;
	}

	public Button getConfirmButton() {
		return getViews().confirmButton;
	}
}
