/*
 * Robolectric tests of push handling, read from shadows instead of a device. Messages given to
 * PushAgent become a toast or a notification, which uses the custom layout when builder_id is set
 * and the default one otherwise. A question push starts MyPushIntentService, which posts
 * notification 103 opening QuestionInfo. A BootReceiver broadcast with action 10001 opens the
 * question only after login, and settings written by a.a().c(db) are read back by b(db).
 */
package com.tordenix.aclass.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igexin.push.a.a;
import com.igexin.push.a.k;
import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.HsApplication;
import com.tordenix.aclass.R;
import com.tordenix.aclass.activity.QuestionInfo;
import com.tordenix.aclass.receive.BootReceiver;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

public class PushTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void applicationShowsPushedMessages() throws Exception {
		PushAgent agent = PushAgent.getInstance(app);
		agent.enable();
		// Enabling broadcasts CALLBACK_RECEIVER_ACTION before anything else.
		assertEquals(HsApplication.CALLBACK_RECEIVER_ACTION, shadowOf(app).getBroadcastIntents().get(0).getAction());

		// A "custom" message shows as a toast. The main looper is idled because the toast is
		// posted to it.
		agent.deliver("{\"custom\":\"今晚八点开课\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今晚八点开课", ShadowToast.getTextOfLatestToast());

		// builder_id 1 selects the custom RemoteViews layout. apply() inflates it so its text
		// views can be read.
		agent.deliver("{\"builder_id\":1,\"title\":\"新回答\",\"text\":\"你的问题有了回答\"}");
		Notification custom = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
		View shown = custom.contentView.apply(app, new FrameLayout(app));
		assertEquals("新回答", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("你的问题有了回答", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());

		// Without builder_id the notification is a standard one: contentView is null and the title
		// sits in extras.
		agent.deliver("{\"title\":\"系统消息\",\"text\":\"欢迎\"}");
		Notification plain = shadowOf(nm).getAllNotifications().get(1);
		assertNull(plain.contentView);
		assertEquals("系统消息", plain.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void questionPushPostsANotificationThatOpensTheQuestion() throws Exception {
		// Cleared first, so the last assertion proves the push flow set it to true.
		QuestionInfo.LoadInfoInResume = false;
		// The question ids in "extra" make the push start the service instead of posting a
		// notification itself.
		PushAgent.getInstance(app).deliver("{\"title\":\"新回答\",\"text\":\"你的问题有了回答\",\"extra\":{\"faqs_id\":\"17\",\"faqs_userID\":\"5\"}}");
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MyPushIntentService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records the start request, so the service is created and started by
		// hand.
		Robolectric.buildService(MyPushIntentService.class, start).create().startCommand(0, 1);
		assertTrue(idleUntil(() -> shadowOf(nm).getNotification(103) != null));
		assertNotNull("a device shows no notification without a small icon", shadowOf(nm).getNotification(103).getSmallIcon());
		// getSavedIntent unwraps the PendingIntent. faqs_userID is passed on as the "user_id"
		// extra.
		Intent open = shadowOf(shadowOf(nm).getNotification(103).contentIntent).getSavedIntent();
		assertEquals(QuestionInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("17", open.getStringExtra("faqs_id"));
		assertEquals("5", open.getStringExtra("user_id"));
		assertTrue(QuestionInfo.LoadInfoInResume);
	}

	@Test
	public void getuiPayloadOpensTheQuestionOnceLoggedIn() {
		Intent getui = new Intent(app, BootReceiver.class).putExtra("action", 10001)
				.putExtra("payload", "{\"faqs_id\":\"21\",\"faqs_userID\":\"8\"}".getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(getui);
		shadowOf(Looper.getMainLooper()).idle();
		// While logged out, the receiver only shows a toast and starts no activity.
		assertEquals("您还没登录，请先登录哦.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		login("13800000009", "secret9", 2);
		app.sendBroadcast(getui);
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(QuestionInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("21", open.getStringExtra("faqs_id"));
		assertEquals("8", open.getStringExtra("user_id"));
	}

	@Test
	public void getuiConfigIsWrittenAndReadBack() {
		// Passing null to create() opens an in-memory database that lasts until close().
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table config (id integer primary key, value)");
		k.e = 3;
		k.g = 99L;
		k.j = true;
		k.t = 1234L;
		k.h = null;
		// Values are written with c(db) and then overwritten, so the assertions after b(db) can
		// only pass if it restores them from the table.
		a.a().c(db);
		k.e = null;
		k.g = null;
		k.j = false;
		k.t = 0;
		k.h = 7;
		// Rows 21 and 20 are stored as raw bytes. After the read, k.y holds row 21 as text and k.x
		// the parsed JSON of row 20.
		ContentValues blob = new ContentValues();
		blob.put("id", 21);
		blob.put("value", "cid-1".getBytes(StandardCharsets.UTF_8));
		db.insert("config", null, blob);
		blob.put("id", 20);
		blob.put("value", "{\"icon\":\"icon.png\"}".getBytes(StandardCharsets.UTF_8));
		db.insert("config", null, blob);
		com.igexin.push.core.g.P = "2.4.0.0";
		a.a().b(db);
		assertEquals(Integer.valueOf(3), k.e);
		assertEquals(Long.valueOf(99), k.g);
		assertTrue(k.j);
		assertEquals(1234L, k.t);
		// k.h was null when written, and reading leaves the 7 set afterwards in place.
		assertEquals(Integer.valueOf(7), k.h);
		assertEquals("cid-1", k.y);
		assertEquals("icon.png", k.x.b().get("icon").c());
		db.close();
	}
}
