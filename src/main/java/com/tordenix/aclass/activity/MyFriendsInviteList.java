/*
 * Lists the users found by the search chosen in MyFriendsInvite and handles replies to friend
 * requests. search_mode "1" sends search_value as an account, and "2" sends it as comma-separated
 * phone numbers. excute registers the matching callback and queues the request. onSceneEnd fills
 * FriendsList, which MyFriendInviteAdapter shares, hides the loading view and starts the icon
 * download. An infoApply reply shows a toast and, on success, calls adapter.InviteOk.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.MyFriendInviteAdapter;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.beans.MyFriendsInviteListBeans;
import com.tordenix.aclass.common.GetListIconAsyncTask;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.Loading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请的列表
 * 
 */
public class MyFriendsInviteList extends Activity implements IOnSceneChange {

	private ListView mListView;
	private MyFriendInviteAdapter adapter;
	private Button mBackBut;
	private TextView mTitleTV;
	private Loading loading;
	private TextView tv_add_friend;

	// 获取数据相关
	private UserData aData;
	private MD5Code md5Code;
	/**
	 * The same list instance is given to the adapter and to the icon task, so rows added here show
	 * after notifyDataSetChanged.
	 */
	private List<MyFriendsInviteListBeans> FriendsList = new ArrayList<MyFriendsInviteListBeans>();
	private GetListIconAsyncTask<MyFriendsInviteListBeans> getListIconTask;

	private String search_mode = "";// 搜索条件
	private String search_value = "";// 搜索值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		// Order matters: initData reads the extras used by excute, and initViewData creates aData
		// and md5Code before the adapter below reads them.
		initData();
		initView();
		initViewData();
		initEvent();

		// The adapter receives the user id and the MD5-hashed password along with the shared list.
		adapter = new MyFriendInviteAdapter(this, FriendsList,
				aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()));
		mListView.setAdapter(adapter);

		excute();

	}

	public void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			search_mode = bundle.getString("search_mode");
			search_value = bundle.getString("search_value");
		}
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.listLV);
		mBackBut = (Button) findViewById(R.id.backBut);
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		loading = new Loading(this);
		// The loading view stays up until a search reply arrives, or shows no-data if parsing
		// fails.
		loading.showLoading();

		mTitleTV.setText("找到的朋友");

	}

	public void initViewData() {
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// infoApply is registered once for the life of the screen, while the search callbacks are
		// registered in excute according to the mode.
		NetUtil.registerNetCallback(
				"https://www.school.example/index.php/Home/UserRelationshipApk/infoApply", this);
	}

	public void initEvent() {

		mBackBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reload shows the spinner again and repeats the same search.
		loading.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.showLoading();
				excute();

			}
		});
	}

	public Activity getDialogActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck(
				"https://www.school.example/index.php/Home/UserRelationshipApk/userSchoolByAcc", this);
		NetUtil.releaseNetCallbck(
				"https://www.school.example/index.php/Home/UserRelationshipApk/userSchoolByPhones", this);
		NetUtil.releaseNetCallbck(
				"https://www.school.example/index.php/Home/UserRelationshipApk/infoApply", this);
	}

	/**
	 * Reloads the stored account on every call. A mode other than "1" or "2" queues nothing, so
	 * the loading view stays.
	 */
	public void excute() {
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();

		if (search_mode.equals("1")) {
			NetUtil.registerNetCallback(
					"https://www.school.example/index.php/Home/UserRelationshipApk/userSchoolByAcc", this);

			String[] keys = { "userid", "userpwd", "account" };
			String[] keyvalue = { aData.getUser_id(),
					md5Code.getMD5ofStr(aData.getPassword()), search_value };
			// The full URL passed last is the value onSceneEnd compares netSceneId against.
			NetPush netScene = new NetPush(keys, keyvalue,
					"NETID_FRIENDSSEARCH_PUSH",
					"/Home/UserRelationshipApk/userSchoolByAcc",
					"https://www.school.example/index.php/Home/UserRelationshipApk/userSchoolByAcc");
			NetSceneQueue.getInstance().doScene(netScene);
		} else if (search_mode.equals("2")) {
			NetUtil.registerNetCallback(
					"https://www.school.example/index.php/Home/UserRelationshipApk/userSchoolByPhones", this);
			String[] keys = { "userid", "userpwd", "phones" };
			String[] keyvalue = { aData.getUser_id(),
					md5Code.getMD5ofStr(aData.getPassword()), search_value };
			NetPush netScene = new NetPush(keys, keyvalue,
					"NETID_CONTACTSLIST_PUSH",
					"/Home/UserRelationshipApk/userSchoolByPhones",
					"https://www.school.example/index.php/Home/UserRelationshipApk/userSchoolByPhones");
			NetSceneQueue.getInstance().doScene(netScene);
		}
	}

	@Override
	public void onSceneStart(String netSceneId) {
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {

	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene,
			int errCode, String errMsg) {

		if ("https://www.school.example/index.php/Home/UserRelationshipApk/userSchoolByAcc"
				.equals(netSceneId)
				|| "https://www.school.example/index.php/Home/UserRelationshipApk/userSchoolByPhones"
						.equals(netSceneId)) {
			try {
				JSONObject jObject = new JSONObject(scene.toString());
				// Content must be a JSON array. If it is missing or not an array, an exception is
				// thrown, caught below, and the no-data state is shown.
				JSONArray array = jObject.getJSONArray("Content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					MyFriendsInviteListBeans bean = new MyFriendsInviteListBeans(
							json);
					FriendsList.add(bean);
					// The adapter is notified after each row. New rows are appended to whatever
					// the list already holds.
					adapter.notifyDataSetChanged();
				}
				mListView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				downloadIcon();
			} catch (Exception e) {
				e.printStackTrace();
				loading.showNoData();
			}

		}
		// ------------------------------------------------
		if ("https://www.school.example/index.php/Home/UserRelationshipApk/infoApply".equals(netSceneId)) {
			try {
				JSONObject jObject = new JSONObject(scene.toString());
				String Result = jObject.getString("Result");
				if ("Success".equals(Result)) {
					Toast.makeText(this, "申请提交成功", Toast.LENGTH_LONG).show();
					adapter.InviteOk();
				} else {
					Toast.makeText(this, jObject.getString("Content"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 下载头像
	 */
	void downloadIcon() {
		L.d("wz", "downloadIcon()");
		// Any earlier icon task is stopped first, so only one task works on FriendsList at a time.
		if (getListIconTask != null) {
			getListIconTask.stop();
		}
		getListIconTask = new GetListIconAsyncTask<MyFriendsInviteListBeans>(
				FriendsList, adapter);
		// The task is started with a single empty-string argument and works over the list and
		// adapter given to its constructor.
		getListIconTask.execute( "" );
	}

}
