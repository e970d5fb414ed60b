/*
 * Shows a toast through CommonUtil, either from plain text or from a string resource resolved with
 * the given context.
 */
package com.tordenix.aclass.common;

import android.content.Context;

import com.tordenix.aclass.base.util.CommonUtil;

public class ToastUtil {

	public static void show(Context context, String msg) {
		CommonUtil.showToast(context, msg);
	}

	public static void show(Context context, int resId) {
		CommonUtil.showToast(context, context.getString(resId));
	}
}
