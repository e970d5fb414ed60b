package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's PushAgent (the SDK and its push service cannot be had here).
 * It keeps the callbacks and handlers the app sets; enable() registers at once with a device token
 * it makes itself. There is no push server: deliver(String) hands a message JSON (see UMessage) to
 * the app as the SDK would: to the message handler (a custom message to dealWithCustomMessage, any
 * other message posted as the notification getNotification builds) and to the service registered
 * with setPushIntentServiceClass, started with the JSON in the extra "body".
 */
public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	private Context context;
	private String registrationId = "";
	private boolean debugMode;
	private int notificationId;
	private IUmengRegisterCallback registerCallback;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;
	private Class<? extends UmengBaseIntentService> pushIntentServiceClass;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> clazz) {
		pushIntentServiceClass = clazz;
	}

	/** Launch statistics: there is no statistics service, so this only logs. */
	public void onAppStart() {
		if (debugMode) {
			Log.d(TAG, "app started");
		}
	}

	public void enable() {
		enable(registerCallback);
	}

	public void enable(IUmengRegisterCallback callback) {
		synchronized (this) {
			if (registrationId.length() == 0) {
				// The token is a random UUID of 32 hex digits, made here and kept for the life of
				// this singleton, so a second enable() hands back the same one. Umeng's PushAgent
				// instead gets its device token from the push server.
				registrationId = UUID.randomUUID().toString().replace("-", "");
			}
		}
		if (callback != null) {
			callback.onRegistered(registrationId);
		}
	}

	/** The device token, "" until enable() has registered. */
	public String getRegistrationId() {
		return registrationId;
	}

	/** Hands a pushed message (its JSON) to the app as the SDK would. */
	public void deliver(String body) throws JSONException {
		UMessage msg = new UMessage(new JSONObject(body));
		UmengMessageHandler handler = messageHandler != null ? messageHandler : new UmengMessageHandler();
		if (msg.custom.length() != 0) {
			handler.dealWithCustomMessage(context, msg);
		} else {
			Notification notification = handler.getNotification(context, msg);
			if (notification != null) {
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (Build.VERSION.SDK_INT >= 26) {
					nm.createNotificationChannel(new NotificationChannel(UmengMessageHandler.CHANNEL_ID, "推送",
							NotificationManager.IMPORTANCE_DEFAULT));
				}
				nm.notify(++notificationId, notification);
			}
		}
		if (pushIntentServiceClass != null) {
			Intent intent = new Intent(context, pushIntentServiceClass);
			intent.putExtra("body", body);
			context.startService(intent);
		}
	}
}
