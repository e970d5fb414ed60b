/*
 * Binds a list of equipment beans to rows built from the activity_zhuangbei_myzsd layout. getView
 * inflates a row only when no recycled view is offered and caches that row's child views in a
 * ViewHolder stored as the view's tag. It then copies the bean at that position into those views.
 * The adapter keeps the caller's list object itself, so later changes to that list appear the next
 * time rows are bound.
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
import com.tordenix.aclass.beans.AclassFindEquipListBean;
import com.tordenix.aclass.value.PublicFun;

import java.util.ArrayList;
import java.util.List;

public class AclassFindEquipListAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this empty list with the caller's list. That list must not be null,
	 * because getCount calls size() on it.
	 */
	private List<AclassFindEquipListBean> list = new ArrayList<AclassFindEquipListBean>();
	private Context context;
	
	public AclassFindEquipListAdapter(List<AclassFindEquipListBean> list, Context context) {
		this.list = list;
		this.context = context;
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
		// Ids are plain positions, so they do not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle. The findViewById lookups happen
		// only here, once for each inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_zhuangbei_myzsd, null);
			holder = new ViewHolder();
			holder.imageView_zhuangbei_user_head=
					(ImageView) convertView.findViewById(R.id.imageView_zhuangbei_user_head);
			holder.textView_zhuangbei_class_name=
					(TextView) convertView.findViewById(R.id.textView_zhuangbei_class_name);
			holder.textView_zhuangbei_abi=
					(TextView) convertView.findViewById(R.id.textView_zhuangbei_abi);
			holder.textView_zhuangbei_biaoti=
					(TextView) convertView.findViewById(R.id.textView_zhuangbei_biaoti);
			holder.textView_zhuangbei_jianjie=
					(TextView) convertView.findViewById(R.id.textView_zhuangbei_jianjie);
			holder.textView_zhuangbei_user_name=
					(TextView) convertView.findViewById(R.id.textView_zhuangbei_user_name);
			holder.TextView_zhuangbei_myd=
					(TextView) convertView.findViewById(R.id.TextView_zhuangbei_myd);
			holder.textView_zhuangbei_shoucang=
					(TextView) convertView.findViewById(R.id.textView_zhuangbei_shoucang);
			holder.mCreateTimeTV = (TextView)convertView.findViewById(R.id.creatTimeTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AclassFindEquipListBean bean = list.get(position);
		holder.textView_zhuangbei_class_name.setText(
				bean.getBisc_grade());
		holder.textView_zhuangbei_abi.setText(bean.getEi_shoptype());
		holder.textView_zhuangbei_biaoti.setText(bean.getEi_equipname());
		holder.textView_zhuangbei_jianjie.setText(bean.getEi_introduction());
		holder.textView_zhuangbei_user_name.setText(bean.getEi_createusername());
		holder.TextView_zhuangbei_myd.setText(bean.getMystatic());
		holder.textView_zhuangbei_shoucang.setText(bean.getEi_count());
		// The raw create time passes through PublicFun.phpToJava before it is displayed.
		holder.mCreateTimeTV.setText(PublicFun.phpToJava(bean.getEi_createtime()));
		// Both branches set the background because a recycled row still shows the previous bean's
		// image. A missing icon gives plain grey (0xffcccccc).
		if (bean.getIcon() != null) {
			holder.imageView_zhuangbei_user_head.setBackgroundDrawable(bean.getIcon());
		} else {
			holder.imageView_zhuangbei_user_head.setBackgroundColor(0xffcccccc);
		}
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views so rebinding skips findViewById.
	 */
	static class ViewHolder {
		ImageView imageView_zhuangbei_user_head;
		TextView textView_zhuangbei_class_name;
		TextView textView_zhuangbei_abi;
		TextView textView_zhuangbei_biaoti;
		TextView textView_zhuangbei_jianjie;
		TextView textView_zhuangbei_user_name;
		TextView TextView_zhuangbei_myd;
		TextView textView_zhuangbei_shoucang;
		TextView mCreateTimeTV;
	
	}

}
