/*
 * Small factories for the dialogs that screens share.
 */
package com.tordenix.aclass.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.tordenix.aclass.R;

public class DialogUtil {

	/**
	 * 创建进度条
	 */
	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog proDialog = new ProgressDialog(context);
		// Not cancelable, so the back key or outside taps cannot close it; whoever shows it must
		// call dismiss, as HttpDataTask does.
		proDialog.setCancelable(false);
		proDialog.setMessage(msg);
		return proDialog;
	}

	/**
	 * 创建进度条
	 */
	public static ProgressDialog getProgressDialog(Context context) {
		// The default message comes from the aclass_menu_qsh string resource.
		return getProgressDialog(context, context.getResources().getString(
				R.string.aclass_menu_qsh));
	}

	/**
	 * 弹窗显示
	 */
	public static void showDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(
				msg).show();
	}

}
