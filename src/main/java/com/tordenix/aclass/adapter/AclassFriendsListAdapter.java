/*
 * Feeds an expandable list with friends grouped under header strings. group holds the header
 * labels, and child holds, at the same index, the friends under each header. Both lists are kept
 * by reference, so they must stay index-aligned: every group position also indexes child.
 */
package com.tordenix.aclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.beans.AclassFriendsListBean;

import java.util.List;

/**
 * 我的好友：按首字母分组
 */
public class AclassFriendsListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> group;
	private List<List<AclassFriendsListBean>> child;

	/**
	 * friendslist 未用（调用处传 null），分组后的数据在 group / child 里
	 */
	public AclassFriendsListAdapter(Context context, List<AclassFriendsListBean> friendslist,
			List<String> group, List<List<AclassFriendsListBean>> child) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fails if child has fewer entries than group, because the group position indexes child
		// directly.
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, consistent with hasStableIds returning false; child ids repeat
		// across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent and reused through convertView. The header text is set on
			// every call because a recycled view still holds another group's label.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_friends_list_group, null);
		}
		((TextView) convertView.findViewById(R.id.groupTV)).setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_friends_list_item, null);
		}
		AclassFriendsListBean bean = child.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.userNameTV)).setText(bean.getFriendName());
		// The background is set in both branches, so a recycled row never keeps the previous
		// friend's picture.
		if (bean.getIcon() != null) {
			convertView.findViewById(R.id.userImgIV).setBackgroundDrawable(bean.getIcon());
		} else {
			convertView.findViewById(R.id.userImgIV).setBackgroundDrawable(null);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
