/*
 * Builds and shows AlertDialogs in one Holo light theme. Each show method makes a new builder
 * through getCommonBuilder, sets the title, message and buttons, and in some cases a custom view
 * or an item list, then creates and shows the dialog at once. Overloads that take resource ids
 * resolve each id with context.getString and delegate to the String version, so both paths produce
 * the same dialog.
 */
package com.tordenix.aclass.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

public class HsAlertDialog {
	
	private static final String TAG = "Hs.HsAlertDialog";
	
	/**
	 * Every dialog starts from this builder, so changing the theme constant changes all dialogs
	 * this class shows.
	 */
	private static AlertDialog.Builder getCommonBuilder(Context context) {
		return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
	}
	
	public void showSimpleMsgDialog(Context context, int titleStrId, int msgStrId, int negativeBtnStrId, DialogInterface.OnClickListener cancelListener) {
		showSimpleMsgDialog(context, context.getString(titleStrId), context.getString(msgStrId), context.getString(negativeBtnStrId), cancelListener);
	}
	
	/**
	 * This is a single-button message dialog whose lone button sits in the negative slot, and
	 * cancelListener runs when that button is pressed. The context must be able to host a window,
	 * such as an Activity, because show is called right away.
	 */
	public static void showSimpleMsgDialog(Context context, String title, String msg, String negativeBtnStr, DialogInterface.OnClickListener cancelListener) {
		Log.d(TAG, "jdoe: showing simple dialog with cancel listener");
		AlertDialog.Builder builder = getCommonBuilder(context);
		builder.setTitle(title).setMessage(msg);
		builder.setNegativeButton(negativeBtnStr, cancelListener);
		builder.create().show();
	}
	
	public static void showTwoBtnMsgDialog(Context context, String title, String msg, String positiveBtnStr, String negativeBtnStr, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		Log.d(TAG, "jdoe: showing two btn dialog");
		AlertDialog.Builder builder = getCommonBuilder(context);
		builder.setTitle(title).setMessage(msg);
		builder.setPositiveButton(positiveBtnStr, positiveListener);
		builder.setNegativeButton(negativeBtnStr, negativeListener);
		builder.create().show();
	}
	
	public static void showTwoBtnMsgDialog(Context context, int titleStrId, int msgStrId, int positiveBtnStrId, int negativeBtnStrId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		showTwoBtnMsgDialog(context, context.getString(titleStrId), context.getString(msgStrId), context.getString(positiveBtnStrId), context.getString(negativeBtnStrId), positiveListener, negativeListener);
	}
	
	/**
	 * Works like showTwoBtnMsgDialog and also sets customView on the builder. The view must not
	 * already have a parent, because the dialog attaches it to its own layout.
	 */
	public static void showDialogWithCustomView(Context context, String title, String msg, String positiveBtnStr, String negativeBtnStr, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, View customView) {
		Log.d(TAG, "jdoe: showing two btn dialog");
		AlertDialog.Builder builder = getCommonBuilder(context);
		builder.setTitle(title).setMessage(msg);
		builder.setView(customView);
		builder.setPositiveButton(positiveBtnStr, positiveListener);
		builder.setNegativeButton(negativeBtnStr, negativeListener);
		builder.create().show();
	}
	
	public static void showDialogWithCustomView(Context context, int titleStrId, int msgStrId, int positiveBtnStrId, int negativeBtnStrId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, View customView) {
		showDialogWithCustomView(context, context.getString(titleStrId), context.getString(msgStrId), context.getString(positiveBtnStrId), context.getString(negativeBtnStrId), positiveListener, negativeListener, customView);
	}
	
	/**
	 * No message is set here, only the item list. onItemClickListenr receives the index of the
	 * tapped entry in menu_items as its which argument, and the dialog closes after an item is
	 * tapped.
	 */
	public void showListDialog(Context context, String title, String[] menu_items, String negativeBtnStr, DialogInterface.OnClickListener onItemClickListenr, DialogInterface.OnClickListener negativeBtnListener) {
		AlertDialog.Builder builder = getCommonBuilder(context);
		builder.setTitle(title);
		builder.setItems(menu_items,onItemClickListenr);
		builder.setNegativeButton(negativeBtnStr, negativeBtnListener);
		builder.create().show();
	}
	
	/**
	 * Only the title and the button text are resource ids; the item labels are used exactly as
	 * given.
	 */
	public void showListDialog(Context context, int titleStrId, String[] menuItems, int negativeBtnStrId, DialogInterface.OnClickListener onItemClickListenr, DialogInterface.OnClickListener negativeBtnListener) {
		showListDialog(context, context.getString(titleStrId), menuItems, context.getString(negativeBtnStrId), onItemClickListenr, negativeBtnListener);
	}
}
