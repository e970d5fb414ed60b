/*
 * Lets a logged-in user change their password by sending the old password, the new password and
 * its repeat to the server together with the stored account's id and hashed password. A checkbox
 * switches all three fields between masked and plain text. The server's Result field alone decides
 * the outcome, and on success the new password replaces the stored one so later requests from this
 * account hash the new value.
 */
package com.tordenix.aclass.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetChangePwdPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class SysChangePassword extends HsBaseUI 
    	implements View.OnClickListener, IOnSceneChange {

	/**
	 * These hold the old password, the new password and its repeat, and all three follow the
	 * show-password checkbox.
	 */
	private EditText editText_oldmima, editText_newmima, editText_newmima_2;
	private Button button_mima_tj, button_xiugaimima_break;
	private CheckBox checkBox_mima;
	private UserData aData;
	private MD5Code md5Code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_xiugaimima);
		aData = new UserData(this);
		md5Code = new MD5Code();
		// 获取字符串
		aData.getAccount();
		aData.getuserDate();
		// The reply comes back in onSceneEnd only while this callback is registered, and onDestroy
		// releases it.
		NetUtil.registerNetCallback("https://www.school.example/index.php/Home/UserSecurityApk/changePwdByOldPwd", this);
		initView();
	}
	
	private void initView(){
		editText_oldmima = (EditText) this.findViewById(R.id.editText_oldmima);
		editText_newmima = (EditText) this.findViewById(R.id.editText_newmima);
		editText_newmima_2 = (EditText) this.findViewById(R.id.editText_newmima_2);
		checkBox_mima = (CheckBox) this.findViewById(R.id.checkBox_mima);
		button_mima_tj = (Button) this.findViewById(R.id.button_mima_tj);
		button_xiugaimima_break = (Button) this.findViewById(R.id.button_xiugaimima_break);
		button_mima_tj.setOnClickListener(this);
		button_xiugaimima_break.setOnClickListener(this);
		checkBox_mima.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The listener reads checkBox_mima.isChecked() instead of its own isChecked
				// argument; both give the same state here.
				if (checkBox_mima.isChecked()) {
					editText_oldmima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					editText_newmima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					editText_newmima_2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					editText_oldmima.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editText_newmima.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editText_newmima_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/UserSecurityApk/changePwdByOldPwd", this);
	}

	@Override
	public void onSceneStart(String netSceneId) {
		
	}

	@Override
	public void onSceneLoading(String netSceneId, long process, long allProcess) {
		
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase netScene,
			int errorCode, String errorMsg) {
		if ("https://www.school.example/index.php/Home/UserSecurityApk/changePwdByOldPwd".equals(netSceneId)) {
			String backString = netScene.toString();
			try {
				JSONObject jsonObject = new JSONObject(backString);
				String Result = jsonObject.getString("Result");
				String Content = jsonObject.getString("Content");
				// The password is saved locally only after the server reports "Success", so a
				// failed change leaves the stored credentials as they were.
				if ("Success".equals(Result)) {
					// The plain new password is stored, and the next request's MD5 is taken from
					// this value.
					aData.setPassword(editText_newmima.getText().toString());
					aData.setAccount();
					setResult(Activity.RESULT_OK);
					finish();
					// The toast uses the activity context after finish(), which still shows
					// because finishing does not destroy the context at once.
					Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, Content, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_xiugaimima_break:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.button_mima_tj:
			// The three field values are sent as typed, and the reply's Result decides whether the
			// change is accepted.
			String keys[] = { "userid", "userpwd", "pwd", "pwd1", "pwd2" };
			String keyvalue[] = { aData.getUser_id(),
					md5Code.getMD5ofStr(aData.getPassword()),
					editText_oldmima.getText().toString(),
					editText_newmima.getText().toString(),
					editText_newmima_2.getText().toString() };
			NetChangePwdPush netScenet = new NetChangePwdPush(keys, keyvalue);
			NetSceneQueue.getInstance().doScene(netScenet);
			break;
		default:
			break;
		}
	}
}
