/*
 * Shows a static share screen whose only action is a back button. The scene callbacks are empty,
 * and no network callback is registered in this class.
 */
package com.tordenix.aclass.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tordenix.aclass.R;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.ui.HsBaseUI;

public class SysShare extends HsBaseUI implements View.OnClickListener,IOnSceneChange{
	private Button button_fenxiang_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_infomation_fenxiang);
		button_fenxiang_back = (Button)findViewById(R.id.button_fenxiang_back);
		button_fenxiang_back.setOnClickListener(SysShare.this);
	}

	@Override
	public void onSceneStart(String netSceneId) {
		
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_fenxiang_back:
			// RESULT_OK is reported even though nothing was shared, so the caller sees a normal
			// return whenever back is pressed.
			SysShare.this.setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	
}
