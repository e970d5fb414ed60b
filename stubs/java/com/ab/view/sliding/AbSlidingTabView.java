/*
 * A vertical layout of a tab row over a ViewPager whose adapter reads the fragments list.
 * addItemView appends a label and a fragment in step, and updateTabs repaints every label from the
 * stored style and the pager's current page.
 */
package com.ab.view.sliding;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for andbase's AbSlidingTabView (the andbase library is served by no registry here): a
 * row of tab labels over a ViewPager showing the added fragments. Clicking a label switches the
 * page; the selected label takes the select colour. Its host must be a FragmentActivity.
 */
public class AbSlidingTabView extends LinearLayout {
	private final LinearLayout tabRow;
	private final ViewPager viewPager;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final FragmentPagerAdapter adapter;
	private int tabTextColor = Color.BLACK;
	private int tabSelectColor = Color.BLACK;
	private int tabTextSize = 16;
	private int tabBackgroundResource;
	private int[] tabPadding = new int[4];

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabRow = new LinearLayout(context);
		tabRow.setOrientation(HORIZONTAL);
		addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		Context c = context;
		// Unwraps ContextWrapper layers to find the activity; a context with no FragmentActivity
		// underneath ends in a ClassCastException.
		while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		adapter = new FragmentPagerAdapter(((FragmentActivity) c).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabs();
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
		updateTabs();
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		updateTabs();
	}

	public void setTabTextSize(int size) {
		tabTextSize = size;
		updateTabs();
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResource = resId;
		updateTabs();
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding = new int[] { left, top, right, bottom };
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		viewPager.setOnPageChangeListener(listener);
	}

	public void addItemView(String title, Fragment fragment) {
		final int index = tabs.size();
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}
		});
		tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tabs.add(tab);
		fragments.add(fragment);
		adapter.notifyDataSetChanged();
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			tab.setSelected(i == viewPager.getCurrentItem());
			tab.setTextColor(tab.isSelected() ? tabSelectColor : tabTextColor);
			tab.setTextSize(tabTextSize);
			tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
			if (tabBackgroundResource != 0) {
				tab.setBackgroundResource(tabBackgroundResource);
			}
		}
	}
}
