/*
 * Shows incoming friend requests as list rows and lets the user accept or refuse each one. getView
 * binds a bean to a recycled row and points both buttons at dispose. dispose posts the user's id
 * and password and the friend's id on a new thread through PostStringRunnable, and the reply comes
 * back through a Handler. On a Success result the bean's state is set and the list is redrawn,
 * which hides that row's buttons. The bean's state string is the only record of whether a request
 * was handled, so this adapter changes the caller's list items directly.
 */
package com.tordenix.aclass.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.beans.AclassMyFriendsRequestListBean;
import com.tordenix.aclass.common.PostStringRunnable;
import com.tordenix.aclass.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 新的朋友：同意 / 拒绝好友申请
 */
public class AclassMyFriendsRequestListAdapter extends BaseAdapter {
	private Context context;
	private List<AclassMyFriendsRequestListBean> list;
	/**
	 * Sent with every accept or refuse request together with userpwd; both stay fixed for the
	 * adapter's lifetime.
	 */
	private String userid;
	private String userpwd;

	public AclassMyFriendsRequestListAdapter(Context context, List<AclassMyFriendsRequestListBean> list,
			String userid, String userpwd) {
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
		// Ids are just positions, so an id follows the row's place in the list, not the request
		// itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_friends_request_item, null);
			holder = new ViewHolder();
			holder.mUserImgIV = (ImageView) convertView.findViewById(R.id.userImgIV);
			holder.mUserNameTV = (TextView) convertView.findViewById(R.id.userNameTV);
			holder.mStateTV = (TextView) convertView.findViewById(R.id.stateTV);
			holder.mAcceptBut = (Button) convertView.findViewById(R.id.acceptBut);
			holder.mRefuseBut = (Button) convertView.findViewById(R.id.refuseBut);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bean is final so the listeners below capture this row's request; every bind replaces
		// both listeners, so a recycled row never acts on the previous row's bean.
		final AclassMyFriendsRequestListBean bean = list.get(position);
		holder.mUserNameTV.setText(bean.getFriendName());
		holder.mStateTV.setText(bean.getState());
		// An empty state means the request has not been handled yet; once dispose succeeds the
		// state holds the result label, so the buttons disappear and the label shows in stateTV.
		boolean disposed = !bean.getState().equals("");
		holder.mAcceptBut.setVisibility(disposed ? View.GONE : View.VISIBLE);
		holder.mRefuseBut.setVisibility(disposed ? View.GONE : View.VISIBLE);
		holder.mAcceptBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dispose(bean, "https://api.example/index.php/Home/UserRelationshipApk/infoAcceptApply", "已同意");
			}
		});
		holder.mRefuseBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dispose(bean, "https://api.example/index.php/Home/UserRelationshipApk/infoRefuseApply", "已拒绝");
			}
		});
		// The background is cleared when there is no icon, so a recycled row does not keep the
		// previous row's avatar.
		if (bean.getIcon() != null) {
			holder.mUserImgIV.setBackgroundDrawable(bean.getIcon());
		} else {
			holder.mUserImgIV.setBackgroundDrawable(null);
		}
		return convertView;
	}

	/**
	 * Sends one accept or refuse call for bean; url selects the action, and state is the label
	 * written into the bean only after the server answers Success.
	 */
	private void dispose(final AclassMyFriendsRequestListBean bean, String url, final String state) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("userpwd", userpwd));
		params.add(new BasicNameValuePair("friendUserid", bean.getFriendId()));
		// The no-argument Handler binds to the looper of the thread that creates it, the UI thread
		// during a click, so handleMessage may update views and call notifyDataSetChanged.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a message with what equal to 1 is parsed as a reply; every other value
				// shows the generic request error.
				if (msg.what != 1) {
					ToastUtil.show(context, R.string.aclass_request_wrong);
					return;
				}
				try {
					// A body that is not JSON, or that lacks Result or Content, throws and ends in
					// the catch below with the same generic error.
					JSONObject obj = new JSONObject(msg.obj.toString());
					if (obj.getString("Result").equals("Success")) {
						// Only on Success does the state change; otherwise the server's Content
						// text is shown and the buttons stay visible.
						bean.setState(state);
						notifyDataSetChanged();
					} else {
						ToastUtil.show(context, obj.getString("Content"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(context, R.string.aclass_request_wrong);
				}
			}
		};
		// The request runs off the UI thread, and its result reaches the UI only through handler.
		new Thread(new PostStringRunnable(handler, url, params)).start();
	}

	/**
	 * Caches the row's child views so getView does not look them up on every bind.
	 */
	static class ViewHolder {
		ImageView mUserImgIV;
		TextView mUserNameTV, mStateTV;
		Button mAcceptBut, mRefuseBut;
	}
}
