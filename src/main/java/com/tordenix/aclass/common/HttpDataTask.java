/*
 * Posts form parameters to a URL off the UI thread, optionally behind a progress dialog, and
 * delivers the response text to the screen's getHttpResult.
 */
package com.tordenix.aclass.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpDataTask extends AsyncTask<String, String, String> {
	private BaseActivity mActiivty;
	private String s = "";
	private String mUrls;
	private List<NameValuePair> valueParam;
	private ProgressDialog mPDialog;
	private boolean showDialog;
	private Context mContext;

	public HttpDataTask(BaseActivity activity, String urls,
			List<NameValuePair> valueParam, boolean showDialog) {
		mActiivty = activity;
		mUrls = urls;
		this.valueParam = valueParam;
		this.showDialog = showDialog;
		mContext = mActiivty.getDialogActivity();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is always built but shown only when showDialog is set; onPostExecute
		// dismisses it in both cases.
		mPDialog = DialogUtil.getProgressDialog(mContext);
		if (showDialog) {
			mPDialog.show();
		}
	}

	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);

	}

	@Override
	protected String doInBackground(String... params) {

		try {
			s = HttpConnect.postHttpString(mUrls, valueParam);
			L.d("URLS", mUrls);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures reach getHttpResult as the literal string "exception", so callers must tell
			// it apart from a real response body.
			return "exception";
		}
		return s;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		mActiivty.getHttpResult(result);

	}
}
