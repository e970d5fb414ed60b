/*
 * Shows the state of a refund appeal for one question and lets the user file one. On start it
 * reads the question id and subject name from the launching Intent and loads the saved account
 * through UserData. It then posts the id and credentials to the getAppeal endpoint and, from the
 * returned state, reveals either the apply panel or the info panel. Pressing the refund button
 * posts the typed reason with the same credentials, and a Success reply closes the screen. Both
 * requests share one ProgressDialog field: initData creates it, and applyRefund reuses it or
 * creates it if missing.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;

import org.json.JSONObject;

/**
 * 申请退款
 */
public class RefundActivity extends Activity implements View.OnClickListener {
private Button btn_left, refund;
/**
 * Every outcome of either request dismisses it, including replies that fail to parse.
 */
private ProgressDialog dialog;
private EditText edt_content;
/**
 * Read from the Intent extras "faqs_id" and "faqs_leadsubject_name"; each is null when its extra
 * is absent.
 */
private String faq_id, subject_name;
private UserData aData;
private MD5Code md5Code ;
private LinearLayout apply , info ;
private TextView applyinfo, sysinfo , tv_info;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.refund);
	// initView must run first because it fills faq_id, aData and md5Code, and initData reads them
	// at once to build its request.
	initView();
	initData();
}

private void initView() {
	applyinfo = (TextView) findViewById(R.id.applyinfo);
	sysinfo = (TextView) findViewById(R.id.sysinfo);
	tv_info = (TextView) findViewById(R.id.tv_info);
	btn_left = (Button) findViewById(R.id.btn_left);
	refund = (Button) findViewById(R.id.refund);
	apply = (LinearLayout) findViewById(R.id.apply);
	info = (LinearLayout) findViewById(R.id.info);
	edt_content = (EditText) findViewById(R.id.content);
	btn_left.setOnClickListener(this);
	refund.setOnClickListener(this);
	Intent intent = getIntent();
	faq_id = intent.getStringExtra("faqs_id");
	subject_name = intent.getStringExtra("faqs_leadsubject_name");
	aData = new UserData(this);
	md5Code = new MD5Code();
	// Both calls are made on UserData before any request reads getUser_id or getPassword.
	aData.getAccount();
	aData.getuserDate();
}

private void initData(){
	dialog = new ProgressDialog(this);
	dialog.setMessage("正在加载...");
	dialog.show();
	AsyncHttpClient client = new AsyncHttpClient();
	RequestParams params = new RequestParams();
	params.put("faqs_id", faq_id);
	params.put("userid", aData.getUser_id());
	// Only the MD5Code digest of the stored password is posted, here and in applyRefund.
	params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
	client.post("https://www.refund-service.example/index.php/Home/FaqsAppealApk/getAppeal", params,
			new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject jObject = new JSONObject(content);
						String result = jObject.getString("Result");
						if ("Success".equals(result)) {
							// Content holds its own JSON, so it is parsed a second time before the
							// state fields are read.
							JSONObject json = new JSONObject(jObject.getString("Content"));
							result = json.getString("fap_state") ;
							String fap_content = json.getString("fap_content") ;
							// "0" means no appeal exists yet, so the apply form is shown. "1"
							// shows the appeal as under review and "2" as failed, with
							// fap_feedback as the reason. Any other value is shown as a successful
							// appeal.
							if("0".equals(result)){
								apply.setVisibility(View.VISIBLE);
							}else if ("1".equals(result)) {
								info.setVisibility(View.VISIBLE);
								tv_info.setText("申请状态：正在审核");
								applyinfo.setText("申请理由："+fap_content);
							}else if("2".equals(result)){
								info.setVisibility(View.VISIBLE);
								tv_info.setText("申请状态：申诉失败");
								applyinfo.setText("申请理由："+fap_content);
								sysinfo.setText("失败理由："+json.getString("fap_feedback"));
							}else{
								info.setVisibility(View.VISIBLE);
								tv_info.setText("申请状态：申诉成功");
								applyinfo.setText("申请理由："+fap_content);
							} 
						}
						// When Result is anything but Success, neither panel is changed and only
						// the dialog closes. A missing key or bad JSON goes to the catch, which
						// does the same.
						dialog.dismiss();
					} catch (Exception e) {
						dialog.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					dialog.dismiss();
					// A network failure leaves the panels as they were and only reports the error.
					Toast.makeText(RefundActivity.this, "网络异常，请检查您的网络!", Toast.LENGTH_SHORT)
							.show();
				}
			});
	
	
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_left:
		finish();
		break;
	case R.id.refund:
		applyRefund();
		break;
	default:
		break;
	}
}

private void applyRefund() {
	String feed_content = edt_content.getText().toString().trim();
	// The text is trimmed first, so input of only spaces is rejected and no request is sent.
	if (feed_content.equals("")) {
		Toast.makeText(this, "请输入申请退款的理由", Toast.LENGTH_SHORT).show();
	} else {
		// initData has normally created the dialog already; this check only builds one when it
		// does not exist.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在加载...");
		}
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("faqs_id", faq_id);
		params.put("content", feed_content);
		// The subject name read at start is sent with the reason, alongside the same faqs_id used
		// to load the state.
		params.put("faqs_leadsubject_name", subject_name);
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		client.post("https://www.refund-service.example/index.php/Home/FaqsAppealApk/toAppealApk", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jObject = new JSONObject(content);
							String result = jObject.getString("Result");
							if ("Success".equals(result)) {
								Toast.makeText(RefundActivity.this, "申请成功!", Toast.LENGTH_SHORT)
										.show();
								// Only a Success reply closes the screen. Any other reply just
								// dismisses the dialog and keeps the typed reason for another try.
								RefundActivity.this.finish();
							}
							dialog.dismiss();
						} catch (Exception e) {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						dialog.dismiss();
						Toast.makeText(RefundActivity.this, "网络异常，请检查您的网络!", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}

}
