/*
 * Shows a user's daily reward tasks (sign-in, registration, share, asking, answering, feedback),
 * each as a pair of views: an action view (*_tv_d) and a done view (*_wancheng), with exactly one
 * of the pair visible. On create and restart it finds the views, asks the server for task status
 * with getStatus, paints the cached status with setStatus, and registers this activity as the
 * click listener. Status lives in string fields shared by the network callback and setStatus.
 * onClick either posts a task request, opens another screen, opens the share dialog, or shows a
 * toast for tasks already done.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.usercenter.SysFeedbackTab;

import org.json.JSONException;
import org.json.JSONObject;

public class A_dou extends Activity implements View.OnClickListener {

	private String Result;

	private TextView qiandao_tv_d;
	private TextView qiandao_wancheng;
	/**
	 * The status strings start empty, so before any response every task counts as not done;
	 * getStatus stores the server's values here for later setStatus calls.
	 */
	private String signin = "";

	private TextView fankui_tv_d;
	private TextView tijiao_wancheng;
	private TextView tijiao_tv_d;
	private TextView huida_wancheng;
	private TextView huida_tv_d;
	private TextView zhuce_wancheng;
	private TextView zhuce_tv_d;
	private TextView fengxiang_wancheng;
	private TextView fengxiang_tv_d;
	private TextView fankui_wancheng;
	private String share = "";
	private String activation = "";
	/**
	 * Holds the most recently parsed response; every network callback overwrites it.
	 */
	private JSONObject object;
	/**
	 * Shared by the sign-in and registration clicks, and recreated by init on every create and
	 * restart.
	 */
	private RequestParams params;
	private AsyncHttpClient client;
	MD5Code md5Code;
	private UserData aData;
	private int requestCode;
	private String submitQ = "", answerQ = "", feedback = "";

	/**
	 * Sent to QuestionList as the "activityName" extra when the answer task is tapped.
	 */
	private String jieda = "我来答，赚A豆";
	private Button  activity_break;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.adou);

		// The account and user data are loaded before anything else, because getStatus and the
		// task posts read the user id and password from aData.
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();

		init();
		// getStatus only queues the request; setStatus on the next line paints from the cached
		// fields, which are empty on first create, so every action view shows until the callback
		// repaints.
		getStatus();
		setStatus();
		setOnclick();
	}

	/**
	 * Runs on return from the ask, answer and feedback screens opened by onClick, so task status
	 * is fetched again; init also replaces client and params.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		init();
		getStatus();
		setStatus();
		setOnclick();
	}

	/**
	 * 查找控件
	 */
	private void init() {
		qiandao_tv_d = (TextView) findViewById(R.id.qiandao_tv_d);
		qiandao_wancheng = (TextView) findViewById(R.id.qiandao_wancheng);

		fankui_tv_d = (TextView) findViewById(R.id.fankui_tv_d);
		tijiao_wancheng = (TextView) findViewById(R.id.tijiao_wancheng);

		tijiao_tv_d = (TextView) findViewById(R.id.tijiao_tv_d);
		huida_wancheng = (TextView) findViewById(R.id.huida_wancheng);

		huida_tv_d = (TextView) findViewById(R.id.huida_tv_d);
		zhuce_wancheng = (TextView) findViewById(R.id.zhuce_wancheng);

		zhuce_tv_d = (TextView) findViewById(R.id.zhuce_tv_d);
		fengxiang_wancheng = (TextView) findViewById(R.id.fengxiang_wancheng);

		fengxiang_tv_d = (TextView) findViewById(R.id.fengxiang_tv_d);
		fankui_wancheng = (TextView) findViewById(R.id.fankui_wancheng);
		activity_break = (Button) findViewById(R.id.activity_break);

		// Each call builds a new client and params, so keys put by an earlier click do not carry
		// over after a restart.
		client = new AsyncHttpClient();
		params = new RequestParams();
	}

	/**
	 * 设置监听器
	 */
	private void setOnclick() {
		// Every view in each task pair gets this activity as its listener, and onClick dispatches
		// on the view id.
		activity_break.setOnClickListener(this);
		qiandao_tv_d.setOnClickListener(this);
		qiandao_wancheng.setOnClickListener(this);

		fankui_tv_d.setOnClickListener(this);
		tijiao_wancheng.setOnClickListener(this);

		tijiao_tv_d.setOnClickListener(this);
		huida_wancheng.setOnClickListener(this);

		huida_tv_d.setOnClickListener(this);
		zhuce_wancheng.setOnClickListener(this);

		zhuce_tv_d.setOnClickListener(this);
		fengxiang_wancheng.setOnClickListener(this);

		fengxiang_tv_d.setOnClickListener(this);
		fankui_wancheng.setOnClickListener(this);
	}

	/**
	 * 获取status状态
	 */

	private void getStatus() {
		// Uses a local client and params rather than the shared fields, so this request carries
		// only userid and userpwd and never a task type.
		AsyncHttpClient clint = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		System.out.println("调用了getsattue方法");
		params.put("userid", aData.getUser_id());
		// The password is sent as the digest produced by MD5Code, not as plain text.
		params.put("userpwd", md5Code.getMD5ofStr((aData.getPassword())));
		clint.post("https://api.example/index.php/Home/UserInfoApk/UserTaskStatus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							// The outer object's "Content" value is itself a JSON string and is
							// parsed a second time into object_b.
							object = new JSONObject(content);
							System.out.println("object=" + object.toString());
							JSONObject object_b = new JSONObject(object
									.getString("Content"));
							System.out.println("object_b=" + object_b.toString());
							activation = object_b.getString("activation");
							System.out.println("get===activation=" + activation);

							// Each key must equal "true" exactly; for example
							// {"activation":"true","signin":"false"} shows zhuce_wancheng and
							// qiandao_tv_d, and any other value, such as "True", counts as not
							// done.
							if (activation.equals("true")) {
								zhuce_tv_d.setVisibility(View.GONE);
								zhuce_wancheng.setVisibility(View.VISIBLE);
							} else {
								zhuce_tv_d.setVisibility(View.VISIBLE);
								zhuce_wancheng.setVisibility(View.GONE);
							}

							// Keys are read in this order; a missing key throws JSONException,
							// caught below, so the views for that key and for later ones keep
							// their previous visibility.
							signin = object_b.getString("signin");
							if (signin.equals("true")) {
								qiandao_tv_d.setVisibility(View.GONE);
								qiandao_wancheng.setVisibility(View.VISIBLE);
							} else {
								qiandao_tv_d.setVisibility(View.VISIBLE);
								qiandao_wancheng.setVisibility(View.GONE);
							}

							share = object_b.getString("share");
							if (share.equals("true")) {
								fengxiang_tv_d.setVisibility(View.GONE);
								fengxiang_wancheng.setVisibility(View.VISIBLE);
							} else {
								fengxiang_tv_d.setVisibility(View.VISIBLE);
								fengxiang_wancheng.setVisibility(View.GONE);
							}

							submitQ = object_b.getString("submitQ");
							if (submitQ.equals("true")) {
								tijiao_tv_d.setVisibility(View.GONE);
								tijiao_wancheng.setVisibility(View.VISIBLE);
							} else {
								tijiao_tv_d.setVisibility(View.VISIBLE);
								tijiao_wancheng.setVisibility(View.GONE);
							}
							answerQ = object_b.getString("answerQ");
							if (answerQ.equals("true")) {
								huida_tv_d.setVisibility(View.GONE);
								huida_wancheng.setVisibility(View.VISIBLE);
							} else {
								huida_tv_d.setVisibility(View.VISIBLE);
								huida_wancheng.setVisibility(View.GONE);
							}
							feedback = object_b.getString("feedback");
							System.out.println("feedback="+feedback);
							if (feedback.equals("true")) {
								fankui_tv_d.setVisibility(View.GONE);
								fankui_wancheng.setVisibility(View.VISIBLE);
							} else {
								fankui_tv_d.setVisibility(View.VISIBLE);
								fankui_wancheng.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On failure, the views and status fields are left as they were.
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}

				});
	}

	/**
	 * 设置status状态
	 */
	private void setStatus() {
		// 签到
		if (signin.equals("true")) {
			qiandao_tv_d.setVisibility(View.GONE);
			qiandao_wancheng.setVisibility(View.VISIBLE);
		} else {
			qiandao_tv_d.setVisibility(View.VISIBLE);
			qiandao_wancheng.setVisibility(View.GONE);
		}

		// 注册
		if (activation.equals("true")) {
			zhuce_tv_d.setVisibility(View.GONE);
			zhuce_wancheng.setVisibility(View.VISIBLE);
		} else {
			zhuce_tv_d.setVisibility(View.VISIBLE);
			zhuce_wancheng.setVisibility(View.GONE);
		}

		// 分享
		if (share.equals("true")) {
			fengxiang_tv_d.setVisibility(View.GONE);
			fengxiang_wancheng.setVisibility(View.VISIBLE);
		} else {
			fengxiang_tv_d.setVisibility(View.VISIBLE);
			fengxiang_wancheng.setVisibility(View.GONE);
		}

		// 提交
		if (submitQ.equals("true")) {
			tijiao_tv_d.setVisibility(View.GONE);
			tijiao_wancheng.setVisibility(View.VISIBLE);
		} else {
			tijiao_tv_d.setVisibility(View.VISIBLE);
			tijiao_wancheng.setVisibility(View.GONE);
		}

		// 反馈帮助
		if (feedback.equals("true")) {
			fankui_tv_d.setVisibility(View.GONE);
			fankui_wancheng.setVisibility(View.VISIBLE);
		} else {
			fankui_tv_d.setVisibility(View.VISIBLE);
			fankui_wancheng.setVisibility(View.GONE);
		}
		if (answerQ.equals("true")) {
			huida_tv_d.setVisibility(View.GONE);
			huida_wancheng.setVisibility(View.VISIBLE);
		} else {
			huida_tv_d.setVisibility(View.VISIBLE);
			huida_wancheng.setVisibility(View.GONE);
		}
	}

	/**
	 * 实现点击事件
	 */
	public void onClick(View v) {
		Intent intent;
		// There is no default branch; a click on any other view does nothing.
		switch (v.getId()) {

		case R.id.activity_break:
			this.finish();
			break;

		// 签到获取A豆
		case R.id.qiandao_tv_d:
			// The action view is hidden before the request so it cannot be tapped again while the
			// request is pending; a "Result" of "Success" shows the done view, and any other value
			// restores the action view.
			qiandao_tv_d.setVisibility(View.GONE);
			// Type "1" is posted for this task; registration posts type "4" to the same endpoint
			// with the same shared params object.
			params.put("type", "1");
			params.put("userid", aData.getUser_id());
			params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
			client.post("https://api.example/index.php/Home/UserInfoApk/task", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								object = new JSONObject(content);
								// If "Result" is absent, getString throws and the catch leaves the
								// action view hidden.
								if (object.getString("Result").equals("Success")) {
									qiandao_wancheng.setVisibility(View.VISIBLE);
									qiandao_tv_d.setVisibility(View.GONE);
									
								} else {
									Toast.makeText(getApplicationContext(),
											"签到失败，请稍后再试", Toast.LENGTH_SHORT).show();
									qiandao_tv_d.setVisibility(View.VISIBLE);
									qiandao_wancheng.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Toast.makeText(getApplicationContext(), "签到失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					});
			// The status refresh is sent right away, not after the task response, so its result
			// may reflect the state before or after the sign-in.
			getStatus();
			setStatus();
			break;

		// 提问获取A豆
		case R.id.tijiao_tv_d:
			// Completion of this task is picked up by onRestart when the user returns.
			Intent intent_tijaio = new Intent(this, Ask_Tiwen.class);

			startActivity(intent_tijaio);
			break;

		// 回答获取A豆
		case R.id.huida_tv_d:
			Intent intent_huida = new Intent(this, QuestionList.class);
			intent_huida.putExtra("activityName", jieda);
			startActivity(intent_huida);

			break;

		// 再次注册获取A豆
		case R.id.zhuce_tv_d:
			
			// Unlike sign-in, the action view stays visible while this request is pending.
			params.put("type", "4");
			params.put("userid", aData.getUser_id());
			params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
			client.post("https://api.example/index.php/Home/UserInfoApk/task", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								String content) {
							super.onSuccess(statusCode, content);
							try {
								object = new JSONObject(content);
								if (object.getString("Result").equals("Success")) {
									zhuce_tv_d.setVisibility(View.GONE);
									zhuce_wancheng.setVisibility(View.VISIBLE);
								} else {
									Toast.makeText(getApplicationContext(),
											"签到失败，请稍后再试", Toast.LENGTH_SHORT).show();
									zhuce_tv_d.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}
					});

			break;

		// 分享获取A豆
		case R.id.fengxiang_tv_d:
			// Sharing does not change the share flag here; it changes only when getStatus next
			// reads it from the server.
			showShare();
			break;

		// 反馈获取A豆
		case R.id.fankui_tv_d:
			intent = new Intent(this, SysFeedbackTab.class);
			startActivity(intent);
			// This fetch runs as the feedback screen opens; onRestart fetches again when the user
			// comes back.
			getStatus();
			setStatus();
			break;

		// 已注册
		case R.id.zhuce_wancheng:
			// Done views only show a toast and send no request.
			Toast.makeText(getApplicationContext(), "已注册", Toast.LENGTH_SHORT).show();
			break;

		case R.id.qiandao_wancheng:
			Toast.makeText(getApplicationContext(), "今日已签到，明天在签到吧", Toast.LENGTH_SHORT).show();
			break;
		case R.id.fengxiang_wancheng:
			Toast.makeText(getApplicationContext(), "今日已分享，明天在分享吧", Toast.LENGTH_SHORT).show();
			break;
		case R.id.fankui_wancheng:
			Toast.makeText(getApplicationContext(), "今日已反馈，明天在做吧", Toast.LENGTH_SHORT).show();
			break;
		case R.id.huida_wancheng:
			Toast.makeText(getApplicationContext(), "今日已完成，明天在做吧", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tijiao_wancheng:
			Toast.makeText(getApplicationContext(), "您的反馈问题已完成", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 分享
	 */
	private void showShare() {
		// The SDK is initialised on every share tap, before the OnekeyShare dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.log, getString(R.string.app_name));
		oks.setTitle(getString(R.string.app_name));
		oks.setSilent(true);

		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.tordenix.aclass");
		// text是分享文本
		oks.setText("真人名师在线答疑，随时、随地、随心个性化学习");
		// imagePath是图片的本地路径
		oks.setImagePath(getExternalCacheDir().getAbsolutePath()
				+ "/sharePic.png");
		// url是分享链接
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.tordenix.aclass");
		// comment是对这条分享的评论
		oks.setComment("请给个评论哦");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.site_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.tordenix.aclass");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 提交type为5的卡支付请求，成功后刷新状态
	 */

	private void up() {
		// Posts type "5" to the card_pay endpoint with its own client and params.
		AsyncHttpClient clint = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr((aData.getPassword())));
		params.put("type", "5");
		clint.post("https://api.example/index.php/Home/AlipayApk/card_pay", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statcode,
							String content) {
						super.onSuccess(content);
						// Any HTTP 200 triggers a status refetch, whatever the body contains;
						// failure does nothing beyond the superclass call.
						if (statcode == 200) {
							getStatus();
							setStatus();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
}
