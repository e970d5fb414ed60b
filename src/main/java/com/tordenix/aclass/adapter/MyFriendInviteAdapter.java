/*
 * Lists found users, each with an add button that sends a friend request. A click remembers the
 * row in invitePosition and hands a NetPush for the request to the shared NetSceneQueue. InviteOk
 * later marks that row as sent and redraws. Only one pending row is tracked, so each click
 * overwrites the previous one.
 */
package com.tordenix.aclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.beans.MyFriendsInviteListBeans;

import java.util.List;

/**
 * 找到的朋友：加为好友（infoApply 的结果由 MyFriendsInviteList 接收，成功后调 InviteOk）
 */
public class MyFriendInviteAdapter extends BaseAdapter {
	private Context context;
	private List<MyFriendsInviteListBeans> list;
	private String userid;
	private String userpwd;
	/**
	 * -1 means no add button has been clicked yet, and InviteOk does nothing while it holds that
	 * value.
	 */
	private int invitePosition = -1;

	public MyFriendInviteAdapter(Context context, List<MyFriendsInviteListBeans> list, String userid,
			String userpwd) {
		this.context = context;
		this.list = list;
		this.userid = userid;
		this.userpwd = userpwd;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_invitefriends_item, null);
			holder = new ViewHolder();
			holder.mUserImgIV = (ImageView) convertView.findViewById(R.id.userImgIV);
			holder.mUserNameTV = (TextView) convertView.findViewById(R.id.userNameTV);
			holder.mSchoolTV = (TextView) convertView.findViewById(R.id.schoolTV);
			holder.mAddBut = (Button) convertView.findViewById(R.id.addBut);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyFriendsInviteListBeans bean = list.get(position);
		holder.mUserNameTV.setText(bean.getUser_name());
		holder.mSchoolTV.setText(bean.getBis_name());
		// sendSms true means a request was already sent, so the button reads 已添加 and is disabled
		// against sending it again.
		holder.mAddBut.setText(bean.getSendSms() ? "已添加" : "添加");
		holder.mAddBut.setEnabled(!bean.getSendSms());
		holder.mAddBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second click before the first result arrives replaces this value, so only the
				// later row is marked by InviteOk.
				invitePosition = position;
				// keys and keyvalue are matched by index and must stay the same length and order.
				String[] keys = { "userid", "userpwd", "friendUserid" };
				String[] keyvalue = { userid, userpwd, bean.getUser_id() };
				NetPush netScene = new NetPush(keys, keyvalue, "NETID_ADDFRIEND_PUSH",
						"/Home/UserRelationshipApk/infoApply",
						"https://www.school.example/index.php/Home/UserRelationshipApk/infoApply");
				NetSceneQueue.getInstance().doScene(netScene);
			}
		});
		if (bean.getIcon() != null) {
			holder.mUserImgIV.setBackgroundDrawable(bean.getIcon());
		} else {
			holder.mUserImgIV.setBackgroundDrawable(null);
		}
		return convertView;
	}

	/**
	 * 申请提交成功：该行改为已添加
	 */
	public void InviteOk() {
		// The bounds check skips an unset position of -1 and a position that no longer fits a list
		// that has shrunk.
		if (invitePosition >= 0 && invitePosition < list.size()) {
			list.get(invitePosition).setSendSms(true);
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		ImageView mUserImgIV;
		TextView mUserNameTV, mSchoolTV;
		Button mAddBut;
	}
}
