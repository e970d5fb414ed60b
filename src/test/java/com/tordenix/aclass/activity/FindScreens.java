/*
 * Shared base for the find, message and friends tests. Before each test it starts the image loader
 * that list rows use. It can save an account in preferences the way login does, and it opens
 * screens through Robolectric's full lifecycle. It reads list rows as the visible text of their
 * views joined with "|", and it can make a list ask for its next page by laying it all out and
 * reporting an idle scroll.
 */
package com.tordenix.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.value.PublicFun;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** What the find/message/friends tests share: opening screens and reading their lists. */
abstract class FindScreens extends AppTest {

	@Before
	public void images() {
		PublicFun.initImgLoader(RuntimeEnvironment.getApplication());
	}

	/** Saves an account the stand-in already has on the phone (password 123456), as login does. */
	static void signIn(Store.User u) {
		Context c = RuntimeEnvironment.getApplication();
		// Two preference files are written. Account holds the login name and password for
		// automatic sign-in; iphoneNum holds the name, id and user type, the type stored as a
		// string.
		c.getSharedPreferences("Account", 0).edit().putBoolean("AccountisSaves", true)
				.putString("username", u.account).putString("password", "123456").commit();
		c.getSharedPreferences("iphoneNum", 0).edit().putBoolean("userisSave", true).putString("user_name", u.user_name)
				.putString("user_id", u.user_id).putString("ul_usertype", "" + u.ul_usertype).commit();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The screen from started last, which must be of the class c, opened with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// getNextStartedActivity takes the intent off the queue, so each call to next moves on to
		// a later screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/** The rows of a list, headers and footers left out. */
	static int count(ListView lv) {
		// The adapter's count includes the headers and footers, so they are subtracted. A list
		// with no adapter counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The texts a row shows (headers counted in position), joined with "|". */
	static String row(ListView lv, int position) {
		// position counts headers, so on a list with one header, row 1 is the first data row.
		return text(lv.getAdapter().getView(position, null, lv));
	}

	static String text(View v) {
		// Hidden views add nothing. A TextView gives its own text, and a group joins its
		// children's non-empty texts depth-first, for example "1|学霸甲|暂无|回答 2|A豆 0".
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) sb.append(sb.length() > 0 ? "|" : "").append(t);
			}
		}
		return sb.toString();
	}

	/** Lays every row of the list out and tells its scroll listener that scrolling stopped there. */
	static void scrollToEnd(ListView lv) {
		// Laid out 480 wide and 100000 tall, every row fits, so the last row is visible. The idle
		// scroll state then triggers the list's load of the next page.
		lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 100000);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
