/*
 * Hosts four leaderboard tabs in a ViewPager. Each tab is a FindRankList built with its own type
 * string and labelled by the title at the same index in titles. A page indicator is bound to the
 * pager, and the back button closes the screen.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.tordenix.aclass.R;
import com.tordenix.aclass.adapter.MyPagerAdapterNew;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.viewpager.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜分页
 */
public class FindRankTab extends FragmentActivity implements BaseActivity {
	/**
	 * The order must match the fragments added in initView, because the adapter pairs titles and
	 * fragments by index.
	 */
	public static String[] titles = new String[] {
			"今天", "周榜", "月榜", "总评榜"};
	private PageIndicator gallery;
	private List<Fragment> fragmentLists = new ArrayList<Fragment>();
	private ViewPager mPager;
	private MyPagerAdapterNew pageAdapter;
	private Button  mBackBut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_fragment);
		initData();
		initView();
		initViewData();
		initEvent();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		mBackBut = (Button) findViewById(R.id.backBut);
		mPager = (ViewPager) findViewById(R.id.vPager);
		// With four pages, a limit of 3 keeps every tab alive, so each list loads once and keeps
		// its rows when the user switches tabs.
		mPager.setOffscreenPageLimit(3);
		gallery = (PageIndicator) findViewById(R.id.gallery);
		
		fragmentLists.add(new FindRankList("d"));
		fragmentLists.add(new FindRankList("u"));
		fragmentLists.add(new FindRankList("m"));
		fragmentLists.add(new FindRankList("all"));
		
		pageAdapter = new MyPagerAdapterNew(getSupportFragmentManager(), fragmentLists,titles);
		mPager.setAdapter(pageAdapter);
		// The indicator is bound after setAdapter so that it sees all four pages.
		gallery.setViewPager(mPager);
		// 初始化到第一页
		mPager.setCurrentItem(0);
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {
		mBackBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public Activity getDialogActivity() {
		return null;
	}

	@Override
	public void getHttpResult(String result) {

	}

	@Override
	public void setIcon(IconBeanImpl result) {

	}

}
