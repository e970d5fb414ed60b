/*
 * Two static helpers for network reads. postHttpString sends a URL-encoded form and returns the
 * response text, and getHttpDrawable fetches a URL and decodes it into a drawable. Both report
 * every failure by throwing, so callers catch exceptions instead of testing for null.
 */
package com.tordenix.aclass.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求：表单 POST 取回文字，GET 取回图片
 */
public class HttpConnect {

	/** Posts params as a UTF-8 form (20 s timeouts); returns the body, or throws on any failure. */
	public static String postHttpString(String url, List<NameValuePair> params) throws Exception {
		HttpPost httpRequest = new HttpPost(url);
		// A new client is built on every call, so the 20000 ms connect and read timeouts apply to
		// this request only.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse httpResponse = client.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + httpResponse.getStatusLine().getStatusCode());
		}
		// UTF-8 is used only when the response names no charset of its own.
		return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	}

	public static BitmapDrawable getHttpDrawable(String url) throws Exception {
		InputStream stream = new URL(url).openStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			// decodeStream returns null for data it can't decode, and turning that into an
			// exception keeps the rule that every failure throws.
			if (bitmap == null) {
				throw new IOException("not an image: " + url);
			}
			return new BitmapDrawable(null, bitmap);
		} finally {
			// Closes the stream whether decoding succeeded or threw.
			stream.close();
		}
	}
}
