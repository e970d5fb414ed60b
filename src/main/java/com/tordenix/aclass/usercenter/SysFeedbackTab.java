/*
 * Shows two SysFeedback fragments in a swipeable ViewPager, with a PageIndicator strip labelled
 * from titles, a fixed header text and a back button that closes the activity. onCreate calls the
 * BaseActivity hooks in a fixed order: initData (empty), then initView to find the views and build
 * the pager, then initViewData to set the header, then initEvent to attach the listener. This
 * order matters because the later steps use views that initView looks up. The network, dialog and
 * icon hooks of BaseActivity do nothing here.
 */
package com.tordenix.aclass.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.adapter.MyPagerAdapterNew;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.viewpager.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SysFeedbackTab extends FragmentActivity implements BaseActivity{
	/**
	 * The tab labels are passed to the pager adapter together with fragmentLists, and initView
	 * adds two pages to match these two entries.
	 */
	public static String[] titles=new String[]{"提交投诉","提交建议"};
    
	private List<Fragment> fragmentLists=new ArrayList<Fragment>();	
	private MyPagerAdapterNew pageAdapter;
	private TextView mTitleTV;
	private Button mBackBut;
	private PageIndicator gallery;
	private ViewPager mPager;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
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
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mBackBut = (Button) findViewById(R.id.backBut);
		mPager = (ViewPager) findViewById(R.id.vPager);
		// A limit of 2 keeps both pages retained, so switching tabs does not tear down the other
		// page's view.
		mPager.setOffscreenPageLimit(2);
		
		gallery = (PageIndicator) findViewById(R.id.gallery);
		
		fragmentLists.add(new SysFeedback());
		fragmentLists.add(new SysFeedback());
		pageAdapter = new MyPagerAdapterNew(getSupportFragmentManager(),fragmentLists,titles);

		mPager.setAdapter(pageAdapter);
		gallery.setViewPager(mPager);
		mPager.setCurrentItem(0);
	}
	@Override
	public void initViewData() {
		mTitleTV.setText("投诉和建议");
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
