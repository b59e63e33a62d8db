package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.app.ui.wheel.WheelView;

/**
 * Three wheels side by side; a subclass fills them with its data in loadProvinces, which the
 * constructor calls once the wheels exist.
 */
public abstract class BirthdayItem extends LinearLayout {

	protected Context context;
	protected WheelView firstWheel, secondWheel, thirdWheel;

	public BirthdayItem(Context context) {
		super(context);
		this.context = context;
		setOrientation(HORIZONTAL);
		firstWheel = addWheel();
		secondWheel = addWheel();
		thirdWheel = addWheel();
		// This runs inside the base constructor, so a subclass's field initialisers and
		// constructor body have not run yet when loadProvinces is called.
		loadProvinces(context);
	}

	private WheelView addWheel() {
		WheelView wheel = new WheelView(context);
		// Width 0 with weight 1 gives three equal columns.
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	protected abstract void loadProvinces(Context context);
}
