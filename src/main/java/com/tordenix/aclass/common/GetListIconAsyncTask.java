/*
 * Downloads the missing icons of a list's items on a background thread, one item at a time. After
 * each icon arrives it asks the adapter to redraw on the UI thread. stop() ends the loop before
 * the next item, but the download already under way still finishes.
 */
package com.tordenix.aclass.common;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat-list twin of GetExpandListIconAsyncTask: fetches each missing icon, then refreshes the adapter.
 */
public class GetListIconAsyncTask<T extends IconBean> extends
		AsyncTask<String, Integer, String> {
	boolean isAlive = true;
	List<T> list = null;
	BaseAdapter adapter;

	public GetListIconAsyncTask(List<T> list, BaseAdapter adapter) {
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	protected String doInBackground(String... params) {
		L.i("icon", "start");
		List<T> tmp = new ArrayList<T>();
		// Iterates a snapshot, so items the UI thread adds or removes meanwhile don't disturb the
		// loop. The item objects are still shared, so setIcon changes what the adapter shows.
		tmp.addAll(list);
		for (T tmpImp : tmp) {
			if (!isAlive) {
				L.i("icon", "thread exit!");
				return "";
			}
			try {
				if (tmpImp.getIcon() == null) {
					BitmapDrawable icon = HttpConnect
							.getHttpDrawable(tmpImp.getIconurl());
					tmpImp.setIcon(icon);
					publishProgress(0);
				}
			} catch (Exception e) {
				// A failed download only skips that item, and its icon stays null.
				L.i("icon", "no pic!");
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
