/*
 * Shows the activity_find_action_center layout titled "活动中心" (activity center); its back button
 * only finishes the activity, returning to the previous screen, and it does nothing else.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordenix.aclass.R;

public class FindActionCenter extends Activity{
	private TextView mTitleTV;
	private Button mBackBut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_action_center);
		mTitleTV=(TextView)findViewById(R.id.titleTV);
		mBackBut=(Button)findViewById(R.id.backBut);
		mTitleTV.setText("活动中心");
		mBackBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
		
	}

}
