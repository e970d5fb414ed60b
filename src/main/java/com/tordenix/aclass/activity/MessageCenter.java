/*
 * Lists nine message categories with their unread counts, and opens MessageList for the tapped
 * one. Rows are built once in onCreate from names, each starting at "0". Each onResume queues a
 * count request. onSceneEnd receives the reply through the callback registered under URL_MSGCOUNT
 * and writes the counts into the rows by index. The callback is released in onDestroy.
 */
package com.tordenix.aclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetMessageCountPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.value.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心（Tab 页）：各类消息及未读数，点击进入 MessageList
 */
public class MessageCenter extends HsBaseUI implements IOnSceneChange, AdapterView.OnItemClickListener {
	/**
	 * Serves as the scene ID both when registering for callbacks and when filtering them in
	 * onSceneEnd.
	 */
	private static final String URL_MSGCOUNT = "https://www.school-api.example/index.php/Home/MessageApk/getMsgCount";
	// getMsgCount 里各类的未读数键，与 names 一一对应
	private static final String[] COUNT_KEYS = { "HuidaWode", "QiuzhuWode", "HuidaCaina", "HuidaPinglun",
			"JijiangKaike", "KetangYuyue", "Sixin", "Xueshengquan", "Xitong" };
	/**
	 * Index-aligned with COUNT_KEYS and with the rows in Messages; reordering one means reordering
	 * all three.
	 */
	private String[] names;
	private List<MessageModel> Messages = new ArrayList<MessageModel>();
	private MyListAdapter mAdapter;
	private UserData aData;
	private MD5Code md5Code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// 家长看家长圈，其他用户看学生圈
		String circle = "4".equals(aData.getUl_usertype()) ? "家长圈" : "学生圈";
		// The eighth label depends on user type; the rest are fixed.
		names = new String[] { "回答我的", "求助我的", "回答被采纳", "回答被评论", "即将开课", "课堂预约", "私信", circle, "系统消息" };
		for (String name : names) {
			MessageModel mMessage = new MessageModel();
			mMessage.setTextView_my_something(name);
			// Counts start at "0", so every badge stays hidden until the first reply arrives.
			mMessage.setTextView_my_ts("0");
			Messages.add(mMessage);
		}
		ListView listView = (ListView) findViewById(R.id.listLV);
		mAdapter = new MyListAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		NetUtil.registerNetCallback(URL_MSGCOUNT, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keys and values are parallel arrays and must stay in the same order.
		String[] keys = { "userid", "userpwd", "time" };
		String[] values = { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()),
				Long.toString(System.currentTimeMillis()) };
		// Queued on every resume, so counts refresh each time the tab comes back into view.
		NetSceneQueue.getInstance().doScene(new NetMessageCountPush(keys, values));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck(URL_MSGCOUNT, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's display label is the extra, so the eighth row passes whichever circle label
		// was chosen in onCreate.
		startActivity(new Intent(this, MessageList.class).putExtra("activityName", names[position]));
	}

	@Override
	public void onSceneStart(String netSceneId) {
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		// Replies for other scene IDs are ignored.
		if (URL_MSGCOUNT.equals(netSceneId)) {
			try {
				// The reply text from scene.toString() is parsed, and its "Content" field is
				// itself a JSON string parsed again.
				JSONObject Contents = new JSONObject(new JSONObject(scene.toString()).getString("Content"));
				for (int i = 0; i < COUNT_KEYS.length; i++) {
					// A missing key falls back to "0", which keeps that row's badge hidden.
					Messages.get(i).setTextView_my_ts(Contents.optString(COUNT_KEYS[i], "0"));
				}
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Messages.size();
		}

		@Override
		public Object getItem(int position) {
			return Messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; only a missing one is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageCenter.this).inflate(R.layout.activity_message_center_item, null);
			}
			MessageModel mMessage = Messages.get(position);
			TextView count = (TextView) convertView.findViewById(R.id.textView_my_ts);
			((TextView) convertView.findViewById(R.id.textView_my_something)).setText(mMessage.getTextView_my_something());
			count.setText(mMessage.getTextView_my_ts());
			// Only the exact string "0" hides the badge; any other value, including an empty one,
			// is shown.
			count.setVisibility("0".equals(mMessage.getTextView_my_ts()) ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
