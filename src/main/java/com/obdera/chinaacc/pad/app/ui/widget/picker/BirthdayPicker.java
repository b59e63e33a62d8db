/*
 * Fills BirthdayItem's three wheels with zero-padded numbers: years from 1940 to the current year,
 * months 1 to 12, and days 1 to the length of the chosen month. Every change or scroll of the year
 * or month wheel rebuilds the day wheel, so its count follows the month. getBirthday turns the
 * three wheel positions back into numbers.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;

import com.obdera.chinaacc.pad.app.ui.wheel.AbstractWheelAdapter;
import com.obdera.chinaacc.pad.app.ui.wheel.OnWheelChangedListener;
import com.obdera.chinaacc.pad.app.ui.wheel.OnWheelScrollListener;
import com.obdera.chinaacc.pad.app.ui.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A birthday picker on BirthdayItem's wheels: year, month and the days of that month.
 */
public class BirthdayPicker extends BirthdayItem {

	private static final int FIRST_YEAR = 1940;

	public BirthdayPicker(Context context) {
		super(context);
	}

	/**
	 * Values below 10 get a leading zero, e.g. numbers(1, 3) gives 01, 02, 03. A from greater than
	 * to gives an empty list.
	 */
	private static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(i < 10 ? "0" + i : String.valueOf(i));
		}
		return list;
	}

	private void updateDays() {
		Calendar month = Calendar.getInstance();
		// Calendar months are zero-based, so the month wheel's position is used as is. For
		// example, year position 50 and month position 1 give February 1990, whose maximum is 28.
		month.set(FIRST_YEAR + firstWheel.getCurrentItem(), secondWheel.getCurrentItem(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		thirdWheel.setViewAdapter(new AbstractWheelAdapter<String>(context, numbers(1, days)) {
		});
		// A day past the month's end becomes its last day.
		thirdWheel.setCurrentItem(Math.min(thirdWheel.getCurrentItem(), days - 1), false);
	}

	@Override
	protected void loadProvinces(Context context) {
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		firstWheel.setViewAdapter(new AbstractWheelAdapter<String>(context, numbers(FIRST_YEAR, thisYear)) {
		});
		secondWheel.setViewAdapter(new AbstractWheelAdapter<String>(context, numbers(1, 12)) {
		});
		// Starts the year wheel on 1990, which is position 50.
		firstWheel.setCurrentItem(1990 - FIRST_YEAR, false);
		updateDays();
		// Listeners are added only after the initial setup, so the setCurrentItem above triggers
		// none of them, and updateDays is called directly instead.
		for (WheelView wheel : new WheelView[] { firstWheel, secondWheel }) {
			wheel.addChangedListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int newValue) {
					updateDays();
				}
			});
			wheel.addScrollListener(new OnWheelScrollListener() {
				@Override
				public void onScrolled(WheelView wheel, int oldValue, int newValue) {
					updateDays();
				}
			});
		}
	}

	public BirthdayData getBirthday() {
		BirthdayData data = new BirthdayData();
		// Each position maps back by adding the wheel's first value: 1940 plus the position for
		// the year, and the position plus 1 for the month and the day.
		data.year = FIRST_YEAR + firstWheel.getCurrentItem();
		data.month = secondWheel.getCurrentItem() + 1;
		data.day = thirdWheel.getCurrentItem() + 1;
		return data;
	}

	/**
	 * toString gives the date as the server takes it, e.g. 1990-05-08.
	 */
	public static class BirthdayData {
		public int year;
		public int month;
		public int day;

		@Override
		public String toString() {
			// Month and day are padded to two digits, e.g. 2001, 12, 3 gives 2001-12-03.
			return String.format("%d-%02d-%02d", year, month, day);
		}
	}
}
