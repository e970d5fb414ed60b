/*
 * Contract for an indicator bound to a ViewPager that receives its page-change events and
 * refreshes when the page data changes.
 */
package com.tordenix.aclass.viewpager.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);
	void setViewPager(ViewPager view, int initialPosition);
	void setCurrentItem(int item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	void notifyDataSetChanged();
}
