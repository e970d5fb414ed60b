/*
 * Fills a spinner with provinces, cities or areas from one untyped list. The name shown for each
 * item is chosen by the item's runtime class.
 */
package com.tordenix.aclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordenix.aclass.beans.AreaBean;
import com.tordenix.aclass.beans.CityBean;
import com.tordenix.aclass.beans.ProvinceBean;

import java.util.List;

/**
 * 省、市、县下拉框
 */
public class getSchoolSpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<?> list;

	public getSchoolSpinnerAdapter(Context context, List<?> list) {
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
		if (convertView == null) {
			// simple_spinner_item has a TextView as its root, and BaseAdapter's getDropDownView
			// falls back to getView, so the open list uses this same view.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		Object item = list.get(position);
		String name;
		// Anything that is neither ProvinceBean nor CityBean is cast to AreaBean, so the list may
		// hold only these three types; any other type throws ClassCastException.
		if (item instanceof ProvinceBean) {
			name = ((ProvinceBean) item).getBia_province();
		} else if (item instanceof CityBean) {
			name = ((CityBean) item).getBia_city();
		} else {
			name = ((AreaBean) item).getBia_area();
		}
		((TextView) convertView).setText(name);
		return convertView;
	}
}
