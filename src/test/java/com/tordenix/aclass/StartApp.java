/*
 * Walks the app's start path as a user would and prints each screen's visible texts and newest
 * toast instead of asserting. On the first start it goes from the splash to the guide, pages the
 * guide to its end, and then opens the screen the guide's button starts. On the second start it
 * skips the guide, logs in a student account and prints every home tab. next follows each started
 * intent, settle gives a screen a second for its first replies, and show does the printing.
 */
package com.tordenix.aclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordenix.aclass.account.welcomeUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/**
 * Starts the app (README, "Start the app": mvn -B test -Dtest=StartApp): the backend stand-in runs,
 * welcomeUI is launched under Robolectric with HsApplication, and the start path is driven as a
 * user would, printing each screen's visible texts. Not matched by surefire's default includes.
 */
public class StartApp extends AppTest {

	/**
	 * The number of toasts already printed, so that show reports only a toast that appeared since
	 * its last call.
	 */
	private int toasts;

	@Test
	public void start() throws Exception {
		System.out.println("-- first start");
		Activity guide = next(splash());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		for (int i = 1; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i, false);
		}
		show(guide);
		guide.findViewById(R.id.guideUIButton).performClick();
		settle(next(guide));

		System.out.println("-- second start, guide already seen");
		Activity login = settle(next(splash()));
		Store.addUser("13800000000", "123456", 2);
		System.out.println("log in as 13800000000 / 123456 (student)");
		((EditText) login.findViewById(R.id.editText_login_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.editText_login_password)).setText("123456");
		login.findViewById(R.id.button_login_login).performClick();
		final Activity l = login;
		// Login replies arrive on other threads, so the looper keeps running until the login
		// screen has started its next activity.
		idleUntil(() -> shadowOf(l).peekNextStartedActivity() != null);
		TabActivity home = (TabActivity) settle(next(login));
		for (int i = 0; i < home.getTabWidget().getTabCount(); i++) {
			home.getTabHost().setCurrentTab(i);
			System.out.println("-- tab " + home.getTabHost().getCurrentTabTag());
			show(settle(home.getCurrentActivity()));
		}
	}

	private Activity splash() {
		Activity a = show(Robolectric.buildActivity(welcomeUI.class).setup().get());
		// Moves the paused looper's clock 3 s ahead so that the splash's delayed step runs and
		// starts its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return a;
	}

	/** Gives the screen's first requests (the version check) a second to come back. */
	private Activity settle(Activity a) {
		long end = System.currentTimeMillis() + 1000;
		// Always waits the full second, because the condition only checks the clock; idleUntil
		// keeps running the looper in the meantime.
		idleUntil(() -> System.currentTimeMillis() > end);
		return a;
	}

	@SuppressWarnings("unchecked")
	private Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A screen that started nothing is returned as it is, so the walk goes on from that
		// screen.
		if (intent == null) {
			System.out.println("(" + from.getClass().getSimpleName() + " starts nothing)");
			return from;
		}
		// The started class is loaded by name from the intent's component and built with that same
		// intent, so its extras reach the new screen.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return show(Robolectric.buildActivity(c, intent).setup().get());
	}

	private Activity show(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<>();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("== " + a.getClass().getSimpleName() + ": " + texts);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		return a;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty TextView contributes its hint in angle brackets; for example, a hint of
			// Password gives <Password>. A view with neither text nor hint adds nothing.
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "<" + t.getHint() + ">";
			if (!s.isEmpty()) {
				out.add(s);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
