package com.tordenix.aclass.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.QuestionInfo;
import com.umeng.common.message.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private Context mContext;
	private UserData aData;
	MD5Code md5Code;
	private final static String TAG = MyPushIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		mContext = context;
		aData = new UserData(mContext);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001: // 透传消息
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			if (aData.getUser_id() == null || aData.getPassword() == null) { // 未登录

				Toast.makeText(mContext, "您还没登录，请先登录哦.", Toast.LENGTH_LONG)
						.show();
				return;
			} else { // 已经登录
				if (payload != null) {
					String data = new String(payload); // 消息内容

				}
			}
			break;
		default:
			break;
		}

		try {

			String msgSource = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(msgSource));
			UTrack.getInstance(context).trackMsgClick(msg);

			final Intent intentPush;
			String faqs_id = msg.extra.get("faqs_id");
			String faqs_userID = msg.extra.get("faqs_userID");
			QuestionInfo.LoadInfoInResume = true;
			intentPush = new Intent(context, QuestionInfo.class);//跳转到问题详情页面
			Bundle bundle1 = new Bundle();
			bundle1.putString("faqs_id", faqs_id);
			bundle1.putString("user_id", faqs_userID);
			intentPush.putExtras(bundle1);
			intentPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// 当通知被点击时，打开该intent对应的activity
			showNotification(context, msg, intentPush); // 发送notification
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}
	
	public void showNotification(Context context,
			final UMessage msg, final Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		notification = mBuilder.build();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;

		int id = 103;
		mNotificationManager.notify(id, notification);
	}
	
}
