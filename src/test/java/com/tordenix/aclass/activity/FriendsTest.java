/*
 * Drives the friends screens against the in-memory backend: the friends list grouped by initial
 * with a badge for waiting requests, finding people by account or by phone contacts, and answering
 * requests. Each test seeds users with Store.addUser and relation triples of requester, receiver
 * and state straight into FindRoutes.relations, builds the activity with Robolectric, then waits
 * with idleUntil because the screens load asynchronously. As the assertions show, state "1" marks
 * friends and "0" a request still waiting. The Contacts provider stands in for the phone's address
 * book in the contacts test.
 */
package com.tordenix.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.usercenter.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.FindRoutes;
import backend.Store;

/** Friends: the list grouped by initial, finding people by account or contacts, requests. */
public class FriendsTest extends FindScreens {

	@Test
	public void friendsGroupByInitialUnderThePendingBadge() {
		Store.User me = login("13800000021", "123456", 2);
		// The six names give five groups: two of them fall under A and one each under B, L, W and
		// Z, as asserted further down.
		String[] names = { "张三", "李四", "bob", "王五", "1号", "鑫鑫" };
		List<Store.User> friends = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			// Accounts run from 13900000000 to 13900000005, since i is appended to the prefix.
			Store.User u = Store.addUser("1390000000" + i, "123456", 2);
			u.user_name = names[i];
			// State "1" from me to each user makes all six friends of the logged-in user.
			FindRoutes.relations.add(new String[] { me.user_id, u.user_id, "1" });
			friends.add(u);
		}
		for (int i = 0; i < 2; i++) {
			// Two incoming requests in state "0" are what the badge counts, so it must read "2".
			FindRoutes.relations.add(new String[] { Store.addUser("1370000000" + i, "123456", 2).user_id, me.user_id, "0" });
		}
		ActivityController<MyFriendsList> c = Robolectric.buildActivity(MyFriendsList.class).setup();
		MyFriendsList list = c.get();
		// Both the list and the badge arrive asynchronously, so the test waits for both before
		// reading the adapter.
		assertTrue(idleUntil(() -> list.getExpandableListView().getVisibility() == View.VISIBLE
				&& list.findViewById(R.id.friendsRequestRL).getVisibility() == View.VISIBLE));
		assertEquals("2", text(list.findViewById(R.id.requestCountBut)));
		ExpandableListAdapter a = list.getExpandableListView().getExpandableListAdapter();
		StringBuilder groups = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			groups.append(a.getGroup(g)).append(':').append(a.getChildrenCount(g)).append(' ');
		}
		// Groups come in letter order with their child counts, each entry followed by a space.
		assertEquals("A:2 B:1 L:1 W:1 Z:1 ", groups.toString());

		// Group 4 is Z in the order A, B, L, W, Z; its only child is 张三, which is friends.get(0),
		// so the click must open that user.
		list.onChildClick(list.getExpandableListView(), null, 4, 0, 0);
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(UserInfo.class.getName(), i.getComponent().getClassName());
		assertEquals(friends.get(0).user_id, i.getStringExtra("userId"));
		list.findViewById(R.id.friendsRequestRL).performClick();
		assertEquals(MyFriendsRequestList.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// once no request waits, the badge goes; the friends are listed once again
		FindRoutes.relations.removeIf(r -> r[2].equals("0"));
		// Cycling pause and resume makes the screen load again, which the following waits rely on.
		c.pause().resume();
		assertTrue(idleUntil(() -> list.findViewById(R.id.friendsRequestRL).getVisibility() == View.GONE));
		// Group 0 is A again, with its two friends, so the list is rebuilt rather than left empty.
		assertTrue(idleUntil(() -> list.getExpandableListView().getExpandableListAdapter().getChildrenCount(0) == 2));
		assertEquals(5, list.getExpandableListView().getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void searchByAccountAndAskToBeFriends() {
		Store.User me = login("13800000022", "123456", 2);
		Store.User target = Store.addUser("13800000023", "123456", 2);
		target.user_name = "小明";
		MyFriendsInvite invite = Robolectric.buildActivity(MyFriendsInvite.class).setup().get();
		// Clicking search with an empty field must only show the length toast and start nothing.
		invite.findViewById(R.id.searchBut).performClick();
		assertEquals("搜索条件不能少于1位长度", ShadowToast.getTextOfLatestToast());
		((EditText) invite.findViewById(R.id.findContentET)).setText("13800000023");
		invite.findViewById(R.id.searchBut).performClick();
		MyFriendsInviteList found = next(invite, MyFriendsInviteList.class);
		ListView lv = (ListView) found.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> count(lv) == 1));
		View row = lv.getAdapter().getView(0, null, lv);
		// The expected row joins the name and the button label with "|"; before a request the
		// button offers to add.
		assertEquals("小明|添加", text(row));
		row.findViewById(R.id.addBut).performClick();
		assertTrue(idleUntil(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("小明|已添加", row(lv, 0));
		// No relation was seeded in this test, so entry 0 is the new request, still waiting.
		assertEquals("0", FindRoutes.relations.get(0)[2]);
		// The request also leaves a system message for the target, sent from me.
		Map<String, Object> m = Store.messages.get(0);
		assertEquals(target.user_id, m.get("to"));
		assertEquals("系统消息", m.get("category"));
		assertEquals(me.user_id, m.get("from"));
	}

	@Test
	public void contactsWithMobileNumbersAreMatched() {
		// Registering the provider under the contacts authority routes the screen's contact
		// queries to Contacts below.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		login("13800000024", "123456", 2);
		Store.User friend = Store.addUser("friend", "123456", 2);
		friend.ul_mobilephone = "13912345678";
		MyFriendsInvite invite = Robolectric.buildActivity(MyFriendsInvite.class).setup().get();
		invite.findViewById(R.id.addContactsBut).performClick();
		assertTrue(idleUntil(() -> shadowOf(invite).peekNextStartedActivity() != null));
		MyFriendsInviteList found = next(invite, MyFriendsInviteList.class);
		// Contact search uses mode "2" and passes the numbers as one comma-separated value.
		assertEquals("2", found.getIntent().getStringExtra("search_mode"));
		// Only mobile numbers are passed: the landline of contact 1 is dropped, and the order
		// follows contact ids 1 then 2.
		assertEquals("13912345678,15800001111", found.getIntent().getStringExtra("search_value"));
		ListView lv = (ListView) found.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> count(lv) == 1));
		// Only the user whose ul_mobilephone matches is listed; 15800001111 belongs to nobody.
		assertEquals("friend|添加", row(lv, 0));
	}

	@Test
	public void requestsAreAcceptedOrRefused() {
		Store.User me = login("13800000025", "123456", 2);
		Store.User a = Store.addUser("13800000026", "123456", 2);
		Store.User b = Store.addUser("13800000027", "123456", 2);
		// Two requests to me; the rows are expected in this order, a first.
		FindRoutes.relations.add(new String[] { a.user_id, me.user_id, "0" });
		FindRoutes.relations.add(new String[] { b.user_id, me.user_id, "0" });
		MyFriendsRequestList requests = Robolectric.buildActivity(MyFriendsRequestList.class).setup().get();
		ListView lv = (ListView) requests.findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> count(lv) == 2));
		// The row shows the requester's account and both answer buttons.
		assertEquals("13800000026|同意|拒绝", row(lv, 0));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.acceptBut).performClick();
		assertTrue(idleUntil(() -> row(lv, 0).equals("13800000026|已同意")));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.refuseBut).performClick();
		assertTrue(idleUntil(() -> row(lv, 1).equals("13800000027|已拒绝")));
		// Refusing drops b's relation, while accepting turns a's into a friendship, so one
		// relation in state "1" is left.
		assertEquals(1, FindRoutes.relations.size());
		assertEquals("1", FindRoutes.relations.get(0)[2]);
		// Accepting notifies the requester with a message.
		assertEquals(a.user_id, Store.messages.get(0).get("to"));
	}

	/** Two contacts: one with a mobile number and a landline, one with another mobile number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The contact list query returns ids 1 and 2, which the screen then looks up one by
			// one.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID });
				c.addRow(new Object[] { "1" });
				c.addRow(new Object[] { "2" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			// Phone queries are told apart by their selection: one ending in "= 1" gets contact
			// 1's mobile and landline, any other gets contact 2's single mobile.
			if (selection.endsWith("= 1")) {
				c.addRow(new Object[] { "13912345678" });
				c.addRow(new Object[] { "010-12345678" });
			} else {
				c.addRow(new Object[] { "15800001111" });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
