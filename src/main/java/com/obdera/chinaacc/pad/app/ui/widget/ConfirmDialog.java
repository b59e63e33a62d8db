package com.obdera.chinaacc.pad.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with a cancel and a confirm button; the caller sets their texts and actions. A caller
 * that sets none gets a plain question, 取消 that closes the dialog and 确定.
 */
public class ConfirmDialog extends Dialog {

	/** The dialog's views. */
	public static class DialogViews {
		public TextView messageView;
		public Button cancelButton;
		public Button confirmButton;
	}

	private final DialogViews views = new DialogViews();

	/**
	 * Builds the message above a row of two buttons and sets the defaults. The confirm button has
	 * no listener until setOnConfirmListener gives it one.
	 */
	public ConfirmDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 16);
		views.messageView = new TextView(context);
		views.messageView.setGravity(Gravity.CENTER);
		root.addView(views.messageView);
		LinearLayout buttons = new LinearLayout(context);
		views.cancelButton = new Button(context);
		views.confirmButton = new Button(context);
		// A width of 0 with weight 1 on both buttons splits the row evenly between cancel and
		// confirm.
		buttons.addView(views.cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(views.confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		views.messageView.setText("确定要继续吗？");
		views.cancelButton.setText("取消");
		views.confirmButton.setText("确定");
		// By default cancel only closes the dialog. A caller can replace this listener through
		// getViews.
		views.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Callers change texts and listeners through these views. The defaults set in the constructor
	 * stay until they do.
	 */
	public DialogViews getViews() {
		return views;
	}

	/**
	 * This replaces the confirm button's listener. The dialog stays open unless the listener
	 * closes it.
	 */
	public void setOnConfirmListener(View.OnClickListener listener) {
		views.confirmButton.setOnClickListener(listener);
	}
}
