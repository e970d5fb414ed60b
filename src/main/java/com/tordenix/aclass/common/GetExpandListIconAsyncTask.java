/*
 * Background loader that fills in missing icons for a two-level list of IconBean items, such as
 * expandable-list groups and children. Each fetched icon publishes progress, so the adapter
 * refreshes on the UI thread as images arrive.
 */
package com.tordenix.aclass.common;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GetExpandListIconAsyncTask<T extends IconBean> extends
		AsyncTask<String, Integer, String> {
	boolean isAlive = true;
	List<List<T>> list = null;
	BaseExpandableListAdapter adapter;

	public GetExpandListIconAsyncTask(List<List<T>> list) {
		this.list = list;
	}

	public GetExpandListIconAsyncTask(List<List<T>> list,
			BaseExpandableListAdapter adapter) {
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	protected String doInBackground(String... params) {
		L.i("icon", "start");
		List<List<T>> tmp = new ArrayList<List<T>>();
		// Iterates a copy of the outer list, so groups added or removed meanwhile are skipped,
		// while the inner lists stay shared.
		tmp.addAll(list);
		for (List<T> subList : tmp) {
			// stop() is seen only between groups, so the current group finishes first.
			if (isAlive) {
				try {
					for (int i = 0; i < subList.size(); i++) {
						T tmpImp = subList.get(i);
						if (tmpImp.getIcon() == null) {
							L.d("icon", tmpImp.getIconurl());
							BitmapDrawable icon = HttpConnect
									.getHttpDrawable(tmpImp.getIconurl());
							tmpImp.setIcon(icon);
							L.i("icon", "pic get:"
									+ tmpImp.getIconurl());
							publishProgress(0);
						} else {
							L.i("icon", "pic exist!");

						}
					}
				} catch (Exception e) {
					L.i("icon", "no pic!");
				}
			} else {
				L.i("icon", "thread exit!");
				return "";
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void stop() {
		isAlive = false;
	}

}
