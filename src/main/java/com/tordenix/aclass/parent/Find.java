/*
 * Shows a screen of four tappable rows, each of which opens another activity. onCreate inflates
 * the layout, finds the four LinearLayout rows and registers this activity as the click listener
 * for each. onClick then switches on the tapped view's id and starts the matching activity with an
 * explicit Intent. The rows must be looked up only after setContentView, because findViewById
 * searches the layout that call inflated.
 */
package com.tordenix.aclass.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tordenix.aclass.R;
import com.tordenix.aclass.activity.FindActionCenter;
import com.tordenix.aclass.activity.FindAppRecommend;
import com.tordenix.aclass.activity.FindRankTab;
import com.tordenix.aclass.activity.MyFriendsInvite;
import com.tordenix.aclass.base.ui.HsBaseUI;

public class Find extends HsBaseUI implements View.OnClickListener {

	private LinearLayout linearLayout_hdzx,linearLayout_nrb,linearLayout_yqhy,linearLayout_yytj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_other_p);
		// 初始化组件
		linearLayout_hdzx=(LinearLayout) findViewById(R.id.linearLayout_hdzx);
		linearLayout_nrb=(LinearLayout) findViewById(R.id.linearLayout_nrb);
		linearLayout_yqhy=(LinearLayout) findViewById(R.id.linearLayout_yqhy);
		linearLayout_yytj=(LinearLayout) findViewById(R.id.linearLayout_yytj);
		
		//设置点击事件监听
		linearLayout_hdzx.setOnClickListener(this);
		linearLayout_nrb.setOnClickListener(this);
		linearLayout_yqhy.setOnClickListener(this);
		linearLayout_yytj.setOnClickListener(this);

	}
	//设置点击响应事件
	public void onClick(View v) {
	    // A fresh Intent is built for each tap, and its target class is set only inside the
	    // matching case. A view id outside the four cases starts nothing.
	    Intent intent = new Intent();
		switch(v.getId()){
		case R.id.linearLayout_hdzx:
			intent.setClass(this, FindActionCenter.class);
			this.startActivity(intent);
			break;
		case R.id.linearLayout_yytj:
			intent.setClass(this, FindAppRecommend.class);
			this.startActivity(intent);
			break;
		case R.id.linearLayout_nrb:
			intent.setClass(this, FindRankTab.class);
			this.startActivity(intent);
			break;
		case R.id.linearLayout_yqhy:
			
			intent.setClass(this, MyFriendsInvite.class);
			this.startActivity(intent);
			break;
		}
	}
}
