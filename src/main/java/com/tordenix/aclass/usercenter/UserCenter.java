/*
 * Runs the user center screen, showing the signed-in user's profile and activity counts and
 * opening a sub-screen for each tapped entry. onCreate sets the layout, wires every entry in
 * ENTRIES to onClick, and registers the screen for replies keyed by URL_USERBASE and
 * URL_STATISTICAL; onDestroy drops both registrations. Each onResume reloads the stored account
 * and queues two requests. onSceneEnd routes each reply by its id to fill in either the profile
 * fields or the counts. Subclasses change which entries are visible after calling onCreate.
 */
package com.tordenix.aclass.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.CircularImage;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.account.LoginuserUI;
import com.tordenix.aclass.activity.A_dou;
import com.tordenix.aclass.activity.A_jilu;
import com.tordenix.aclass.activity.Act_pay;
import com.tordenix.aclass.activity.ClassList;
import com.tordenix.aclass.activity.EquipmentList;
import com.tordenix.aclass.activity.MyFriendsList;
import com.tordenix.aclass.activity.QuestionList;
import com.tordenix.aclass.base.model.NetGeRenSheZhiPush;
import com.tordenix.aclass.base.model.NetStatistical;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.beans.AclassMyCenterBaseInfoBean;
import com.tordenix.aclass.original.TeacherOriginalListActivity;
import com.tordenix.aclass.value.PublicValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserCenter extends HsBaseUI implements View.OnClickListener, IOnSceneChange {

	/**
	 * Static, so it outlives this screen. It holds the phone number from the most recent profile
	 * reply, or empty text if that reply had none.
	 */
	public static String ul_mobilephone;//绑定的手机号

	private static final String URL_USERBASE = "https://www.school-api.example/index.php/Home/BaseinfoApk/userBase";
	private static final String URL_STATISTICAL = "https://www.lessons.example/index.php/Home/BaseinfoApk/statistical";
	/**
	 * Every id here must exist in activity_user_center, since onCreate calls setOnClickListener on
	 * each lookup result.
	 */
	private static final int[] ENTRIES = { R.id.button_center_back, R.id.modifyInfoLL, R.id.bundleMobileLL,
			R.id.changePasswordLL, R.id.feedbackLL, R.id.helpLL, R.id.aboutLL, R.id.shareLL, R.id.myAskLL,
			R.id.myAnswerLL, R.id.turnMeLL, R.id.myClassLL, R.id.equipLL, R.id.friendsLL, R.id.adouLL,
			R.id.payLL, R.id.jiluLL, R.id.teacherOriginalLL, R.id.teacherClassLL, R.id.button_logout };
	// 与AclassMyCenterBaseInfoBean.getList()一一对应：提问 回答 课堂 装备 好友
	private static final int[] COUNTS = { R.id.askNumTV, R.id.answerNumTV, R.id.classroomNumTV,
			R.id.equipNumTV, R.id.friendsNumTV };

	private CircularImage mHeadIV;
	private TextView mUserNameTV, mAdouTV, mAbiTV, mSchoolTV, mTurnMeNumTV;
	private UserData aData;
	private MD5Code md5Code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		aData = new UserData(this);
		md5Code = new MD5Code();

		mHeadIV = (CircularImage) findViewById(R.id.headIV);
		mUserNameTV = (TextView) findViewById(R.id.userNameTV);
		mAdouTV = (TextView) findViewById(R.id.aDouTV);
		mAbiTV = (TextView) findViewById(R.id.aBiTV);
		mSchoolTV = (TextView) findViewById(R.id.schoolTV);
		mTurnMeNumTV = (TextView) findViewById(R.id.turnMeNumTV);
		// One listener serves all entries, and onClick tells them apart by view id.
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
		// 作为标签页时没有返回
		if (getParent() != null) {
			findViewById(R.id.button_center_back).setVisibility(View.GONE);
		}
		// Replies arrive through onSceneEnd with one of these URLs as netSceneId. The matching
		// release calls are in onDestroy.
		NetUtil.registerNetCallback(URL_USERBASE, this);
		NetUtil.registerNetCallback(URL_STATISTICAL, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次显示时读取手机上现存的账户（修改密码、绑定手机后都会变）
		aData.getAccount();
		aData.getuserDate();
		String[] keys = { "userid", "userpwd" };
		// The stored password is sent as its MD5 hash rather than as entered.
		String[] keyvalue = { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()) };
		// Both requests are queued on every resume, so coming back to the screen asks for fresh
		// data each time.
		NetSceneQueue.getInstance().doScene(new NetGeRenSheZhiPush(keys, keyvalue));
		NetSceneQueue.getInstance().doScene(new NetStatistical(keys, keyvalue));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck(URL_USERBASE, this);
		NetUtil.releaseNetCallbck(URL_STATISTICAL, this);
	}

	@Override
	public void onSceneStart(String netSceneId) {

	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {

	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		// errCode and errMsg are not consulted. The reply's own Result field decides between
		// showing Msg and updating the screen.
		try {
			// The scene's text form must be a JSON object. A parse failure is only logged, and the
			// screen keeps its previous values.
			JSONObject jsonObject = new JSONObject(scene.toString());
			if (!"Success".equals(jsonObject.getString("Result"))) {
				Toast.makeText(this, jsonObject.optString("Msg"), Toast.LENGTH_SHORT).show();
			} else if (URL_USERBASE.equals(netSceneId)) {
				// Only the first object of the Content array is read.
				JSONObject contents = jsonObject.getJSONArray("Content").getJSONObject(0);
				mUserNameTV.setText(contents.optString("user_name"));
				mAdouTV.setText("A豆：" + contents.optString("user_abean"));
				mAbiTV.setText("A币：" + contents.optString("user_amoney"));
				// A missing bis_name gives empty text through optString, and the literal text null
				// is also shown as empty.
				mSchoolTV.setText("null".equals(contents.optString("bis_name")) ? "" : contents.optString("bis_name"));
				ul_mobilephone = contents.optString("ul_mobilephone");
				// The avatar path from the reply is relative and is appended to a fixed host.
				ImageLoader.getInstance().displayImage("https://www.study-site.example" + contents.optString("user_headurl"),
						mHeadIV, PublicValue.ImgOptions_NoCache);
			} else if (URL_STATISTICAL.equals(netSceneId)) {
				// getString returns Content as text whether the server sends it as an object or as
				// a string holding one, so both forms parse here.
				AclassMyCenterBaseInfoBean bean = new AclassMyCenterBaseInfoBean(new JSONObject(jsonObject.getString("Content")));
				// bean.getList() must have at least as many entries as COUNTS, matched by index in
				// the order given by the comment above COUNTS.
				for (int i = 0; i < COUNTS.length; i++) {
					((TextView) findViewById(COUNTS[i])).setText(bean.getList().get(i));
				}
				mTurnMeNumTV.setText(bean.getTurnMe());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Cases that open a screen fill this intent and break to the single startActivity at the
		// end. Back and unknown ids return without starting anything.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button_center_back:
			finish();
			return;
		case R.id.modifyInfoLL:
			intent.setClass(this, SysModifyInfo.class);
			break;
		case R.id.bundleMobileLL:
			intent.setClass(this, SysBundleMobile.class);
			break;
		case R.id.changePasswordLL:
			intent.setClass(this, SysChangePassword.class);
			break;
		case R.id.feedbackLL:
			intent.setClass(this, SysFeedbackTab.class);
			break;
		case R.id.helpLL:
			intent.setClass(this, SysHelp.class);
			break;
		case R.id.aboutLL:
			intent.setClass(this, SysAbout.class);
			break;
		case R.id.shareLL:
			intent.setClass(this, SysShare.class);
			break;
		case R.id.myAskLL:
			// The three question entries open the same screen and differ only in the activityName
			// extra.
			intent.setClass(this, QuestionList.class).putExtra("activityName", "我的提问");
			break;
		case R.id.myAnswerLL:
			intent.setClass(this, QuestionList.class).putExtra("activityName", "我的回答");
			break;
		case R.id.turnMeLL:
			intent.setClass(this, QuestionList.class).putExtra("activityName", "求助我的");
			break;
		case R.id.myClassLL:
			intent.setClass(this, UserCenterMyClassList1.class);
			break;
		case R.id.equipLL:
			intent.setClass(this, EquipmentList.class).putExtra("activityName", "FromUserCenter");
			break;
		case R.id.friendsLL:
			intent.setClass(this, MyFriendsList.class);
			break;
		case R.id.adouLL:
			intent.setClass(this, A_dou.class);
			break;
		case R.id.payLL:
			intent.setClass(this, Act_pay.class);
			break;
		case R.id.jiluLL:
			intent.setClass(this, A_jilu.class);
			break;
		case R.id.teacherOriginalLL:
			intent.setClass(this, TeacherOriginalListActivity.class);
			break;
		case R.id.teacherClassLL:
			intent.setClass(this, ClassList.class);
			break;
		case R.id.button_logout:
			aData.ClearAccount();
			intent.setClass(this, LoginuserUI.class);
			// Clearing the task removes every earlier screen, so pressing back from the login
			// screen can't return to the signed-out session.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
}
