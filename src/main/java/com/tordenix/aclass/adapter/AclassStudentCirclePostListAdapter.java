/*
 * Lists the posts of one forum section, each row with the poster's avatar, title, name, a
 * formatted creation time and the reply count. Rows are recycled through a ViewHolder kept in the
 * view's tag. The raw creation time from the bean is turned into display text by
 * GetTimeUtil.getTime during every bind.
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
import com.tordenix.aclass.beans.AclassStudentCirclePostListBean;

import java.util.List;

/**
 * 版块的帖子列表
 */
public class AclassStudentCirclePostListAdapter extends BaseAdapter {
	private Context context;
	private List<AclassStudentCirclePostListBean> list;

	public AclassStudentCirclePostListAdapter(Context context, List<AclassStudentCirclePostListBean> list) {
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
		// New rows are inflated and their views looked up once; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_studentcirclepost_list_item, null);
			holder = new ViewHolder();
			holder.mUserImgIV = (ImageView) convertView.findViewById(R.id.userImgIV);
			holder.mPostTitleTV = (TextView) convertView.findViewById(R.id.postTitleTV);
			holder.mUserNameTV = (TextView) convertView.findViewById(R.id.userNameTV);
			holder.mCreateTimeTV = (TextView) convertView.findViewById(R.id.createTimeTV);
			holder.mReplyNumTV = (TextView) convertView.findViewById(R.id.replyNumTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AclassStudentCirclePostListBean bean = list.get(position);
		holder.mPostTitleTV.setText(bean.getPostTitle());
		holder.mUserNameTV.setText(bean.getUserName());
		// createTime must be a decimal whole number that fits in an int, because Integer.parseInt
		// throws NumberFormatException on anything else, including an empty string.
		holder.mCreateTimeTV.setText(GetTimeUtil.getTime(Integer.parseInt(bean.getCreateTime())));
		// Reply count gets a fixed prefix, so 3 shows as 回复 3.
		holder.mReplyNumTV.setText("回复 " + bean.getReplyNum());
		// The avatar is cleared when absent so a recycled row does not keep another poster's
		// picture.
		if (bean.getIcon() != null) {
			holder.mUserImgIV.setBackgroundDrawable(bean.getIcon());
		} else {
			holder.mUserImgIV.setBackgroundDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mUserImgIV;
		TextView mPostTitleTV, mUserNameTV, mCreateTimeTV, mReplyNumTV;
	}
}
