/*
 * Covers the message centre, the message list for each category, system messages and private chat.
 * Messages are seeded with Store.addMessage and their read and category fields checked afterwards
 * in Store.messages. The centre lists categories at fixed positions: 0 is 回答我的, 1 is 求助我的, 6 is 私信
 * and 7 a circle that depends on the user's role. A row shows "|n" after its name only when n
 * messages of that category are unread. List rows in MessageList are clicked from position 1,
 * since position 1 holds the first message.
 */
package com.tordenix.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.usercenter.UserSendMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.Store;

/** The message centre, the message lists by category, system messages and private chat. */
public class MessageTest extends FindScreens {

	@Test
	public void centreCountsUnreadPerCategoryAndOpensItsList() {
		Store.User me = login("13800000011", "123456", 2);
		Store.User other = Store.addUser("13800000012", "123456", 2);
		// Two unread private messages, so the 私信 row must read "私信|2"; the third message counts
		// under 回答我的.
		Store.addMessage(me.user_id, "私信", other, "在吗", "在吗", other.user_id);
		Store.addMessage(me.user_id, "私信", other, "你好", "你好", other.user_id);
		Store.addMessage(me.user_id, "回答我的", other, "题", "答", "7");
		ActivityController<MessageCenter> c = Robolectric.buildActivity(MessageCenter.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> row(lv, 6).equals("私信|2")));
		assertEquals("回答我的|1", row(lv, 0));
		// A category with no unread messages shows its name alone.
		assertEquals("求助我的", row(lv, 1));
		assertEquals("学生圈", row(lv, 7));

		lv.performItemClick(null, 6, 0);
		MessageList list = next(c.get(), MessageList.class);
		assertEquals("私信", list.getIntent().getStringExtra("activityName"));
		ListView rows = (ListView) list.findViewById(R.id.ListView_Message_all_list);
		assertTrue(idleUntil(() -> count(rows) == 2));
		list.findViewById(R.id.tv_setreadall).performClick();
		// Marking all read must leave no unread 私信 message in the store.
		assertTrue(idleUntil(() -> !Store.messages.stream().anyMatch(m -> m.get("category").equals("私信") && !(Boolean) m.get("read"))));

		c.pause().resume();
		// After resuming, the centre reloads and the 私信 count is gone, while the other category
		// keeps its 1.
		assertTrue(idleUntil(() -> row(lv, 6).equals("私信")));
		assertEquals("回答我的|1", row(lv, 0));

		// A role 4 login shows 家长圈 at position 7 where role 2 showed 学生圈.
		login("13800000013", "123456", 4);
		MessageCenter parent = Robolectric.buildActivity(MessageCenter.class).setup().get();
		assertEquals("家长圈", row((ListView) parent.findViewById(R.id.listLV), 7));
	}

	@Test
	public void rowsOpenWhatTheirCategoryOpens() {
		Store.User me = login("13800000014", "123456", 2);
		Store.User other = Store.addUser("13800000015", "123456", 2);
		// Each case holds a category, the activity its row must open and the extra that must carry
		// the row's key.
		String[][] cases = { { "回答我的", QuestionInfo.class.getName(), "faqs_id" },
				{ "求助我的", QuestionInfo.class.getName(), "faqs_id" },
				{ "回答被采纳", QuestionInfo.class.getName(), "faqs_id" },
				{ "回答被评论", QuestionInfo.class.getName(), "faqs_id" },
				{ "即将开课", ClassInfo.class.getName(), "Content_ci_id" },
				{ "课堂预约", ClassInfo.class.getName(), "Content_ci_id" },
				{ "私信", MessageToMe.class.getName(), "mi_senduserid" },
				{ "学生圈", FindStudentCircleInfo.class.getName(), "postId" },
				{ "家长圈", FindStudentCircleInfo.class.getName(), "postId" },
				{ "系统消息", MessageSys.class.getName(), "id" } };
		for (String[] k : cases) {
			Map<String, Object> m = Store.addMessage(me.user_id, k[0], other, "标题", "内容", "42");
			MessageList list = start(MessageList.class, new Intent().putExtra("activityName", k[0]));
			ListView rows = (ListView) list.findViewById(R.id.ListView_Message_all_list);
			assertTrue(k[0], idleUntil(() -> count(rows) == 1));
			// Position 1 is the only message, because the list holds one row.
			rows.performItemClick(null, 1, 0);
			Intent i = shadowOf(list).getNextStartedActivity();
			assertEquals(k[0], k[1], i.getComponent().getClassName());
			// The chat gets the sender's id, a system message its own mi_id, and every other
			// category the "42" given as the last argument to addMessage.
			String want = k[2].equals("mi_senduserid") ? other.user_id : k[2].equals("id") ? m.get("mi_id").toString() : "42";
			assertEquals(k[0], want, i.getStringExtra(k[2]));
			if (k[0].equals("求助我的")) assertEquals(other.user_id, i.getStringExtra("user_id"));
			if (k[0].equals("回答我的")) assertEquals(me.user_id, i.getStringExtra("user_id"));
			// Removing the message keeps each case's list down to its own single row.
			Store.messages.remove(m);
		}
		// after 查看更多 each row still opens its own chat partner
		Store.User third = Store.addUser("13800000019", "123456", 2);
		Store.addMessage(me.user_id, "私信", other, "在吗", "在吗", other.user_id);
		// One older message from other plus 50 newer from third make 51; the first page shows 50.
		for (int i = 0; i < 50; i++) Store.addMessage(me.user_id, "私信", third, "你好", "你好", third.user_id);
		MessageList list = start(MessageList.class, new Intent().putExtra("activityName", "私信"));
		ListView rows = (ListView) list.findViewById(R.id.ListView_Message_all_list);
		assertTrue(idleUntil(() -> count(rows) == 50));
		list.onLoadMore();
		// Idling a second lets the delayed page load run before the count is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(idleUntil(() -> count(rows) == 51));
		rows.performItemClick(null, 1, 0);
		assertEquals(third.user_id, shadowOf(list).getNextStartedActivity().getStringExtra("mi_senduserid"));
		// Newest come first, so row 1 is from third and row 51, the last one on the second page,
		// is other's older message.
		rows.performItemClick(null, 51, 0);
		assertEquals(other.user_id, shadowOf(list).getNextStartedActivity().getStringExtra("mi_senduserid"));
	}

	@Test
	public void systemListPagesRefreshesAndOpensAMessageThatIsThenRead() {
		Store.User me = login("13800000016", "123456", 2);
		// 55 system messages give a first page of 50 and five more on the next; the "&gt;" in the
		// content must show as ">" when opened.
		for (int i = 0; i < 55; i++) Store.addMessage(me.user_id, "系统消息", null, "通知" + i, "内容&gt;" + i, "");
		MessageList list = start(MessageList.class, new Intent().putExtra("activityName", "系统消息"));
		ListView rows = (ListView) list.findViewById(R.id.ListView_Message_all_list);
		assertTrue(idleUntil(() -> count(rows) == 50));
		// Newest first: row 1 is 通知54, the last one added.
		assertTrue(row(rows, 1).startsWith("通知54|"));

		list.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(idleUntil(() -> count(rows) == 55));
		rows.performItemClick(null, 55, 0);// a row of the second page opens its own message
		// Row 55 is the oldest, 通知0.
		assertEquals("通知0", shadowOf(list).getNextStartedActivity().getStringExtra("mi_title"));
		list.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		rows.layout(0, 0, 480, 800);// the list lays itself out again before the reload comes back
		// Refreshing drops the second page and shows the first 50 again.
		assertTrue(idleUntil(() -> count(rows) == 50));

		rows.performItemClick(null, 1, 0);
		MessageSys sys = next(list, MessageSys.class);
		assertEquals("通知54", ((TextView) sys.findViewById(R.id.textView_sys_title)).getText().toString());
		assertEquals("内容>54", ((TextView) sys.findViewById(R.id.textView_sys_content)).getText().toString());
		// Index 54 is the newest message; opening it marks only it read, so index 53 stays unread.
		Map<String, Object> newest = Store.messages.get(54);
		assertTrue(idleUntil(() -> (Boolean) newest.get("read")));
		assertEquals(false, Store.messages.get(53).get("read"));

		list.findViewById(R.id.tv_setreadall).performClick();
		assertTrue(idleUntil(() -> Store.messages.stream().allMatch(m -> (Boolean) m.get("read"))));
	}

	@Test
	public void whisperReachesTheOtherWhoRepliesInTheChat() {
		Store.User me = login("13800000017", "123456", 2);
		// The second login is the active session, so other sends the message to me.
		Store.User other = login("13800000018", "123456", 3);
		UserSendMessage send = start(UserSendMessage.class, new Intent().putExtra("userId", me.user_id));
		((EditText) send.findViewById(R.id.editText_content)).setText("明天上课吗");
		send.findViewById(R.id.button_submit).performClick();
		assertTrue(idleUntil(send::isFinishing));
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());

		// Switching the session to me lets the chat show other's message from my side.
		signIn(me);
		MessageToMe chat = start(MessageToMe.class, new Intent().putExtra("mi_senduserid", other.user_id)
				.putExtra("mi_sendusername", other.user_name));
		ListView lv = (ListView) chat.findViewById(R.id.ListView_sixin_list);
		assertTrue(idleUntil(() -> count(lv) == 1));
		assertTrue(row(lv, 0).endsWith("|明天上课吗"));
		((EditText) chat.findViewById(R.id.EditText_sixin_replyContentET)).setText("上");
		chat.findViewById(R.id.Button_sixin_replyBut).performClick();
		// The expected toast ends with two spaces.
		assertTrue(idleUntil(() -> "回复成功！  ".equals(ShadowToast.getTextOfLatestToast())));
		lv.layout(0, 0, 480, 800);// the list lays itself out again before the reload comes back
		assertTrue(idleUntil(() -> count(lv) == 2));
		// The reply is the last stored message and goes back to other as a private message.
		Map<String, Object> reply = Store.messages.get(Store.messages.size() - 1);
		assertEquals(other.user_id, reply.get("to"));
		assertEquals("私信", reply.get("category"));
		// Opening the chat marked other's original message read.
		assertEquals(true, Store.messages.get(0).get("read"));
	}
}
