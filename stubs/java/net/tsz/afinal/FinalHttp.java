/*
 * Only the two post calls and configCharset exist here, unlike afinal's FinalHttp, which also
 * offers get, put, delete and download calls and further config setters such as configTimeout and
 * addHeader.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for afinal's FinalHttp (the afinal library is served by no registry here): a real
 * application/x-www-form-urlencoded POST (UTF-8) over HttpURLConnection on a background thread.
 * The reply body is read as a String in the configured charset; the callbacks come on the main
 * looper.
 */
public class FinalHttp {
	private static final int TIMEOUT = 20000;

	private String charset = "utf-8";
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void configCharset(String charSet) {
		if (charSet != null && charSet.trim().length() != 0) {
			charset = charSet;
		}
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		post(url, null, callBack);
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
		@SuppressWarnings("unchecked")
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(url, params, cb);
			}
		}, "FinalHttp").start();
	}

	private void request(String url, AjaxParams params, final AjaxCallBack<Object> cb) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = (params == null ? "" : params.getBody()).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			final int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				final String msg = conn.getResponseMessage();
				fail(cb, new IOException("HTTP " + code + " " + msg), code, msg);
				return;
			}
			final long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			final long current = buf.size();
			final String text = new String(buf.toByteArray(), charset);
			handler.post(new Runnable() {
				@Override
				public void run() {
					cb.onLoading(total < 0 ? current : total, current);
					cb.onSuccess(text);
				}
			});
		} catch (Exception e) {
			fail(cb, e, 0, e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final AjaxCallBack<Object> cb, final Throwable t, final int errorNo, final String strMsg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
