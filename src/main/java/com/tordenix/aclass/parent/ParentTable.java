/*
 * Hosts the five-tab main screen: circle, message, child, discover and "me". Each tab embeds its
 * own activity through an Intent. onCreate builds the Intents, then the tab specs, selects the
 * child tab and styles the strip. onTabChanged restyles every tab on each switch, so the selected
 * tab gets a blue, larger label and a highlighted icon while the others get black text and plain
 * icons. The Back key is intercepted, so leaving needs two presses within two seconds; how it
 * leaves depends on PublicValue.UserIsTeacher.
 */
package com.tordenix.aclass.parent;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.R;
import com.tordenix.aclass.activity.MessageCenter;
import com.tordenix.aclass.parent.child.ChildList;
import com.tordenix.aclass.parent.circle.ClassifyListActivity;
import com.tordenix.aclass.value.PublicValue;

public class ParentTable extends TabActivity implements TabHost.OnTabChangeListener{

	private Intent Ask_StudentUIs;
	private Intent My_Information;
	private Intent My_Message;
	private Intent Find_ZHuangbei;
	private Intent circleIntent;
	private TabHost tabHost;

	/**
	 * Each label constant is both the visible tab text and the tab tag, so onTabChanged receives
	 * one of these strings as its tabId.
	 */
	private static final String I = "我";
	private static final String child = "孩子";
	private static final String circle = "家长圈";
	private static final String found = "发现";
	private static final String Message = "消息";

	public int countMsg = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView; Android rejects window
		// features requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tabs);
		tabHost = getTabHost();

		tabHost.setFocusable(true);
		tabHost.getTabWidget().setStripEnabled(true);
		// prepareIntent has to run before setupIntent, because each tab spec takes one of these
		// Intents as its content.
		prepareIntent();
		setupIntent();
		// Index 2 is the child tab, given the add order in setupIntent: circle 0, message 1, child
		// 2, found 3, I 4.
		tabHost.setCurrentTab(2);
		// The listener is registered only on the next line, so this first selection does not reach
		// onTabChanged, and the initial styling has to be applied here by hand.
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(this);
		tabHost.getTabWidget().setDividerDrawable(null);
	}
	
	/**
	 * This ignores its parameter and reads the tabHost field. It requires exactly five tab
	 * indicators, since it fetches children 0 to 4 by index. The indicators must be built from
	 * sactivity_tab_selector so that tab_tv_text and tab_iv_icon exist.
	 */
	private void updateTab(TabHost tabHost2) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_tv_text); //unselected
			// Every label is first reset to size 15, so a tab that was selected before loses its
			// larger text.
			tv.setTextSize(15);

			if (tabHost.getCurrentTab() == i) {//Selected tab
				tv.setTextColor(Color.parseColor("#3399ff"));
				tv.setTextSize(17);
				ImageView imageView0 = (ImageView) tabHost.getTabWidget()
						.getChildAt(0).findViewById(R.id.tab_iv_icon);
				ImageView imageView1 = (ImageView) tabHost.getTabWidget()
						.getChildAt(1).findViewById(R.id.tab_iv_icon);
				ImageView imageView2 = (ImageView) tabHost.getTabWidget()
						.getChildAt(2).findViewById(R.id.tab_iv_icon);
				ImageView imageView3 = (ImageView) tabHost.getTabWidget()
						.getChildAt(3).findViewById(R.id.tab_iv_icon);
				ImageView imageView4=(ImageView) tabHost.getTabWidget()
						.getChildAt(4).findViewById(R.id.tab_iv_icon);

				// Each case gives the selected tab its "select" icon and resets the other four to
				// plain ones. For example, selecting index 3 sets ask_tab_select_find and restores
				// the other four icons.
				switch (i) {
				case 0:
					imageView0.setImageResource(R.drawable.tea_select_jiazahngquan);
					imageView1.setImageResource(R.drawable.tea_message);
					imageView2.setImageResource(R.drawable.jiazhang_child);
					imageView3.setImageResource(R.drawable.ask_tab_find);
					imageView4.setImageResource(R.drawable.tea_i);
					break;
				case 1:
					imageView1.setImageResource(R.drawable.tea_select_message);
					imageView0.setImageResource(R.drawable.tea_jiazhangquan);
					imageView2.setImageResource(R.drawable.jiazhang_child);
					imageView3.setImageResource(R.drawable.ask_tab_find);
					imageView4.setImageResource(R.drawable.tea_i);
					break;
				case 2:
					imageView2.setImageResource(R.drawable.jiazhang_aelect_child);
					imageView0.setImageResource(R.drawable.tea_jiazhangquan);
					imageView1.setImageResource(R.drawable.tea_message);
					imageView3.setImageResource(R.drawable.ask_tab_find);
					imageView4.setImageResource(R.drawable.tea_i);
					break;
				case 3:
					imageView3.setImageResource(R.drawable.ask_tab_select_find);
					imageView0.setImageResource(R.drawable.tea_jiazhangquan);
					imageView2.setImageResource(R.drawable.jiazhang_child);
					imageView1.setImageResource(R.drawable.tea_message);
					imageView4.setImageResource(R.drawable.tea_i);
					break;
				case 4:
					imageView4.setImageResource(R.drawable.tea_select_i);
					imageView0.setImageResource(R.drawable.tea_jiazhangquan);
					imageView2.setImageResource(R.drawable.jiazhang_child);
					imageView3.setImageResource(R.drawable.ask_tab_find);
					imageView1.setImageResource(R.drawable.tea_message);
	
				}
			} else {//unselected tab
				tv.setTextColor(getApplicationContext().getResources()
						.getColorStateList(android.R.color.black));
			}

		}

	}

	/**
	 * Tabs are indexed in the order they are added. This order is what the hard-coded indices in
	 * updateTab and onCreate depend on.
	 */
	private void setupIntent() {
		/***************************
		 * Add parameters to add tab
		 *****************************/
		tabHost.addTab(buildTabSpec(circle, R.drawable.selector_tab_parentcircle,
				circleIntent));
		tabHost.addTab(buildTabSpec(Message, R.drawable.selector_tab_message,
				My_Message));
		tabHost.addTab(buildTabSpec(child, R.drawable.selector_tab_child,
				Ask_StudentUIs));
		tabHost.addTab(buildTabSpec(found, R.drawable.selector_tab_discover,
				Find_ZHuangbei));
		tabHost.addTab(buildTabSpec(I, R.drawable.selector_tab_user,
				My_Information));
	}

	/***************************
	 * Build TabHost's style
	 *****************************/
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, final Intent content) {
		// A separate indicator view is inflated per tab, so each tab owns its own icon and label
		// views.
		View view = View.inflate(this, R.layout.sactivity_tab_selector, null);
		((ImageView) view.findViewById(R.id.tab_iv_icon))
				.setImageResource(resLabel);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The height of 70 and top margin of 20 are raw pixels, because LayoutParams takes no
		// density scaling.
		params.height = 70;
		params.setMargins(0, 20, 0, 0);

		((ImageView) view.findViewById(R.id.tab_iv_icon))
				.setLayoutParams(params);
		((TextView) view.findViewById(R.id.tab_tv_text)).setText(tag);
		
		return tabHost.newTabSpec(tag).setIndicator(view).setContent(content);
	}

	/**
	 * Establish initialized Intent;
	 */
	private void prepareIntent() {
		
		Ask_StudentUIs = new Intent(this, ChildList.class);
		My_Message = new Intent(this, MessageCenter.class);
		circleIntent = new Intent(this,ClassifyListActivity.class);
		Find_ZHuangbei = new Intent(this, Find.class);
		My_Information = new Intent(this, Information.class);
	
	}

	/**
	 * Called by TabHost after a tab switch. It restyles all tabs, then selects the tab by tag
	 * again and logs the tag.
	 */
	public void onTabChanged(String tabId) {

		updateTab(tabHost);
		tabHost.setCurrentTabByTag(tabId);
		System.out.println("tabid " + tabId);
		System.out.println("curreny after: " + tabHost.getCurrentTabTag());
	}
	
	/**
	 * Holds the time of the last counted Back press. Its initial 0 makes the first press always
	 * more than 2000 ms old, so the first press only shows the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every Back event, both down and up, is consumed by returning true. Only the first down
		// event, with a repeat count of 0, calls exitApp, so holding the key counts as one press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}

			return true;
		} else
			return super.dispatchKeyEvent(event);
	}

    private void exitApp(){
		
		// Example: a press at t=10000 sets exitTime to 10000 and shows the toast. A second press
		// at t=11500 is 1500 ms later, which is not over 2000, so the app leaves. A second press
		// at t=13000 would only show the toast again.
		if((System.currentTimeMillis()-exitTime) > 2000){
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
			exitTime = System.currentTimeMillis();   
		} else {
			// Teachers only send the task to the background, which keeps the process alive. Other
			// users get the activity finished and the process ended through System.exit.
			if(PublicValue.UserIsTeacher){
				moveTaskToBack(true);
			}
			else {
				this.finish();
	            System.exit(0);
	            finish();
			}
			
		}
	
	}

}
