/*
 * Runs a phone-binding screen in two stages: when UserCenter.ul_mobilephone already holds a
 * number, the user first proves control of the old phone, and only then sees the new-phone panel.
 * Which of the two LinearLayout panels is visible is the shared state that getChkCode, the
 * TimeCount countdown and the SMS observer all read to decide which fields they serve. Button
 * clicks queue network scenes through NetSceneQueue, and replies come back through onSceneEnd
 * keyed by the request URL registered in onCreate. Each code request also starts a 60-second
 * resend countdown and registers a ContentObserver that copies an incoming code into the matching
 * field.
 */
package com.tordenix.aclass.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.SIMCardInfo;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.account.LoginuserUI;
import com.tordenix.aclass.base.model.NetBindPhonePush;
import com.tordenix.aclass.base.model.NetPhoneCodePush;
import com.tordenix.aclass.base.model.NetVerifyCodePush;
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

public class SysBundleMobile extends HsBaseUI implements View.OnClickListener,
		IOnSceneChange {

	/**
	 * et_old_phone_num belongs to the old-phone check panel, while the other two belong to the
	 * new-phone binding panel.
	 */
	private EditText editText_phone_num, editText_phone_captcha,et_old_phone_num;// 手机号码，手机验证码
	private TextView view_get_phone_captcha;// 获取验证码按钮
	private TextView textView_commit;// 绑定按钮
	private Button button_back;// 返回
	private MD5Code md5Code;
	private SIMCardInfo simCardInfo;
	private UserData aData;
	/**
	 * ll_chgphone is the new-phone binding panel and ll_chgphone_chek is the old-phone check
	 * panel, and exactly one of them is shown at a time.
	 */
	private LinearLayout ll_chgphone,ll_chgphone_chek;
	private EditText et_check_code;
	private TextView tv_get_check_code;//获取旧手机验证码
	private TextView tv_phone_check;
	/**
	 * Holds at most one registered observer, which is replaced on each code request and
	 * unregistered in onDestroy.
	 */
	private SMSReceiver smsReceiver;// 正在监听短信的观察者
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_phone_jiebang);
		// Each endpoint registered here must be released with the same string in onDestroy,
		// because onSceneEnd tells replies apart only by this URL.
		NetUtil.registerNetCallback("https://www.lessons.example/index.php/Home/LoginApk/getVerifyCodeRegi", this);// 获取验证码
		NetUtil.registerNetCallback("https://www.school.example/index.php/Home/UserSecurityApk/bindPhone", this);// 绑定手机
		//添加验证旧手机
		NetUtil.registerNetCallback("https://www.school-api.example/index.php/Home/BaseinfoApk/verifyVerificationCode", this);
		aData = new UserData(this);
		md5Code = new MD5Code();
		// 获取字符串
		aData.getAccount();
		aData.getuserDate();
		simCardInfo = new SIMCardInfo(this);
		this.initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.lessons.example/index.php/Home/LoginApk/getVerifyCodeRegi", this);
		NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/UserSecurityApk/bindPhone", this);
		NetUtil.releaseNetCallbck("https://www.school-api.example/index.php/Home/BaseinfoApk/verifyVerificationCode", this);
		// The observer exists only after a valid code request, so it may still be null here.
		if (smsReceiver != null) {
			getContentResolver().unregisterContentObserver(smsReceiver);
		}
	}

	private void initView() {
		ll_chgphone_chek = (LinearLayout) this.findViewById(R.id.ll_chgphone_chek);
		ll_chgphone = (LinearLayout) this.findViewById(R.id.ll_chgphone);
		et_old_phone_num = (EditText) this.findViewById(R.id.et_old_phone_num);
		et_check_code= (EditText) this.findViewById(R.id.et_check_code);
		tv_get_check_code= (TextView) this.findViewById(R.id.tv_get_check_code);
		tv_phone_check= (TextView) this.findViewById(R.id.tv_phone_check);
		tv_get_check_code.setOnClickListener(this);
		tv_phone_check.setOnClickListener(this);
		
		editText_phone_num = (EditText) this.findViewById(R.id.editText_phone_num);
		editText_phone_captcha = (EditText) this.findViewById(R.id.editText_phone_captcha);
		view_get_phone_captcha = (TextView) this.findViewById(R.id.view_get_phone_captcha);
		textView_commit = (TextView) this.findViewById(R.id.textView_commit);
		button_back = (Button) this.findViewById(R.id.button_back);

		view_get_phone_captcha.setOnClickListener(this);
		textView_commit.setOnClickListener(this);
		button_back.setOnClickListener(this);
		// With no number on record the layout's default panel stays visible, and the old-phone
		// check is skipped entirely.
		if(!PublicFun.isNullOrNil(UserCenter.ul_mobilephone)){
			ll_chgphone_chek.setVisibility(View.VISIBLE);
			ll_chgphone.setVisibility(View.GONE);
		}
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
		// The old-phone check passed, so the countdown is stopped and the panels are swapped; from
		// then on getChkCode and TimeCount act on the new-phone fields.
		if ("https://www.school-api.example/index.php/Home/BaseinfoApk/verifyVerificationCode".equals(netSceneId)) {
			try {
				JSONObject jsonObj = new JSONObject(netScene.toString());
				String Result = jsonObj.getString("Result");
				// The error text of this endpoint is read from "Content", while the verify-code
				// endpoint uses "Msg".
				if ("Error".equals(Result)) {
					Toast.makeText(this, jsonObj.getString("Content"),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "验证通过，请绑定新手机！", Toast.LENGTH_LONG).show();
				    // The field stays null until a code has been requested, so a check submitted
				    // without a request would otherwise throw here.
				    if (time != null) {
				    	time.cancel();
				    }
				    ll_chgphone_chek.setVisibility(View.GONE);
				    ll_chgphone.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if("https://www.school.example/index.php/Home/LoginApk/register".equals(netSceneId)){
			MessageOKorNo(netScene.toString());
		} else if ("https://www.lessons.example/index.php/Home/LoginApk/getVerifyCodeRegi".equals(netSceneId)) {
			try {
				JSONObject jsonObj = new JSONObject(netScene.toString());
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(this, jsonObj.getString("Msg"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		} else if ("https://www.school.example/index.php/Home/UserSecurityApk/bindPhone".equals(netSceneId)) {
			try {
				JSONObject jsonObj = new JSONObject(netScene.toString());
				String Result = jsonObj.getString("Result");
				String Content = jsonObj.getString("Content");
				if ("Error".equals(Result)) {
					Toast.makeText(this, Content, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "恭喜您，手机绑定成功", Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_OK);
					finish();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Picks the phone field and the code field to fill from whichever panel is visible, so the
	 * same routine serves both the old-phone and the new-phone stage.
	 */
	private void getChkCode() {
		String phoneNum;
	    SMSReceiver content ;
		if(ll_chgphone_chek.getVisibility() == View.VISIBLE){
			phoneNum = et_old_phone_num.getText().toString();
			content = new SMSReceiver(this, new Handler(), et_check_code);
		}else{
		    phoneNum = editText_phone_num.getText().toString();
		    content = new SMSReceiver(this, new Handler(), editText_phone_captcha);
		}
		if (!SysBundleMobile.isMobileNum(phoneNum)) {
			Toast.makeText(this, "电话号码格式有误，请重新输入", Toast.LENGTH_LONG)
					.show();
		} else {
			// The old observer is dropped before the new one is registered, so two observers never
			// write codes into different fields.
			if (smsReceiver != null) {
				getContentResolver().unregisterContentObserver(smsReceiver);
			}
			smsReceiver = content;
			// Watches the whole SMS provider with descendants set to true, so any message change
			// triggers onChange.
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, content);
			// Sets a 60000 ms countdown with a 1000 ms tick, which disables the resend button for
			// about a minute.
			time = new TimeCount(60000, 1000);
			time.start();// 开始计时
			String keys[] = {"value"};
			String keyvalue[] = {phoneNum};
			// The number is sent under the single key "value".
			NetVerifyCodePush netVerifyCodePush = new NetVerifyCodePush(keys, keyvalue);
			NetSceneQueue.getInstance().doScene(netVerifyCodePush);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		// 获取验证码
		case R.id.view_get_phone_captcha:
			getChkCode();
			break;
		// 绑定
		case R.id.textView_commit:
			// The number's format is checked before the code is checked, so a bad number reports
			// the format error even when the code is empty.
			String phone_captcha = editText_phone_captcha.getText().toString();
			String phoneNums = editText_phone_num.getText().toString();
			if(isMobileNum(phoneNums)){
    			if (PublicFun.isNullOrNil(phone_captcha)) {
    				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_LONG).show();
    			} else {
    			    // The stored password is sent as its MD5 hash together with the new number and
    			    // the code the user typed.
    			    String keys[] = { "userid", "userpwd", "phone", "code" };
    			    String keyvalue[] = { aData.getUser_id(),
    			    		md5Code.getMD5ofStr(aData.getPassword()), phoneNums,
    			    		phone_captcha };
    			    NetBindPhonePush netRegisterPush = new NetBindPhonePush(keys, keyvalue);
    			    NetSceneQueue.getInstance().doScene(netRegisterPush);
    			}
			}else{
				Toast.makeText(this, "电话号码格式有误，请重新输入", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.tv_get_check_code:
			getChkCode();
			break;
		case R.id.tv_phone_check:
			// Sends the old number as "account" together with the typed code, and the reply is
			// handled in the first branch of onSceneEnd.
			String phone_captchas = et_check_code.getText().toString();
			String phoneNumc = et_old_phone_num.getText().toString();
			String keysq[] = {"account","code"};
			String keyvalueq[] = {phoneNumc,phone_captchas};
			NetPhoneCodePush netPhoneCodePush = new NetPhoneCodePush(keysq,keyvalueq);
		    NetSceneQueue.getInstance().doScene(netPhoneCodePush);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the latest countdown is kept here; getChkCode replaces it, and the check success path
	 * cancels it.
	 */
	TimeCount time;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Uses the same panel test as getChkCode, so the button that gets re-enabled is the
			// one whose countdown was started.
			if(ll_chgphone_chek.getVisibility() == View.VISIBLE){
				tv_get_check_code.setBackgroundResource(R.color.adopt_selected);
				tv_get_check_code.setText("获取验证码");
				tv_get_check_code.setClickable(true);
			}else{
			    view_get_phone_captcha.setBackgroundResource(R.color.adopt_selected);
			    view_get_phone_captcha.setText("获取验证码");
			    view_get_phone_captcha.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if(ll_chgphone_chek.getVisibility() == View.VISIBLE){
				tv_get_check_code.setBackgroundResource(R.color.adopt_normal);
				tv_get_check_code.setClickable(false);
				// Integer division truncates, so with 59400 ms left the label shows "(59)重发验证码".
				tv_get_check_code.setText("(" + millisUntilFinished / 1000 + ")重发验证码");
			}else{
			    view_get_phone_captcha.setBackgroundResource(R.color.adopt_normal);
			    view_get_phone_captcha.setClickable(false);
			    view_get_phone_captcha.setText("(" + millisUntilFinished / 1000 + ")重发验证码");
			}
		}
	}

	// 监听短信，自动填入验证码
	public class SMSReceiver extends ContentObserver {

		public static final String SMS_URI_INBOX = "content://sms/inbox";
		private Activity activity = null;
		private EditText verifyText = null;

		public SMSReceiver(Activity activity, Handler handler,
				EditText verifyText) {
			super(handler);
			this.activity = activity;
			this.verifyText = verifyText;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Cursor cursor = null;
			// Queries only unread inbox messages from the sender PublicValue.SMS_CODE, newest
			// first, so the latest code message comes first in the cursor.
			cursor = activity.managedQuery(Uri.parse(SMS_URI_INBOX),
					new String[] { "_id", "address", "body", "read" },
					"address=? and read=?", new String[] { PublicValue.SMS_CODE,
							"0" }, "date desc");
			// Overwrites the target field with whatever PublicFun.GetCodeFromSms pulls from the
			// cursor each time the SMS store changes.
			verifyText.setText(PublicFun.GetCodeFromSms(cursor));
		}
	}

	// 判断11位手机号码
	public static boolean isMobileNum(String mobiles) {
		// Needs exactly 11 digits: a 3-digit prefix from 13x, 14x, 17x, 18x or 15x with x not 4,
		// then 8 digits; for example 13812345678 matches and 15412345678 does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(14[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * On success this opens LoginuserUI and closes this screen, and on error it shows the reply's
	 * Msg text.
	 */
	private void MessageOKorNo(String yan) {
		try {
			JSONObject jsonObj = new JSONObject(yan);
			String Result = jsonObj.getString("Result");
			if("Error".equals(Result)){
				Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, "恭喜您，绑定成功", Toast.LENGTH_LONG).show();
				Intent mainIntent = new Intent(this, LoginuserUI.class);
				startActivity(mainIntent);
				finish();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	
}
