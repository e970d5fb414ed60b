package com.tordenix.aclass.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.QuestionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类需要继承BroadcastReceiver
 */
public class BootReceiver extends BroadcastReceiver {

	private Context mContext;
	private UserData aData;
	MD5Code md5Code;

	@Override
	public void onReceive(Context context, Intent intent) {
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
			String faqs_id;
			String faqs_userID;
			if (aData.getUser_id() == null || aData.getPassword() == null) { // 未登录

				Toast.makeText(mContext, "您还没登录，请先登录哦.", Toast.LENGTH_LONG)
						.show();
			} else { // 已经登录
				if (payload != null) {
					String data = new String(payload);

					Log.d("GetuiSdkDemo", "Got Payload:" + data);

					try {
						JSONObject json0 = new JSONObject(data);
						faqs_id = json0.getString("faqs_id"); // 问题ID
						faqs_userID = json0.getString("faqs_userID"); // 用户ID
						QuestionInfo.LoadInfoInResume = true;
						Intent intent2 = new Intent(context, QuestionInfo.class);//跳转到问题详情页面
						Bundle bundle2 = new Bundle();
						bundle2.putString("faqs_id", faqs_id);
						bundle2.putString("user_id", faqs_userID);
						intent2.putExtras(bundle2);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
