/*
 * Runs the login screen: on creation it asks the server for the current app version, then either
 * offers an upgrade dialog or auto-logs in with the saved account. A manual login goes through the
 * login button, which checks connectivity and posts the credentials with AsyncHttpClient. An
 * auto-login instead queues a NetLoginPush scene whose result arrives in onSceneEnd. Both paths
 * end in MessageOKorNo, which parses the JSON reply, saves the account and profile, and opens the
 * main screen chosen by ul_usertype. The fields userName and passWord carry the submitted
 * credentials from the request to the success handler that saves them.
 */
package com.tordenix.aclass.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetLoginPush;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.parent.ParentTable;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both to view clicks and to NetSceneQueue scene events, which it tells apart by the
 * request URL used as scene id.
 */
public class LoginuserUI extends HsBaseUI implements View.OnClickListener, IOnSceneChange{
	private ImageView clean_name, clean_password;
	private EditText editText_login_username;
	private EditText editText_login_password;
	/**
	 * Holds the stored username and password that prefill the form and are rewritten after a
	 * successful login.
	 */
	private UserData lData;
	private TextView textView_login_forget_password;
	private TextView button_login_register;
	private TextView button_login_login;
	/**
	 * Set from the edit texts just before each login request and read again in MessageOKorNo, so
	 * they must still hold the submitted values when the reply arrives.
	 */
	private String userName = "";
	private String passWord = "";
	/**
	 * Written by MessageOKorNo from the reply and read by start() to pick the next activity.
	 */
	int ul_usertype;
	/**
	 * Filled from the appVersion reply and passed to the upgrade dialog.
	 */
	private String SvrStr = "";
	private String ssi_schoolid;
	private int SvrVer;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_login);
		// The version request is queued before the form is filled, but its reply can trigger
		// requestAutoLogin, which reads the edit texts, so setView must have run before that reply
		// is handled.
		GetSvrVer();
		this.lData = new UserData(this);
		// Registers this screen for the login scene id, which the auto-login NetLoginPush scene
		// reports under.
		NetUtil.registerNetCallback("https://www.school.example/index.php/Home/LoginApk/login", this);		
		initView();
		md5Code = new MD5Code();
		// setView reads username and password from lData, so these loads run before it.
		this.lData.getuserDate();
		this.lData.getAccount();
		this.setView();		
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();	
		// Drops the login and appVersion registrations made in onCreate and GetSvrVer, plus the
		// demo.php id, so no scene callback reaches a destroyed activity.
		NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/LoginApk/login", this);
		NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/BaseinfoApk/appVersion", this);
		NetUtil.releaseNetCallbck("https://www.school.example/getui/demo.php", this);
	}

		
	private void initView() {
		PublicFun.initImgLoader(this);// 初始化加载图片
		PublicValue.CurVerName = PublicFun.GetVersionName(this);
		// The local version code later compared with the server's versionNum in onSceneEnd.
		PublicValue.CurVer = PublicFun.GetVersionCode(this);
		editText_login_username = (EditText) this
				.findViewById(R.id.editText_login_username);
		editText_login_password = (EditText) this
				.findViewById(R.id.editText_login_password);
		textView_login_forget_password = (TextView) this
				.findViewById(R.id.textView_login_forget_password);
		button_login_register = (TextView) this
				.findViewById(R.id.button_login_register);
		// Cast to Button while the field is typed TextView; only TextView methods are used on it.
		button_login_login = (Button) this.findViewById(R.id.button_login_login);
		clean_name = (ImageView) findViewById(R.id.imageView_login_username_clear);//清除用户名
		clean_password = (ImageView) findViewById(R.id.imageView_login_password_clear);//清除密码
		
		clean_name.setOnClickListener(this);
		clean_password.setOnClickListener(this);
		textView_login_forget_password.setOnClickListener(this);
		button_login_register.setOnClickListener(this);
		button_login_login.setOnClickListener(this);	
		
		editText_login_password.addTextChangedListener(new TextWatcher() {		
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			// Shows the password clear icon only while the field holds text; an empty field hides
			// it with GONE.
			public void afterTextChanged(Editable s) {
		          if (s.length() == 0) { 
		        	  clean_password.setVisibility(View.GONE);
		          } else {
		        	  clean_password.setVisibility(View.VISIBLE);  
		          }
				
			}			
		});
		
		editText_login_username.addTextChangedListener(new TextWatcher() {			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {		
				
			}			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}			
			public void afterTextChanged(Editable s) {
	          // Same visibility rule for the username clear icon.
	          if (s.length() == 0) { 
	        	  clean_name.setVisibility(View.GONE);
	          } else {
	        	  clean_name.setVisibility(View.VISIBLE);  
	          }
		}			
		});
	}

	private void setView() {
		// Prefills both fields, which also fires the watchers above and shows the clear icons when
		// stored values exist.
		this.editText_login_username.setText(lData.getUsername());
		this.editText_login_password.setText(lData.getPassword());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_login_username_clear:
			this.editText_login_username.setText("");
			break;
		case R.id.imageView_login_password_clear:
			this.editText_login_password.setText("");
			break;
		case R.id.button_login_login:
			// Captured into the fields so MessageOKorNo can save exactly what was submitted.
			userName = editText_login_username.getText().toString();
			passWord = editText_login_password.getText().toString();
			// With no connected or connecting mobile or Wi-Fi network, only the settings dialog is
			// shown and no request is made.
			if(CheckNetworkState()==false){
				showTips();
			}else{			
			if (!CommonUtil.isNullOrNil(userName)
					&& !CommonUtil.isNullOrNil(passWord)) {
				// The push registration id is sent as the login token; an empty username or
				// password falls to the toast below.
				final String clientId = PushAgent.getInstance(this).getRegistrationId();			
				login(clientId);
			} else {
				Toast.makeText(LoginuserUI.this, "账号和密码都不能为空，请检查", Toast.LENGTH_LONG).show();
			}
			}
			break;
		case R.id.textView_login_forget_password:
			 Intent intents = new Intent();
				intents.setClass(LoginuserUI.this,ForgetPassword.class);
				startActivityForResult(intents,0);	
			break;
		case R.id.button_login_register:
			Intent intent = new Intent();
			intent.setClass(LoginuserUI.this, RegisterPhoneUI.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the given credentials in lData and persists them through setAccount.
	 */
	private void seveAccount(String username, String userpaw) {		
		this.lData.setUsername(username);
		this.lData.setPassword(userpaw);
		this.lData.setAccount();
	}

	/**
	 * Only the queued login scene shows the progress dialog and disables the button; the button
	 * path uses AsyncHttpClient directly and does not pass through here.
	 */
	public void onSceneStart(String netSceneId) {
		if ("https://www.school.example/index.php/Home/LoginApk/login".equals(netSceneId)) {
			ProgressDlg.showDlg(LoginuserUI.this, "登录中,请稍候");
			button_login_login.setEnabled(false);
		}

	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {		
	// Re-enables the button disabled in onSceneStart; the scene's toString() is treated as the raw
	// JSON reply.
	if ("https://www.school.example/index.php/Home/LoginApk/login".equals(netSceneId)) {			
			ProgressDlg.cancleDlg();
			button_login_login.setEnabled(true);
			MessageOKorNo(scene.toString());			
		}else if ("https://www.school.example/index.php/Home/BaseinfoApk/appVersion".equals(netSceneId)){
			try {
				// Expects Result, and on success a Content string that is itself JSON holding
				// versionNum, versionDescribe and ssi_schoolid.
				JSONObject jsonObj = new JSONObject(scene.toString());
				String status = jsonObj.getString("Result");
				if ("Error".equals(status)) {
					String msg = jsonObj.getString("Msg");					
					Toast.makeText(LoginuserUI.this, msg, Toast.LENGTH_LONG)
							.show();
				} else {					
					String VerJsonStr = jsonObj.getString("Content");
					JSONObject VerJson = new JSONObject(VerJsonStr);
					SvrVer = VerJson.getInt("versionNum");
					SvrStr = VerJson.getString("versionDescribe");
					ssi_schoolid = VerJson.getString("ssi_schoolid");

					// Strict comparison: server 12 against local 11 shows the upgrade dialog,
					// while 11 against 11 goes straight to auto-login.
					if (SvrVer>PublicValue.CurVer) {					
						this.showUpdataDialog(LoginuserUI.this,SvrStr,ssi_schoolid);
					} else {
						this.requestAutoLogin();
					}
				}
			} catch (JSONException e) {
				// A malformed reply only prints the trace, so neither the dialog nor auto-login
				// happens.
				e.printStackTrace();
			}
		}else if("https://www.school.example/getui/demo.php".equals(netSceneId)){
	}

	}
	/**
	 * Parses a login reply: Result "Error" shows Msg; otherwise Content is a nested JSON string
	 * with the user profile. Any missing key throws JSONException, which is printed and stops the
	 * handler.
	 */
	private void MessageOKorNo(String yan) {
		try {
			JSONObject jsonObj = new JSONObject(yan);
			String Result = jsonObj.getString("Result");
			if ("Error".equals(Result)) {
				String Msg = jsonObj.getString("Msg");
				Toast.makeText(LoginuserUI.this, Msg, Toast.LENGTH_LONG).show();
			} else {
				String Content = jsonObj.getString("Content");
				JSONObject Contentobj = new JSONObject(Content);
				String user_name = Contentobj.getString("user_name");
				String user_id = Contentobj.getString("user_id");
												
				// Written to both PublicValue and the field before ul_flag is checked, so it
				// changes even when the account is then refused.
				PublicValue.ul_usertype = ul_usertype = Contentobj.getInt("ul_usertype");				
                
				String user_headurl = Contentobj.getString("user_headurl");
				String ssi_schoolid = Contentobj.getString("ssi_schoolid");
				String loginStatic = Contentobj.getString("loginStatic");
				


				// Reset on every successful reply so a previous teacher login does not carry over;
				// only usertype 3 with ul_flag 0 sets it back to true.
				PublicValue.UserIsTeacher =false;

				int ul_flag = Contentobj.getInt("ul_flag");
				
				// Only ul_flag 0 saves the account and moves on; 1, 3 and 4 show their toast and
				// stay here, and any other value does nothing.
				switch (ul_flag) {
				case 0:
					String saything="";
					// A usertype outside 2, 3 and 4 leaves the greeting suffix empty.
					switch (ul_usertype) {
					case 2:
						saything=	user_name+" 同学";
						break;
					case 3:
						saything=	user_name+" 老师";
						PublicValue.UserIsTeacher =true;
						break;
					case 4:
						saything=	user_name+" 家长";
						break;
					}					
					Toast.makeText(LoginuserUI.this, "欢迎回来! "+saything, Toast.LENGTH_LONG).show();
					// Saves the password as typed, not its MD5, so the form can be prefilled on
					// the next launch.
					seveAccount(userName, passWord);
					
					SharedPreferences sp = getSharedPreferences("iphoneNum", Context.MODE_PRIVATE); 
					SharedPreferences.Editor spEd= sp.edit();  
					spEd.putBoolean("userisSave", true); 
					spEd.putString("user_name", user_name);
					spEd.putString("user_id", user_id);
					spEd.putString("ul_usertype", ""+ul_usertype);
					spEd.putString("user_headurl", user_headurl);
					spEd.putString("ssi_schoolid", ssi_schoolid);
					spEd.putString("loginStatic", loginStatic);
					spEd.putString("ul_flag", ""+ul_flag);
					// commit() writes synchronously, so the preferences are on disk before start()
					// launches the next screen.
					spEd.commit();  
					start();
					break;
				case 1:
					Toast.makeText(LoginuserUI.this, "对不起，您的账号已被删除！", Toast.LENGTH_LONG).show();
					break;				
				case 3:
					Toast.makeText(LoginuserUI.this, "对不起，您的账号已被禁言！", Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(LoginuserUI.this, "对不起，您的账号已被禁用！", Toast.LENGTH_LONG).show();
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues a NetPush for the appVersion URL with type=android; the reply is handled in
	 * onSceneEnd.
	 */
	private void GetSvrVer() {
		NetUtil.registerNetCallback("https://www.school.example/index.php/Home/BaseinfoApk/appVersion", this);
		String[] keys = { "type"};
		String[] keyvalue = { "android"};
		
		NetPush netScene = new NetPush(keys, keyvalue, "Hs.NETID_GET_CUR_VER",
				"/Home/BaseinfoApk/appVersion", "https://www.school.example/index.php/Home/BaseinfoApk/appVersion");
		NetSceneQueue.getInstance().doScene(netScene);
	}

	private void start() {
		// ul_usertype 2 opens MW_Tab and 4 opens ParentTable; every other value, including 3,
		// opens Teacher_Tab. Each branch finishes this activity so back does not return to login.
		if (ul_usertype == 2) {// 学生
			Intent mainIntent = new Intent(
					LoginuserUI.this,
					com.tordenix.aclass.activity.MW_Tab.class);
	
			LoginuserUI.this.startActivity(mainIntent);
			LoginuserUI.this.finish();
		} else {
			
			if (ul_usertype == 4) {
				Intent mainIntent = new Intent(LoginuserUI.this, ParentTable.class);
				LoginuserUI.this.startActivity(mainIntent);
				LoginuserUI.this.finish();

			} else {
				
				Intent mainIntent = new Intent(LoginuserUI.this, com.tordenix.aclass.teacher.Teacher_Tab.class);				
				LoginuserUI.this.startActivity(mainIntent);
				LoginuserUI.this.finish();
			}
		}
	}
	private void showUpdataDialog(Context context,String SvrStr,final String schoolid) {		
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		builer.setTitle("版本升级");
		builer.setIcon(R.drawable.lg);
		// Both branches set the same message, so SvrStr does not change the text shown.
		if(!SvrStr.equals("")){
			builer.setMessage("发现新版本，您要升级吗？");
		}else{
			builer.setMessage("发现新版本，您要升级吗？");
		}			
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Downloads the new package for the given school id; no login follows on this
				// path.
				PublicFun.downLoadApk(context, schoolid);
			}
		});

		builer.setNegativeButton("下次", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 暂不升级，用保存的账号自动登录
				LoginuserUI.this.requestAutoLogin();
			}
		});

		AlertDialog dialog = builer.create();
		// Touching outside cannot dismiss it, so the user must choose a button and one of the two
		// paths always runs.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/*
	 * 发送自动登陆请求登陆的请求
	 */
	private void requestAutoLogin() {
		// Reads the prefilled fields; if either is empty no request is sent and the user must log
		// in by hand.
		userName = editText_login_username.getText().toString();
		passWord = editText_login_password.getText().toString();
		if (PublicFun.isNullOrNil(userName) || PublicFun.isNullOrNil(passWord)) {
			
			
		} else {
			final String clientId = PushAgent.getInstance(this).getRegistrationId();
			
			// Unlike login(), ul_password here is the text as stored, without MD5.
			String[] keys = { "account", "ul_password", "apptype", "token" };
			  String[] keyvalue = { userName, passWord, "android", clientId };			 
			  NetLoginPush netScene = new NetLoginPush(keys, keyvalue);
			  // The NetLoginPush scene reports under the login URL, so its reply reaches
			  // onSceneEnd's first branch.
			  NetSceneQueue.getInstance().doScene(netScene);
			 
		           
		}	
	}
	private boolean CheckNetworkState()
	{
		boolean flag = false;
		// Returns true when either the mobile or Wi-Fi network is connected or connecting; a
		// missing network type gives a null state that matches neither.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		
		// 设备没有对应网络时为null
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		
		if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
			flag = true;
		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			flag = true;
		}
		return flag;
	}	
	private void showTips()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.lg);
        builder.setTitle("网络设置...");
        builder.setMessage("世上最遥远的距离就是没有网，请检查网络并设置.");
        builder.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system wireless settings; the user must press login again after
				// returning.
				Intent intent_net = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent_net);
			}
		});
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();				
			}
		});
        
        builder.create();
        builder.show();
	}	
	MD5Code md5Code;	
	/**
	 * Posts the credentials with the password MD5-hashed and the push id as token; success goes to
	 * MessageOKorNo, failure shows a network toast.
	 */
	public void login(final String token) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
	
		 
	    params.put("account", userName); 
        params.put("ul_password", MD5.Md5(passWord));
        params.put("apptype","android"); 
        params.put("token",token); 

		client.post("https://www.school.example/index.php/Home/LoginApk/login", params,
			    new AsyncHttpResponseHandler(){
			        @Override
			        public void onSuccess(int statusCode, String content) {
			           super.onSuccess(statusCode, content);
			           // Dismisses the progress dialog before parsing the reply.
			           ProgressDlg.cancleDlg();
			           MessageOKorNo(content);
			        }

			        @Override
			        public void onFailure(Throwable error, String content) {
			           super.onFailure(error, content);
			           ProgressDlg.cancleDlg();
			           Toast.makeText(LoginuserUI.this, "网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
			        }
			    }
			);
	}
	


}
