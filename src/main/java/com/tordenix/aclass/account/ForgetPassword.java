/*
 * Runs a password-reset screen in three server round trips: asking for an SMS code for a typed
 * phone number, checking that code, then sending a new password. Each request is queued through
 * NetSceneQueue, and its answer comes back later to onSceneEnd, which tells the calls apart by the
 * scene id registered in onCreate and released in onDestroy. Every reply is read as JSON whose
 * Result field is compared with Error. A passed check reveals the password fields, and a passed
 * reset opens LoginuserUI. A countdown timer blocks repeat code requests, while an SMS content
 * observer fills the code field from incoming messages.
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
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.R;
import com.tordenix.aclass.SIMCardInfo;
import com.tordenix.aclass.base.model.NetForgetCodePush;
import com.tordenix.aclass.base.model.NetForgetpassPush;
import com.tordenix.aclass.base.model.NetPhoneCodePush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the ForgetPassword UI.
 */
public class ForgetPassword extends HsBaseUI implements View.OnClickListener,IOnSceneChange{
	private static final String LOGTAG = "by.ForgetPassword";
	/** the back button. */
	private Button button_back;
	/**the cellphone number.*/
	private EditText editText_phone_num;
	/**the cellphone captcha.*/
	private EditText editText_phone_captcha;
	/**the password.*/
	private EditText editText_wenta_password;
	/**the password agin. */
	private EditText editText_wenta_password_agin;
	/**show or hide the password,check. */
	private CheckBox checkBox_show_password;
	/**get the phone captcha.*/
	private TextView view_get_phone_captcha;
	/**commit and forget password.*/
	private TextView textView_commit;
	/**check the code*/
	private TextView TextView_yanzheng;
	/**time the countdown.*/
	private TimeCount time;
	/**the SMS observer, registered once, released at destroy.*/
	private SMSReceiver smsReceiver;
	//用户手机号码
    private SIMCardInfo  simCardInfo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		simCardInfo=new SIMCardInfo(this);	                
        // Registers this activity for the reset, send-code and verify scene ids. The same three
        // strings are released in onDestroy and compared in onSceneEnd, so changing one means
        // changing it in all three places.
        NetUtil.registerNetCallback("https://www.edu-app.example/index.php/Home/LoginApk/getPassword",this);
        NetUtil.registerNetCallback("https://www.edu-app.example/index.php/Home/LoginApk/getVerifyCodePW",this);
        NetUtil.registerNetCallback("https://www.school-api.example/index.php/Home/BaseinfoApk/verifyVerificationCode",this);
		// Runs after setContentView because findViewById needs the inflated layout.
		initView();		
	}
	
	//初始化手机号码
	private void setValue() {	
		try {
			// Drops the first three characters of the number from simCardInfo and shows the rest,
			// leaving the field empty when what remains is exactly "000".
			String phoneNum=(String) simCardInfo.getNativePhoneNumber().subSequence(3, simCardInfo.getNativePhoneNumber().length());
										
			if("000".equals(phoneNum)){
				editText_phone_num.setText("");
			}else{
				editText_phone_num.setText(phoneNum);
	
			}	
		} catch (NullPointerException e) {
			editText_phone_num.setText("");
			 Toast.makeText(this,"检测到您没有插入SIM卡 或者SIM读取失败,请手动输入要绑定的手机号！", Toast.LENGTH_LONG).show();
		}catch(StringIndexOutOfBoundsException exception){
			editText_phone_num.setText(simCardInfo.getNativePhoneNumber().subSequence(0, simCardInfo.getNativePhoneNumber().length()));	
		}		
	}

	/**
	 * finds the view of inside.
	 */
	private void initView() {
		editText_phone_num=(EditText) findViewById(R.id.editText_phone_num);
		editText_phone_captcha=(EditText) findViewById(R.id.editText_phone_captcha);
		editText_wenta_password=(EditText) findViewById(R.id.editText_wenta_password);
		editText_wenta_password_agin=(EditText) findViewById(R.id.editText_wenta_password_agin);
		checkBox_show_password=(CheckBox) findViewById(R.id.checkBox_show_password);
		view_get_phone_captcha=(TextView) findViewById(R.id.view_get_phone_captcha);
		textView_commit=(TextView) findViewById(R.id.textView_commit);
		TextView_yanzheng=(TextView) findViewById(R.id.TextView_yanzheng);
		button_back=(Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		view_get_phone_captcha.setOnClickListener(this);
		textView_commit.setOnClickListener(this);
		TextView_yanzheng.setOnClickListener(this);
		// Both password fields follow the one checkbox, so they are always masked or shown
		// together.
		checkBox_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Checked sets the visible-password variation on its own; unchecked restores
					// TYPE_CLASS_TEXT with the password variation, which masks the characters
					// again.
					editText_wenta_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					editText_wenta_password_agin.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					editText_wenta_password.setInputType(InputType.TYPE_CLASS_TEXT |
			                 InputType.TYPE_TEXT_VARIATION_PASSWORD);
					editText_wenta_password_agin.setInputType(InputType.TYPE_CLASS_TEXT |
			                 InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}				
			}
		});
	}
    @Override
    protected void onDestroy() {
       super.onDestroy();
        NetUtil.releaseNetCallbck("https://www.edu-app.example/index.php/Home/LoginApk/getPassword",this);
        NetUtil.releaseNetCallbck("https://www.edu-app.example/index.php/Home/LoginApk/getVerifyCodePW",this);
        NetUtil.releaseNetCallbck("https://www.school-api.example/index.php/Home/BaseinfoApk/verifyVerificationCode",this);   
        // The observer exists only once a code has been requested, so the null check skips
        // unregistering one that was never registered.
        if (smsReceiver != null) {
            getContentResolver().unregisterContentObserver(smsReceiver);
        }
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Leaving by the back button reports RESULT_OK to the caller before closing.
			this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.view_get_phone_captcha:
			String phoneNum=editText_phone_num.getText().toString();
			// The number is checked before any observer, timer or request is started, so a bad
			// number triggers nothing.
			if(!isMobileNum(phoneNum)){
				Toast.makeText(ForgetPassword.this, "电话号码格式有误，请重新输入", Toast.LENGTH_LONG).show();
				break;
			}
			//set observer SMS receive
            if (smsReceiver == null) {
                smsReceiver = new SMSReceiver(this,new Handler(),editText_phone_captcha);
                this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,smsReceiver);
            }
			
			// Starts a fresh 60-second timer that ticks each second. Its ticks make this view
			// unclickable, so it cannot be pressed again until onFinish.
			time=new TimeCount(60000, 1000);
			time.start();
			//获取验证码
			String[] keysc = { "value"};
		    String[] keyvaluec = { phoneNum };
		    NetForgetCodePush netForgetCodePush= new NetForgetCodePush(keysc,keyvaluec);
		    NetSceneQueue.getInstance().doScene(netForgetCodePush);
			break;
		case R.id.textView_commit:
			String phone_captcha=editText_phone_captcha.getText().toString();
			String password=editText_wenta_password.getText().toString();
			String password_agin=editText_wenta_password_agin.getText().toString();
			String phoneNums=editText_phone_num.getText().toString();
			// Checks run in this order and the first failure shows a toast and breaks, so nothing
			// is sent until all of them pass.
			if(!isMobileNum(phoneNums)){
				Toast.makeText(ForgetPassword.this, "电话号码格式有误，请重新输入", Toast.LENGTH_LONG).show();
				break;
			}
			if(PublicFun.isNullOrNil(phone_captcha)){
				Toast.makeText(ForgetPassword.this, "验证码不能为空！", Toast.LENGTH_LONG).show();
				break;
			}
			if(!password.equals(password_agin)){
				Toast.makeText(ForgetPassword.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_LONG).show();
				break;
			}
			if(PublicFun.isNullOrNil(password)){
				Toast.makeText(ForgetPassword.this, "密码不能为空！", Toast.LENGTH_LONG).show();
				break;
			}
			// Bounds are inclusive: a 5-character password is rejected, while 6 and 20 characters
			// pass.
			if (password.length()<6||password.length()>20) {
				Toast.makeText(ForgetPassword.this, "密码的长度要在6~20之间", Toast.LENGTH_LONG).show();
				break;
			}
			//更改密码					
			String[] keys = {"account","password1"};
			String[] keyvalue = {phoneNums,password};
			NetForgetpassPush netForgetpassPush= new NetForgetpassPush(keys,keyvalue);
			NetSceneQueue.getInstance().doScene(netForgetpassPush);
			break;	
		case R.id.TextView_yanzheng:
			// The verify request is sent with no local checks; its outcome is handled in the
			// verify branch of onSceneEnd.
			String phone_captchas=editText_phone_captcha.getText().toString();
			String phoneNumc=editText_phone_num.getText().toString();
			String[] keysq = { "account","code" };
			String[] keyvalueq = { phoneNumc ,phone_captchas};
			NetPhoneCodePush netPhoneCodePush= new NetPhoneCodePush(keysq,keyvalueq);
			NetSceneQueue.getInstance().doScene(netPhoneCodePush);
			break;
			default:
				break;
		}
	}
	/**
	 * Check the phoneNum is a number.
	 */
      public static boolean isMobileNum(String mobiles) {
          // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. After 15, the class
          // [^4,\D] excludes 4, so "13812345678" matches and "15412345678" does not.
          Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(14[0-9])|(18[0-9]))\\d{8}$"); 
          Matcher m = p.matcher(mobiles);
          return m.matches();
      } 

	@Override
	public void onSceneStart(String netSceneId) {
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
	}
	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		// Only replies whose id equals a registered string are handled; any other id is ignored.
		if("https://www.school-api.example/index.php/Home/BaseinfoApk/verifyVerificationCode".equals(netSceneId)){
			//判断是否验证成功
			Log.i(LOGTAG,"wwwwwwww返回信息："+scene.toString());
			try {
				JSONObject jsonObj=new JSONObject(scene.toString());
				String Result=jsonObj.getString("Result");
				// Any Result other than "Error" counts as success, including an unexpected value.
				if("Error".equals(Result)){
					Toast.makeText(ForgetPassword.this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ForgetPassword.this, "验证通过，请设置新密码！", Toast.LENGTH_LONG).show();
					// Locks the checked number so the password is set for the same account, and
					// swaps the verify button for the password inputs and commit button.
					editText_phone_num.setEnabled(false);
					TextView_yanzheng.setVisibility(View.GONE);
					editText_wenta_password.setVisibility(View.VISIBLE);
					editText_wenta_password_agin.setVisibility(View.VISIBLE);
					checkBox_show_password.setVisibility(View.VISIBLE);
					textView_commit.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}else if ("https://www.edu-app.example/index.php/Home/LoginApk/getPassword".equals(netSceneId)) {
			// The reset reply is handled before logging, so a success finishes the activity first.
			MessageOKorNo(scene.toString());
			Log.i(LOGTAG,"返回信息："+scene.toString());
		}else if("https://www.edu-app.example/index.php/Home/LoginApk/getVerifyCodePW".equals(netSceneId)){
			Log.i(LOGTAG,"返回信息1："+scene.toString());
			try {
				JSONObject jsonObj=new JSONObject(scene.toString());
				String Result=jsonObj.getString("Result");
				// Only errors are shown; a successful send is silent because the countdown is
				// already running.
				if("Error".equals(Result)){
					Toast.makeText(ForgetPassword.this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}
	/**
	 * Parses the reset reply. An error shows the server's Msg, while success opens LoginuserUI and
	 * finishes this screen so back does not return to it.
	 */
	private void MessageOKorNo(String yan){
		try {
			JSONObject jsonObj=new JSONObject(yan);
			String Result=jsonObj.getString("Result");
			if("Error".equals(Result)){
				Toast.makeText(ForgetPassword.this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, "恭喜您，密码修改成功！感谢您的支持！！", Toast.LENGTH_LONG).show();
				editText_phone_num.setEnabled(true);
				Intent mainIntent = new Intent(ForgetPassword.this, LoginuserUI.class);
				ForgetPassword.this.startActivity(mainIntent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the normal label and colour and makes the button clickable again once the
			// countdown ends.
			view_get_phone_captcha.setBackgroundResource(R.color.adopt_selected);
			view_get_phone_captcha.setText("获取验证码");
			view_get_phone_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			view_get_phone_captcha.setBackgroundResource(R.color.adopt_normal);
			view_get_phone_captcha.setClickable(false);
			// Shows whole seconds left, rounded down: 59,400 ms remaining becomes "(59)".
			view_get_phone_captcha.setText("(" + millisUntilFinished / 1000 + ")重发验证码");
		}
	}
	/**
	 * Fills the captcha field whenever the SMS store changes, reading only the inbox.
	 */
	public class SMSReceiver extends ContentObserver {
        public static final String SMS_URI_INBOX = "content://sms/inbox";
        private Activity activity = null;
        private String smsContent = "";
        private EditText verifyText = null;
        public SMSReceiver(Activity activity, Handler handler,EditText verifyText) {	     
            super(handler);	    
            this.activity = activity;
            this.verifyText = verifyText;
        } 
        @Override  
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Selects unread inbox messages from the sender PublicValue.SMS_CODE, newest first,
            // and hands the cursor to PublicFun.GetCodeFromSms for the text to show.
            Cursor cursor = activity.managedQuery(Uri.parse(SMS_URI_INBOX), 
            		new String[]{"_id", "address", "body","read"}, 
                    "address=? and read=?", 
                    new String[]{PublicValue.SMS_CODE,"0"},"date desc"); 
            verifyText.setText(PublicFun.GetCodeFromSms(cursor));
        }  
	}
    
	
}
