/*
 * Lists the replies to one post, each row showing the replier's avatar, name, reply time and text.
 * Rows are recycled through a ViewHolder kept in the view's tag. The reply time, held by the bean
 * as a string of seconds, is parsed and formatted by GetTimeUtil.getTime on every bind.
 */
package com.tordenix.aclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.R;
import com.tordenix.aclass.beans.AclassStudentCirclePostReplyListBean;

import java.util.List;

/**
 * 帖子的回复列表
 */
public class AclassStudentCirclePostReplyListAdapter extends BaseAdapter {
	private Context context;
	private List<AclassStudentCirclePostReplyListBean> list;

	public AclassStudentCirclePostReplyListAdapter(Context context, List<AclassStudentCirclePostReplyListBean> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched; a recycled one takes its holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_studentcirclepostreply_list_item, null);
			holder = new ViewHolder();
			holder.mUserImgIV = (ImageView) convertView.findViewById(R.id.userImgIV);
			holder.mUserNameTV = (TextView) convertView.findViewById(R.id.userNameTV);
			holder.mCreateTimeTV = (TextView) convertView.findViewById(R.id.createTimeTV);
			holder.mReplyContentTV = (TextView) convertView.findViewById(R.id.replyContentTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AclassStudentCirclePostReplyListBean bean = list.get(position);
		holder.mUserNameTV.setText(bean.getUserName());
		// Integer.parseInt needs a whole number that fits in an int; an empty or non-numeric
		// createTime throws NumberFormatException.
		holder.mCreateTimeTV.setText(GetTimeUtil.getTime(Integer.parseInt(bean.getCreateTime())));
		holder.mReplyContentTV.setText(bean.getContent());
		// Cleared when there is no icon so a recycled row does not show the previous replier's
		// avatar.
		if (bean.getIcon() != null) {
			holder.mUserImgIV.setBackgroundDrawable(bean.getIcon());
		} else {
			holder.mUserImgIV.setBackgroundDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mUserImgIV;
		TextView mUserNameTV, mCreateTimeTV, mReplyContentTV;
	}
}
