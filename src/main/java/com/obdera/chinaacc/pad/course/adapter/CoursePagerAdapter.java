/*
 * Supplies the course home's tabs and pages from a list of titles, one page per title. The title
 * text decides the kind of page. Every page it creates is remembered, so that refresh can reload
 * the subject pages made so far.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.baseui.indicator.view.indicator.IndicatorPager;
import com.obdera.chinaacc.pad.course.fragment.LivingFragment;
import com.obdera.chinaacc.pad.course.fragment.SubjectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The course home's pages: all majors and their subjects, the live classes and the user's bought
 * subjects, one tab each.
 */
public class CoursePagerAdapter extends IndicatorPager.IndicatorFragmentPagerAdapter {

	private final Context context;
	private final List<String> titles;
	private final List<Fragment> pages = new ArrayList<Fragment>();

	public CoursePagerAdapter(FragmentManager fragmentManager, Context context, List<String> titles) {
		super(fragmentManager);
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// There is one page per title, so the titles list alone fixes the tab count.
		return titles.size();
	}

	@Override
	public View getViewForTab(int position, ViewGroup container) {
		// Each tab is a plain centred TextView holding its title.
		TextView tab = new TextView(context);
		tab.setGravity(Gravity.CENTER);
		tab.setText(titles.get(position));
		return tab;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment page;
		// The live-course title gets a LivingFragment. Every other title gets a SubjectFragment,
		// whose MINE argument is true only for the my-courses title.
		if ("直播课程".equals(titles.get(position))) {
			page = new LivingFragment();
		} else {
			page = new SubjectFragment();
			Bundle args = new Bundle();
			args.putBoolean(SubjectFragment.MINE, "我的课程".equals(titles.get(position)));
			page.setArguments(args);
		}
		// Each page made is recorded here, whatever its kind, so refresh can reach the
		// SubjectFragments among them.
		pages.add(page);
		return page;
	}

	/** Loads the subject lists made so far again; the live page reloads on "update_course". */
	public void refresh() {
		// Only SubjectFragment pages are refreshed, and LivingFragment pages are skipped.
		for (Fragment page : pages) {
			if (page instanceof SubjectFragment) {
				((SubjectFragment) page).refresh();
			}
		}
	}
}
