/*
 * Lets the user write a private message to another user and send it through NetSceneQueue.
 * onCreate binds the buttons, loads the stored account, reads the receiver's id from the "userId"
 * extra, and registers this activity as the callback for the message request's scene id. A submit
 * click queues a NetPush carrying the sender, the hashed password, the receiver and the text.
 * onSceneStart then shows a progress dialog, and onSceneEnd reads the JSON reply and either shows
 * the error message or closes the screen. onDestroy releases the callback registered in onCreate,
 * so the two must use the same id string.
 */
package com.tordenix.aclass.usercenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.common.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送悄悄话
 * 
 */
public class UserSendMessage extends HsBaseUI implements  OnClickListener,IOnSceneChange {
	
	private EditText editText_content;
	private Button button_send_break,button_submit;
	private String userId;
	private ProgressDialog mPDialog;
	private MD5Code md5Code;
	private UserData aData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sendmessage);
		button_send_break = (Button)findViewById(R.id.button_send_break);
		editText_content = (EditText)findViewById(R.id.editText_content);
		button_submit = (Button)findViewById(R.id.button_submit);
		button_send_break.setOnClickListener(this);
		button_submit.setOnClickListener(this);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
		} 
		// The registration key is the same endpoint string that NetPush is built with, which is
		// why onSceneStart and onSceneEnd can filter on netSceneId.
		NetUtil.registerNetCallback("https://www.study-site.example/index.php/Home/UserRelationshipApk/friendsMsgInfo", this);
	}
	
	@Override
	public void onSceneStart(String netSceneId) {
		if ("https://www.study-site.example/index.php/Home/UserRelationshipApk/friendsMsgInfo".equals(netSceneId)) {
			mPDialog = DialogUtil.getProgressDialog(this);
			mPDialog.show();
		}
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		if ("https://www.study-site.example/index.php/Home/UserRelationshipApk/friendsMsgInfo".equals(netSceneId)) {
			if (mPDialog != null) {
				mPDialog.dismiss();
			}
			// Any Result other than "Error" counts as success. If Result is missing, getString
			// throws JSONException and the catch only logs it, so no toast is shown.
			String string = scene.toString();
			try {
				JSONObject jsonObj = new JSONObject(string);
				String Result = jsonObj.getString("Result");
				if("Error".equals(Result)){
					Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(this, "发送成功！", Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_send_break:
			finish();
			break;
		case R.id.button_submit:
			// An empty text shows a prompt and sends nothing.
			if("".equals(editText_content.getText())||editText_content.getText().toString().length() == 0){
				Toast.makeText(this, "请输入发送信息！", Toast.LENGTH_LONG).show();
			}else{
				// keys and keyvalues are parallel arrays: each key names the value at the same
				// index.
				String[] keys = { "userid", "userpwd", "receiver", "msgInfo" };
				String[] keyvalues = { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()), userId, editText_content.getText().toString() };
				String urlString = "https://www.study-site.example/index.php/Home/UserRelationshipApk/friendsMsgInfo";
				// The endpoint string is passed in all three trailing arguments, and the callbacks
				// match netSceneId against that same string.
				NetPush netScene = new NetPush (keys, keyvalues, urlString, urlString, urlString);
				NetSceneQueue.getInstance().doScene(netScene);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.study-site.example/index.php/Home/UserRelationshipApk/friendsMsgInfo", this);
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
	}
}
