/*
 * Renders each TeacherModel in the list it was given as one row showing grade and subject,
 * formatted creation time, amount, content, user name, reply count and an avatar loaded through
 * ImageLoader.
 */
package com.tordenix.aclass.original;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.R;
import com.tordenix.aclass.value.PublicValue;

import java.util.List;

public class TeacherAdapter extends BaseAdapter{
	
	private ImageLoader imageLoader; 
	private Context mContext;
	/**
	 * Held by reference, so the caller changes the list and then notifies this adapter.
	 */
	private List<TeacherModel> mStuList;

	public TeacherAdapter(Context context, List<TeacherModel> stuList) {
		mContext = context;
		mStuList = stuList;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mStuList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids change when items shift.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view is not reused, so each row's
		// child views are looked up again.
		view = View.inflate(mContext, R.layout.teacher_original_item, null);
		TextView subject = (TextView) view.findViewById(R.id.subject);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView textview_abi = (TextView) view.findViewById(R.id.textview_abi);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView teachername = (TextView) view.findViewById(R.id.teachername);
		TextView number = (TextView) view.findViewById(R.id.number);
		ImageView imageview_user_head = (ImageView) view.findViewById(R.id.imageview_user_head);
		
		TeacherModel teacherInfo = mStuList.get(position);
		subject.setText(teacherInfo.getBisc_grade());
		subject.append(" "+teacherInfo.getBisu_name());
		// oi_createtime must be an integer string; a non-numeric value throws
		// NumberFormatException here.
		time.setText(GetTimeUtil.getTime(Integer.parseInt(teacherInfo.getOi_createtime())));
		textview_abi.setText(teacherInfo.getOi_amoney());
		content.setText(teacherInfo.getOi_content());
		teachername.setText(teacherInfo.getUser_name());
		// The number field shows oi_reply.
		number.setText(teacherInfo.getOi_reply());
		// The avatar is always requested, even for an empty or "null" path, unlike the detail
		// screen, which checks for both first.
		imageLoader.displayImage("https://www.school-app.example"+teacherInfo.getUser_headurl(),imageview_user_head,PublicValue.ImgOptions_NoCache);
		return view;
	}

}
