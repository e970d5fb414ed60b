/*
 * Hosts the two classroom-list tabs in a ViewPager with a swipeable indicator and a back button.
 * initView creates one UserCenterMyClassList per type, pairs them with titles in the same order
 * and binds the indicator to the pager. initEvent must run after initView because it uses the
 * button that initView looks up.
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

/**
 *我的课堂
 **/
public class UserCenterMyClassList1 extends FragmentActivity implements BaseActivity{
	private TextView titleTV;      //标题
	private Button mBackBut;       //返回按钮
	private ViewPager mPager;
	private PageIndicator gallery;// 滑动门
	private List<Fragment> fragmentLists = new ArrayList<Fragment>();
	private MyPagerAdapterNew pageAdapter;
	/**
	 * Index 0 labels the "yuyue" page and index 1 the "jieshu" page; this order must match
	 * fragmentLists.
	 */
	public static String[] titles = {"预约中","已结束"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_fragment);
		
		setTitle("我的课堂");
		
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
		mBackBut = (Button)findViewById(R.id.backBut);
		titleTV = (TextView)findViewById(R.id.titleTV);
		titleTV.setText("我的课堂");
		
		mPager = (ViewPager)findViewById(R.id.vPager);
		// With only two tabs this keeps both fragments and their loaded lists alive while the user
		// swipes between them.
		mPager.setOffscreenPageLimit(2);
		gallery = (PageIndicator)findViewById(R.id.gallery);
		fragmentLists.add(new UserCenterMyClassList("yuyue"));
		fragmentLists.add(new UserCenterMyClassList("jieshu"));
		
		pageAdapter = new MyPagerAdapterNew(getSupportFragmentManager(), fragmentLists, titles);
		mPager.setAdapter(pageAdapter);
		gallery.setViewPager(mPager);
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
				// Closing the activity is the back button's only action.
				UserCenterMyClassList1.this.finish();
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
