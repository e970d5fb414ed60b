/*
 * Lists forum sections, each row showing the section's image, name, description, moderator and
 * post count. Rows are recycled through a ViewHolder stored in the view's tag, and every bind
 * overwrites all five fields so no value from an earlier row remains.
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
import com.tordenix.aclass.beans.AclassStudentCircleClassifyBean;

import java.util.List;

/**
 * 圈子分类（版块）列表
 */
public class AclassStudentCircleClassifyListAdapter extends BaseAdapter {
	private Context context;
	private List<AclassStudentCircleClassifyBean> list;

	public AclassStudentCircleClassifyListAdapter(Context context, List<AclassStudentCircleClassifyBean> list) {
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
		// Only a new row is inflated and searched; a recycled one reuses its tagged holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_student_circle_list_item, null);
			holder = new ViewHolder();
			holder.mForumImageIV = (ImageView) convertView.findViewById(R.id.forumImageIV);
			holder.mForumNameTV = (TextView) convertView.findViewById(R.id.forumNameTV);
			holder.mForumDescTV = (TextView) convertView.findViewById(R.id.forumDescTV);
			holder.mForumMainNameTV = (TextView) convertView.findViewById(R.id.forumMainNameTV);
			holder.mPostNumTV = (TextView) convertView.findViewById(R.id.postNumTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AclassStudentCircleClassifyBean bean = list.get(position);
		holder.mForumNameTV.setText(bean.getForumName());
		holder.mForumDescTV.setText(bean.getForumDesc());
		// An empty moderator name is shown as 无, so "" gives 版主：无 and any other name gives 版主：
		// followed by that name.
		holder.mForumMainNameTV.setText("版主：" + (bean.getForumMainName().equals("") ? "无" : bean.getForumMainName()));
		// The post count is shown as is after the prefix, for example 帖子：8.
		holder.mPostNumTV.setText("帖子：" + bean.getPostNum());
		// Cleared when there is no icon so a recycled row does not show another section's image.
		if (bean.getIcon() != null) {
			holder.mForumImageIV.setBackgroundDrawable(bean.getIcon());
		} else {
			holder.mForumImageIV.setBackgroundDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mForumImageIV;
		TextView mForumNameTV, mForumDescTV, mForumMainNameTV, mPostNumTV;
	}
}
