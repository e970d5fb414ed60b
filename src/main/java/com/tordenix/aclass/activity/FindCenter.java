/*
 * Serves as the discovery hub screen: it wires nine clickable rows to one listener, routes each
 * tap by view id to a target screen, and for the share row opens a ShareSDK one-key share panel.
 * After the panel is shown, it posts a task report for the current user and toasts the server's
 * verdict. The UserData loaded in onCreate is the shared state; the report later reads the user id
 * and password from it.
 */
package com.tordenix.aclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.original.StudentOriginalListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现中心
 */
public class FindCenter extends HsBaseUI implements View.OnClickListener {

	private LinearLayout turnOverClass;
	private LinearLayout discoverEquipment;
	private LinearLayout studentCircle;
	private LinearLayout actionCenter;
	private LinearLayout professionalCircle;
	private LinearLayout findFriends;
	private LinearLayout original;
	private LinearLayout appRecommendation;
	private LinearLayout share;
	/**
	 * Loaded once in onCreate; getStatude reads the user id and password from it, so it is set
	 * before any share tap can arrive.
	 */
	private UserData aData;
	/**
	 * Hashes the stored password so the server receives the MD5 string rather than the plain
	 * value.
	 */
	MD5Code md5Code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_other);
		turnOverClass = (LinearLayout) findViewById(R.id.turn_over_class);
		discoverEquipment = (LinearLayout) findViewById(R.id.discover_equipment_b);
		studentCircle = (LinearLayout) findViewById(R.id.student_circle_b);
		actionCenter = (LinearLayout) findViewById(R.id.action_center);
		professionalCircle = (LinearLayout) findViewById(R.id.professional_circle);
		findFriends = (LinearLayout) findViewById(R.id.find_friends);
		original = (LinearLayout) findViewById(R.id.original);
		appRecommendation = (LinearLayout) findViewById(R.id.app_recommendation);
		share = (LinearLayout) findViewById(R.id.share);

		// One listener serves all nine rows, and onClick tells them apart by view id. A row whose
		// id is not in the switch falls to default and does nothing.
		turnOverClass.setOnClickListener(FindCenter.this);
		discoverEquipment.setOnClickListener(FindCenter.this);
		studentCircle.setOnClickListener(FindCenter.this);
		actionCenter.setOnClickListener(FindCenter.this);
		professionalCircle.setOnClickListener(FindCenter.this);
		findFriends.setOnClickListener(FindCenter.this);
		original.setOnClickListener(FindCenter.this);
		appRecommendation.setOnClickListener(FindCenter.this);
		share.setOnClickListener(FindCenter.this);

		aData = new UserData(FindCenter.this);
		md5Code = new MD5Code();
		// getAccount and getuserDate are called once here, before any click can reach getStatude,
		// which reads from the same aData.
		aData.getAccount();
		aData.getuserDate();
	}

	@Override
	public void onClick(View v) {
		// Only the cases that call setClass use this Intent; the other cases build their own.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.turn_over_class:
			intent.setClass(FindCenter.this, ClassList.class);
			// Request code 0 is shared by the class list, equipment list and original list
			// launches.
			startActivityForResult(intent, 0);
			break;

		case R.id.discover_equipment_b:
			intent.setClass(FindCenter.this, EquipmentList.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.student_circle_b:
			startActivity(new Intent(FindCenter.this,
					FindStudentCircle.class));
			break;

		case R.id.action_center:
			startActivity(new Intent(FindCenter.this,
					FindActionCenter.class));
			break;

		case R.id.professional_circle:
			startActivity(new Intent(FindCenter.this,
					FindRankTab.class));
			break;

		case R.id.find_friends:
			 startActivity(new Intent(FindCenter.this,MyFriendsInvite.class));
			break;

		case R.id.original:
			 intent.setClass(FindCenter.this, StudentOriginalListActivity.class);
			 startActivityForResult(intent, 0);
			break;

		case R.id.app_recommendation:
			startActivity(new Intent(FindCenter.this,
					FindAppRecommend.class));
			break;

		case R.id.share:
			showShare();
			break;
		default:
			break;
		}
	}

	private void showShare() {
		// The SDK is initialised on every share tap, right before the panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.log, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// No share callback is registered here, so the only user feedback comes from the toasts in
		// getStatude.
		oks.setSilent(true);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.tordenix.aclass");
		// text是分享文本
		oks.setText("真人名师在线答疑，随时、随地、随心个性化学习");
		// Expects an image already saved as sharePic.png in the app's external cache directory;
		// this method does not write it.
		oks.setImagePath(getExternalCacheDir().getAbsolutePath()
				+ "/sharePic.png");
		// url是分享的链接
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.tordenix.aclass");
		// comment是分享的评论
		oks.setComment("请给个评论哦");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.site_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.tordenix.aclass");
		oks.show(this);
		// Runs as soon as show returns, so the report is sent when the panel opens rather than
		// after the user finishes sharing.
		getStatude();
	}

	private void getStatude() {
		Toast.makeText(getApplicationContext(), "正在分享...", Toast.LENGTH_SHORT)
				.show();
		// Sends type, user id and hashed password as form fields; the reply is handled in the
		// callback below, not inline.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", "5");
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));

		client.post("https://www.study-app.example/index.php/Home/UserInfoApk/task", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							// Only an exact Result of Success counts as shared, and any other
							// value shows the retry toast. A body that is not JSON or lacks Result
							// throws JSONException, which only prints a stack trace and shows no
							// toast.
							if (object.getString("Result").equals("Success")) {
								Toast.makeText(getApplicationContext(), "分享成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Network failures only defer to the base handler, so the user sees
						// nothing beyond the earlier sharing toast.
						super.onFailure(error, content);
					}
				});
	}
}
