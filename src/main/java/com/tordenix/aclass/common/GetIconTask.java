/*
 * Loads one icon in the background and hands the bean back to the screen through
 * BaseActivity.setIcon on the UI thread.
 */
package com.tordenix.aclass.common;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;

public class GetIconTask extends AsyncTask<IconBeanImpl, Integer, IconBeanImpl> {
	private IconBeanImpl bean;
	BaseActivity context;

	public GetIconTask(BaseActivity context, IconBeanImpl bean) {
		this.bean = bean;
		this.context = context;
	}

	@Override
	protected IconBeanImpl doInBackground(IconBeanImpl... params) {
		try {
			if (bean.getIcon() == null) {
				BitmapDrawable drawable = HttpConnect
						.getHttpDrawable(bean.getIconurl());
				bean.setIcon(drawable);
			} else {
				Log.d("icon", "pic exist!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("icon", "no pic!");
		}
		return bean;
	}

	@Override
	protected void onPostExecute(IconBeanImpl result) {
		super.onPostExecute(result);
		context.setIcon(result);
	}

}
