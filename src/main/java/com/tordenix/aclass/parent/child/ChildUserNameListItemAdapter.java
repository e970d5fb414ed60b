/*
 * Supplies the rows of the child-name list: each row shows a child's name and head image, and the
 * row at _selectItem gets a different background. ViewHolder keeps the two views of each inflated
 * row, so recycled rows skip findViewById.
 */
package com.tordenix.aclass.parent.child;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.R;
import com.tordenix.aclass.value.PublicValue;

import java.util.List;

public class ChildUserNameListItemAdapter extends BaseAdapter {
	
	private Context context; // 运行上下文
	/**
	 * The same list object the activity fills, so the row count follows it without a copy.
	 */
	private List<ChildListItemBaen> list; // 信息集合
	ImageLoader mImageLoader;

	public ChildUserNameListItemAdapter(Context context,
			List<ChildListItemBaen> list) {
		this.context = context;
		this.list = list;
		this.mImageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Defaults to 0, so the first row stays highlighted until setSelectItem changes it.
	 */
	private int _selectItem = 0;
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_parent_child_usernamelist_item, null);
			holder = new ViewHolder();
			holder.user_nameTextVew = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			
			holder.user_urlImageView = (ImageView) convertView
					.findViewById(R.id.user_headurl_Iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.user_nameTextVew.setText(list.get(position)
				.getuser_name());
		
		mImageLoader.displayImage(list.get(position).getuser_url(),holder.user_urlImageView,
				PublicValue.ImgOptions_NoCache);

		// Both branches set a colour because a recycled row would otherwise keep the background of
		// the position it last showed.
		if (position == _selectItem) {
			convertView.setBackgroundColor(context.getResources()
					.getColor(R.color.gray_play));
		} else {
			convertView.setBackgroundColor(context.getResources()
					.getColor(R.color.gray_divider));
		}

		return convertView;
	}

	/**
	 * Only stores the index; the caller must notify the adapter before the rows redraw.
	 */
	public void setSelectItem(int selectItem) {
		_selectItem = selectItem;
	}

	static class ViewHolder {
		TextView user_nameTextVew;
		ImageView user_urlImageView;
	}
}
