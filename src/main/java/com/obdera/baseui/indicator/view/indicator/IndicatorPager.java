/*
 * Keeps a ScrollIndicatorView tab row and a ViewPager in step. The constructor puts a listener on
 * each side: clicking tab i calls the pager's setCurrentItem(i), and a page selected by swipe or
 * by code selects its tab. setAdapter builds one tab per page from the adapter, then gives the
 * adapter to the pager and marks the tab of the pager's current page.
 */
package com.obdera.baseui.indicator.view.indicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins the tab row and the pager: a tab's click shows its page, a page's swipe selects its tab.
 */
public class IndicatorPager {

	private final ScrollIndicatorView indicatorView;
	private final ViewPager viewPager;

	/** The pages (fragments) and their tabs. */
	public static abstract class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		public abstract View getViewForTab(int position, ViewGroup container);
	}

	public IndicatorPager(ScrollIndicatorView indicatorView, final ViewPager viewPager) {
		this.indicatorView = indicatorView;
		this.viewPager = viewPager;
		indicatorView.itemSelectListener = new ScrollIndicatorView.OnItemSelectListener() {
			@Override
			public void onItemSelected(int position) {
				viewPager.setCurrentItem(position);
			}
		};
		// setOnPageChangeListener replaces any page listener the pager already had.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				IndicatorPager.this.indicatorView.setCurrentItem(position);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		// Old tabs are cleared first, so calling setAdapter again rebuilds the row instead of
		// appending to it.
		indicatorView.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			indicatorView.addTab(adapter.getViewForTab(i, indicatorView), i);
		}
		viewPager.setAdapter(adapter);
		indicatorView.setCurrentItem(viewPager.getCurrentItem());
	}
}
