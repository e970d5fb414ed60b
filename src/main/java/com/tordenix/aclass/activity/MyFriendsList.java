/*
 * Shows the user's friends in an expandable list grouped under letters A–Z, with a banner counting
 * pending friend requests. Every onResume calls excute, which starts two requests. The count reply
 * goes to handler, which shows or hides the banner. The list reply goes to getHttpResult, which
 * fills friendslist and lets FriendsListByChar split it into the index-aligned group and child
 * lists. It then binds the ExpandableListView, forces every group open and starts icon loading
 * over child.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassFriendsListAdapter;
import com.tordenix.aclass.beans.AclassFriendsListBean;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.Const;
import com.tordenix.aclass.common.GameSortByChar;
import com.tordenix.aclass.common.GetExpandListIconAsyncTask;
import com.tordenix.aclass.common.HttpDataTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.Loading;
import com.tordenix.aclass.common.PostStringRunnable;
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.usercenter.UserInfo;
import com.tordenix.aclass.value.PublicFun;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsList extends ExpandableListActivity implements BaseActivity {
	private UserData aData;
	private MD5Code md5Code;
	private AclassFriendsListAdapter adapter;
	private TextView tv_add_friend;
	private GetExpandListIconAsyncTask<AclassFriendsListBean> getListIconTask;
	private Loading loading;

	private Button mRequestCountBut;
	private RelativeLayout mFriendsRequestRL;
	/**
	 * Friends parsed from the latest list response, in server order. excute clears it before each
	 * request, so getHttpResult always appends to an empty list.
	 */
	List<AclassFriendsListBean> friendslist = new ArrayList<AclassFriendsListBean>();

	/**
	 * Section letters shown as group headers. Index i here always names the bucket at child index
	 * i, because FriendsListByChar adds and removes entries in both lists together.
	 */
	private List<String> group = new ArrayList<String>();
	private List<List<AclassFriendsListBean>> child = new ArrayList<List<AclassFriendsListBean>>();

	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Handles the reply to the request-count call that excute starts and shows or hides the
	 * request banner. The isFinishing check drops replies that arrive after the screen has begun
	 * closing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MyFriendsList.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case Const.MSG_GET_SUCCESS:
				String str = msg.obj.toString();
				L.d("wz", str);
				try {
					JSONObject object = new JSONObject(str);
					String count = object.getString("Content");
					// The banner is hidden first, so a zero, empty or non-numeric count leaves it
					// hidden. A non-numeric value makes parseInt throw, and the catch below
					// absorbs that. Example: "7" shows 7, "150" shows "..." and "0" keeps the
					// banner hidden.
					mFriendsRequestRL.setVisibility(View.GONE);
					if (!PublicFun.isNullOrNil(count) && Integer.parseInt(count) > 0) {
						if (Integer.parseInt(count) > 99) {
							count = "...";
						}
						mRequestCountBut.setText(count);
						mFriendsRequestRL.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends_list);
		initData();
		// initView must run before initEvent, because the listeners attach to views and to the
		// Loading instance that initView creates.
		initView();
		initViewData();
		initEvent();
		findViewById(R.id.backBut).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyFriendsList.this.finish();
			}
		});
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// groupPosition indexes child directly, because child holds only the non-empty letter
		// buckets in the same order as the group headers.
		String uid = child.get(groupPosition).get(childPosition).getFriendId();
		Intent intent = new Intent(this, UserInfo.class);
		intent.putExtra("userId", uid);
		startActivity(intent);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including back from the request list or the invite
		// screen, so the list and the count are fetched again each time.
		loading.setVisibility(View.VISIBLE);
		excute();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);
		mRequestCountBut = (Button) findViewById(R.id.requestCountBut);
		mFriendsRequestRL = (RelativeLayout) findViewById(R.id.friendsRequestRL);
		loading = new Loading(this);
		loading.showLoading();
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		loading.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excute();
			}
		});
		mFriendsRequestRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyFriendsList.this, MyFriendsRequestList.class);
				startActivityForResult(intent, 0);
			}
		});
		tv_add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyFriendsList.this, MyFriendsInvite.class));
			}
		});
	}

	@Override
	public Activity getDialogActivity() {
		return this;
	}

	@Override
	public void getHttpResult(String str) {

		if (isFinishing()) {
			return;
		}

		// A response equal to "exception" counts as a failed request. A toast appears, and Loading
		// shows a reload control whose listener calls excute again.
		if (!str.equals("exception")) {
			L.d("wz", str);
			try {
				JSONObject object = new JSONObject(str);
				String result = object.getString("Result");
				if (result.equals("Success")) {
					JSONArray array = object.getJSONArray("Content");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						AclassFriendsListBean friend = new AclassFriendsListBean(json);
						friendslist.add(friend);

					}
					// Both lists are emptied before regrouping, so buckets from an earlier load
					// are not added a second time.
					group.clear();
					child.clear();
					FriendsListByChar(friendslist);
					int count = sumFriendsListCount(child);
					// A zero total covers both an empty Content array and a list that
					// FriendsListByChar left empty.
					if (count == 0) {
						loading.showNoData();
						getExpandableListView().setVisibility(View.GONE);
					} else {
						loading.setVisibility(View.GONE);
						getExpandableListView().setVisibility(View.VISIBLE);
					}
					// The adapter is built only on the first successful load, with the group and
					// child lists. Later loads refill those same lists and set it on the view
					// again below.
					if (adapter == null) {
						adapter = new AclassFriendsListAdapter(this, null, group, child);
					}
					ExpandableListView expandableListView = getExpandableListView();
					expandableListView.setAdapter(adapter);
					expandableListView.setGroupIndicator(null);
					expandableListView.setCacheColorHint(0);
					int groupCount = child.size();
					// Every group starts expanded, and the two listeners below keep the sections
					// open. Header taps are consumed by returning true, and any collapse at once
					// expands every group again.
					for (int i = 0; i < groupCount; i++) {
						getExpandableListView().expandGroup(i);
					}
					expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
							return true;
						}
					});
					expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

						@Override
						public void onGroupCollapse(int groupPosition) {
							for (int i = 0; i < child.size(); i++) {
								getExpandableListView().expandGroup(i);
							}
						}
					});
					downloadIcon();// 解析完json去下载图标
				} else {
					// When Result is not "Success", the server's Content string is shown as the
					// message instead of the list.
					loading.showText(object.getString("Content"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Malformed JSON or a missing field ends up here and shows the empty state.
				loading.showNoData();
			}
		} else {
			ToastUtil.show(this, R.string.aclass_request_wrong);
			loading.showReload();
		}
	}

	@Override
	public void setIcon(IconBeanImpl bean) {

	}

	private void FriendsListByChar(List<AclassFriendsListBean> friendslist) {
		if (friendslist.size() == 0) {
			return;
		}
		// Creates 26 empty buckets, A at index 0 through Z at index 25, each paired with its
		// header letter at the same index in group.
		child.add(0, new ArrayList<AclassFriendsListBean>());
		group.add("A");
		child.add(1, new ArrayList<AclassFriendsListBean>());
		group.add("B");
		child.add(2, new ArrayList<AclassFriendsListBean>());
		group.add("C");
		child.add(3, new ArrayList<AclassFriendsListBean>());
		group.add("D");
		child.add(4, new ArrayList<AclassFriendsListBean>());
		group.add("E");
		child.add(5, new ArrayList<AclassFriendsListBean>());
		group.add("F");
		child.add(6, new ArrayList<AclassFriendsListBean>());
		group.add("G");
		child.add(7, new ArrayList<AclassFriendsListBean>());
		group.add("H");
		child.add(8, new ArrayList<AclassFriendsListBean>());
		group.add("I");
		child.add(9, new ArrayList<AclassFriendsListBean>());
		group.add("J");
		child.add(10, new ArrayList<AclassFriendsListBean>());
		group.add("K");
		child.add(11, new ArrayList<AclassFriendsListBean>());
		group.add("L");
		child.add(12, new ArrayList<AclassFriendsListBean>());
		group.add("M");
		child.add(13, new ArrayList<AclassFriendsListBean>());
		group.add("N");
		child.add(14, new ArrayList<AclassFriendsListBean>());
		group.add("O");
		child.add(15, new ArrayList<AclassFriendsListBean>());
		group.add("P");
		child.add(16, new ArrayList<AclassFriendsListBean>());
		group.add("Q");
		child.add(17, new ArrayList<AclassFriendsListBean>());
		group.add("R");
		child.add(18, new ArrayList<AclassFriendsListBean>());
		group.add("S");
		child.add(19, new ArrayList<AclassFriendsListBean>());
		group.add("T");
		child.add(20, new ArrayList<AclassFriendsListBean>());
		group.add("U");
		child.add(21, new ArrayList<AclassFriendsListBean>());
		group.add("V");
		child.add(22, new ArrayList<AclassFriendsListBean>());
		group.add("W");
		child.add(23, new ArrayList<AclassFriendsListBean>());
		group.add("X");
		child.add(24, new ArrayList<AclassFriendsListBean>());
		group.add("Y");
		child.add(25, new ArrayList<AclassFriendsListBean>());
		group.add("Z");

		for (int i = 0; i < friendslist.size(); i++) {
			String friendName = friendslist.get(i).getFriendName(); // 好友名
			// Only the first character of the name is mapped. String2Alpha turns it into the
			// letter that picks the bucket, and any result outside A–Z falls to default and goes
			// into the A bucket.
			String fChar = friendName.substring(0, 1);
			char ch = GameSortByChar.getInstance().String2Alpha(fChar); // 获取分组首字母
			switch (ch) {
			case 'A':
				child.get(0).add(friendslist.get(i));
				break;
			case 'B':
				child.get(1).add(friendslist.get(i));
				break;
			case 'C':
				child.get(2).add(friendslist.get(i));
				break;
			case 'D':
				child.get(3).add(friendslist.get(i));
				break;
			case 'E':
				child.get(4).add(friendslist.get(i));
				break;
			case 'F':
				child.get(5).add(friendslist.get(i));
				break;
			case 'G':
				child.get(6).add(friendslist.get(i));
				break;
			case 'H':
				child.get(7).add(friendslist.get(i));
				break;
			case 'I':
				child.get(8).add(friendslist.get(i));
				break;
			case 'J':
				child.get(9).add(friendslist.get(i));
				break;
			case 'K':
				child.get(10).add(friendslist.get(i));
				break;
			case 'L':
				child.get(11).add(friendslist.get(i));
				break;
			case 'M':
				child.get(12).add(friendslist.get(i));
				break;
			case 'N':
				child.get(13).add(friendslist.get(i));
				break;
			case 'O':
				child.get(14).add(friendslist.get(i));
				break;
			case 'P':
				child.get(15).add(friendslist.get(i));
				break;
			case 'Q':
				child.get(16).add(friendslist.get(i));
				break;
			case 'R':
				child.get(17).add(friendslist.get(i));
				break;
			case 'S':
				child.get(18).add(friendslist.get(i));
				break;
			case 'T':
				child.get(19).add(friendslist.get(i));
				break;
			case 'U':
				child.get(20).add(friendslist.get(i));
				break;
			case 'V':
				child.get(21).add(friendslist.get(i));
				break;
			case 'W':
				child.get(22).add(friendslist.get(i));
				break;
			case 'X':
				child.get(23).add(friendslist.get(i));
				break;
			case 'Y':
				child.get(24).add(friendslist.get(i));
				break;
			case 'Z':
				child.get(25).add(friendslist.get(i));
				break;

			default:// 首字母不是A-Z的好友，放在A分类
				child.get(0).add(friendslist.get(i));
				break;
			}
		}
		// Empty buckets are removed from both lists at the same index, and i-- checks again the
		// position that the removal shifted down. Example: with friends only under B and Z, group
		// ends as [B, Z] and child as two one-item lists.
		for (int i = 0; i < child.size(); i++) {
			if (child.get(i).size() == 0) {
				child.remove(i);
				group.remove(i);
				i--;
			}
		}
	}

	/**
	 * Adds up the sizes of all buckets. For [[x], [y, z]] it returns 3.
	 */
	private int sumFriendsListCount(List<List<AclassFriendsListBean>> structList) {
		int count = 0;
		for (int i = 0; i < structList.size(); i++) {
			count += structList.get(i).size();
		}
		return count;
	}

	/**
	 * Starts two requests at once with the same userid and userpwd parameters. The count request
	 * runs on a plain thread and reports to handler. The list request is given this activity as
	 * its BaseActivity, and getHttpResult handles its reply. User data is read again on each call,
	 * so the latest stored account is used.
	 */
	public void excute() {
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Cleared here rather than in getHttpResult, so a reload does not append to the previous
		// results.
		friendslist.clear();
		L.d("wz", "userid=" + aData.getUser_id());
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData.getPassword())));

		new Thread(new PostStringRunnable(handler, "https://api.example/index.php/Home/UserRelationshipApk/infoDisposeListCount", params))
				.start();
		new HttpDataTask(this, "https://api.example/index.php/Home/UserRelationshipApk/infoList", params, false).execute("");

	}

	/**
	 * 下载图标
	 */
	void downloadIcon() {
		L.d("wz", "downloadIcon()");
		// Stops any earlier icon task before starting one on the new child buckets, so only one
		// task fills icons into the adapter at a time.
		if (getListIconTask != null) { // download task 可用
			getListIconTask.stop();
		}
		getListIconTask = new GetExpandListIconAsyncTask<AclassFriendsListBean>(child, adapter);
		getListIconTask.execute("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the icon task started by downloadIcon when the screen is destroyed.
		if (getListIconTask != null) { // 销毁的时候，stop 下载
			getListIconTask.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};
}
