/*
 * Launch helpers keyed on boolean flags in SharedPreferences, plus window setup. A key counts as
 * set only once writeSharedPreferences has stored true for it; until then readSharedPreferences
 * returns false and the first-run screens are shown.
 */
package com.tordenix.aclass.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Window;
import android.view.WindowManager;

import com.tordenix.aclass.account.GuideUI;
import com.tordenix.aclass.account.LoginuserUI;
import com.tordenix.aclass.activity.Transparent;

public class WeiZhangFeiUtil {

	public static final void isGuideCalled(Context context,
			String preferencesName, String key) {
		// An unset key opens GuideUI; once it is set, LoginuserUI opens instead.
		if (!(readSharedPreferences(context, preferencesName, key)))
			context.startActivity(new Intent(context, GuideUI.class));
		else
			context.startActivity(new Intent(context, LoginuserUI.class));
	}

	/**
	 * For example, activity ID 3 is checked under the key "3".
	 */
	public static final void isTransparentCalled(Context context,
			int activityID) {
		// Shows the transparent screen for an activity ID until its key in "is_first" is set; the
		// ID travels in extra com.tordenix.aclass.activity.
		if (!(readSharedPreferences(context, "is_first", activityID + "")))
			context.startActivity(new Intent(context, Transparent.class)
					.putExtra(Transparent.EXTRA_ACTIVITY_ID, activityID));
	}

	/**
	 * 写数据，将该键置为true
	 */
	public static final void writeSharedPreferences(Context context,
			String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, true);
		// commit() writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}

	/**
	 * 读数据 默认值false
	 */
	public static final boolean readSharedPreferences(Context context,
			String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	// 初始化系统界面
	public static final void initWindowFeature(Activity activity) {
		// requestWindowFeature must come before setContentView, so call this early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

}
