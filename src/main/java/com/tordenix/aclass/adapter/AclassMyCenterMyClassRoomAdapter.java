/*
 * Binds classroom beans to rows of activity_mycenter_myclassroom_list_item, reusing rows through a
 * ViewHolder tag. The type given at construction decides how the time-based label in each row is
 * handled. For "jieshu" the label is always hidden; otherwise the bean's start time is compared
 * with the device clock. getTime shortens the end time before it is appended to the start time in
 * the time range.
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
import com.tordenix.aclass.beans.AclassMyCenterMyClassRoomBean;

import java.util.List;

public class AclassMyCenterMyClassRoomAdapter extends BaseAdapter {
	private Context context;
	private List<AclassMyCenterMyClassRoomBean> list;
	private String type;

	public AclassMyCenterMyClassRoomAdapter(Context context, List<AclassMyCenterMyClassRoomBean> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mycenter_myclassroom_list_item, null);
			holder = new ViewHolder();
			holder.mBaseInfoTV = (TextView) convertView.findViewById(R.id.baseInfoTV);
			holder.mAbiNumTV = (TextView) convertView.findViewById(R.id.aBiTV);
			holder.mClassroomDescTV = (TextView) convertView.findViewById(R.id.classroomDescTV);
			holder.mTimeTV = (TextView) convertView.findViewById(R.id.timeTV);
			holder.mTeacherNameTV = (TextView) convertView.findViewById(R.id.teacherNameTV);
			holder.mCvpTV = (TextView) convertView.findViewById(R.id.cvpTV);
			holder.mUserImgIV = (ImageView) convertView.findViewById(R.id.userImgIV);
			holder.mUserNameTV = (TextView) convertView.findViewById(R.id.userNameTV);
			holder.mParticipantsNumTV = (TextView) convertView.findViewById(R.id.participantsNumTV);
			holder.jijiangKaiKeTextView = (TextView) convertView.findViewById(R.id.jijiangKaiKeTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AclassMyCenterMyClassRoomBean bean = list.get(position);
		holder.mBaseInfoTV.setText(bean.getClassroomName());
		holder.mAbiNumTV.setText("A币 " + bean.getAbiNum());
		// Both visibility states are set because a recycled row may keep the previous row's state.
		// An empty description hides the view entirely.
		if (bean.getClassroomDescribe().equals("")) {
			holder.mClassroomDescTV.setVisibility(View.GONE);
		} else {
			holder.mClassroomDescTV.setVisibility(View.VISIBLE);
			holder.mClassroomDescTV.setText(bean.getClassroomDescribe());
		}
		// Example: start "3月5日14:00" and end "3月5日16:00" display as "3月5日14:00~16:00".
		holder.mTimeTV.setText(bean.getClassroomStarttime() + "~" + getTime(bean.getClassroomEndtime()));
		// A teacher name holding the literal text "null" is shown as blank.
		holder.mTeacherNameTV.setText(bean.getTeacherName().equals("null") ? "" : bean.getTeacherName());
		// An empty value shows nothing; otherwise it is wrapped, so cvp "98" gives 满意度（98）.
		holder.mCvpTV.setText(bean.getCvp().equals("") ? "" : "满意度（" + bean.getCvp() + "）");
		holder.mUserNameTV.setText(bean.getUserName());
		// Shows booked participants over the limit, e.g. 12 of 30 reads 预约 12/30.
		holder.mParticipantsNumTV.setText("预约 " + bean.getClassroomParticipantsNum() + "/" + bean.getClassroomLimit());
		if (bean.getIcon() != null) {
			holder.mUserImgIV.setBackgroundDrawable(bean.getIcon());
		} else {
			holder.mUserImgIV.setBackgroundDrawable(null);
		}
		if ("jieshu".equals(type)) {
			holder.jijiangKaiKeTextView.setVisibility(View.GONE);
		} else {
			// Both values are in seconds: timespan is 86400, and currTime is epoch seconds cast to
			// int. Example: a start one hour ago gives currTime - 86400 < startTime, so the label
			// is hidden. A start two days ago makes that test false, so the label is shown.
			int timespan = 24 * 60 * 60;
			int currTime = (int) (System.currentTimeMillis() / 1000);
			int startTime = bean.getCi_StartTime();
			if (currTime - (timespan) < startTime) {// 开课时间晚于一天前时隐藏该标识
				holder.jijiangKaiKeTextView.setVisibility(View.GONE);
			} else {
				holder.jijiangKaiKeTextView.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView mBaseInfoTV;
		TextView mAbiNumTV;
		TextView mClassroomDescTV;
		TextView mTimeTV;
		TextView mTeacherNameTV;
		TextView mCvpTV;
		ImageView mUserImgIV;
		TextView mUserNameTV;
		TextView mParticipantsNumTV;
		TextView jijiangKaiKeTextView;
	}

	/**
	 * Returns the text after the first 日, e.g. "3月5日16:00" becomes "16:00". Empty text, or text
	 * with no 日, comes back unchanged.
	 */
	private String getTime(String time) {
		if (!"".equals(time)) {
			if (time.length() != 0) {
				int index = time.indexOf("日");
				if (index != -1) {
					time = time.substring(index + 1, time.length());
				}
			}
		}
		return time;
	}

}
