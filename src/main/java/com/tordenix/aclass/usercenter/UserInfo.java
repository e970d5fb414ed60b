/*
 * Shows another user's profile and lets the current user follow or unfollow them. onCreate reads
 * the target user id from the intent, loads the stored account through UserData, binds the views,
 * and then excute() sends the profile request through HttpDataTask. The reply comes back in
 * getHttpResult, which builds an AclassUserInfoBean and fills the views from it. A click on the
 * follow button posts either a follow or an unfollow request on a new thread, and the reply
 * arrives in handler or handler1 respectively. The bean's isFriends value ("no", "yes", "in" or
 * "oneself") is the shared state that decides which request a click sends, and both handlers
 * update it.
 */
package com.tordenix.aclass.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.CircularImage;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.MessageToMe;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.beans.AclassUserInfoBean;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.Const;
import com.tordenix.aclass.common.DialogUtil;
import com.tordenix.aclass.common.HttpDataTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.PostStringRunnable;
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 用户信息
 */
public class UserInfo extends Activity implements BaseActivity,
		IOnSceneChange, OnClickListener {

	/**
	 * The user whose profile is shown, taken from the "userId" extra. It is sent as byUserid in
	 * the profile request and as friendUserid in follow and unfollow requests.
	 */
	private String userId;//用户id
	private String field;
	private String classtype;//用户类型

	/**
	 * The aDou, aBi, level, friend-count, Renren, QQ and Weibo views keep their layout text as a
	 * label, and initViewData appends the value after it.
	 */
	private TextView mUserNameTV, mAdouTV, mABiTV, mLevelTV, mFriendsNumTV,
			mSexTV, mGradeTV, mBloodTypeTV, mBrithDayTV, mDomicilDescTV,
			mAdressDescTV, mRenrenTV, mQQTV, mWeiboTV;
	private Button mAddFriendBut, mbackBut,sendMsg;
	private CircularImage mHeadIV;

	private ProgressDialog mPDialog;

	/**
	 * Stays null until a profile reply succeeds, so the follow button's listener returns early
	 * before then.
	 */
	private AclassUserInfoBean bean;//用户信息bean

	/**
	 * Holds the logged-in account, whose user id and MD5-hashed password go into every request
	 * this screen sends.
	 */
	private UserData aData;

	private MD5Code md5Code;

	/**
	 * Rebuilt from scratch before each request, so values from an earlier request never carry
	 * over.
	 */
	private List<NameValuePair> params;

	/**
	 * Handles the reply to the follow request. On "Success" it switches the button to its unfollow
	 * text, sets isFriends to "yes" so the next click sends the unfollow request, and shows the
	 * message button. Otherwise it toasts the server's Content text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply can arrive after the activity has begun closing, so all UI work is skipped
			// in that case.
			if (!isFinishing()) {
				if (mPDialog != null) {
					mPDialog.dismiss();
				}
				if (msg.what == Const.MSG_GET_SUCCESS) {
					String s = msg.obj.toString();
					L.d("wz", s);
					try {
						JSONObject obj = new JSONObject(s);
						if (obj.getString("Result").equals("Success")) {
							ToastUtil.show(UserInfo.this, "添加好友成功");
							mAddFriendBut.setText("取消关注");
							bean.setIsFriends("yes");
							sendMsg.setVisibility(View.VISIBLE);
						}else{
							ToastUtil.show(UserInfo.this, obj.getString("Content"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (msg.what == Const.MSG_GET_FAIL) {
					ToastUtil.show(UserInfo.this, R.string.aclass_request_wrong);
				}
			}
		}
	};
	
	/**
	 * Mirror of handler for the unfollow request: on "Success" it sets isFriends back to "no" and
	 * hides the message button, so the next click follows again.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				if (mPDialog != null) {
					mPDialog.dismiss();
				}
				if (msg.what == Const.MSG_GET_SUCCESS) {
					String s = msg.obj.toString();
					L.d("wz", s);
					try {
						JSONObject obj = new JSONObject(s);
						if (obj.getString("Result").equals("Success")) {
							ToastUtil.show(UserInfo.this, "取消关注成功");
							mAddFriendBut.setText("关注");
							bean.setIsFriends("no");
							sendMsg.setVisibility(View.GONE);
						}else{
							ToastUtil.show(UserInfo.this, obj.getString("Content"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (msg.what == Const.MSG_GET_FAIL) {
					ToastUtil.show(UserInfo.this, R.string.aclass_request_wrong);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initData();
		initView();
		initEvent();
		// The order matters: excute needs aData and userId from initData, and initView must bind
		// the views before getHttpResult can call initViewData.
		excute();
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			classtype = bundle.getString("classtype");
		}

		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();

	}

	@Override
	public void initView() {

		mHeadIV = (CircularImage) this.findViewById(R.id.headIV);

		mUserNameTV = (TextView) this.findViewById(R.id.userNameTV);
		mAdouTV = (TextView) this.findViewById(R.id.aDouTV);
		mABiTV = (TextView) this.findViewById(R.id.aBiTV);
		mLevelTV = (TextView) this.findViewById(R.id.levelTV);
		mFriendsNumTV = (TextView) this.findViewById(R.id.friendsNumTV);

		mBloodTypeTV = (TextView) this.findViewById(R.id.bloodtypeTV);
		mBrithDayTV = (TextView) this.findViewById(R.id.brithdayTV);
		mSexTV = (TextView) this.findViewById(R.id.sexTV);
		mGradeTV = (TextView) this.findViewById(R.id.gradeTV);

		mDomicilDescTV = (TextView) this.findViewById(R.id.domicilDescTV);
		mAdressDescTV = (TextView) this.findViewById(R.id.addressDescTV);

		mRenrenTV = (TextView) this.findViewById(R.id.renrenTV);
		mQQTV = (TextView) this.findViewById(R.id.qqTV);
		mWeiboTV = (TextView) this.findViewById(R.id.weiboTV);

		mAddFriendBut = (Button) this.findViewById(R.id.addFriendBut);
		sendMsg = (Button) this.findViewById(R.id.sendMsg);
		sendMsg.setOnClickListener(this);
		mbackBut = (Button) this.findViewById(R.id.backBut);

		
	    // The aBi value and its label are hidden from the start, although initViewData still fills
	    // in mABiTV.
	    mABiTV.setVisibility(View.GONE);
	    this.findViewById(R.id.TextView06).setVisibility(View.GONE);
	}

	@Override
	public void initViewData() {
		mUserNameTV.setText(bean.getUserName());
		// Appends to the label already in the view. For example, a label "A豆:" with getaDou()
		// returning 12 shows "A豆:12". A second call would append again, but the profile is
		// requested only once, from onCreate.
		mAdouTV.setText(mAdouTV.getText().toString() + bean.getaDou());
		mABiTV.setText(mABiTV.getText().toString() + bean.getaBi());
		mLevelTV.setText(mLevelTV.getText().toString() + bean.getLevel());
		mFriendsNumTV.setText(mFriendsNumTV.getText().toString()
				+ bean.getFriendCount());
		mSexTV.setText(bean.getSex());
		mGradeTV.setText(bean.getGrade());
		mBloodTypeTV.setText(bean.getBloodtype());
		mBrithDayTV.setText(bean.getBrith());

		mDomicilDescTV.setText(bean.getBis_name());
		mAdressDescTV.setText(bean.getAddressDesc());

		mRenrenTV.setText(mRenrenTV.getText().toString() + bean.getRenren());
		mQQTV.setText(mQQTV.getText().toString() + bean.getQq());
		mWeiboTV.setText(mWeiboTV.getText().toString() + bean.getWeibo());
		
		// The isFriends value sets the button state. "yes" shows the unfollow text and the message
		// button. "oneself" hides the button. "in" means a request is pending, so the button is
		// disabled and grey. "no" keeps the layout's default text.
		if (bean.getIsFriends().equals("yes")) {
			mAddFriendBut.setText("取消关注");
			bean.setIsFriends("yes");
			sendMsg.setVisibility(View.VISIBLE);
		}
		
		if (bean.getIsFriends().equals("oneself")) {
			mAddFriendBut.setVisibility(View.GONE);
		}
		
		if (bean.getIsFriends().equals("in")) {
			mAddFriendBut.setText("等待对方同意");
			bean.setIsFriends("in");
			mAddFriendBut.setEnabled(false);
			mAddFriendBut.setBackgroundColor(Color.GRAY);
		}
		// The bean holds a relative path, so the server host is put in front of it to form the
		// image address.
		String Headurl = "https://www.study-site.example"+bean.getUser_headurl();
		if (!"".equals(Headurl)) {
			ImageLoader.getInstance().displayImage(Headurl, mHeadIV, PublicValue.ImgOptions_NoCache);
		}
		
		
		/**
		 * 用户类型为3或4时不显示等级
		 */
		if (bean.getUserType().equals(String.valueOf(4)) || bean.getUserType().equals(String.valueOf(3))) {
			// User types 3 and 4 have no level shown, so their name is centred.
			mLevelTV.setVisibility(View.GONE);
		    mUserNameTV.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	@Override
	public void initEvent() {
		mAddFriendBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean == null) {
					return;// 资料未取到，不知道双方关系
				}
				mPDialog = DialogUtil.getProgressDialog(UserInfo.this);
				mPDialog.show();

				L.d("wz", "userid=" + aData.getUser_id()
						+ ";forumId="
						+ userId);
				// Each click sends userid and the MD5 hash of the stored password, plus
				// friendUserid for the profile being viewed.
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", aData.getUser_id()));
				params.add(new BasicNameValuePair("userpwd", md5Code
						.getMD5ofStr(aData.getPassword())));
				
				// "no" sends the follow request, whose reply goes to handler. "yes" sends the
				// unfollow request, whose reply goes to handler1. For "in" and "oneself" no
				// request applies, so the click only closes the progress dialog it just opened.
				if(bean.getIsFriends().equals("no")){
					params.add(new BasicNameValuePair("friendUserid", userId));
					// The POST runs on a new thread, and the handler handles MSG_GET_SUCCESS
					// (reply in msg.obj) or MSG_GET_FAIL back on the main thread.
					new Thread(new PostStringRunnable(handler,
							"https://www.study-site.example"
									+ "/index.php/Home/UserRelationshipApk/infoApply",
							params)).start();
				}else if(bean.getIsFriends().equals("yes")){
					params.add(new BasicNameValuePair("friendUserid", userId));
					new Thread(new PostStringRunnable(handler1,
							"https://www.study-site.example"
									+ "/index.php/Home/UserRelationshipApk/infoDel",
							params)).start();
				}else{
					mPDialog.dismiss();
				}
				


			}
		});

		mbackBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo.this.finish();
			}
		});
	}

	@Override
	public Activity getDialogActivity() {
		return this;
	}

	@Override
	public void getHttpResult(String result) {
		if (!isFinishing()) {
			if (!result.equals("exception")) {
				L.d("wz", result);
				try {
					JSONObject obj = new JSONObject(result);
					System.out.println("用户信息obj="+obj.toString());
					String resultStr = obj.getString("Result");
					JSONArray resultContent = obj.getJSONArray("Content");
					if (resultStr.equals("Success")) {
						bean = new AclassUserInfoBean(
								resultContent.getJSONObject(0));
						initViewData();
					} else {
						ToastUtil.show(this, "获取用户信息失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(this, "获取用户信息失败！");
				}
			} else {
				ToastUtil.show(this, R.string.aclass_request_wrong);
			}
		}
	}

	/**
	 * Builds the profile request (userid, hashed password, byUserid) and runs it through
	 * HttpDataTask, which passes the reply to getHttpResult.
	 */
	public void excute() {
		L.d("wz", "userid=" + aData.getUser_id()
				+ ";forumId="
				+ userId);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code
				.getMD5ofStr(aData.getPassword())));
		params.add(new BasicNameValuePair("byUserid", userId));

		new HttpDataTask(this, "https://www.study-site.example"
				+ "/index.php/Home/BaseinfoApk/userBase", params, true)
				.execute("");
	}

	@Override
	public void setIcon(IconBeanImpl result) {
		if (result.getIcon() != null) {
			mHeadIV.setBackgroundDrawable(bean.getIcon());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if a request is pending, so it is closed here before the
		// window goes away.
		if(mPDialog != null){
			mPDialog.dismiss();
		}
	}

	/**
	 * The scene callbacks are left empty because this screen gets its replies through HttpDataTask
	 * and the two handlers.
	 */
	@Override
	public void onSceneStart(String netSceneId) {
		
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The message button is visible only while isFriends is "yes". It opens MessageToMe with
		// the viewed user's id and name.
		case R.id.sendMsg:
			Intent intent = new Intent(this,MessageToMe.class);
			intent.putExtra("mi_senduserid", userId);
			intent.putExtra("mi_sendusername", bean.getUserName());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
