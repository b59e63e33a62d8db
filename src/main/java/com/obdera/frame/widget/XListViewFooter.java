/*
 * Inflates the footer layout into itself and keeps its content, progress and hint views. setState
 * switches between hint and spinner, the margin methods lift the content while the user pulls, and
 * hide and show collapse or restore its height.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.R;

/**
 * The list's "load more" row: state 0 normal, 1 release to load, 2 loading. Pulling up grows its
 * bottom margin.
 */
public class XListViewFooter extends LinearLayout {

	private final View content;
	private final View progressBar;
	private final TextView hintText;

	public XListViewFooter(Context context) {
		super(context);
		LinearLayout footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(footer);
		footer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content = footer.findViewById(R.id.xlistview_footer_content);
		progressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		hintText = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// State 2 shows only the spinner; states 0 and 1 show only the hint.
		hintText.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		// Any state other than 1 gets the normal hint text, including 2, where the hint is hidden.
		hintText.setText(state == 1 ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	public int getBottomMargin() {
		// The cast needs the content's layout params to be LinearLayout params.
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, so this never sets a margin below zero.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Height 0 collapses the content while the footer view stays in the list; show restores
		// wrap_content.
		lp.height = 0;
		content.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
	}
}
