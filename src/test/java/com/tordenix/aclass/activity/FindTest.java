/*
 * Tests the find hubs, the answer rank lists and the student and parent circles against the
 * backend. The tests fill FindRoutes.posts and Store messages directly, open screens with
 * FindScreens' helpers, and compare rows read as joined text. Paging is checked in steps of ten:
 * scrollToEnd asks for the next page, and failNextPage stops the backend so that page fails. After
 * a failure the footer's reload, or onActivityResult (which restarts the list), must bring the
 * rows back. Messages the screens cause are checked by reading the end of Store.messages.
 */
package com.tordenix.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.adapter.MyPagerAdapterNew;
import com.tordenix.aclass.original.StudentOriginalListActivity;
import com.tordenix.aclass.parent.Find;
import com.tordenix.aclass.parent.circle.ClassifyListActivity;
import com.tordenix.aclass.usercenter.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.FindRoutes;
import backend.Json;
import backend.Store;

/** The find hubs, the rank lists and the circles (forums, posts, replies, new posts). */
public class FindTest extends FindScreens {

	@Test
	public void hubsOpenEveryTile() {
		login("13800000001", "123456", 2);
		Activity center = Robolectric.buildActivity(FindCenter.class).setup().get();
		int[] ids = { R.id.turn_over_class, R.id.discover_equipment_b, R.id.student_circle_b, R.id.action_center,
				R.id.professional_circle, R.id.find_friends, R.id.original, R.id.app_recommendation };
		Class<?>[] screens = { ClassList.class, EquipmentList.class, FindStudentCircle.class, FindActionCenter.class,
				FindRankTab.class, MyFriendsInvite.class, StudentOriginalListActivity.class, FindAppRecommend.class };
		// ids and screens are parallel: each tile's click must start the screen at the same index.
		for (int i = 0; i < ids.length; i++) {
			center.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}
		center.findViewById(R.id.share).performClick();
		// Sharing starts a chooser and shows 正在分享... at once. 分享成功 only shows later, once the
		// looper has run.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(center).getNextStartedActivity().getAction());
		assertEquals("正在分享...", ShadowToast.getTextOfLatestToast());
		assertTrue(idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));

		Activity find = Robolectric.buildActivity(Find.class).setup().get();
		ids = new int[] { R.id.linearLayout_hdzx, R.id.linearLayout_nrb, R.id.linearLayout_yqhy, R.id.linearLayout_yytj };
		screens = new Class<?>[] { FindActionCenter.class, FindRankTab.class, MyFriendsInvite.class, FindAppRecommend.class };
		for (int i = 0; i < ids.length; i++) {
			find.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("活动中心", title(Robolectric.buildActivity(FindActionCenter.class).setup().get()));
		assertEquals("应用推荐", title(Robolectric.buildActivity(FindAppRecommend.class).setup().get()));
	}

	@Test
	public void rankListsRankWhoAnsweredAndOpenTheirPage() {
		Store.User asker = login("13800000002", "123456", 2);
		// 甲 has 2 answers and 乙 has 1, both now. 丙 has 3, given 40 days back, so today's list is 甲
		// then 乙 and the all-time list starts with 丙.
		Store.User a = answerer("学霸甲", asker, 2, 0);
		answerer("学霸乙", asker, 1, 0);
		answerer("学霸丙", asker, 3, 40 * 86400);
		ActivityController<FindRankTab> c = Robolectric.buildActivity(FindRankTab.class).setup();
		FindRankTab tab = c.get();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.vPager);
		// Page 0 is the today list and page 3 is the all-time list.
		ListView today = list(pager, 0);
		ListView all = list(pager, 3);
		assertTrue(idleUntil(() -> count(today) == 2 && count(all) == 3));
		assertEquals("1|学霸甲|暂无|回答 2|A豆 0", row(today, 0));
		assertTrue(row(today, 1).startsWith("2|学霸乙|"));
		assertTrue(row(all, 0).startsWith("1|学霸丙|"));

		// This list has no header, so position 0 is 甲's row.
		today.performItemClick(null, 0, 0);
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(UserInfo.class.getName(), i.getComponent().getClassName());
		assertEquals(a.user_id, i.getStringExtra("userId"));

		// made anew by the system (as after a restart), each tab keeps its own list
		c.recreate();
		// The pager's adapter would hand back new fragments, so the lists are read from the
		// fragments the fragment manager restored.
		ListView today2 = restored(c.get(), 0);
		ListView all2 = restored(c.get(), 3);
		assertTrue(idleUntil(() -> count(today2) == 2 && count(all2) == 3));
	}

	@Test
	public void rankListPagesByTen() throws Exception {
		Store.User asker = login("13800000003", "123456", 2);
		// Twenty-two answerers load as pages of 10, 20 and 22.
		for (int i = 0; i < 22; i++) answerer("答" + i, asker, 1, 0);
		FindRankTab tab = Robolectric.buildActivity(FindRankTab.class).setup().get();
		ListView all = list((ViewPager) tab.findViewById(R.id.vPager), 3);
		assertTrue(idleUntil(() -> count(all) == 10));
		scrollToEnd(all);
		assertTrue(idleUntil(() -> count(all) == 20));
		// The failed third page leaves 20 rows. The footer's reload then fetches the last 2.
		failThenReload(all);
		assertTrue(idleUntil(() -> count(all) == 22));
	}

	@Test
	public void circlesListForumsPostsAndReplies() throws Exception {
		Store.User me = login("13800000004", "123456", 2);
		FindStudentCircle circle = Robolectric.buildActivity(FindStudentCircle.class).setup().get();
		ListView forums = (ListView) circle.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> count(forums) == 2));
		assertEquals("学习交流|学习方法与难题讨论|版主：无|帖子：0", row(forums, 0));

		forums.performItemClick(null, 0, 0);
		FindStudentCircleList posts = next(circle, FindStudentCircleList.class);
		ListView postList = (ListView) posts.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> postList.getVisibility() == android.view.View.VISIBLE));
		assertEquals(View.GONE, posts.findViewById(R.id.loadingLL).getVisibility());
		// Row 0 is the header with the forum's name, moderator and post count.
		assertEquals("学习交流|版主：无|帖子：0", row(postList, 0));

		// a new post: an empty title gets the server's word, a full one lands at the top of the forum
		posts.findViewById(R.id.postBut).performClick();
		FindStudentCircleSubmit submit = next(posts, FindStudentCircleSubmit.class);
		((EditText) submit.findViewById(R.id.postContentET)).setText("内容");
		submit.findViewById(R.id.postBut).performClick();
		assertTrue(idleUntil(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) submit.findViewById(R.id.postTitleET)).setText("第一帖");
		submit.findViewById(R.id.postBut).performClick();
		assertTrue(idleUntil(submit::isFinishing));
		assertEquals("发帖成功！", ShadowToast.getTextOfLatestToast());
		// Calling this directly makes posts reload its list the way it does when the submit screen
		// returns with RESULT_OK.
		posts.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(idleUntil(() -> count(postList) == 1));
		// Row 1 is the new post, under the header.
		assertTrue(row(postList, 1).startsWith("第一帖|13800000004|"));

		// another user replies; the author is told in 学生圈
		Store.User other = login("13800000005", "123456", 2);
		// Position 1 is the post, past the header.
		postList.performItemClick(null, 1, 0);
		FindStudentCircleInfo info = next(posts, FindStudentCircleInfo.class);
		String postId = info.getIntent().getStringExtra("postId");
		assertTrue(idleUntil(() -> "第一帖".equals(((TextView) info.findViewById(R.id.postTitleTV)).getText().toString())));
		((EditText) info.findViewById(R.id.replyContentET)).setText("沙发");
		info.findViewById(R.id.replyBut).performClick();
		ListView replies = (ListView) info.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> count(replies) == 1));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(row(replies, 1).startsWith("13800000005|"));
		// The reply notice is the last message in Store: to the author, under 学生圈, with the post's
		// id as ref and the replier as from.
		Map<String, Object> m = Store.messages.get(Store.messages.size() - 1);
		assertEquals(me.user_id, m.get("to"));
		assertEquals("学生圈", m.get("category"));
		assertEquals(postId, m.get("ref"));
		assertEquals(other.user_id, m.get("from"));

		// the forums fail to load while the network is down; reload asks again
		Backend.stop();
		FindStudentCircle again = Robolectric.buildActivity(FindStudentCircle.class).setup().get();
		View reload = again.findViewById(R.id.reloadBut);
		assertTrue(idleUntil(() -> reload.getVisibility() == View.VISIBLE));
		Backend.start();
		reload.performClick();
		// The reload button must fetch the two forums again once the backend is back.
		assertTrue(idleUntil(() -> count((ListView) again.findViewById(R.id.listLV)) == 2));
	}

	@Test
	public void parentCircleListsItsForums() {
		login("13800000006", "123456", 4);
		ClassifyListActivity circle = Robolectric.buildActivity(ClassifyListActivity.class).setup().get();
		ListView forums = (ListView) circle.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> count(forums) == 2));
		assertEquals("家长圈", ((TextView) circle.findViewById(R.id.textView_fanzhuan_class_tittle)).getText().toString());
		assertTrue(row(forums, 0).startsWith("家教心得|"));
	}

	@Test
	public void postsAndRepliesPageByTen() throws Exception {
		Store.User me = login("13800000007", "123456", 2);
		List<Map<String, Object>> replies = new ArrayList<>();
		// Twelve posts, of which only the last (帖11) carries the 12 replies, all built into one
		// list.
		for (int i = 0; i < 12; i++) {
			replies.add(Json.map("user", me.user_id, "content", "回复" + i, "time", Store.now()));
			FindRoutes.posts.add(Json.map("post_id", "90" + i, "forum_id", "1", "user", me.user_id, "title", "帖" + i,
					"content", "正文", "time", Store.now(), "replies", i == 11 ? replies : new ArrayList<>()));
		}
		FindStudentCircleList posts = start(FindStudentCircleList.class,
				new Intent().putExtras(FindStudentCircleList.getBundle("", "1", "学习交流", "", "12")));
		ListView postList = (ListView) posts.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> count(postList) == 10));
		// Newest first: 帖11 is at row 1, under the header.
		assertTrue(row(postList, 1).startsWith("帖11|"));
		scrollToEnd(postList);
		assertTrue(idleUntil(() -> count(postList) == 12));
		// back from a new post the list starts again and pages on; after a failed page the footer waits for page 2 again
		posts.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(idleUntil(() -> count(postList) == 10));
		// failNextPage leaves the footer's reload visible. The restart that follows must hide it
		// and load page 1 again.
		View reload = failNextPage(postList);
		posts.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(idleUntil(() -> count(postList) == 10));
		assertEquals(View.GONE, reload.getVisibility());
		scrollToEnd(postList);
		assertTrue(idleUntil(() -> count(postList) == 12));

		postList.performItemClick(null, 1, 0);
		FindStudentCircleInfo info = next(posts, FindStudentCircleInfo.class);
		ListView list = (ListView) info.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> count(list) == 10));
		scrollToEnd(list);
		assertTrue(idleUntil(() -> count(list) == 12));
		// Position 12 is the last reply, 回复11, because the post itself is the header at 0.
		assertTrue(row(list, 12).contains("回复11"));
		assertTrue(text(list.getAdapter().getView(0, null, list)).contains("帖11"));

		// a reply, or coming back from a new post, loads the replies again, and they page on
		((EditText) info.findViewById(R.id.replyContentET)).setText("再回复");
		info.findViewById(R.id.replyBut).performClick();
		// After a reply the list starts over at page 1, showing 10 of the now 13 replies.
		assertTrue(idleUntil(() -> count(list) == 10 && "回复成功".equals(ShadowToast.getTextOfLatestToast())));
		failThenReload(list);
		assertTrue(idleUntil(() -> count(list) == 13));
		info.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(idleUntil(() -> count(list) == 10));
		scrollToEnd(list);
		assertTrue(idleUntil(() -> count(list) == 13));

		// posts sent after the forum was opened: back in the list it pages past the count it was opened with
		for (int i = 12; i < 21; i++) {
			FindRoutes.posts.add(Json.map("post_id", "90" + i, "forum_id", "1", "user", me.user_id, "title", "帖" + i,
					"content", "正文", "time", Store.now(), "replies", new ArrayList<>()));
		}
		posts.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(idleUntil(() -> count(postList) == 10));
		scrollToEnd(postList);
		// Twenty-one posts now exist though the forum was opened with a count of 12, so paging
		// must go on to 20 and then 21.
		assertTrue(idleUntil(() -> count(postList) == 20));
		scrollToEnd(postList);
		assertTrue(idleUntil(() -> count(postList) == 21));
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.titleTV)).getText().toString();
	}

	private static ListView list(ViewPager pager, int page) {
		// idleUntil's result is ignored here, so if the fragment never gets a view the next line
		// throws instead of failing an assert.
		FindRankList f = (FindRankList) ((MyPagerAdapterNew) pager.getAdapter()).getItem(page);
		idleUntil(() -> f.getView() != null);
		return (ListView) f.getView().findViewById(R.id.listLV);
	}

	/** A tab's list as the system brought it back (the pager names each page's fragment). */
	private static ListView restored(FindRankTab tab, int page) {
		// Tags of the form "android:switcher:<pager id>:<position>" are the ones
		// FragmentPagerAdapter gives its fragments.
		FindRankList f = (FindRankList) tab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page);
		idleUntil(() -> f.getView() != null);
		return (ListView) f.getView().findViewById(R.id.listLV);
	}

	/** Scrolls to the end while the network is down: the rows stay and the footer offers to reload (returned); then the network is up. */
	private static View failNextPage(ListView lv) throws Exception {
		Backend.stop();
		scrollToEnd(lv);
		// The footer is the adapter's last item, so its view holds the reload button.
		View reload = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.footerReloadBut);
		assertTrue(idleUntil(() -> reload.getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, lv.getVisibility());
		Backend.start();
		return reload;
	}

	/** failNextPage, then a tap on the footer's reload. */
	private static void failThenReload(ListView lv) throws Exception {
		failNextPage(lv).performClick();
	}

	/** A user who has answered n of asker's questions, ago seconds back. */
	private static Store.User answerer(String name, Store.User asker, int n, long ago) {
		Store.User u = Store.addUser(name, "123456", 2);
		// The name is used both as the account and as the shown user_name.
		u.user_name = name;
		for (int i = 0; i < n; i++) {
			// Each answer is a 回答我的 message to the asker from u. Its time is moved back by ago
			// seconds, which is what puts 丙 outside the today list.
			Store.addMessage(asker.user_id, "回答我的", u, "题", "答", "1").put("time", Store.now() - ago);
		}
		return u;
	}
}
