package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's notification click handler (the SDK cannot be had here). The
 * messages of this stand-in name no activity or URL, so each action opens the app.
 */
public class UmengNotificationClickHandler {

	public void openActivity(Context context, UMessage msg) {
		launchApp(context, msg);
	}

	public void launchApp(Context context, UMessage msg) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}

	public void openUrl(Context context, UMessage msg) {
		// This opens the app, whereas Umeng's handler opens the message's URL.
		launchApp(context, msg);
	}
}
