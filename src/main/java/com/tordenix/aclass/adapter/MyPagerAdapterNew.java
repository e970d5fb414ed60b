/*
 * Backs a ViewPager with a fixed list of fragments and tab titles, where page i shows
 * fragmentLists.get(i) under titles[i]. Both must have the same length and order, and titles must
 * have at least as many entries as there are fragments.
 */
package com.tordenix.aclass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页：每页一个 Fragment，标题给页签
 */
public class MyPagerAdapterNew extends FragmentPagerAdapter {
	private List<Fragment> fragmentLists;
	private String[] titles;

	public MyPagerAdapterNew(FragmentManager fm, List<Fragment> fragmentLists, String[] titles) {
		super(fm);
		this.fragmentLists = fragmentLists;
		this.titles = titles;
	}

	/**
	 * FragmentPagerAdapter calls this only when a page's fragment is first needed and keeps it in
	 * the FragmentManager afterwards.
	 */
	@Override
	public Fragment getItem(int position) {
		return fragmentLists.get(position);
	}

	@Override
	public int getCount() {
		return fragmentLists.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
