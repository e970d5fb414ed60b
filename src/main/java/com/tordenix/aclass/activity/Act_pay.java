/*
 * Screen for topping up an account with a prepaid card number and password. The pay click first
 * checks that both fields are filled, then checks connectivity. With no network it shows a dialog
 * that can open wireless settings, and either dialog button closes this screen. Otherwise it posts
 * the card details with the stored user id and the MD5 hash of the stored password, and on a
 * "Success" result it opens the user center and finishes. UserData is loaded once in onCreate and
 * read again on every click.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.usercenter.UserCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_pay extends Activity{
	private static final String LOG = "Act_pay";
	private Button btn_cz_back, bt_pay;
	private EditText et_pay_number,et_pay_password;
	private UserData aData;
	MD5Code md5Code;
	private Context context;
	private JSONObject jObject;
	private String cardnumber, cardpassword,Msg;
	/**
	 * Target of the settings dialog's positive button; it is assigned only there, just before it
	 * is started.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.layout_pay);
		btn_cz_back = (Button) findViewById(R.id.btn_cz_back);
		bt_pay = (Button) findViewById(R.id.bt_pay);

		et_pay_number = (EditText) findViewById(R.id.et_pay_number);
		et_pay_password = (EditText) findViewById(R.id.et_pay_password);
		
		aData = new UserData(this);
		md5Code = new MD5Code();
		// Both loaders run before any click handler reads getUser_id or getPassword from aData.
		aData.getAccount();
		aData.getuserDate();
		//支付的点击事件
	
		bt_pay.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// 点击卡密后
				cardnumber = et_pay_number.getText().toString().trim();
				cardpassword = et_pay_password.getText().toString().trim();

				// The values are trimmed, so input made only of spaces counts as empty and never
				// reaches the network check.
				if (cardnumber.equals("") || cardpassword.equals("")) {
					// 如果用户名或者密码为空子，进行对应提示
					ToastUtil.show(getApplicationContext(), "用户名或者密码不能为空");
				} else {
					if (!CheckNetworkState()) {
						showTips();
					} else {
						Log.i(LOG, aData.getUser_id() + "============");
						AsyncHttpClient httpClient = new AsyncHttpClient();
						RequestParams params = new RequestParams();
						params.put("userid", aData.getUser_id());
						// The server gets the hash of the saved account password, while the card
						// password is sent as typed, after trimming.
						params.put("userpwd",md5Code.getMD5ofStr(aData.getPassword()));
						params.put("cardnumber", cardnumber);
						params.put("cardpassword",cardpassword);
						httpClient.post("https://www.classapp.example/index.php/Home/AlipayApk/card_pay",params,new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statcode, String content) {
										super.onSuccess(content);
										// Any other status code falls through silently: no toast
										// appears and the screen stays open.
										if (statcode == 200) {
											JSONObject jObject;
											try {
												jObject = new JSONObject(content);
												System.out.println("充值：jObject="+jObject.toString());
												// getString throws JSONException when "Result" is
												// missing, so that case lands in the catch below
												// rather than the else branch.
												if (jObject.getString("Result").equals("Success")) {
													Toast.makeText(Act_pay.this, "充值成功...", Toast.LENGTH_LONG).show();
													Intent intent_pay = new Intent(Act_pay.this,UserCenter.class);
													startActivity(intent_pay);
													// Finishing removes the pay screen, so Back from the
													// user center does not return to it.
													finish();
												} else {
													// On a non-success result the server's "Msg" text is
													// shown, and the inputs are left as they are for
													// another try.
													Toast.makeText(Act_pay.this, jObject.getString("Msg") + ",请重新输入",Toast.LENGTH_SHORT).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(Act_pay.this, "充值失败，请重试.." + e,Toast.LENGTH_SHORT).show();
											}
										}
									}

									@Override
									public void onFailure(Throwable error,String content) {
										super.onFailure(error, content);
										// Transport-level failures get a generic retry message,
										// and the entered card details stay in the fields.
										Toast.makeText(Act_pay.this, "充值失败，请重试..",Toast.LENGTH_SHORT).show();
									}
								});
					}

				}
			}
			
		});
		btn_cz_back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
	
	}
	/**
	 * 判断网络连接是否ok
	 */
	private boolean CheckNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Act_pay.this.CONNECTIVITY_SERVICE);
		// 分别判断移动网络和wifi是否连接（设备没有对应网络时为null）
		NetworkInfo mobileInfo = manager.getNetworkInfo(0);
		NetworkInfo wifiInfo = manager.getNetworkInfo(1);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// CONNECTING counts as available, so a network that is still coming up lets the request go
		// ahead. A device with neither network yields two nulls and returns false.
		return mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING;
	}

	/***
	 * 提示对话框
	 */
	private void showTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Act_pay.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("网络设置...");
		builder.setMessage("世上最遥远的距离就是没有网，请检查网络并设置.");
		builder.setPositiveButton("设置",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// API level 11 and above use the public wireless settings action; older
						// releases open the settings app's wireless screen by component name.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						startActivity(intent);
						// The pay screen finishes as settings opens, so returning from settings
						// does not land back here with the typed card details.
						finish();
					}
				});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Cancelling also closes the pay screen, so without a network the user cannot stay
				// on it.
				finish();
			}
		});
		builder.create();
		builder.show();
	}
}
