/*
 * Runs the phone-number registration screen, where the user asks for an SMS verification code and
 * then submits account, code, user type and password twice. Both server requests go through
 * NetSceneQueue, and their results come back in onSceneEnd, matched by URL against the callbacks
 * registered in onCreate and released in onDestroy. Asking for a code also starts a 60-second
 * countdown that locks the request button. It also registers an SMS-inbox observer once, which
 * copies the code extracted from matching unread messages into the captcha field. A successful
 * registration opens the login screen and closes this one.
 */
package com.tordenix.aclass.account;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.R;
import com.tordenix.aclass.SIMCardInfo;
import com.tordenix.aclass.base.model.NetRegisterPush;
import com.tordenix.aclass.base.model.NetVerifyCodePush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneUI extends HsBaseUI implements View.OnClickListener, IOnSceneChange,RadioGroup.OnCheckedChangeListener{
	private static final String LOGTAG = "by.RegisterPhoneUI";
	/**
	 * Each URL also serves as the scene id that onSceneStart, onSceneLoading and onSceneEnd
	 * compare against to tell the two requests apart.
	 */
	private static final String URL_REGISTER = "https://www.school-api.example/index.php/Home/LoginApk/register";
	private static final String URL_CODEPW = "https://www.lessons.example/index.php/Home/LoginApk/getVerifyCodeRegi";
	private Button button_back;//退出
	private TextView textView_commit;//确定提交
	private TextView view_get_phone_captcha;//获取验证码
	private EditText editText_phone_num;//手机号
	private EditText editText_phone_captcha;//验证码
	private EditText editText_wenta_password;//输入密码
	private EditText editText_wenta_password_agin;//密码确认
	private CheckBox checkBox_show_password;//选择按钮
	/**
	 * Replaced with a new countdown on every code request; the previous instance is not cancelled
	 * here.
	 */
	private TimeCount time;
	private SMSReceiver smsReceiver;//短信监听，只注册一次，退出时注销
	private SIMCardInfo simCardInfo;
	private RadioGroup regTypeRadioGroup;

	private RadioButton regStudentRadioButton;
    private RadioButton regPerentRadioButton;
    private RadioButton regTeaRadioButton;
    /**
     * User type sent as ul_usertype: 2 student (the default, before any radio change), 4 parent, 3
     * anything else.
     */
    private int regType=2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register);
		// Both registrations must stay paired with the releases in onDestroy so results are not
		// delivered to a destroyed activity.
		NetUtil.registerNetCallback(URL_REGISTER, this);
		NetUtil.registerNetCallback(URL_CODEPW, this);
		simCardInfo = new SIMCardInfo(RegisterPhoneUI.this);
		initView();
	}

	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck(URL_REGISTER, this);
    	NetUtil.releaseNetCallbck(URL_CODEPW, this);
		// The observer is only created on the first code request, so it may still be null here.
		if (smsReceiver != null) {
			getContentResolver().unregisterContentObserver(smsReceiver);
		}
	}
	/**
	 * Drops the first three characters of the SIM number, e.g. "+8613812345678" becomes
	 * "13812345678". A null number lands in the NullPointerException branch, and a number shorter
	 * than three characters lands in the index branch, which shows it unchanged.
	 */
	private void setValue() {
		try {
			String simsString = (String) simCardInfo.getNativePhoneNumber().subSequence(3, simCardInfo.getNativePhoneNumber().length());
			if ("000".equals(simsString)) {
				editText_phone_num.setText("");
			}else {
				editText_phone_num.setText(simsString);
			}
		}catch (NullPointerException e) {
			editText_phone_num.setText("");
			Toast.makeText(RegisterPhoneUI.this, "检测到您没有插入SIM卡 或者SIM读取失败,请手动输入要绑定的手机号！", Toast.LENGTH_LONG).show();
		}catch (StringIndexOutOfBoundsException e) {
			editText_phone_num.setText(simCardInfo.getNativePhoneNumber().subSequence(0, simCardInfo.getNativePhoneNumber().length()));
		}
	}
	private void initView() {
		editText_phone_num = (EditText) findViewById(R.id.editText_phone_num);
		editText_phone_captcha = (EditText) findViewById(R.id.editText_phone_captcha);
		editText_wenta_password = (EditText) findViewById(R.id.editText_wenta_password);
		editText_wenta_password_agin = (EditText) findViewById(R.id.editText_wenta_password_agin);
		checkBox_show_password = (CheckBox) findViewById(R.id.checkBox_show_password);
		view_get_phone_captcha = (TextView) findViewById(R.id.view_get_phone_captcha);
		textView_commit = (TextView) findViewById(R.id.textView_commit);
		button_back = (Button) findViewById(R.id.button_back);
		regTypeRadioGroup = (RadioGroup) findViewById(R.id.regTypeRadioGroup);
		regStudentRadioButton = (RadioButton) findViewById(R.id.regStudentRadio);
		regPerentRadioButton = (RadioButton) findViewById(R.id.regParentRadio);
		regTeaRadioButton = (RadioButton) findViewById(R.id.regTeaRadio);
		
		// Starts both password fields hidden; the checkbox listener below toggles them.
		editText_wenta_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText_wenta_password_agin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		button_back.setOnClickListener(this);
		view_get_phone_captcha.setOnClickListener(this);
		textView_commit.setOnClickListener(this);
		checkBox_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editText_wenta_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					editText_wenta_password_agin.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					editText_wenta_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					editText_wenta_password_agin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		regTypeRadioGroup.setOnCheckedChangeListener(this);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_back:
			// Reports RESULT_OK to the caller even though nothing was registered.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.view_get_phone_captcha:
			 String phoneNum = editText_phone_num.getText().toString();
			 // Validation runs before the observer, countdown and request, so a bad number starts
			 // none of them.
			 if(isMobileNum(phoneNum)){
				if (smsReceiver == null) {
					smsReceiver=new SMSReceiver(this,new Handler(),editText_phone_captcha);
					getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsReceiver);
				}
				// 60000 ms total, ticking every 1000 ms; see TimeCount for how the button changes.
				time = new TimeCount(1*60*1000,1000);//构造CountDownTimer对象
				time.start();
				// Keys and values are parallel arrays; the phone number is sent under "value".
				String[] keys = new String[]{"value"};
				String[] keyvalue=new String[]{phoneNum};
				NetVerifyCodePush netVerifyCodePush=new NetVerifyCodePush(keys,keyvalue);
				NetSceneQueue.getInstance().doScene(netVerifyCodePush);
			 }else{
					Toast.makeText(this, "电话号码格式有误，请重新输入", Toast.LENGTH_LONG).show();
			 }
			break;
		case R.id.textView_commit:
			 String phone_captcha = editText_phone_captcha.getText().toString();
			 String password = editText_wenta_password.getText().toString();
			 String password_agin = editText_wenta_password_agin.getText().toString();
			 String phoneNums = editText_phone_num.getText().toString();
			 // Checks run in order: phone format, non-empty code, non-empty passwords, equality,
			 // then length. Each failure shows a toast and breaks out of the switch before
			 // anything is sent.
			 if(isMobileNum(phoneNums)){
				if (CommonUtil.isNullOrNil(phone_captcha)){
				 		Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_LONG).show();
				 	 break;
				 }
				if (PublicFun.isNullOrNil(password) || PublicFun.isNullOrNil(password_agin)) {
					 Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
					 break;
				}
				if (password.equals(password_agin)) {
					if ((password.length()<6 && password_agin.length()<6)) {
						Toast.makeText(this, "密码最短6位！", Toast.LENGTH_LONG).show();
						break;
					}
					if ((password.length()>20 && password_agin.length()>20)) {
						Toast.makeText(this, "密码最长20位！", Toast.LENGTH_LONG).show();
						break;
					}
					// Order of keys must match the order of values below, e.g. regType 4 is sent
					// as the string "4" under ul_usertype.
					String[] keys = new String[]{"account", "testMobilePhone", "ul_usertype","ul_password", "ul_password2"};
					String[] keyvalue = new String[]{phoneNums, phone_captcha,Integer.toString(regType), password, password_agin};
					NetRegisterPush netRegisterPush = new NetRegisterPush(keys, keyvalue);
					NetSceneQueue.getInstance().doScene(netRegisterPush);
				}else {
					 Toast.makeText(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_LONG).show();
				}
			 }else{
					Toast.makeText(this, "电话号码格式有误，请重新输入", Toast.LENGTH_LONG).show();
			 }
			break;
		default:
			break;
		}
	}

	/**
	 * Requires exactly 11 digits: a prefix of 13x, 14x, 17x, 18x or 15x with any digit except 4,
	 * then eight digits. "13812345678" matches, while "15412345678" and "1381234567" do not.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(14[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	@Override
	public void onSceneStart(String netSceneId) {
		if (URL_REGISTER.equals(netSceneId)) {
			
		}else if (URL_CODEPW.equals(netSceneId)) {
			
		}	
	}
	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		if (URL_REGISTER.equals(netSceneId)) {
			
		}else if (URL_CODEPW.equals(netSceneId)) {
			
		}
	}
	@Override
	public void onSceneEnd(String netSceneId, final NetSceneBase scene, int err_code,String err_msg) {
		// The scene's string form is taken as the server's JSON reply; MessageOKorNo decides
		// between error toast and success navigation.
		if (URL_REGISTER.equals(netSceneId)) {
			MessageOKorNo(scene.toString());
			Log.i(LOGTAG, "返回信息："+scene.toString());
		}else if (URL_CODEPW.equals(netSceneId)) {
			Log.i(LOGTAG, "返回信息1："+scene.toString());
			try {
				// A reply that is not JSON or lacks Result, Msg or Content throws JSONException,
				// which is only printed, so the user sees no toast.
				JSONObject jsonObj=new JSONObject(scene.toString());
				String Result=jsonObj.getString("Result");
				System.out.println("验证码jsonObj="+jsonObj.toString());
				if ("Error".equals(Result)) {
					 Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
				}else {
					 Toast.makeText(this, "验证码信息："+jsonObj.getString("Content"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Watches the SMS content provider; any change triggers a fresh inbox query rather than
	 * reading the changed row.
	 */
	public class SMSReceiver extends ContentObserver {
	    public static final String SMS_URI_INBOX = "content://sms/inbox";
	    private Activity activity = null;
	    private String str = "";
	    private EditText myText = null;
	    public SMSReceiver(Activity activity, Handler handler, EditText myText) {
	        super(handler);
	        this.activity = activity;
	        this.myText = myText;
	    }

	    @Override
	    public void onChange(boolean selfChange) {
	        super.onChange(selfChange);
	        // Looks only at unread messages from the sender PublicValue.SMS_CODE, newest first,
	        // and PublicFun.GetCodeFromSms picks the code out of that cursor.
	        Cursor cursor = activity.managedQuery(Uri.parse(SMS_URI_INBOX), new String[]{"_id","address","body","read"}, "address=? and read=?", new String[]{PublicValue.SMS_CODE,"0"},"date desc");
	        myText.setText(PublicFun.GetCodeFromSms(cursor));
	       
	    }
	}
	/**
	 * Countdown that keeps the code button unclickable until it finishes.
	 */
	class TimeCount extends CountDownTimer {     
	    public TimeCount(long millisInFuture, long countDownInterval) {     
	          super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
	    }     
	    /**
	     * Restores the button's look and text and makes it clickable again.
	     */
	    public void onFinish() {//计时完毕时触发     
	          view_get_phone_captcha.setBackgroundResource(R.drawable.ask_tiwen_title);
	          view_get_phone_captcha.setText("获取验证码");
	          view_get_phone_captcha.setClickable(true);
	    }     
	    /**
	     * Integer division shows whole seconds left, e.g. 59800 ms left displays "(59)".
	     */
	    public void onTick(long millisUntilFinished){//计时过程显示   
	    	view_get_phone_captcha.setBackgroundResource(R.color.adopt_normal);
          	view_get_phone_captcha.setClickable(false);
          	view_get_phone_captcha.setText("("+millisUntilFinished / 1000 +")"+"重发验证码");
	    }     
	}
	/**
	 * Expects JSON with Result; "Error" shows Msg and keeps the form, and any other value counts
	 * as success.
	 */
	private void MessageOKorNo(String yan) {

		try {
			JSONObject jsonObj=new JSONObject(yan);
			String Result=jsonObj.getString("Result");
			
			if ("Error".equals(Result)) {
				 Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
			}else {
				 Toast.makeText(this, "恭喜您，注册成功！感谢您的支持！请您用新用户登陆！", Toast.LENGTH_LONG).show();
		       	 Intent mainIntent = new Intent(this, LoginuserUI.class);
		       	 startActivity(mainIntent);
		       	 this.finish();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Compares against the buttons' own ids; any id other than student or parent, including
		// the teacher button, gives 3.
		if(checkedId == regStudentRadioButton.getId()){
			regType=2;
		}else if(checkedId == regPerentRadioButton.getId()){
			regType=4;
		}else{
			regType=3;
		}
		
	}
}
