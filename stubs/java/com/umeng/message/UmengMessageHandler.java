package com.umeng.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's message handler (the SDK cannot be had here). PushAgent.deliver
 * hands a custom message to dealWithCustomMessage and posts the notification that getNotification
 * builds for any other message. The default notification shows the message's title and text with
 * the app's icon, and opens the app.
 */
public class UmengMessageHandler {
	static final String CHANNEL_ID = "umeng_push";

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public Notification getNotification(Context context, UMessage msg) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(getSmallIconId(context, msg));
		builder.setLargeIcon(getLargeIcon(context, msg));
		builder.setContentTitle(msg.title);
		builder.setContentText(msg.text);
		builder.setTicker(msg.title);
		builder.setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return builder.build();
	}

	/** The app's icon as a bitmap, or null when the app has none. */
	public Bitmap getLargeIcon(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		if (icon == 0) {
			return null;
		}
		Drawable d = context.getResources().getDrawable(icon);
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 64;
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 64;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The app's icon, or the platform's notification icon when the app has none. */
	public int getSmallIconId(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
	}
}
