/*
 * Parent's user center: the base screen with the study block hidden. This works only because
 * super.onCreate has already set the layout.
 */
package com.tordenix.aclass.parent;

import android.os.Bundle;
import android.view.View;

import com.tordenix.aclass.R;
import com.tordenix.aclass.usercenter.UserCenter;

/**
 * 家长个人中心：没有学习相关的统计和入口
 */
public class Information extends UserCenter {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.studyLL).setVisibility(View.GONE);
	}
}
