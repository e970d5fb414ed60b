/*
 * Renders a ranking list in which each row shows a rank number, avatar, name, level name, answer
 * count and A豆 amount from an AclassRankListBean. Rows are recycled through a ViewHolder kept in
 * the view's tag. The rank comes from the row's position, not from the bean, so the order of the
 * list passed in decides the ranks.
 */
package com.tordenix.aclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.beans.AclassRankListBean;

import java.util.List;

/**
 * 牛人榜：名次、头像、姓名、等级、数量、A豆
 */
public class AclassRankListAdapter extends BaseAdapter {
	private Context context;
	private List<AclassRankListBean> list;

	public AclassRankListAdapter(Context context, List<AclassRankListBean> list) {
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
		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_rank_list_item, null);
			holder = new ViewHolder();
			holder.mRankTV = (TextView) convertView.findViewById(R.id.rankTV);
			holder.mUserImgIV = (ImageView) convertView.findViewById(R.id.userImgIV);
			holder.mUserNameTV = (TextView) convertView.findViewById(R.id.userNameTV);
			holder.mUlNameTV = (TextView) convertView.findViewById(R.id.ulNameTV);
			holder.mNumTV = (TextView) convertView.findViewById(R.id.numTV);
			holder.mADouTV = (TextView) convertView.findViewById(R.id.aDouTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AclassRankListBean bean = list.get(position);
		// Position is zero-based, so the first row shows 1 and the tenth row shows 10.
		holder.mRankTV.setText(String.valueOf(position + 1));
		holder.mUserNameTV.setText(bean.getName());
		holder.mUlNameTV.setText(bean.getUl_name());
		// Both counts get fixed prefixes, so a num of 12 shows as 回答 12 and an abean of 30 as A豆
		// 30.
		holder.mNumTV.setText("回答 " + bean.getNum());
		holder.mADouTV.setText("A豆 " + bean.getUser_abean());
		// Cleared when missing so a recycled row does not keep the previous avatar.
		if (bean.getIcon() != null) {
			holder.mUserImgIV.setBackgroundDrawable(bean.getIcon());
		} else {
			holder.mUserImgIV.setBackgroundDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mUserImgIV;
		TextView mRankTV, mUserNameTV, mUlNameTV, mNumTV, mADouTV;
	}
}
