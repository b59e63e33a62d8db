package com.obdera.chinaacc.pad.course.player.utils;

import android.view.View;

/**
 * Shows the player's bars (title, tools, controls) and its note panel by mode: all hidden when the
 * screen is locked; while a note is written only the title bar stays, beside the note panel.
 */
public class PlayerViewHelper {

	private View titleLayout;
	private View toolsLayout;
	private View controlLayout;
	private View noteLayout;

	/**
	 * Must run before any other method; until then every view is null and each call throws.
	 */
	public void init(View titleLayout, View toolsLayout, View controlLayout, View noteLayout) {
		this.titleLayout = titleLayout;
		this.toolsLayout = toolsLayout;
		this.controlLayout = controlLayout;
		this.noteLayout = noteLayout;
	}

	public void hideAll() {
		titleLayout.setVisibility(View.GONE);
		toolsLayout.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
	}

	public void enterNoteMode() {
		toolsLayout.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
		noteLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows tools and controls even if hideAll hid them; neither note mode touches the title bar.
	 */
	public void exitNoteMode() {
		toolsLayout.setVisibility(View.VISIBLE);
		controlLayout.setVisibility(View.VISIBLE);
		noteLayout.setVisibility(View.GONE);
	}
}
