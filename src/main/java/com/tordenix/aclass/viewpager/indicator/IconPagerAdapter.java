/*
 * Adapter contract that supplies an icon resource id for each page index, plus the page count.
 */
package com.tordenix.aclass.viewpager.indicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
