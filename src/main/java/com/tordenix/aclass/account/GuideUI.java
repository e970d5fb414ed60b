/*
 * Shows four swipeable guide pages with a row of dot indicators. A ViewPager adapter serves the
 * prebuilt page views, and a page-change listener repaints the dots so the current one stands out.
 * The button on the last page stores an "is_first" preference, then opens LoginuserUI and closes
 * the guide.
 */
package com.tordenix.aclass.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordenix.aclass.R;
import com.tordenix.aclass.common.WeiZhangFeiUtil;

import java.util.ArrayList;

/** Guide pages shown before the login screen. */
public class GuideUI extends Activity  {

	private ViewPager viewPager;

	private Button mButton;

	private ArrayList<View> pagerViews;

	private ViewGroup main;

	private LinearLayout group;
	
	private ImageView imageView;

	private ImageView[] imageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		WeiZhangFeiUtil.initWindowFeature(GuideUI.this);

        LayoutInflater mInflater = this.getLayoutInflater();
        
        pagerViews = new ArrayList<View>();
        // Pages are inflated once and kept, so the adapter adds and removes these same instances
        // rather than creating new ones.
        pagerViews.add(mInflater.inflate(R.layout.activity_guide_ui_item01, null));
        pagerViews.add(mInflater.inflate(R.layout.activity_guide_ui_item02, null));
        pagerViews.add(mInflater.inflate(R.layout.activity_guide_ui_item03, null));
        // The last page is kept in its own variable so its button can be found below.
        View mView=mInflater.inflate(R.layout.activity_guide_ui_item04, null);
        pagerViews.add(mView);
        // One dot per page, so the indicator count always matches the page count.
        imageViews = new ImageView[pagerViews.size()];
		
        main = (ViewGroup) mInflater.inflate(R.layout.activity_guide_ui, null);
        setContentView(main);
        
        group = (LinearLayout)findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		// Looked up on the page view, not the activity, because the page is not attached to the
		// window yet.
		mButton=(Button) mView.findViewById(R.id.guideUIButton);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Writes the value "GuideUI" under the key "is_first" before moving to login.
				WeiZhangFeiUtil.writeSharedPreferences(GuideUI.this, "is_first", "GuideUI");
				//跳转到登录页面	
				 Intent mainIntent = new Intent(GuideUI.this, LoginuserUI.class);
				 GuideUI.this.startActivity(mainIntent);
			     GuideUI.this.finish();
				
			}
		});
        for (int i = 0; i < pagerViews.size(); i++) {
            imageView = new ImageView(GuideUI.this);//小圆点
            // Each dot is 10×10 pixels with 20-pixel side margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,10);
            params.setMargins(20, 0, 20, 0);//4个参数按顺序分别是左上右下
            imageView.setLayoutParams(params);
            
            imageViews[i] = imageView;

            // In this code page_indicator marks the current page and page_indicator_focused marks
            // the others, so page 0 starts out as the current dot.
            if (i == 0) {// 第一张图片默认选中
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }

            group.addView(imageViews[i]);
       
        }
		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	
	}



	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagerViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pagerViews.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the page view itself as the key object, which is why isViewFromObject can
			// compare by identity.
			container.addView(pagerViews.get(position));
			return pagerViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

	}
	/**
	 * Holds the index of the last selected page, written only by onPageSelected.
	 */
	private int currentIndex;
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {



		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		    currentIndex = arg0;
            // Each pass repaints the current dot and paints every other dot as not current. For
            // example, selecting page 2 of 4 leaves dot 2 as page_indicator and dots 0, 1 and 3 as
            // page_indicator_focused.
            for(int i=0; i < imageViews.length; i++){
               imageViews[currentIndex].setBackgroundResource(R.drawable.page_indicator);
               if(currentIndex !=i) 
            	   imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused); 
            }
		}

	}

	

}
