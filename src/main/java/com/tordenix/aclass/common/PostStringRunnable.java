/*
 * Posts parameters to a URL and reports the response text to a Handler as a Message.
 */
package com.tordenix.aclass.common;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

public class PostStringRunnable implements Runnable {
	Handler handler;
	String url;
	List<NameValuePair> params;
	boolean isAlive = true;

	/**
	 * POST 返回String
	 */
	public PostStringRunnable(Handler handler, String url,
			List<NameValuePair> params) {
		L.d("URLS", url);
		this.handler = handler;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			String result = HttpConnect.postHttpString(url, params);
			// stop() only suppresses the success message; the request itself still runs to
			// completion.
			if (isAlive) {
				msg.what = Const.MSG_GET_SUCCESS;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failure is reported even after stop(), since isAlive is not checked on this path.
			msg.what = Const.MSG_GET_FAIL;
			handler.sendMessage(msg);
		}

	}

	public void stop() {
		isAlive = false;
	}
}
