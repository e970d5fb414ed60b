/*
 * Lets a parent account bind a child's phone number through an SMS verification code. The user
 * requests a code for the typed number, which is remembered in the number field. The bind click
 * then posts that remembered number, the parent's username as the patriarch phone, the typed code
 * and the stored credentials. On a "Success" result it opens the child list and finishes; other
 * results show the server's "Content" message. Network failures in both requests produce no
 * message.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.parent.child.ChildList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_bdhz extends Activity {
	private UserData aData;
	private EditText et_number, et_yzm;
	private Button btn_yzm, btn_bd, btn_bd_back;
	/**
	 * number stays null until a code has been requested, and the bind handler relies on that to
	 * tell whether the code step happened.
	 */
	private String number, parentnumber;// 绑定的手机号码
	MD5Code md5Code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_bdhz);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// The loaders above must run first, since the parent number is read only once here and
		// reused for every bind request.
		parentnumber = aData.getUsername();
		System.out.println("绑定孩子 parentnumber = " + parentnumber);
		et_number = (EditText) findViewById(R.id.et_number);// 输入手机号码
		et_yzm = (EditText) findViewById(R.id.et_yzm);// 输入验证码的文本框
		btn_yzm = (Button) findViewById(R.id.btn_yzm);// 获取验证码按钮
		btn_bd = (Button) findViewById(R.id.btn_bd);// 绑定按钮
		btn_bd_back = (Button) findViewById(R.id.btn_bd_back);// 绑定返回
		btn_bd_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 点击获取验证码
		btn_yzm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				number = et_number.getText().toString().trim();// 输入的手机号码
				// Only emptiness is checked; the number's format is left to the server, whose
				// "Content" message is shown when it refuses.
				if (!number.equals("")) {
						AsyncHttpClient httpClient = new AsyncHttpClient();
						RequestParams params = new RequestParams();
						params.put("value", number);
						params.put("userid",aData.getUser_id());
						params.put("userpwd",md5Code.getMD5ofStr(aData.getPassword()));
											
						System.out.println("绑定孩子  value="+number);
						System.out.println("绑定孩子  number="+number);
						System.out.println("绑定孩子  userid="+aData.getUser_id());
						httpClient.post("https://www.classapp.example/index.php/Home/loginApk/getVerifyCode", params,new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										JSONObject jObject;
										try {
											jObject = new JSONObject(content);
											String Result = jObject.getString("Result");
											// The toast shows either a fixed confirmation or the
											// server's reason. A missing "Result" or "Content" key
											// throws, and then nothing is shown.
											Toast.makeText(getApplicationContext(), "Success".equals(Result) ? "验证码已发送" : jObject.getString("Content"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable error) {
										super.onFailure(error);
									}
								});
					
				} else {
					Toast.makeText(getApplicationContext(), "请输入要绑定的手机号",Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 点击绑定
		btn_bd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String et_yanzma = et_yzm.getText().toString().trim();
				String number_b = et_number.getText().toString().trim();
				// The three cases, in order, are an empty phone field, an empty code, or a code
				// that was never requested. For example, if the user types a phone and a code but
				// never presses the get-code button, number is still null, so the third message
				// appears.
				if (number == null || number_b.equals("") || et_yanzma.equals("")) {// 验证码由服务器在绑定时核对
					if (number_b.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入要绑定的手机号",Toast.LENGTH_SHORT).show();
					} else if (et_yanzma.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入验证码",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "您输入的验证码有误", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					AsyncHttpClient httpClient = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					// Sends the number captured when the code was requested, not number_b, so the
					// field's current text only serves the emptiness check.
					params.put("childPhone", number);
					params.put("patriarchPhone",parentnumber);
					params.put("code", et_yanzma);
					params.put("userid", aData.getUser_id());
					params.put("userpwd",md5Code.getMD5ofStr(aData.getPassword()));
					httpClient.post("https://www.classapp.example/index.php/Home/childApk/bindChild",params,new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									JSONObject jObject;
									try {
										jObject = new JSONObject(content);
										String Result = jObject.getString("Result");
										if (!"Success".equals(Result)) {
											Toast.makeText(getApplicationContext(), jObject.getString("Content"), Toast.LENGTH_SHORT).show();
											// Returning early keeps the screen open so the user
											// can correct the code and retry.
											return;
										}
										Toast.makeText(getApplicationContext(),"绑定成功" + Result, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
										// A malformed response also returns before navigation, so
										// only a parsed success reaches the child list.
										return;
									}	
									Intent i = new Intent(Activity_bdhz.this,ChildList.class);
									startActivity(i);
									// Finishing removes the bind screen from the back stack after
									// a successful bind.
									finish();
								}	

								@Override
								public void onFailure(Throwable error,String content) {
									super.onFailure(error, content);
								}
							});
				}

			}
		});

	}
}
