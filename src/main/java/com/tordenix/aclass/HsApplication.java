/*
 * Application subclass that configures the push agent on creation. It sets a registration callback
 * that broadcasts CALLBACK_RECEIVER_ACTION, a message handler that shows custom messages as a
 * Toast and builds a custom notification for builder_id 1, a click handler that keeps the default
 * behaviour, and a push intent service class. It also keeps a registry of HsBaseUI objects keyed
 * by getUIKey(), which saveUI, dumpUI and isCurrentUITop each create if it does not yet exist.
 */
package com.tordenix.aclass;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.service.MyPushIntentService;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class HsApplication extends Application {
	private static final String TAG = "Hs.HsApplication";
	
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	
	/**
	 * Created by whichever registry method runs first, so it is null until then; holds one entry
	 * per UI key.
	 */
	private SparseArray<HsBaseUI> mUIs;

	private PushAgent mPushAgent;
	
	/**
	 * Static so other classes can reach the callback; it is assigned in onCreate and is null
	 * before that.
	 */
	public static IUmengRegisterCallback mRegisterCallback;
	public static IUmengUnregisterCallback mUnregisterCallback;
	
	@Override
    public void onCreate() {
        super.onCreate();
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);

        mRegisterCallback = new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String registrationId) {
                //发送Action为CALLBACK_RECEIVER_ACTION的广播
                Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
                // The broadcast carries only the action; registrationId is not added to the
                // intent.
                sendBroadcast(intent);            	
            }
        };
        
        mPushAgent.setRegisterCallback(mRegisterCallback); 
        

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
	        
	        /**
	         * 自定义消息的回调方法
	         * */
	        @Override
	        public void dealWithCustomMessage(final Context context, final UMessage msg) {
	            // Posting to the main looper runs the click tracking and the Toast on the main
	            // thread, whichever thread calls this method.
	            new Handler(getMainLooper()).post(new Runnable() {
	                
	                @Override
	                public void run() {
	                    //自定义消息的点击统计
	                    UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
	        			Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
	                }
	            });
	        }
	        
	        /**
	         * 自定义通知栏样式的回调方法
	         * */
	        @Override
	        public Notification getNotification(Context context,
	                UMessage msg) {
	            // Only builder_id 1 gets the notification_view layout with title, text and both
	            // icons filled in; any other id falls back to the superclass's notification.
	            switch (msg.builder_id) {
	            case 1:
	                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), 
	                        R.layout.notification_view);
	                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
	                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
	                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, 
	                        getLargeIcon(context, msg));
	                myNotificationView.setImageViewResource(R.id.notification_small_icon, 
	                        getSmallIconId(context, msg));
	                builder.setContent(myNotificationView);
	                builder.setAutoCancel(true);
	                Notification mNotification = builder.build();
	                //确保通知使用自定义视图
	                mNotification.contentView = myNotificationView;
	                return mNotification;
	            default: 
	                //其他builder_id使用默认样式
	                return super.getNotification(context, msg);
	            }
	        }
	    };
	    mPushAgent.setMessageHandler(messageHandler);	
		

		// Each override only calls the superclass, so clicks keep the default open-activity,
		// launch-app and open-url behaviour.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void openActivity(Context context, UMessage msg) {
				super.openActivity(context, msg);
			}

			@Override
			public void launchApp(Context context, UMessage msg) {
				super.launchApp(context, msg);
			}

			@Override
			public void openUrl(Context context, UMessage msg) {
				super.openUrl(context, msg);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

    }

	/**
	 * A null ui is logged and ignored; a ui whose key is already present replaces the earlier
	 * entry.
	 */
	public void saveUI(HsBaseUI ui){
		if(mUIs == null){
			mUIs = new SparseArray<HsBaseUI>();
		}
		
		if(ui == null){
			Log.e(TAG, "zhaolin: ui cannot be null! save error");
			return;
		}else{
			mUIs.put(ui.getUIKey(), ui);
		}
	}
	
	/**
	 * The entry for ui's key is removed whether or not it was saved, and a missing entry is only
	 * logged; removal is by key, so a different object saved under the same key is removed too.
	 */
	public void dumpUI(HsBaseUI ui){
		if(mUIs == null){
			mUIs = new SparseArray<HsBaseUI>();
		}
		
		if(ui == null){
			Log.e(TAG, "zhaolin: ui cannot be null! dump error");
			return;
		}
		
		
		HsBaseUI formerUI = mUIs.get(ui.getUIKey(), null);
		
		if(formerUI == null){
			Log.e(TAG, "former UI is not saved! dump error");
		}
				
		mUIs.remove(ui.getUIKey());

	}
	
	/**
	 * Returns true when any UI is saved under ui's key, not necessarily the same object, and false
	 * for a null ui; the registry keeps no order, so nothing here checks which UI is on top.
	 */
	public boolean isCurrentUITop(HsBaseUI ui){
		boolean status = false;
		if(mUIs == null){
			mUIs = new SparseArray<HsBaseUI>();
		}
		
		if(ui == null){
			Log.e(TAG, "zhaolin: ui cannot be null");
			return status;
		}
		
		
		HsBaseUI formerUI = mUIs.get(ui.getUIKey(), null);
		
		if(formerUI == null){
			status = false;
		}else{
			status = true;
		}
			
		return status;
	}
}
