/*
 * Robolectric walkthroughs of the question features, screen by screen. They cover home tabs; the
 * answer hall with its paging and filters; asking schoolmates or teachers with photo, voice and
 * reward; and the question detail with answers, likes, comments, acceptance, teacher answers,
 * refunds and replay. They also cover the user's own lists and search. Each test seeds users and
 * questions in backend.Store, often through post(), then builds activities, taps their views and
 * hands activity results across by hand. QuestionRulesTest uses the static helpers here (post,
 * ask, rows, row, loadMore, field, next, switchTo and others) through a static import.
 */
package com.tordenix.aclass.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.R;
import com.tordenix.aclass.fragment.FragmentAll;
import com.tordenix.aclass.fragment.FragmentReward;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.teacher.Teacher_Tab;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Store;

/** The question jobs through their screens: home tabs, answer hall, asking, the detail, teachers' answers, lists, search. */
public class QuestionTest extends AppTest {

	/** As the start screens do. */
	@org.junit.Before
	public void initImages() {
		com.tordenix.aclass.value.PublicFun.initImgLoader(RuntimeEnvironment.getApplication());
	}

	/** A form POST straight to the stand-in, as another user's phone would send it. */
	static JSONObject post(String path, String... kv) throws Exception {
		// Joins kv as key/value pairs into one form body, keys as given and values URL-encoded as
		// UTF-8: post(p, "a", "1 2", "b", "x") sends "a=1+2&b=x". kv must have even length, or
		// kv[i + 1] throws. The reply body is parsed as a single JSON object, from which callers
		// read Result, Msg or Content.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.school-app.example/index.php/Home/" + path).openConnection();
		c.setDoOutput(true);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// No "&" goes before the first pair.
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// The body is written and the stream closed before the reply is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection's getInputStream throws for an HTTP error status, so such a reply
		// fails the test instead of returning JSON.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** u asks a question in subject id sub (102 一年级数学, 304 高一物理) with an A豆 reward; returns its id. */
	static String ask(Store.User u, String content, String sub, String reward) throws Exception {
		// Posts faqs_type "2" with the given subject and reward; the reward comes out of
		// u.user_abean, as QuestionRulesTest shows with 4 → 0. Content in the reply is the new
		// question's id.
		return post("SubjectApk/publish", "userid", u.user_id, "userpwd", u.md5pwd, "faqs_content", content,
				"faqs_leadsubject", sub, "faqs_type", "2", "faqs_rewardabean", reward).getString("Content");
	}

	static XListView list(Fragment f) {
		// The fragment must already have its view, as it does after its activity's setup().
		return (XListView) f.getView().findViewById(R.id.xListView);
	}

	/** Rows shown, header and footer aside. */
	static int rows(android.widget.ListView l) {
		// An adapter count of 12 with one header and one footer, for example, gives 10 question
		// rows.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Taps the footer's "查看更多" and lets the list's one-second delay pass. */
	static void loadMore(android.widget.ListView l) {
		((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0).performClick();
		// The last adapter position is the footer, and its first child is the 查看更多 view tapped
		// above. One second of looper time covers this list's delay; QuesetionSearch's list waits
		// two seconds, so newSearchStartsAtItsFirstPage idles one more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			// getDeclaredField looks only at o's own runtime class, not its superclasses, so the
			// field must be declared there. A missing name becomes an AssertionError, and a wrong
			// T shows up as a ClassCastException where the result is used.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> c) {
		// Takes the next started intent off the shadow's queue, so each started activity is
		// returned once; with nothing started the intent is null and the call fails.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// The target is built and set up with that very intent, so its extras reach it unchanged.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The grade statics as the answer-hall tab loads them at the start. */
	static void loadGrades() {
		// gradeList is static, so it stays filled after this hall is gone, for the grade pickers
		// used later in the same test.
		QuestionListWaitForAnswer hall = Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup().get();
		assertTrue(idleUntil(() -> QuestionListWaitForAnswer.gradeList.size() == 3));
		// Clearing the queue here keeps the guide from being taken by the caller's next next().
		shadowOf(hall).clearNextStartedActivities(); // its first-run guide
	}

	/** Picks 一年级 数学 (subject 102). */
	static void pickGrade(Ask_Select_Nianji n) {
		((GridView) n.findViewById(R.id.listLV2)).performItemClick(null, 0, 0);
		((GridView) n.findViewById(R.id.listLV3)).performItemClick(null, 1, 1);
	}

	/** Saves an existing account (password "pw") on the phone, as login() does for a new one. */
	static void switchTo(Store.User u) {
		android.content.Context c = RuntimeEnvironment.getApplication();
		// The password is fixed as "pw", so this suits only users created with that password.
		c.getSharedPreferences("Account", 0).edit().putString("username", u.account).putString("password", "pw").commit();
		c.getSharedPreferences("iphoneNum", 0).edit().putString("user_name", u.user_name).putString("user_id", u.user_id)
				.putString("ul_usertype", "" + u.ul_usertype).commit();
		// UserIsTeacher is true exactly for type 3.
		com.tordenix.aclass.value.PublicValue.UserIsTeacher = u.ul_usertype == 3;
	}

	/** Row i of a list, laid out as on screen. */
	static View row(android.widget.ListView l, int i) {
		// Measuring at 480×2000 and laying out makes the list create child views for the rows that
		// fit; a freshly built ListView has none to return.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 2000);
		// Adapter position i becomes a child index by subtracting the first visible position, and
		// a position that was not laid out, such as 0 in an empty list, gives null. In an
		// XListView position 0 is the header, so the first question is row(l, 1).
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	static QuestionInfo detail(String faqsId, Store.User asker) {
		QuestionInfo info = Robolectric.buildActivity(QuestionInfo.class,
				new Intent().putExtra("faqs_id", faqsId).putExtra("user_id", asker.user_id)).setup().get();
		// tv_info_state is empty until the detail has loaded, so non-empty text marks the screen
		// ready.
		assertTrue(idleUntil(() -> ((TextView) info.findViewById(R.id.tv_info_state)).length() > 0));
		return info;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static long messages(Store.User to, String category) {
		// Counts Store.messages entries whose "to" is the user's id and whose "category" matches,
		// such as one 求助我的 per asked schoolmate.
		return Store.messages.stream().filter(m -> m.get("to").equals(to.user_id) && category.equals(m.get("category"))).count();
	}

	private static TextView tabText(TabHost host, int i) {
		// The label is found inside the tab widget's i-th child view.
		return (TextView) host.getTabWidget().getChildAt(i).findViewById(R.id.tab_tv_text);
	}

	@Test
	public void homeTabsWithBadgeGuideAndExit() {
		Store.User u = login("stu", "pw", 2);
		// One message for stu, so the tab screen's countMsg must reach 1.
		Store.addMessage(u.user_id, "回答被采纳", null, "题", "答", "1");
		MW_Tab tab = Robolectric.buildActivity(MW_Tab.class).setup().get();
		TabHost host = tab.getTabHost();
		// Students get five tabs, the third (index 2) labelled 提问; the selected tab's label turns
		// #3399ff, first at index 0 and then at 2.
		assertEquals(5, host.getTabWidget().getTabCount());
		assertEquals("提问", tabText(host, 2).getText().toString());
		assertEquals(Color.parseColor("#3399ff"), tabText(host, 0).getCurrentTextColor());
		host.setCurrentTab(2);
		assertEquals(Color.parseColor("#3399ff"), tabText(host, 2).getCurrentTextColor());
		assertTrue(idleUntil(() -> tab.countMsg == 1));
		// the first run shows the guide once
		Intent guide = shadowOf(tab).getNextStartedActivity();
		// The first MW_Tab starts the Transparent guide with extra MW, and tapping its container
		// finishes it.
		assertEquals(Transparent.class.getName(), guide.getComponent().getClassName());
		Transparent t = Robolectric.buildActivity(Transparent.class, guide).setup().get();
		t.findViewById(R.id.viewContainer).performClick();
		assertTrue(t.isFinishing());
		assertEquals(Transparent.MW, guide.getIntExtra("com.tordenix.aclass.activity", -1));
		// A second MW_Tab may start other screens, but never the MW guide again.
		MW_Tab again = Robolectric.buildActivity(MW_Tab.class).setup().get();
		for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; )
			assertNotEquals(Transparent.MW, i.getIntExtra("com.tordenix.aclass.activity", -1));
		// The first back press only shows the press-again toast.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

		login("tea", "pw", 3);
		Teacher_Tab teacher = Robolectric.buildActivity(Teacher_Tab.class).setup().get();
		// Teachers' tab screen has three tabs; its first back press does not leave, and the second
		// moves the task to the back.
		assertEquals(3, teacher.getTabHost().getTabWidget().getTabCount());
		teacher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(shadowOf(teacher).isTaskMovedToBack());
		teacher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(teacher).isTaskMovedToBack());
	}

	@Test
	public void answerHallListsPagesFiltersAndOpens() throws Exception {
		Store.User s2 = Store.addUser("s2", "pw", 2);
		// Eleven free 数学 questions and one 物理 question with a 5 A豆 reward that s2's 5 A豆 cover:
		// twelve in all.
		s2.user_abean = 5;
		for (int i = 1; i <= 11; i++) ask(s2, "数学题" + i, "102", "0");
		String physics = ask(s2, "物理题", "304", "5");
		login("stu", "pw", 2);
		QuestionListWaitForAnswer hall = Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup().get();
		assertTrue(idleUntil(() -> QuestionListWaitForAnswer.gradeList.size() == 3));
		java.util.List<Fragment> tabs = hall.getSupportFragmentManager().getFragments();
		// Students get four hall tabs; teachers, further down, get three.
		assertEquals(4, tabs.size());
		XListView all = list(tabs.get(0));
		// The first tab shows a page of 10; one load-more brings the other 2, giving 12.
		assertTrue(idleUntil(() -> rows(all) == 10));
		loadMore(all);
		assertTrue(idleUntil(() -> rows(all) == 12));
		XListView reward = list(tabs.get(1));
		// Only the 物理 question has a reward, so the second tab lists one row.
		assertTrue(idleUntil(() -> rows(reward) == 1));
		// 高中 高一 物理
		hall.findViewById(R.id.img_filter_icon).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Each pair is a grid id and the position clicked in it, in stage, grade, subject order.
		for (int[] pick : new int[][] { { R.id.listLV1, 2 }, { R.id.listLV2, 0 }, { R.id.listLV3, 3 } }) {
			GridView g = (GridView) pop.findViewById(pick[0]);
			g.performItemClick(null, pick[1], pick[1]);
		}
		// The reload waits a second, so the looper is advanced before counting; only the 物理
		// question is left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(idleUntil(() -> rows(all) == 1));
		// Position 1, past the header, opens the detail with the question id and the asker's
		// user_id as extras.
		all.performItemClick(null, 1, 0);
		Intent open = shadowOf(hall).getNextStartedActivity();
		assertEquals(QuestionInfo.class.getName(), open.getComponent().getClassName());
		assertEquals(physics, open.getStringExtra("faqs_id"));
		assertEquals(s2.user_id, open.getStringExtra("user_id"));

		// teachers have no 学友 tab; filtering on the third tab lists essence questions
		login("tea", "pw", 3);
		QuestionListWaitForAnswer t = Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup().get();
		assertEquals(3, t.getSupportFragmentManager().getFragments().size());
		((android.support.v4.view.ViewPager) ((com.ab.view.sliding.AbSlidingTabView) t.findViewById(R.id.ab_sliding))
				.getViewPager()).setCurrentItem(2);
		// The third ViewPager page is selected first, so the 全部学科 choice is made while that tab is
		// current.
		t.findViewById(R.id.img_filter_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_subject).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The text under a list's rows: "查看更多", or "正在加载..." while a page is on its way. */
	static String footerHint(ListView l) {
		// Reads the same footer child that loadMore taps.
		return ((TextView) ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0))
				.getText().toString();
	}

	@Test
	public void answerHallTabsAskAgainForAFailedPageAndStopAtTheEnd() throws Exception {
		Store.User s2 = Store.addUser("s2", "pw", 2);
		// Eleven questions at 1 A豆 each use up s2's 11 A豆 and fill the first three tabs alike; the
		// fourth, 精华, stays empty.
		s2.user_abean = 11;
		for (int i = 1; i <= 11; i++) ask(s2, "题" + i, "102", "1");
		login("stu", "pw", 2);
		QuestionListWaitForAnswer hall = Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup().get();
		java.util.List<Fragment> tabs = hall.getSupportFragmentManager().getFragments();
		assertEquals(4, tabs.size()); // 全部 悬赏 学友 精华 (none is essence yet)
		for (int t = 0; t < 3; t++) {
			XListView l = list(tabs.get(t));
			assertTrue(idleUntil(() -> rows(l) == 10));
		}
		// no network: each tab stops loading and says so
		backend.Backend.stop();
		// Every tab asks for page 2 with no network; each footer must return to 查看更多 and the
		// network toast appears.
		for (Fragment f : tabs) loadMore(list(f));
		assertTrue(idleUntil(() -> tabs.stream().allMatch(f -> "查看更多".equals(footerHint(list(f))))));
		assertEquals("网络不好，请检查您的网络!", ShadowToast.getTextOfLatestToast());
		backend.Backend.start();
		// Page 2 is asked for again once the backend is back. The first three tabs reach 11, so
		// the failed page was not counted as loaded; a request for page 3 would have found nothing
		// and left 10. The fourth tab stays at 0.
		for (int t = 0; t < 4; t++) {
			XListView l = list(tabs.get(t));
			int shown = t < 3 ? 11 : 0;
			loadMore(l); // the page that failed, not the one after it
			assertTrue(idleUntil(() -> rows(l) == shown && "查看更多".equals(footerHint(l))));
			if (t < 3) {
				loadMore(l);
				// One more pull finds nothing and says so, and the footer returns to 查看更多.
				assertTrue(idleUntil(() -> "没有更多信息了！".equals(ShadowToast.getTextOfLatestToast()) && "查看更多".equals(footerHint(l))));
				ShadowToast.reset();
			}
			// past the end a pull stops at once
			loadMore(l);
			// At the end, the pull stops at once: the footer is already 查看更多 and the row count is
			// unchanged, with no wait.
			assertEquals("查看更多", footerHint(l));
			assertEquals(shown, rows(l));
		}
	}

	@Test
	public void leavingTheAnswerHallWhileATabLoadsIsQuiet() throws Exception {
		Store.User s2 = Store.addUser("s2", "pw", 2);
		s2.user_abean = 1;
		ask(s2, "题", "102", "1");
		login("stu", "pw", 2);
		// Round false leaves within the one-second wait before the pull is sent. Round true idles
		// that second first, so the requests go out and their replies arrive after destroy.
		for (boolean sent : new boolean[] { false, true }) {
			org.robolectric.android.controller.ActivityController<QuestionListWaitForAnswer> c =
					Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup();
			java.util.List<Fragment> tabs = c.get().getSupportFragmentManager().getFragments();
			XListView essence = list(tabs.get(3));
			// The first three tabs show s2's one rewarded question; 精华 stays empty.
			assertTrue(idleUntil(() -> rows(list(tabs.get(0))) == 1 && rows(list(tabs.get(1))) == 1 && rows(list(tabs.get(2))) == 1));
			for (Fragment f : tabs) {
				XListView l = list(f);
				((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0).performClick();
			}
			// left within the second the pull waits, or while the (empty) next page is on its way
			if (sent) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Destroying while loads are pending must raise nothing; round false has no other
			// check.
			c.pause().stop().destroy();
			// In round true the 精华 footer still returns to 查看更多 after the screen is destroyed.
			if (sent) assertTrue(idleUntil(() -> "查看更多".equals(footerHint(essence))));
			else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@Test
	public void askXuebaWithPhotoVoiceAndReward() throws Exception {
		Store.User s2 = Store.addUser("s2", "pw", 2);
		Store.User me = login("stu", "pw", 2);
		// Grades must be loaded before Ask_Select_Nianji can offer them.
		loadGrades();
		Ask_Tiwen ask = Robolectric.buildActivity(Ask_Tiwen.class).setup().get();
		((TextView) ask.findViewById(R.id.et_question)).setText("1+1=?");
		// a photo from the camera, through the crop screen
		ask.findViewById(R.id.btn_photo).performClick();
		// Item 0 of the photo dialog takes the camera path. No camera runs here, so the test
		// writes a 40×30 JPEG to 5akt_question_image_submit.jpg in the external cache itself.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
		java.io.File shot = new java.io.File(ask.getExternalCacheDir(), "5akt_question_image_submit.jpg");
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, new java.io.FileOutputStream(shot));
		// RESULT_OK comes with a null intent, so the picture must come from the file, not from the
		// intent.
		shadowOf(ask).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		// The crop request opens Activity_ImageZooms; after IB_ZoomOut, its result code and intent
		// are handed back to the ask screen.
		Intent crop = shadowOf(ask).getNextStartedActivityForResult().intent;
		com.tordenix.aclass.imageedit.Activity_ImageZooms zoom = Robolectric
				.buildActivity(com.tordenix.aclass.imageedit.Activity_ImageZooms.class, crop).setup().get();
		zoom.findViewById(R.id.IB_ZoomOut).performClick();
		shadowOf(ask).receiveResult(crop, shadowOf(zoom).getResultCode(), shadowOf(zoom).getResultIntent());
		assertTrue(idleUntil(() -> ask.findViewById(R.id.img_photo).getVisibility() == View.VISIBLE));
		// a voice clip through the recorder
		ask.findViewById(R.id.btn_voice).performClick();
		// The 300 ms between the two taps gives the recorder something to save; tv_voice then
		// starts with 录音.
		Thread.sleep(300);
		ask.findViewById(R.id.btn_voice).performClick();
		assertTrue(idleUntil(() -> ((TextView) ask.findViewById(R.id.tv_voice)).getText().toString().startsWith("录音 ")));
		ask.findViewById(R.id.btn_next).performClick();
		Ask_Select_Nianji nianji = next(ask, Ask_Select_Nianji.class);
		pickGrade(nianji);
		// A_Dou, read by reflection, must be loaded before moving on.
		assertTrue(idleUntil(() -> field(nianji, "A_Dou") != null));
		// In this flow ask_btn_tea is the button that opens the schoolmate picker.
		nianji.findViewById(R.id.ask_btn_tea).performClick();
		Ask_tiwen_SelectXueba xueba = next(nianji, Ask_tiwen_SelectXueba.class);
		XListView friends = (XListView) xueba.findViewById(R.id.lv_xueba_list);
		assertTrue(idleUntil(() -> friends.getAdapter() != null && rows(friends) == 1));
		// The popup is opened, then the list is measured and laid out at 480×800 so that child 1,
		// past the header, exists to tick.
		xueba.findViewById(R.id.ask_tiwen_btn2).performClick(); // lays the list out under the popup
		friends.measure(0, 0);
		friends.layout(0, 0, 480, 800);
		friends.getChildAt(1).findViewById(R.id.checkBox_ask_choose).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView beans = (GridView) pop.findViewById(R.id.my_adou);
		// Grid position 1 is the 10 A豆 amount; a real row view is passed with the click.
		beans.performItemClick(beans.getAdapter().getView(1, null, beans), 1, 1); // 10 A豆
		pop.findViewById(R.id.adou_cal).performClick();
		// With 0 A豆 the 10 A豆 reward is refused; after the balance is raised to 15, the same popup
		// sends the question.
		assertTrue(idleUntil(() -> "您的A豆不足".equals(ShadowToast.getTextOfLatestToast())));
		me.user_abean = 15;
		pop.findViewById(R.id.adou_cal).performClick();
		assertTrue(idleUntil(() -> xueba.isFinishing()));
		assertEquals("问题发布成功", ShadowToast.getTextOfLatestToast());
		QuestionInfo info = next(xueba, QuestionInfo.class);
		assertTrue(idleUntil(() -> "1+1=?".equals(((TextView) info.findViewById(R.id.tv_info_content)).getText().toString())));
		// 15 − 10 = 5 A豆 left.
		assertEquals(5, me.user_abean);
		// s2's turnMe list shows the question with its reward, grade, and the uploaded image and
		// voice paths.
		JSONObject q = post("SubjectApk/faqsList", "userid", s2.user_id, "userpwd", s2.md5pwd, "overall", "turnMe")
				.getJSONArray("Content").getJSONObject(0);
		assertEquals("1+1=?", q.getString("faqs_content"));
		assertEquals("10", q.getString("faqs_rewardabean"));
		assertEquals("一年级", q.getString("bisc_grade"));
		assertTrue(q.getString("faqs_publishimg1").startsWith("/upload/"));
		assertTrue(q.getString("fv_url").startsWith("/upload/voice/"));
		// the compose tab starts empty for the next question
		assertEquals("||", text(ask, R.id.et_question) + "|" + field(ask, "fileId") + "|" + field(ask, "fv_id"));
		// Empty text, fileId and fv_id join to "||", and the photo view is hidden again.
		assertEquals(View.GONE, ask.findViewById(R.id.img_photo).getVisibility());
	}

	/** Composed question → 一年级 数学 → 问老师: the teacher picker with its balance and time card loaded. */
	static QuestionSubmitSelectTeacher teacherPicker() {
		Ask_Select_Nianji n = Robolectric.buildActivity(Ask_Select_Nianji.class,
				new Intent().putExtra("qustion", "求老师讲讲")).setup().get();
		pickGrade(n);
		// A_Bi, read by reflection, must be loaded before the teacher button is used.
		assertTrue(idleUntil(() -> field(n, "A_Bi") != null));
		// In this flow ask_btn_stu opens the teacher picker.
		n.findViewById(R.id.ask_btn_stu).performClick();
		QuestionSubmitSelectTeacher sel = next(n, QuestionSubmitSelectTeacher.class);
		android.widget.ListView l = (android.widget.ListView) sel.findViewById(R.id.lv_teacher_list);
		// Waits for the single teacher row and for dataString to be set before the row is clicked.
		assertTrue(idleUntil(() -> l.getAdapter() != null && l.getCount() == 1 && field(sel, "dataString") != null));
		// The picker stays open after the click; callers then read its toast or its price panel.
		l.performItemClick(null, 0, 0);
		return sel;
	}

	@Test
	public void askTeacherRechargesOrPays() throws Exception {
		Store.User t = Store.addUser("tea", "pw", 3);
		Store.User me = login("stu", "pw", 2);
		loadGrades();
		QuestionSubmitSelectTeacher sel = teacherPicker();
		// With 0 A币 the click only asks for a recharge and opens Recharge.
		assertEquals("您的A币为0，请先充值", ShadowToast.getTextOfLatestToast());
		next(sel, com.tordenix.aclass.zhifu.Recharge.class);

		// With 5 A币 the price panel is shown and names a cost of 2 A币.
		me.user_amoney = 5;
		QuestionSubmitSelectTeacher pay = teacherPicker();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.lv_abi_b).getVisibility());
		assertEquals("这道题要花费您2A币", ((TextView) pay.findViewById(R.id.tv_a_bi)).getText().toString());
		// Confirming sends the question and opens its detail: 5 − 2 = 3 A币 left.
		pay.findViewById(R.id.bt_select_tea_qd).performClick();
		assertTrue(idleUntil(() -> pay.isFinishing()));
		next(pay, QuestionInfo.class);
		assertEquals(3, me.user_amoney);
		JSONObject q = post("SubjectApk/faqsList", "userid", t.user_id, "userpwd", t.md5pwd, "overall", "turnMe")
				.getJSONArray("Content").getJSONObject(0);
		// The teacher's turnMe list holds it as type 4 with 2 A币, and the teacher has one 求助我的
		// message.
		assertEquals("4", q.getString("faqs_type"));
		assertEquals("2", q.getString("faqs_rewardamoney"));
		assertEquals(1, messages(t, "求助我的"));
	}

	@Test
	public void detailAnswerCommentLikeAccept() throws Exception {
		Store.User asker = Store.addUser("asker", "pw", 2);
		asker.user_abean = 10;
		// The asker's 10 A豆 all go into the reward.
		String id = ask(asker, "鸡兔同笼怎么算", "102", "10");
		// The detail is told whose question it is through user_id, while xueba is the one logged
		// in.
		Store.User x = login("xueba", "pw", 2);
		QuestionInfo mine = detail(id, asker);
		assertEquals("悬赏10A豆", text(mine, R.id.tv_info_reward));
		((TextView) mine.findViewById(R.id.et_info_answer)).setText("设鸡x只");
		// Answering adds one reply and notifies the asker; the like button is off on one's own
		// answer.
		mine.findViewById(R.id.btn_info_answer).performClick();
		ListView replies = (ListView) mine.findViewById(R.id.lv_info_reply);
		assertTrue(idleUntil(() -> replies.getCount() == 1));
		assertEquals(1, messages(asker, "回答我的"));
		assertFalse(row(replies, 0).findViewById(R.id.btn_reply_zan).isEnabled()); // not one's own answer

		// As the asker, the answer box is hidden.
		switchTo(asker);
		QuestionInfo info = detail(id, asker);
		assertEquals(View.GONE, info.findViewById(R.id.ll_info_answer).getVisibility());
		ListView l = (ListView) info.findViewById(R.id.lv_info_reply);
		assertTrue(idleUntil(() -> l.getCount() == 1));
		// The asker's like raises the count on the button to 1.
		row(l, 0).findViewById(R.id.btn_reply_zan).performClick();
		assertTrue(idleUntil(() -> ((TextView) row(l, 0).findViewById(R.id.btn_reply_zan)).getText().toString().equals("赞(1)")));
		// The comment button aims the same input and send button at row 0; the comment shows as
		// row 1 and notifies the answerer.
		row(l, 0).findViewById(R.id.btn_reply_comment).performClick();
		((TextView) info.findViewById(R.id.et_info_answer)).setText("谢谢");
		info.findViewById(R.id.btn_info_answer).performClick();
		assertTrue(idleUntil(() -> l.getCount() == 2));
		assertEquals("谢谢", ((TextView) row(l, 1).findViewById(R.id.tv_reply_content)).getText().toString());
		assertEquals(1, messages(x, "回答被评论"));
		// Accepting marks the question 已采纳, swaps the accept button for the accepted mark, and
		// pays x the 10 A豆 reward, 0 + 10.
		row(l, 0).findViewById(R.id.btn_reply_accept).performClick();
		assertTrue(idleUntil(() -> text(info, R.id.tv_info_state).equals("已采纳")));
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.tv_reply_accept).getVisibility());
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.btn_reply_accept).getVisibility());
		assertEquals(10, x.user_abean);
		assertEquals(1, messages(x, "回答被采纳"));
	}

	@Test
	public void detailTurnToTeacherWrittenAnswerEvaluateRefundAndPush() throws Exception {
		Store.User t = Store.addUser("tea", "pw", 3);
		Store.User asker = login("asker", "pw", 2);
		// A free 304 question, so the only cost is the teacher's fee.
		String id = ask(asker, "受力分析", "304", "0");
		QuestionInfo info = detail(id, asker);
		info.findViewById(R.id.btn_info_teacher).performClick();
		Ask_select_tea pick = next(info, Ask_select_tea.class);
		ListView teachers = (ListView) pick.findViewById(R.id.lv_teacher_list);
		assertTrue(idleUntil(() -> teachers.getAdapter() != null && teachers.getCount() == 1));
		// btn_slt_teacher_sys leaves the choice to the system; its result intent is kept so it can
		// be delivered twice.
		pick.findViewById(R.id.btn_slt_teacher_sys).performClick(); // 系统指定
		Intent chosen = shadowOf(pick).getResultIntent();
		// Delivered with 0 A币, the hand-over is refused for lack of A币.
		shadowOf(info).receiveResult(new Intent(info, Ask_select_tea.class), shadowOf(pick).getResultCode(), chosen);
		assertTrue(idleUntil(() -> "您的A币不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
		asker.user_amoney = 5;
		// With 5 A币 it goes to the only teacher and costs all 5.
		shadowOf(info).receiveResult(new Intent(info, Ask_select_tea.class), shadowOf(pick).getResultCode(), chosen);
		assertTrue(idleUntil(() -> text(info, R.id.tv_info_state).equals("已求助tea老师")));
		assertEquals(0, asker.user_amoney); // 高中: 5 A币
		// A paid hand-over shows the refund button.
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_info_refund).getVisibility());
		assertEquals(1, messages(t, "求助我的"));

		// the teacher answers in writing with two knowledge points
		switchTo(t);
		// As the teacher, the detail offers btn_info_back for declining.
		QuestionInfo tinfo = detail(id, asker);
		assertEquals(View.VISIBLE, tinfo.findViewById(R.id.btn_info_back).getVisibility());
		tinfo.findViewById(R.id.btn_info_tea_answer).performClick();
		QuestionTeacherAnswer answer = next(tinfo, QuestionTeacherAnswer.class);
		answer.findViewById(R.id.btn_slt_zsd).performClick();
		QuestionTeacherAnswerSltZsd zsd = next(answer, QuestionTeacherAnswerSltZsd.class);
		ListView points = (ListView) zsd.findViewById(R.id.lv_zsd_list);
		// Subject 304 has two 物理 points, and both are ticked.
		assertTrue(idleUntil(() -> points.getAdapter() != null && points.getCount() == 2)); // 物理
		row(points, 0).findViewById(R.id.chk_slt).performClick();
		row(points, 1).findViewById(R.id.chk_slt).performClick();
		zsd.findViewById(R.id.btn_slt_ok).performClick();
		shadowOf(answer).receiveResult(new Intent(answer, QuestionTeacherAnswerSltZsd.class), shadowOf(zsd).getResultCode(),
				shadowOf(zsd).getResultIntent());
		// The first slot shows the first point's path, and the second slot is shown for the second
		// point.
		assertEquals("力学-运动-速度", ((TextView) answer.findViewById(R.id.btn_zsd_1)).getText().toString());
		assertEquals(View.VISIBLE, answer.findViewById(R.id.btn_zsd_2).getVisibility());
		((TextView) answer.findViewById(R.id.et_answer_content)).setText("画出受力图");
		((TextView) answer.findViewById(R.id.et_answer_analysis)).setText("重力与支持力平衡");
		answer.findViewById(R.id.btn_answer_submit).performClick();
		assertTrue(idleUntil(() -> answer.isFinishing()));
		// The answer screen's result code is passed back with no intent; the reloaded detail shows
		// the reply with its analysis prefixed 解析：.
		shadowOf(tinfo).receiveResult(new Intent(tinfo, QuestionTeacherAnswer.class), shadowOf(answer).getResultCode(), null);
		ListView tl = (ListView) tinfo.findViewById(R.id.lv_info_reply);
		assertTrue(idleUntil(() -> tl.getCount() == 1));
		assertEquals("解析：重力与支持力平衡", ((TextView) row(tl, 0).findViewById(R.id.tv_reply_analysis)).getText().toString());

		// the asker evaluates and appeals for a refund; a push opens the detail too
		switchTo(asker);
		// LoadInfoInResume is set before the push bundle opens the screen, and must be false once
		// the reply is shown, so this load uses the flag up.
		QuestionInfo.LoadInfoInResume = true;
		Bundle push = new Bundle();
		push.putString("faqs_id", id);
		push.putString("user_id", asker.user_id);
		QuestionInfo pushed = Robolectric.buildActivity(QuestionInfo.class, new Intent().putExtras(push)).setup().get();
		ListView l = (ListView) pushed.findViewById(R.id.lv_info_reply);
		assertTrue(idleUntil(() -> l.getCount() == 1));
		assertFalse(QuestionInfo.LoadInfoInResume);
		// Evaluation dialog item 1 gives 满意, and the result replaces the evaluate button.
		row(l, 0).findViewById(R.id.btn_reply_eval).performClick();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(idleUntil(() -> ((TextView) row(l, 0).findViewById(R.id.tv_reply_eval)).getText().toString().equals("评价：满意")));
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.btn_reply_eval).getVisibility());
		// The refund form shows its apply part once loaded; sending a reason finishes it.
		pushed.findViewById(R.id.btn_info_refund).performClick();
		RefundActivity refund = next(pushed, RefundActivity.class);
		assertTrue(idleUntil(() -> refund.findViewById(R.id.apply).getVisibility() == View.VISIBLE));
		((TextView) refund.findViewById(R.id.content)).setText("没讲清楚");
		refund.findViewById(R.id.refund).performClick();
		assertTrue(idleUntil(() -> refund.isFinishing()));
	}

	static void touch(View v, int action, float x, float y) {
		// Builds a MotionEvent with down and event times 0 and meta state 0, then dispatches it,
		// so a stroke is a DOWN, MOVE, UP series at chosen points.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A teacher's question put to t, asked by a student with 3 A币. */
	static String teacherQuestion(Store.User asker, Store.User t) throws Exception {
		// Every call resets the asker to 3 A币, so a test asking twice starts each question from 3.
		asker.user_amoney = 3;
		// Type 4 in subject 102, addressed by teacherID; the content 三角形内角和 is what the search
		// tests look for, and Content holds the new id.
		return post("SubjectApk/publishToTeacherSave", "userid", asker.user_id, "userpwd", asker.md5pwd, "faqs_content",
				"三角形内角和", "faqs_leadsubject", "102", "teacherID", t.user_id, "faqs_type", "4").getString("Content");
	}

	@Test
	public void teacherWhiteboardAnswerReplayAndDecline() throws Exception {
		Store.User asker = Store.addUser("asker", "pw", 2);
		Store.User t = login("tea", "pw", 3);
		String id = teacherQuestion(asker, t);
		QuestionInfo info = detail(id, asker);
		info.findViewById(R.id.btn_info_sp).performClick();
		Ask_sp sp = next(info, Ask_sp.class);
		View paint = sp.findViewById(R.id.view_paint);
		// Record, draw one three-point stroke, wait 200 ms for sound, finish; the button then
		// offers 播放.
		sp.findViewById(R.id.bt_start).performClick(); // 录制
		touch(paint, android.view.MotionEvent.ACTION_DOWN, 10, 10);
		touch(paint, android.view.MotionEvent.ACTION_MOVE, 30, 40);
		touch(paint, android.view.MotionEvent.ACTION_UP, 50, 60);
		Thread.sleep(200);
		sp.findViewById(R.id.bt_start).performClick(); // 完成
		assertEquals("播放", ((TextView) sp.findViewById(R.id.bt_start)).getText().toString());
		sp.findViewById(R.id.bt_upload).performClick();
		// The upload finishes the screen with result code 200, which is passed back so the detail
		// shows the new reply.
		assertTrue(idleUntil(() -> sp.isFinishing()));
		assertEquals(200, shadowOf(sp).getResultCode());
		shadowOf(info).receiveResult(new Intent(info, Ask_sp.class), 200, shadowOf(sp).getResultIntent());
		ListView l = (ListView) info.findViewById(R.id.lv_info_reply);
		assertTrue(idleUntil(() -> l.getCount() == 1));
		row(l, 0).findViewById(R.id.btn_reply_play).performClick();
		Intent play = shadowOf(info).getNextStartedActivity();
		// The play intent carries the stroke: the first track entry has the three touched points.
		assertEquals(3, new JSONObject(play.getStringExtra("content")).getJSONArray("track").getJSONArray(0).length());
		// Its audio URL is registered as a 1 s clip so the replay can start.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
				org.robolectric.shadows.util.DataSource.toDataSource(play.getStringExtra("audiourl")),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		PlayTrackActivity replay = Robolectric.buildActivity(PlayTrackActivity.class, play).setup().get();
		assertTrue(idleUntil(() -> "暂停".equals(((TextView) replay.findViewById(R.id.bt_start)).getText().toString())));

		// declining another question put to this teacher gives the asker the A币 back
		String other = teacherQuestion(asker, t);
		QuestionInfo second = detail(other, asker);
		second.findViewById(R.id.btn_info_back).performClick();
		QuestionBackInfo back = next(second, QuestionBackInfo.class);
		ListView reasons = (ListView) back.findViewById(R.id.listView_question_backinfo);
		// Four reasons are listed; picking position 1 fills the reason box with its text.
		assertTrue(idleUntil(() -> reasons.getAdapter() != null && reasons.getCount() == 4));
		reasons.performItemClick(null, 1, 1);
		assertEquals("超出我的解答范围", text(back, R.id.editText_backinfo));
		// Declining returns to the 求助我的 list, puts the asker back at 3 A币 and sends one system
		// message.
		back.findViewById(R.id.btn_backinfo).performClick();
		assertTrue(idleUntil(() -> back.isFinishing()));
		assertEquals("退回成功", ShadowToast.getTextOfLatestToast());
		assertEquals("求助我的", next(back, QuestionList.class).getIntent().getStringExtra("activityName"));
		assertEquals(3, asker.user_amoney);
		assertEquals(1, messages(asker, "系统消息"));
	}

	/** A dot and three strokes, all due at once, replayed while the screen falls behind the 20 ms timer. */
	@Test
	public void replayDrawsEachStrokeAndDotOnceAtTheScreensPace() throws Exception {
		// A single-point dot at (50,50) and three horizontal three-point strokes; every timestamp
		// is 0, so all of it is due on the first tick.
		String track = "[[{x:50,y:50}],[{x:0,y:0},{x:10,y:0},{x:20,y:0}],[{x:100,y:100},{x:110,y:100},{x:120,y:100}],"
				+ "[{x:200,y:200},{x:210,y:200},{x:220,y:200}]]";
		String t = "[{timestamp:0},{timestamp:0},{timestamp:0}]";
		// The recording is 320×470; org.json's parser accepts the unquoted keys.
		Intent play = new Intent().putExtra("audiourl", "/upload/dot.mp3").putExtra("content",
				"{width:320,height:470,track:" + track + ",time:[[{timestamp:0}]," + t + "," + t + "," + t + "]}");
		// The audio is registered under AddBaseURL of the relative path, as a 60 s clip that
		// outlasts the drawing.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
				com.tordenix.aclass.value.PublicFun.AddBaseURL("/upload/dot.mp3")),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		PlayTrackActivity replay = Robolectric.buildActivity(PlayTrackActivity.class, play).setup().get();
		assertTrue(idleUntil(() -> "暂停".equals(text(replay, R.id.bt_start))));
		// While the test thread sleeps the main looper runs nothing, so timer ticks pile up as on
		// a busy screen.
		Thread.sleep(300); // the screen is busy while the timer ticks
		// myCanvas, read from the paint view, is the canvas the strokes land on.
		android.graphics.Canvas drawn = field(replay.findViewById(R.id.view_paint), "myCanvas");
		// Once six lines appear, a further 200 ms and an idle give any repeated drawing time to
		// show up.
		idleUntil(() -> shadowOf(drawn).getLinePaintHistoryCount() >= 6);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// Three strokes of three points make two segments each, six in all. The dot adds no line,
		// and any repeat, or any line from one stroke's end to the next start, would change the
		// string.
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < shadowOf(drawn).getLinePaintHistoryCount(); i++) {
			org.robolectric.shadows.ShadowCanvas.LinePaintHistoryEvent l = shadowOf(drawn).getDrawnLine(i);
			lines.append((int) l.startX).append(',').append((int) l.startY).append('-').append((int) l.stopX).append(',').append((int) l.stopY).append(' ');
		}
		// the view is as large as the recording: no scaling, and no line joins two strokes
		assertEquals("0,0-10,0 10,0-20,0 100,100-110,100 110,100-120,100 200,200-210,200 210,200-220,200 ", lines.toString());
	}

	static QuestionList myList(String name) {
		// activityName chooses which list QuestionList shows, such as 我的提问 or 我的回答.
		return Robolectric.buildActivity(QuestionList.class, new Intent().putExtra("activityName", name)).setup().get();
	}

	@Test
	public void myListsFilterPageAndDelete() throws Exception {
		Store.User s2 = Store.addUser("s2", "pw", 2);
		s2.user_abean = 5;
		// s2's rewarded question is the one the 我来答，赚A豆 list will show.
		String earn = ask(s2, "有赏的题", "102", "5");
		Store.User me = login("stu", "pw", 2);
		loadGrades();
		// Eleven own questions: 10 on page 1, and 11 after one load-more.
		for (int i = 1; i <= 11; i++) ask(me, "我的题" + i, "102", "0");
		QuestionList mine = myList("我的提问");
		XListView l = (XListView) mine.findViewById(R.id.xListView);
		assertTrue(idleUntil(() -> l.getAdapter() != null && rows(l) == 10));
		loadMore(l);
		assertTrue(idleUntil(() -> rows(l) == 11));
		// delete the newest after the confirm dialog; the list reloads from page 1
		row(l, 1).findViewById(R.id.jd_del).performClick();
		// Row 1 is the newest, 我的题11, and the confirm dialog's message ends with a newline.
		android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除此问题吗？\n", shadowOf(confirm).getMessage().toString());
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// After the deletion the list reloads from page 1; exactly 10 questions remain and the
		// newest is no longer 我的题11.
		assertTrue(idleUntil(() -> rows(l) == 10 && !"我的题11".equals(
				((TextView) row(l, 1).findViewById(R.id.fq_question)).getText().toString())));
		// 高中 高一 物理 has none of them; 全部学科 brings them back
		mine.findViewById(R.id.tv_question_list_title).performClick();
		// Every own question is 一年级 数学, so 高一 物理 leaves none; the title shows the pick followed by
		// ∨.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((GridView) pop.findViewById(R.id.listLV1)).performItemClick(null, 2, 2);
		((GridView) pop.findViewById(R.id.listLV2)).performItemClick(null, 0, 0);
		((GridView) pop.findViewById(R.id.listLV3)).performItemClick(null, 3, 3);
		assertEquals("高一 物理 ∨", text(mine, R.id.tv_question_list_title));
		assertTrue(idleUntil(() -> rows(l) == 0));
		mine.findViewById(R.id.tv_question_list_title).performClick();
		// 全部学科 restores the list name as the title and the first page of 10.
		pop.findViewById(R.id.all_subject).performClick();
		assertEquals("我的提问∨", text(mine, R.id.tv_question_list_title));
		assertTrue(idleUntil(() -> rows(l) == 10));

		QuestionList earnList = myList("我来答，赚A豆");
		XListView e = (XListView) earnList.findViewById(R.id.xListView);
		assertTrue(idleUntil(() -> e.getAdapter() != null && rows(e) == 1));
		// Another user's question in the earn list has no delete button.
		assertEquals(View.GONE, row(e, 1).findViewById(R.id.jd_del).getVisibility());
		// Answering it through post() puts it in 我的回答, where a click opens it by its id.
		post("SubjectApk/addFaqsComment", "userid", me.user_id, "userpwd", me.md5pwd, "faqs_id", earn, "fc_content", "答");
		QuestionList answered = myList("我的回答");
		XListView a = (XListView) answered.findViewById(R.id.xListView);
		assertTrue(idleUntil(() -> a.getAdapter() != null && rows(a) == 1));
		a.performItemClick(null, 1, 0);
		assertEquals(earn, shadowOf(answered).getNextStartedActivity().getStringExtra("faqs_id"));
	}

	@Test
	public void searchByTextAndWithHistory() throws Exception {
		Store.User s2 = Store.addUser("s2", "pw", 2);
		// Only one of the two questions contains 三角形.
		String tri = ask(s2, "三角形面积怎么求", "102", "0");
		ask(s2, "鸡兔同笼", "102", "0");
		login("stu", "pw", 2);
		Q_search q = Robolectric.buildActivity(Q_search.class).setup().get();
		((TextView) q.findViewById(R.id.et_q_search)).setText("三角形");
		q.findViewById(R.id.iv_q_search).performClick();
		XListView found = (XListView) q.findViewById(R.id.xListView_search);
		assertTrue(idleUntil(() -> found.getAdapter() != null && rows(found) == 1));
		found.performItemClick(null, 1, 0);
		Intent open = shadowOf(q).getNextStartedActivity();
		assertEquals(tri, open.getStringExtra("faqs_id"));
		assertEquals(s2.user_id, open.getStringExtra("user_id"));

		QuestionListWaitForAnswer hall = Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup().get();
		hall.findViewById(R.id.tv_question_search).performClick();
		QuesetionSearch h = Robolectric.buildActivity(QuesetionSearch.class, shadowOf(hall).getNextStartedActivity()).setup().get();
		TextView input = (TextView) h.findViewById(R.id.auto_question_exid);
		XListView results = (XListView) h.findViewById(R.id.xListView);
		// Six searches, each waiting for a new adapter so that it has completed: 一 to 五, then 鸡兔,
		// which finds one question.
		for (String word : new String[] { "一", "二", "三", "四", "五", "鸡兔" }) {
			input.setText(word);
			Object shown = results.getAdapter();
			h.findViewById(R.id.button_question_sousou).performClick();
			assertTrue(idleUntil(() -> results.getAdapter() != shown));
		}
		assertTrue(idleUntil(() -> results.getAdapter() != null && rows(results) == 1));
		// History keeps five words, newest first: 鸡兔, 五, 四, 三, 二; the first word, 一, is dropped.
		QuesetionSearch again = Robolectric.buildActivity(QuesetionSearch.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.history_item);
		assertEquals(5, history.getCount());
		assertEquals("鸡兔", ((TextView) row(history, 0).findViewById(R.id.historyMessageTextView)).getText().toString());
		// Row 2 is 四, and tapping it fills the input.
		row(history, 2).performClick();
		assertEquals("四", text(again, R.id.auto_question_exid));
		// Clearing empties both the list and the stored history, so a new screen shows none.
		again.findViewById(R.id.history_clear).performClick();
		assertEquals(0, history.getCount());
		assertEquals(0, Robolectric.buildActivity(QuesetionSearch.class).setup().get()
				.<ListView>findViewById(R.id.history_item).getCount());
	}

	@Test
	public void newSearchStartsAtItsFirstPage() throws Exception {
		Store.User s2 = Store.addUser("s2", "pw", 2);
		// 题 matches all eleven: 10 on page 1, and 11 after loading more.
		for (int i = 1; i <= 11; i++) ask(s2, "题" + i, "102", "0");
		login("stu", "pw", 2);
		QuesetionSearch h = Robolectric.buildActivity(QuesetionSearch.class).setup().get();
		TextView input = (TextView) h.findViewById(R.id.auto_question_exid);
		XListView results = (XListView) h.findViewById(R.id.xListView);
		input.setText("题");
		h.findViewById(R.id.button_question_sousou).performClick();
		assertTrue(idleUntil(() -> results.getAdapter() != null && rows(results) == 10));
		loadMore(results);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // this list waits two seconds
		assertTrue(idleUntil(() -> rows(results) == 11));
		Object shown = results.getAdapter();
		// A new query starts at page 1: 题1 matches 题1, 题10 and 题11, three rows, none of which a
		// second page would hold.
		input.setText("题1"); // 题1, 题10, 题11
		h.findViewById(R.id.button_question_sousou).performClick();
		assertTrue(idleUntil(() -> results.getAdapter() != shown));
		assertEquals(3, rows(results));
	}

	/** The picture a row's avatar shows: the id of the drawable it came from, -1 for one loaded from the server. */
	static int head(View row, int id) {
		// ShadowDrawable.getCreatedFromResId is -1 when the drawable was not made from a resource.
		return shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void reusedRowsShowNoEarlierAvatar() throws Exception {
		Store.User a = Store.addUser("a", "pw", 2), b = Store.addUser("b", "pw", 2);
		Store.User t = Store.addUser("t", "pw", 3);
		Store.addUser("t2", "pw", 3);
		// An 8×8 PNG is stored under a's head URL, which t shares; b and t2 have none.
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		a.user_headurl = t.user_headurl = "/Uploads/head/a.png";
		Store.files.put(a.user_headurl, png.toByteArray());
		a.user_abean = b.user_abean = 5;
		// Only a's question exists at first, so row 1 in both lists is a's and shows the
		// downloaded picture (-1).
		ask(a, "有头像的题", "102", "5");
		login("stu", "pw", 2);
		XListView earn = (XListView) myList("我来答，赚A豆").findViewById(R.id.xListView);
		Q_search q = Robolectric.buildActivity(Q_search.class).setup().get();
		((TextView) q.findViewById(R.id.et_q_search)).setText("题");
		q.findViewById(R.id.iv_q_search).performClick();
		XListView found = (XListView) q.findViewById(R.id.xListView_search);
		assertTrue(idleUntil(() -> earn.getAdapter() != null && found.getAdapter() != null
				&& head(row(earn, 1), R.id.fq_usertouxiang) == -1 && head(row(found, 1), R.id.fq_usertouxiang) == -1));
		// b (no avatar) asks; both lists reload and b's question takes a's row
		ask(b, "没头像的题", "102", "5");
		// Clicking the XListView header reloads the earn list, a new search reloads the results,
		// and a second of looper time lets both finish.
		earn.mHeaderView.performClick();
		q.findViewById(R.id.iv_q_search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(idleUntil(() -> rows(earn) == 2 && rows(found) == 2));
		// b's newer question now sits in row 1, the view that showed a's avatar, and must show
		// ic_launcher, not a's picture.
		assertEquals(R.drawable.ic_launcher, head(row(earn, 1), R.id.fq_usertouxiang));
		assertEquals(R.drawable.ic_launcher, head(row(found, 1), R.id.fq_usertouxiang));

		// the pickers: the first row scrolls off and its view is handed to the second (no avatar)
		ListView teachers = (ListView) Robolectric.buildActivity(Ask_select_tea.class).setup().get().findViewById(R.id.lv_teacher_list);
		ListView mates = (ListView) Robolectric.buildActivity(Ask_tiwen_SelectXueba.class).setup().get().findViewById(R.id.lv_xueba_list);
		// t, who has the avatar, is the first teacher row, and a is row 1 among schoolmates, past
		// the header.
		assertTrue(idleUntil(() -> teachers.getAdapter() != null && mates.getAdapter() != null
				&& head(row(teachers, 0), R.id.image_ask_teacher_photo) == -1 && head(row(mates, 1), R.id.img_xueba_head) == -1));
		// getView gets the avatar holder's laid-out row as convertView for the next position, as
		// on a scroll, and must fall back to ic_launcher.
		assertEquals(R.drawable.ic_launcher, head(teachers.getAdapter().getView(1, row(teachers, 0), teachers), R.id.image_ask_teacher_photo));
		assertEquals(R.drawable.ic_launcher, head(mates.getAdapter().getView(2, row(mates, 1), mates), R.id.img_xueba_head));
		// The paid teacher picker and the QuestionSubmit schoolmate picker are checked the same
		// way; the latter has no header, so its first row is 0.
		ListView paid = (ListView) Robolectric.buildActivity(QuestionSubmitSelectTeacher.class, new Intent()
				.putExtra("A_Bi", "0").putExtra("Abi", "3")).setup().get().findViewById(R.id.lv_teacher_list);
		ListView asked = (ListView) Robolectric.buildActivity(QuestionSubmitSelectXueba.class).setup().get().findViewById(R.id.lv_xueba_list);
		assertTrue(idleUntil(() -> paid.getAdapter() != null && asked.getAdapter() != null
				&& head(row(paid, 0), R.id.image_ask_teacher_photo) == -1 && head(row(asked, 0), R.id.img_xueba_head) == -1));
		assertEquals(R.drawable.ic_launcher, head(paid.getAdapter().getView(1, row(paid, 0), paid), R.id.image_ask_teacher_photo));
		assertEquals(R.drawable.ic_launcher, head(asked.getAdapter().getView(1, row(asked, 0), asked), R.id.img_xueba_head));
	}
}
