/*
 * Shows one system message from the launching Intent's extras: title, HTML content decoded by
 * MessageList.Decode, and the sender's head image. The back button just finishes. After the views
 * are filled, a set-read request is queued with the message's "id" extra as mi_id, so opening the
 * message marks it read.
 */
package com.tordenix.aclass.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.NetId;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.value.PublicValue;

/**
 * 一条系统消息（由 MessageList 打开），打开即标为已读
 */
public class MessageSys extends HsBaseUI {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_sys);
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.textView_sys_title)).setText(bundle.getString("mi_title"));
		((TextView) findViewById(R.id.textView_sys_content))
				.setText(Html.fromHtml(MessageList.Decode(bundle.getString("mi_content")), null, null));
		// Loaded with the no-cache image options.
		ImageLoader.getInstance().displayImage(bundle.getString("send_user_headurl"),
				(ImageView) findViewById(R.id.imageView_sys_head), PublicValue.ImgOptions_NoCache);
		((Button) findViewById(R.id.button_sys_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		UserData aData = new UserData(this);
		aData.getAccount();
		aData.getuserDate();
		// Credentials come first, then the message ID, in parallel key and value arrays.
		String[] keys = { "userid", "userpwd", "mi_id" };
		String[] values = { aData.getUser_id(), new MD5Code().getMD5ofStr(aData.getPassword()), bundle.getString("id") };
		NetSceneQueue.getInstance().doScene(new NetPush(keys, values, "NETID_SETREAD_PUSH", "/Home/MessageApk/setRead",
				NetId.NETID_SETREAD_PUSH));
	}
}
