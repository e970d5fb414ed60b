/*
 * Shows a one-off guide overlay chosen by the id the launching screen passes and by the logged-in
 * user's type. onCreate reads the user type through UserData, takes the id from the Intent extra
 * and inflates the matching layout into the container. Tapping the overlay or pressing back stores
 * the id under "is_first" with WeiZhangFeiUtil and closes the activity.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.common.WeiZhangFeiUtil;

public class Transparent extends Activity {
	/** 错误 */
	public static final int ERROR = -1;

	/** 闯关 */
	public static final int MW = 0;

	/** 题单(待回答) */
	public static final int QUESTION_LIST_WAIT_FOR_ANSWER = 1;

	/** 找中心 */
	public static final int FIND_CENTER = 2;
	private String type;
	/** 传递对应的Aciticty标识传递的key */
	public static final String EXTRA_ACTIVITY_ID = "com.tordenix.aclass.activity";

	/**
	 * Stays ERROR when the extra is missing; getItemResId then returns ERROR and nothing is
	 * inflated.
	 */
	private int mActivityID = ERROR;
	private LinearLayout container;
	private UserData aData;
	MD5Code md5Code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transparent);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// 获取用户类型
		type = aData.getUl_usertype();
		System.out.println("typetypetype==" + type);
		// 得到传过来的标识
		mActivityID = getIntent().getIntExtra(EXTRA_ACTIVITY_ID, ERROR);
		container = (LinearLayout) findViewById(R.id.viewContainer);
		containerAddView(getItemResId(mActivityID));
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is stored as text, so FIND_CENTER is written as "2".
				WeiZhangFeiUtil.writeSharedPreferences(Transparent.this, "is_first", mActivityID + "");
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		WeiZhangFeiUtil.writeSharedPreferences(this, "is_first", mActivityID + "");
		super.onBackPressed();
	}

	private int getItemResId(int activityID) {
		int resId;
		// 条件不满足时依次落入下一个分支继续判断
		switch (activityID) {
		case MW:
			// Example: with type "3" and id MW this test fails, control falls into the next case
			// and returns transparent_item02. A type other than "2" or "3" falls through to
			// default and gets ERROR.
			if (type.equals("2")) {
				resId = R.layout.transparent_item01;
				break;
			}
		case QUESTION_LIST_WAIT_FOR_ANSWER:// 引导答疑
			if (type.equals("2") || type.equals("3")) {
				resId = R.layout.transparent_item02;
				break;
			}
		case FIND_CENTER:
			if (type.equals("2")) {
				resId = R.layout.transparent_item03;
				break;
			}
			if (type.equals("3")) {
				resId = R.layout.transparent_item03t;
				break;
			}
		default:
			resId = ERROR;
			break;
		}
		return resId;
	}

	private void containerAddView(int resId) {
		if (resId != ERROR) {
			View view = getLayoutInflater().inflate(resId, null);
			// Clearing any existing child first keeps at most one guide view in the container.
			if (container.getChildCount() == 0) {
				container.addView(view);
			} else {
				container.removeAllViews();
				container.addView(view);
			}
		}
	}
}
