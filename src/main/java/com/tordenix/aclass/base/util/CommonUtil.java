/*
 * Small static helpers for checking empty strings, decoding response text again as GBK and showing
 * short toasts.
 */
package com.tordenix.aclass.base.util;

import android.content.Context;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

/**
 * 公共工具方法
 */
public class CommonUtil {

	/** null, "" and the "null" that JSON gives for a missing value all count as empty. */
	public static boolean isNullOrNil(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/** Decodes text read as ISO-8859-1 again as GBK; null (a failed request) becomes "". */
	public static String convertFromISOToGBK(String str) {
		if (str == null) {
			return "";
		}
		try {
			// ISO-8859-1 maps each char to one byte, so getBytes gets back the raw bytes, which
			// are then decoded again as GBK.
			return new String(str.getBytes("ISO-8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			// If the platform lacks one of the charsets, the input comes back unchanged.
			return str;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
