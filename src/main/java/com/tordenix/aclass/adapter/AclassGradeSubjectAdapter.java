/*
 * Backs a grid of grade or subject names made of plain centered TextViews, painting the one at
 * selectItem white on blue and all others black on white.
 */
package com.tordenix.aclass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordenix.aclass.beans.AclassGradeSubjectBean;

import java.util.List;

/**
 * 年级学科弹出框中的网格，选中的一项高亮
 */
public class AclassGradeSubjectAdapter extends BaseAdapter {
	private Context context;
	private List<AclassGradeSubjectBean> list;
	private int selectItem = -1;// -1 为未选

	public AclassGradeSubjectAdapter(Context context, List<AclassGradeSubjectBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index, so the grid must be redrawn for the highlight to move. -1 or any
	 * index outside the list highlights nothing.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
		// Reuses a recycled TextView. Gravity and padding are set only at creation, while text and
		// both colors are set on every call, so a reused cell drops an old highlight.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 12, 0, 12);
		}
		textView.setText(list.get(position).getName());
		if (position == selectItem) {
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(Color.rgb(51, 161, 201));
		} else {
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.WHITE);
		}
		return textView;
	}
}
