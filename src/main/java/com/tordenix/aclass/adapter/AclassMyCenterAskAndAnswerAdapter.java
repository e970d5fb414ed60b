/*
 * Binds answer beans to rows of activity_myanswer_list_item. getView reuses a recycled row when it
 * is given one, keeping the row's child views in a ViewHolder tag, and rewrites the fields from
 * the bean at that position. The adapter holds the caller's list directly, so getCount and getItem
 * reflect whatever that list contains at the time.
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
import com.tordenix.aclass.beans.AclassMyCenterAskAndAnswerBean;

import java.util.List;

public class AclassMyCenterAskAndAnswerAdapter extends BaseAdapter{
	private Context context;
	private List<AclassMyCenterAskAndAnswerBean> list;
	
	public AclassMyCenterAskAndAnswerAdapter(Context context, List<AclassMyCenterAskAndAnswerBean> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_myanswer_list_item, null);
			holder = new ViewHolder();
			holder.mGradeAndSubjectTV = (TextView)convertView.findViewById(R.id.baseInfoTV);
			holder.mCreateTimeTV = (TextView)convertView.findViewById(R.id.createTimeTV);
			holder.mAdouTV = (TextView)convertView.findViewById(R.id.aDouTV);
			holder.mContentTV = (TextView)convertView.findViewById(R.id.contentTV);
			holder.mUserImgIV = (ImageView)convertView.findViewById(R.id.userImgIV);
			holder.mUserNameTV = (TextView)convertView.findViewById(R.id.userNameTV);
			holder.mCommentNumTV = (TextView)convertView.findViewById(R.id.commentNum);
			holder.mContentImgIV=(ImageView) convertView.findViewById(R.id.contentImgIV);
			holder.mAcceptBut=(Button) convertView.findViewById(R.id.acceptBut);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AclassMyCenterAskAndAnswerBean bean = list.get(position);
		// Grade and subject share one line, joined by a single space.
		holder.mGradeAndSubjectTV.setText(bean.getGrade() + " " + bean.getSubject());
		holder.mCreateTimeTV.setText(bean.getCreateTime());
		holder.mAdouTV.setText(bean.getaDouNum());
		holder.mContentTV.setText(bean.getContent());
		// Only "2" and "3" set a label. Any other value leaves whatever text the button already
		// has, whether from the layout or from a recycled row.
		if(bean.getAccept().equals("2")){
			holder.mAcceptBut.setText("未采纳");
		}else if(bean.getAccept().equals("3")){
			holder.mAcceptBut.setText("已采纳");
		}
		// A missing content image is cleared so a recycled row does not show another answer's
		// picture. A missing user icon falls back to grey instead.
		if(bean.getContentImg()!=null){
			holder.mContentImgIV.setBackgroundDrawable(bean.getContentImg());
		}else{
			holder.mContentImgIV.setBackgroundDrawable(null);
		}
		if(bean.getIcon()!=null){
			holder.mUserImgIV.setBackgroundDrawable(bean.getIcon());
		}else{
			holder.mUserImgIV.setBackgroundColor(0xffcccccc);
		}
		holder.mUserNameTV.setText(bean.getUserName());
		holder.mCommentNumTV.setText(bean.getCommentNum());
		return convertView;
	}
	
	/**
	 * Caches one row's child views between getView calls.
	 */
	private class ViewHolder {
		TextView mGradeAndSubjectTV;
		TextView mCreateTimeTV;
		TextView mAdouTV;
		TextView mContentTV;
		ImageView mUserImgIV;
		TextView mUserNameTV;
		TextView mCommentNumTV;
		ImageView  mContentImgIV;
		Button mAcceptBut;
	}

}
