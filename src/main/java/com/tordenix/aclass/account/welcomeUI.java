/*
 * Shows the welcome screen, starts the push agent and registers a broadcast receiver. After three
 * seconds it hands off through WeiZhangFeiUtil.isGuideCalled and closes itself. Launching it with
 * the boolean extra "flag" set to true closes it at once, before any layout, push or receiver
 * setup.
 */
package com.tordenix.aclass.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.tordenix.aclass.HsApplication;
import com.tordenix.aclass.R;
import com.tordenix.aclass.common.WeiZhangFeiUtil;
import com.tordenix.aclass.value.PublicFun;
import com.umeng.message.PushAgent;

/**
 * 欢迎界面
 *
 */
public class welcomeUI extends Activity  {
	
	/**用于接收通知-----推送*/
	private CallbackReceiver callbackReceiver;
	TextView txtDescription3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeiZhangFeiUtil.initWindowFeature(this);
		PublicFun.initImgLoader(this);
		// Returns early when flag is true, so callbackReceiver stays null and onDestroy skips
		// unregistering.
		final boolean flag = getIntent().getBooleanExtra("flag", false);  
		if (flag) {
			finish();  //结束当前activity
			return;
		}
		setContentView(R.layout.activity_welcome);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable();		
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_receiver_action"); 
		registerReceiver(callbackReceiver, filter);
		// Second enable call, this time passing the application's registration callback.
		mPushAgent.enable(HsApplication.mRegisterCallback);
		String device_token = mPushAgent.getRegistrationId();
		System.out.println("device_token=="+device_token);
		
		AnimationSet animationset = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(5500);
		animationset.addAnimation(alphaAnimation);
		
		Handler handler = new Handler();
		// The handoff fires after 3000 ms.
		handler.postDelayed(new Runnable() { 
       	    @Override     
       	    public void run() {
       	    	WeiZhangFeiUtil.isGuideCalled(welcomeUI.this, "is_first", "GuideUI");  
      	        welcomeUI.this.finish();
       	    }     
       	}, 3000 );
	}

	
    @Override 

    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish path where no receiver was registered.
        if (callbackReceiver != null) {
            unregisterReceiver(callbackReceiver);
        }

    }  

    class CallbackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}

}
