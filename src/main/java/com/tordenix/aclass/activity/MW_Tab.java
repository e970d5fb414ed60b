/*
 * Hosts the five main tabs, each an activity started from its own Intent, and repaints their icons
 * and label colours whenever the tab changes. Intents must be built before the tabs that use them
 * are added. An unread-message count fetched at startup swaps the message tab's icon. Back presses
 * are caught here, so the app closes only after a second press within two seconds.
 */
package com.tordenix.aclass.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.common.WeiZhangFeiUtil;
import com.tordenix.aclass.usercenter.UserCenter;
import com.tordenix.aclass.value.PublicValue;

import org.json.JSONObject;

/**
 * 学生主界面：解答、消息、提问、发现、我
 */
@SuppressWarnings("deprecation")
public class MW_Tab extends TabActivity implements TabHost.OnTabChangeListener {

	/**
	 * Tab tags, also shown as labels; their order in setupIntent fixes the tab indices that the
	 * icon arrays and the message-tab index depend on.
	 */
	private static final String ANSWER = "解答";
	private static final String MESSAGE = "消息";
	private static final String ASK = "提问";
	private static final String FOUND = "发现";
	private static final String I = "我";
	private TabHost tabHost;
	/**
	 * Screen size stored statically in onCreate for use elsewhere.
	 */
	public static int swidth;
	public static int sheight;
	private Intent QuestionList;
	private Intent MessageCenter;
	private Intent Ask_StudentUIs;
	private Intent Find_Center;
	private Intent My_Information;
	private long exitTime = 0;

	/**
	 * Sum of the unread counts from getMsg; above zero, the message tab shows its unread icons.
	 */
	public int countMsg = 0; // 消息数目

	// 各页签未选中、选中时的图标
	private int[] icons = { R.drawable.tea_jieda, R.drawable.tea_message, R.drawable.ask_tab_tiwen,
			R.drawable.ask_tab_find, R.drawable.tea_i };
	/**
	 * Both icon arrays are indexed by tab position, so their order must match the addTab order.
	 */
	private int[] selectIcons = { R.drawable.tea_select_jieda, R.drawable.ask_tab_select_message,
			R.drawable.ask_tab_select_tiwen, R.drawable.ask_tab_select_find, R.drawable.tea_select_i };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tabs);
		// 获取屏幕长宽
		Display display = getWindowManager().getDefaultDisplay();
		swidth = display.getWidth();
		sheight = display.getHeight();
		tabHost = getTabHost();
		tabHost.setFocusable(true);
		tabHost.getTabWidget().setStripEnabled(true);
		// prepareIntent must come first; setupIntent passes those Intent fields as tab content.
		prepareIntent();
		setupIntent();
		tabHost.setCurrentTab(0);
		// Called before the listener is attached, so the first paint doesn't depend on a change
		// event.
		updateTab();
		tabHost.setOnTabChangedListener(this);
		tabHost.getTabWidget().setDividerDrawable(null);
		getMsg();
		WeiZhangFeiUtil.isTransparentCalled(this, Transparent.MW);
	}

	private void updateTab() {
		// Every tab is repainted with its selected or normal icon and colour. After the loop, a
		// positive countMsg replaces the message tab's icon (tab 1) with its unread variant, in a
		// different drawable depending on whether that tab is selected.
		int tab = tabHost.getCurrentTab();
		for (int i = 0; i < icons.length; i++) {
			ImageView imageview = (ImageView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_iv_icon);
			imageview.setImageResource(tab == i ? selectIcons[i] : icons[i]);
			TextView textview = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_tv_text);
			textview.setTextSize(15);
			if (tab == i) {
				textview.setTextColor(Color.parseColor("#3399ff"));
			} else {
				textview.setTextColor(getApplicationContext().getResources()
						.getColorStateList(android.R.color.darker_gray));
			}
		}
		// 有未读消息时消息页签显示提示图标
		if (countMsg > 0) {
			((ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tab_iv_icon))
					.setImageResource(tab == 1 ? R.drawable.ask_tab_message_red : R.drawable.ask_tab_message_gary);
		}
	}

	private void setupIntent() {
		tabHost.addTab(buildTabSpec(ANSWER, R.drawable.selector_tab_answer, QuestionList));
		tabHost.addTab(buildTabSpec(MESSAGE, R.drawable.selector_tab_message, MessageCenter));
		tabHost.addTab(buildTabSpec(ASK, R.drawable.ask_tab_tiwen, Ask_StudentUIs));
		tabHost.addTab(buildTabSpec(FOUND, R.drawable.selector_tab_discover, Find_Center));
		tabHost.addTab(buildTabSpec(I, R.drawable.selector_tab_user, My_Information));
	}

	/**
	 * Inflates the indicator view for one tab; the tag also becomes the tab ID that onTabChanged
	 * receives.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabelIcon, final Intent content) {
		View view = View.inflate(this, R.layout.sactivity_tab_selector, null);
		((ImageView) view.findViewById(R.id.tab_iv_icon)).setImageResource(resLabelIcon);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Layout parameters are in pixels, so the icon is 70 pixels tall on every screen density.
		param.height = 70;
		param.setMargins(0, 20, 0, 0); // left, top, right, bottom
		((ImageView) view.findViewById(R.id.tab_iv_icon)).setLayoutParams(param);
		((TextView) view.findViewById(R.id.tab_tv_text)).setText(tag);
		return tabHost.newTabSpec(tag).setIndicator(view).setContent(content);
	}

	private void prepareIntent() {
		QuestionList = new Intent(this, QuestionListWaitForAnswer.class);
		MessageCenter = new Intent(this, MessageCenter.class);
		Ask_StudentUIs = new Intent(this, Ask_Tiwen.class);
		Find_Center = new Intent(this, FindCenter.class);
		My_Information = new Intent(this, UserCenter.class);
	}

	@Override
	public void onTabChanged(String tabId) {
		tabHost.setCurrentTabByTag(tabId);
		// Each tab change repaints all indicators.
		updateTab();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event is consumed; only the first key-down without repeat counts as a press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				exitApp();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void exitApp() {
		// 判断2秒以上，2000
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			if (PublicValue.UserIsTeacher) {
				// Teachers only send the task to the background; everyone else has the activity
				// finished and the process ended.
				moveTaskToBack(true);
			} else {
				finish();
				System.exit(0);
			}
		}
	}

	// 获取消息个数
	private void getMsg() {
		UserData aData = new UserData(this);
		MD5Code md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		params.put("time", Long.toString(System.currentTimeMillis()));
		client.post("https://www.school.example/index.php/Home/MessageApk/getMsgCount", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject Contents = new JSONObject(new JSONObject(content).getString("Content"));
							// The badge count is the sum of these six categories only; each value
							// is parsed as an int.
							String[] keys = { "QiuzhuWode", "HuidaPinglun", "HuidaCaina", "Sixin", "Xueshengquan", "Xitong" };
							countMsg = 0;
							for (String key : keys) {
								countMsg += Integer.parseInt(Contents.getString(key));
							}
							// The callback runs on the thread that created the handler, which lets
							// it repaint the tab views.
							updateTab();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
