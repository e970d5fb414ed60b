package com.tordenix.aclass.teacher;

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

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.MessageCenter;
import com.tordenix.aclass.activity.QuestionListWaitForAnswer;
import com.tordenix.aclass.usercenter.TeacherCenter;
import com.tordenix.aclass.value.PublicValue;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Teacher_Tab extends TabActivity implements TabHost.OnTabChangeListener {

	private static final String ANSWER = "解答";
	private static final String MESSAGE = "消息";
	private static final String I = "我";
	private TabHost tabHost;
	public static int swidth;
	public static int sheight;
	private Intent QuestionList;
	private long exitTime = 0;
	private Intent MessageCenter;
	private Intent My_Information;
	private Intent Parent_Circle;
	
	public int countMsg = 0; // 消息数目

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tabs);
		tabHost = getTabHost();
		tabHost.setFocusable(true);
		tabHost.getTabWidget().setStripEnabled(true);
		prepareIntent();
		setupIntent();
		tabHost.setCurrentTab(0);
		updateTab();
		tabHost.setOnTabChangedListener(this);
		tabHost.getTabWidget().setDividerDrawable(null);
		getMsg();
	}

	private void updateTab() {

		// TabWidget 即为当前Tab每个选项卡所在的对应的Layout
		ImageView imageview0 = (ImageView) tabHost.getTabWidget()
				.getChildAt(0).findViewById(R.id.tab_iv_icon);
		ImageView imageview1 = (ImageView) tabHost.getTabWidget()
				.getChildAt(1).findViewById(R.id.tab_iv_icon);
		ImageView imageview2 = (ImageView) tabHost.getTabWidget()
				.getChildAt(2).findViewById(R.id.tab_iv_icon);

		int tab = tabHost.getCurrentTab();
		switch (tab) {
		case 0:
			imageview0.setImageResource(R.drawable.tea_select_jieda);
			imageview2.setImageResource(R.drawable.tea_i);
			if (countMsg > 0) {
				imageview1.setImageResource(R.drawable.ask_tab_message_gary);
			}else{
				imageview1.setImageResource(R.drawable.tea_message);
			}
			break;
		case 1:
			imageview0.setImageResource(R.drawable.tea_jieda);
			imageview2.setImageResource(R.drawable.tea_i);
			if (countMsg > 0) {
				imageview1.setImageResource(R.drawable.ask_tab_message_red);
			}else{
				imageview1.setImageResource(R.drawable.ask_tab_select_message);
			}
			
			break;
		case 2:
			imageview0.setImageResource(R.drawable.tea_jieda);
			imageview2.setImageResource(R.drawable.tea_select_i);
			if (countMsg > 0) {
				imageview1.setImageResource(R.drawable.ask_tab_message_gary);
			}else{
				imageview1.setImageResource(R.drawable.tea_message);
			}
			
			break;

		}

		for (int i = 0; i < 3; i++) {
			TextView textview = (TextView) tabHost.getTabWidget()
					.getChildAt(i).findViewById(R.id.tab_tv_text);
			textview.setTextSize(15);
			if (tab == i) {
				textview.setTextColor(Color.parseColor("#3399ff"));
			} else {
				textview.setTextColor(getApplicationContext().getResources()
						.getColorStateList(android.R.color.darker_gray));
			}
		}
	}

	private void setupIntent() {
		this.tabHost.addTab(buildTabSpec(ANSWER, R.drawable.selector_tab_answer,
				QuestionList));
		this.tabHost.addTab(buildTabSpec(MESSAGE, R.drawable.selector_tab_message,
				MessageCenter));
		this.tabHost.addTab(buildTabSpec(I, R.drawable.selector_tab_user,
				My_Information));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabelIcon,
			final Intent content) {

		View view = View.inflate(this, R.layout.sactivity_tab_selector, null);
		((ImageView) view.findViewById(R.id.tab_iv_icon))
				.setImageResource(resLabelIcon);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.height = 70;
		param.setMargins(0, 20, 0, 0); // left, top, right, bottom
		((ImageView) view.findViewById(R.id.tab_iv_icon))
				.setLayoutParams(param);
		((TextView) view.findViewById(R.id.tab_tv_text)).setText(tag);
		return tabHost.newTabSpec(tag).setIndicator(view).setContent(content);
	}

	private void prepareIntent() {

		QuestionList = new Intent(this, QuestionListWaitForAnswer.class);
		MessageCenter = new Intent(this, MessageCenter.class);
		My_Information = new Intent(this, TeacherCenter.class);
	}

	@Override
	public void onTabChanged(String tabId) {
		tabHost.setCurrentTabByTag(tabId);
		updateTab();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private void exitApp() {
		// 判断2秒以上，2000
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			if (PublicValue.UserIsTeacher) {
				moveTaskToBack(true);
			} else {
				finish();
				System.exit(0);
				finish();
				
			}

		}

	}

	// 获取消息个数
	private void getMsg() {
		UserData aData;
		final MD5Code md5Code;
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		params.put("time", Long.toString(System.currentTimeMillis()));
		String url = "https://www.school.example/index.php/Home/MessageApk/getMsgCount";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				super.onSuccess(statusCode, content);
				try {
					countMsg = 0;
					JSONObject json0 = new JSONObject(content);
					String Content = json0.getString("Content");
					JSONObject Contents = new JSONObject(Content);
					String QiuzhuWode = Contents.getString("QiuzhuWode");
					String HuidaPinglun = Contents.getString("HuidaPinglun");
					String HuidaCaina = Contents.getString("HuidaCaina");
					String Sixin = Contents.getString("Sixin");
					String Xueshengquan = Contents.getString("Xueshengquan");
					String Xitong = Contents.getString("Xitong");

					countMsg += Integer.parseInt(QiuzhuWode);
					countMsg += Integer.parseInt(HuidaCaina);
					countMsg += Integer.parseInt(HuidaPinglun);
					countMsg += Integer.parseInt(Xueshengquan);
					countMsg += Integer.parseInt(Xitong);
					countMsg += Integer.parseInt(Sixin);
					if (countMsg > 0) {
						((ImageView) tabHost.getTabWidget().getChildAt(1)
								.findViewById(R.id.tab_iv_icon))
								.setImageResource(R.drawable.ask_tab_message_gary);
					} else {
						((ImageView) tabHost.getTabWidget().getChildAt(1)
								.findViewById(R.id.tab_iv_icon))
								.setImageResource(R.drawable.ask_tab_message);
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
}
