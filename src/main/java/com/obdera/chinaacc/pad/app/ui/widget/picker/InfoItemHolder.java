package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.widget.TextView;

/**
 * One row of an InfoItemGroup: its label and its value. The value's tag starts FALSE and turns
 * true once the row has shown a real value.
 */
public class InfoItemHolder {

	public TextView labelView;
	/**
	 * Its tag is a Boolean, set to FALSE by InfoItemGroup.
	 */
	public TextView valueView;

	/** A row's label and the value it shows. */
	public static class InfoItem {
		public String label;
		public String value;

		public InfoItem(String label, String value) {
			this.label = label;
			this.value = value;
		}
	}
}
