/*
 * Robolectric tests for the rules behind asking and answering questions. They cover which
 * schoolmates a picker really asks, when rewards move between balances, and who may answer, like,
 * accept or delete. They also cover how recording uploads and replays end on failure, and how
 * grade filters and pickers behave before their data arrives. Each test seeds users through
 * backend.Store, logs in, builds activities with Robolectric and drives them by clicks, then
 * checks toasts, views, message counts in Store and the balance fields on Store.User. Helpers such
 * as post, ask, row, rows, field, next and teacherQuestion come from QuestionTest by static
 * import, so both test classes share their behaviour.
 */
package com.tordenix.aclass.activity;

import static com.tordenix.aclass.activity.QuestionTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.R;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.value.PublicFun;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The rules the question jobs rest on: picks, rewards and balances, acceptance, failures. */
public class QuestionRulesTest extends AppTest {

	@Before
	public void initImages() {
		// Runs before every test, so any screen built below can load row and detail images.
		PublicFun.initImgLoader(RuntimeEnvironment.getApplication());
	}

	/**
	 * Opens the schoolmate picker for subject 102 with an A_Dou extra of "0", and returns only
	 * once the list shows exactly three rows. Every caller therefore adds three students (a, b, c)
	 * first, or the wait fails here.
	 */
	static Ask_tiwen_SelectXueba xueba() {
		Ask_tiwen_SelectXueba x = Robolectric.buildActivity(Ask_tiwen_SelectXueba.class, new Intent()
				.putExtra("qustion", "问学霸").putExtra("currentSubjectID", "102").putExtra("A_Dou", "0")).setup().get();
		XListView l = (XListView) x.findViewById(R.id.lv_xueba_list);
		// rows() leaves out the XListView header and footer, so 3 means three schoolmate rows,
		// which row() then reaches as positions 1 to 3.
		assertTrue(idleUntil(() -> l.getAdapter() != null && rows(l) == 3));
		return x;
	}

	@Test
	public void xuebaPicksKeepTheirSlots() throws Exception {
		// Three students of type 2, the same type as the logged-in asker, fill the picker's three
		// rows.
		Store.User a = Store.addUser("a", "pw", 2), b = Store.addUser("b", "pw", 2), c = Store.addUser("c", "pw", 2);
		login("stu", "pw", 2);
		// With nothing ticked, OK only shows the pick-someone-first toast; cancel then finishes
		// the screen.
		Ask_tiwen_SelectXueba none = xueba();
		none.findViewById(R.id.btn_slt_xueba_ok).performClick();
		assertEquals("请您先选择求助的人", ShadowToast.getTextOfLatestToast());
		none.findViewById(R.id.btn_slt_xueba_cancel).performClick();
		assertTrue(none.isFinishing());

		Ask_tiwen_SelectXueba x = xueba();
		ListView l = (ListView) x.findViewById(R.id.lv_xueba_list);
		// Opens the A豆 popup before any tick, so the ticks below are made while it is showing and
		// must still reach the request.
		x.findViewById(R.id.ask_tiwen_btn2).performClick();
		// Row 1 is ticked, row 2 ticked, row 1 unticked, row 3 ticked: the second tap on a row
		// clears it, which leaves b and c, and each tick stays with its own row.
		row(l, 1).findViewById(R.id.checkBox_ask_choose).performClick(); // a
		row(l, 2).findViewById(R.id.checkBox_ask_choose).performClick(); // b
		row(l, 1).findViewById(R.id.checkBox_ask_choose).performClick(); // not a
		row(l, 3).findViewById(R.id.checkBox_ask_choose).performClick(); // c
		// The popup is confirmed without picking an amount in its grid, so the question goes out
		// with a reward of 0, as the faqs_rewardabean check shows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.adou_sure).performClick(); // no reward: "0A豆"
		assertTrue(idleUntil(() -> x.isFinishing()));
		// Each asked schoolmate gets one 求助我的 message; a, ticked and then cleared, gets none.
		assertEquals(0, messages(a, "求助我的"));
		assertEquals(1, messages(b, "求助我的"));
		assertEquals(1, messages(c, "求助我的"));
		// c's turnMe list holds the question with faqs_type "3"; ask() posts type 2 and
		// teacherQuestion posts type 4, so the picker's question is told apart by its type.
		JSONObject q = post("SubjectApk/faqsList", "userid", c.user_id, "userpwd", c.md5pwd, "overall", "turnMe")
				.getJSONArray("Content").getJSONObject(0);
		assertEquals("3", q.getString("faqs_type"));
		assertEquals("0", q.getString("faqs_rewardabean"));
	}

	@Test
	public void rewardsPassOnAcceptanceOnly() throws Exception {
		Store.User asker = Store.addUser("asker", "pw", 2), x = Store.addUser("x", "pw", 2), t = Store.addUser("t", "pw", 3);
		// 10 A豆, all staked on the first question: 10 − 10 leaves 0, so the second publish below,
		// asking a reward of 1, is refused as short of A豆.
		asker.user_abean = 10;
		String id = ask(asker, "题", "102", "10");
		assertEquals("您的A豆不足", post("SubjectApk/publish", "userid", asker.user_id, "userpwd", asker.md5pwd,
				"faqs_content", "再问", "faqs_type", "2", "faqs_rewardabean", "1").getString("Msg"));
		// The asker may not answer their own question, and x, a type-2 student, may not use the
		// teacher answer endpoint.
		assertEquals("不能回答自己的问题", post("SubjectApk/addFaqsComment", "userid", asker.user_id, "userpwd",
				asker.md5pwd, "faqs_id", id, "fc_content", "自答").getString("Msg"));
		assertEquals("只有老师可以解答", post("SubjectApk/addFaqsTeacherCommnet", "userid", x.user_id, "userpwd",
				x.md5pwd, "faqs_id", id, "fc_content", "答").getString("Msg"));
		// t is type 3, so this answer is taken; Content holds the new answer's fc_id, used for the
		// like and the acceptances below.
		String fc = post("SubjectApk/addFaqsTeacherCommnet", "userid", t.user_id, "userpwd", t.md5pwd, "faqs_id", id,
				"fc_content", "老师答").getString("Content");
		// Once it has an answer the question can no longer be deleted, so the asker cannot take
		// the 10 A豆 back that way.
		assertEquals("该问题不能删除", post("SubjectApk/del_faqs", "userid", asker.user_id, "userpwd", asker.md5pwd,
				"faqs_id", id).getString("Msg"));
		// A like counts once per user: the second one from x is refused.
		assertEquals("Success", post("SubjectApk/faqsZ", "userid", x.user_id, "userpwd", x.md5pwd, "fc_id", fc).getString("Result"));
		assertEquals("您已经赞过了", post("SubjectApk/faqsZ", "userid", x.user_id, "userpwd", x.md5pwd, "fc_id", fc).getString("Msg"));
		// Only the asker may accept, so x's attempt changes nothing, and t still has 0 A豆 right
		// after it.
		assertEquals("只有提问者可以采纳", post("SubjectApk/faqsAccept", "userid", x.user_id, "userpwd", x.md5pwd,
				"faqs_id", id, "fc_id", fc).getString("Msg"));
		assertEquals(0, t.user_abean);
		// The asker's acceptance moves the whole reward to the answering teacher: 0 + 10 = 10.
		post("SubjectApk/faqsAccept", "userid", asker.user_id, "userpwd", asker.md5pwd, "faqs_id", id, "fc_id", fc);
		assertEquals(10, t.user_abean);
		// A second acceptance of the same question is refused, so the reward cannot be paid twice.
		assertEquals("该问题已采纳过回答", post("SubjectApk/faqsAccept", "userid", asker.user_id, "userpwd",
				asker.md5pwd, "faqs_id", id, "fc_id", fc).getString("Msg"));

		// an unanswered question is deleted and its reward returned
		asker.user_abean = 4;
		// 4 A豆 are staked on a question no one answers: the balance drops 4 → 0 on publish and
		// returns to 4 when the question is deleted.
		String lone = ask(asker, "没人答", "102", "4");
		assertEquals(0, asker.user_abean);
		post("SubjectApk/del_faqs", "userid", asker.user_id, "userpwd", asker.md5pwd, "faqs_id", lone);
		assertEquals(4, asker.user_abean);
	}

	@Test
	public void paidQuestionsShowTheCoinInTheHall() throws Exception {
		Store.User asker = Store.addUser("asker", "pw", 2), t = Store.addUser("t", "pw", 3);
		// A type-4 question put to teacher t and paid in A币; its hall row must show jd_jingbi and
		// hide jd_jingdou.
		teacherQuestion(asker, t);
		login("stu", "pw", 2);
		QuestionListWaitForAnswer hall = Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup().get();
		// Fragment 0 is the hall's first tab, and its XListView is read from the fragment's view.
		XListView all = list(hall.getSupportFragmentManager().getFragments().get(0));
		assertTrue(idleUntil(() -> rows(all) == 1));
		// row(..., 1) is the first question row; position 0 holds the XListView header.
		assertEquals(View.VISIBLE, row(all, 1).findViewById(R.id.jd_jingbi).getVisibility());
		assertEquals(View.GONE, row(all, 1).findViewById(R.id.jd_jingdou).getVisibility());
	}

	@Test
	public void whiteboardUploadFailureEnds() throws Exception {
		Store.User t = login("tea", "pw", 3);
		// The password hash changes after login, so the requests made with the saved login are
		// refused and the upload has to fail.
		t.md5pwd = Store.md5("changed elsewhere");
		Ask_sp sp = Robolectric.buildActivity(Ask_sp.class, new Intent().putExtra("faqs_id", "1")).setup().get();
		// Start, about 200 ms of recording, stop: the second tap on bt_start ends the recording,
		// so there is a file to upload.
		sp.findViewById(R.id.bt_start).performClick();
		Thread.sleep(200);
		sp.findViewById(R.id.bt_start).performClick();
		sp.findViewById(R.id.bt_upload).performClick();
		assertTrue(idleUntil(() -> "上传失败,请重新录制".equals(ShadowToast.getTextOfLatestToast())));
		// proDialog is read by reflection; after a failed upload it must no longer be showing.
		android.app.ProgressDialog dialog = field(sp, "proDialog");
		assertFalse(dialog.isShowing());
		// After the failure, the back key still leaves isUpload false, so the screen holds no
		// upload as running.
		sp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse((Boolean) field(sp, "isUpload"));
		// no network, then no recording on file: each upload ends the same way
		for (int i = 0; i < 2; i++) {
			// Round 0 stops backend.Backend. Round 1 keeps it stopped and also deletes 5akt_sp.mp3
			// from the external cache. Each round resets the toast first, so the failure text left
			// by the round before cannot satisfy the wait.
			if (i == 0) backend.Backend.stop();
			else new java.io.File(sp.getExternalCacheDir(), "5akt_sp.mp3").delete();
			ShadowToast.reset();
			sp.findViewById(R.id.bt_upload).performClick();
			assertTrue(idleUntil(() -> "上传失败,请重新录制".equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(((android.app.ProgressDialog) field(sp, "proDialog")).isShowing() || (Boolean) field(sp, "isUpload"));
		}
	}

	@Test
	public void classCreatePicksATeacher() {
		// One teacher exists, so the picker list holds exactly one row, at position 0.
		Store.addUser("tea", "pw", 3);
		login("stu", "pw", 2);
		ClassCreate create = Robolectric.buildActivity(ClassCreate.class).setup().get();
		create.findViewById(R.id.teacherSelectTV).performClick();
		Ask_select_tea pick = next(create, Ask_select_tea.class);
		// Opened from class creation, the picker hides btn_slt_teacher_sys, the system-assign
		// button that QuestionTest uses from a question detail.
		assertEquals(View.GONE, pick.findViewById(R.id.btn_slt_teacher_sys).getVisibility());
		ListView l = (ListView) pick.findViewById(R.id.lv_teacher_list);
		assertTrue(idleUntil(() -> l.getAdapter() != null && l.getCount() == 1));
		// The plain ListView has no header, so position 0 is the teacher.
		l.performItemClick(null, 0, 0);
		// Robolectric does not pass results between separately built activities, so the picker's
		// result code and intent are handed to ClassCreate by hand; the field then reads "@"
		// followed by the picked teacher.
		shadowOf(create).receiveResult(new Intent(create, Ask_select_tea.class), shadowOf(pick).getResultCode(),
				shadowOf(pick).getResultIntent());
		assertEquals("@tea", ((TextView) create.findViewById(R.id.teacherSelectTV)).getText().toString());
	}

	@Test
	public void xuebaLeftOrUncheckedAtThreeIsNotAsked() throws Exception {
		Store.User a = Store.addUser("a", "pw", 2), b = Store.addUser("b", "pw", 2), c = Store.addUser("c", "pw", 2);
		login("stu", "pw", 2);
		// A first picker gets b ticked and is left by the break button without sending, so nothing
		// it held may reach the second picker.
		Ask_tiwen_SelectXueba left = xueba();
		row((ListView) left.findViewById(R.id.lv_xueba_list), 2).findViewById(R.id.checkBox_ask_choose).performClick(); // b
		left.findViewById(R.id.button_slt_xueba_break).performClick();
		Ask_tiwen_SelectXueba x = xueba();
		ListView l = (ListView) x.findViewById(R.id.lv_xueba_list);
		// Rows 1, 2 and 3 are ticked, reaching three picks, then row 2 is cleared: the untick at
		// the full count must still take effect, leaving a and c.
		for (int i : new int[] { 1, 2, 3, 2 }) {
			row(l, i).findViewById(R.id.checkBox_ask_choose).performClick(); // a, b, c, not b
		}
		// Here the popup opens after the ticks, the reverse order of xuebaPicksKeepTheirSlots.
		x.findViewById(R.id.ask_tiwen_btn2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.adou_sure).performClick();
		assertTrue(idleUntil(() -> x.isFinishing()));
		// Only a and c, the rows still ticked when OK was pressed, receive a 求助我的 message.
		assertEquals(1, messages(a, "求助我的"));
		assertEquals(0, messages(b, "求助我的"));
		assertEquals(1, messages(c, "求助我的"));
	}

	@Test
	public void paidQuestionsShowTheCoinInSearch() throws Exception {
		Store.User asker = Store.addUser("asker", "pw", 2), t = Store.addUser("t", "pw", 3);
		teacherQuestion(asker, t);
		login("stu", "pw", 2);
		Q_search q = Robolectric.buildActivity(Q_search.class).setup().get();
		((TextView) q.findViewById(R.id.et_q_search)).setText("三角形");
		// teacherQuestion's content is 三角形内角和, so this search finds that one question only.
		q.findViewById(R.id.iv_q_search).performClick();
		XListView found = (XListView) q.findViewById(R.id.xListView_search);
		assertTrue(idleUntil(() -> found.getAdapter() != null && rows(found) == 1));
		// A search row marks the paid question the same way as the hall does.
		assertEquals(View.VISIBLE, row(found, 1).findViewById(R.id.jd_jingbi).getVisibility());
		assertEquals(View.GONE, row(found, 1).findViewById(R.id.jd_jingdou).getVisibility());
	}

	@Test
	public void hallFilterWaitsForGradesAndStartsFromTheFirstStage() throws Exception {
		Store.User s2 = Store.addUser("s2", "pw", 2);
		// One question in subject 102 and one in 304, so either filter narrows the hall to a
		// single row.
		ask(s2, "数学题", "102", "0");
		ask(s2, "物理题", "304", "0");
		Store.User me = login("stu", "pw", 2);
		// no grades yet (the reply is refused): the filter icon opens nothing
		QuestionListWaitForAnswer.gradeList.clear();
		// gradeList is static and outlives activities, so it is cleared by hand; with the changed
		// hash the reload of grades is refused and the list stays empty.
		me.md5pwd = Store.md5("changed elsewhere");
		QuestionListWaitForAnswer early = Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup().get();
		// With no grades, each grade picker must open nothing: the hall's filter icon, the 我的提问
		// title, the class-hall title and ClassCreate's grade field.
		early.findViewById(R.id.img_filter_icon).performClick();
		// nor do the grade titles of my questions, the class hall and a new class
		myList("我的提问").findViewById(R.id.tv_question_list_title).performClick();
		Robolectric.buildActivity(ClassList.class).setup().get().findViewById(R.id.textView_fanzhuan_class_tittle_b).performClick();
		Robolectric.buildActivity(ClassCreate.class).setup().get().findViewById(R.id.gradeSelectTV).performClick();
		// None of the four taps created a popup window at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// Restoring the hash lets a fresh hall load its three stages into gradeList.
		me.md5pwd = Store.md5("pw");
		QuestionListWaitForAnswer hall = Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup().get();
		assertTrue(idleUntil(() -> QuestionListWaitForAnswer.gradeList.size() == 3));
		XListView all = list(hall.getSupportFragmentManager().getFragments().get(0));
		hall.findViewById(R.id.img_filter_icon).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((GridView) pop.findViewById(R.id.listLV1)).performItemClick(null, 2, 2); // 高中
		((GridView) pop.findViewById(R.id.listLV2)).performItemClick(null, 0, 0); // 高一
		((GridView) pop.findViewById(R.id.listLV3)).performItemClick(null, 3, 3); // 物理
		// The hall reloads after a one-second delay, so the looper is advanced a second before the
		// rows are counted; only 物理题 is left.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(idleUntil(() -> rows(all) == 1));
		// opened again it shows 小学 一年级: its 数学 lists the 一年级 question
		hall.findViewById(R.id.img_filter_icon).performClick();
		((GridView) pop.findViewById(R.id.listLV3)).performItemClick(null, 1, 1);
		// The same popup view is opened again, and subject position 1 is chosen without touching
		// the stage or grade grids. The title 一年级 数学 shows that reopening went back to the first
		// stage and grade instead of keeping 高中 高一.
		assertEquals("一年级 数学", text(hall, R.id.tv_question_list_title));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// After the delay the hall again lists one row, now the 数学题 question.
		assertTrue(idleUntil(() -> rows(all) == 1
				&& "数学题".equals(((TextView) row(all, 1).findViewById(R.id.fq_question)).getText().toString())));
	}

	@Test
	public void pickersBeforeTheirListAndAfterASearch() throws Exception {
		// no schoolmates to pick: OK asks for one; a refused list leaves the picker standing, its OK asking too
		Store.User me = login("stu", "pw", 2);
		// Only stu exists, so the schoolmate picker opened from QuestionSubmit has no one to list,
		// and its OK asks for a pick.
		QuestionSubmit submit = Robolectric.buildActivity(QuestionSubmit.class).setup().get();
		submit.findViewById(R.id.btn_submit_xueba).performClick();
		QuestionSubmitSelectXueba none = next(submit, QuestionSubmitSelectXueba.class);
		none.findViewById(R.id.btn_slt_xueba_ok).performClick();
		assertEquals("请您先选择求助的人", ShadowToast.getTextOfLatestToast());
		// With the hash changed, the next picker's list request is refused; it and a directly
		// built Ask_tiwen_SelectXueba must stay open.
		me.md5pwd = Store.md5("changed elsewhere");
		submit.findViewById(R.id.btn_submit_xueba).performClick();
		QuestionSubmitSelectXueba refused = next(submit, QuestionSubmitSelectXueba.class);
		Ask_tiwen_SelectXueba refusedToo = Robolectric.buildActivity(Ask_tiwen_SelectXueba.class, new Intent()
				.putExtra("qustion", "问学霸").putExtra("currentSubjectID", "102").putExtra("A_Dou", "0")).setup().get();
		// Lets 1.5 s of wall-clock time pass so a refused reply has had time to arrive; the wait's
		// result is not asserted.
		long end = System.currentTimeMillis() + 1500;
		idleUntil(() -> System.currentTimeMillis() > end);
		assertFalse(refused.isFinishing() || refusedToo.isFinishing());
		ShadowToast.reset();
		// The refused picker's OK still asks for a pick instead of sending.
		refusedToo.findViewById(R.id.btn_slt_xueba_ok).performClick();
		assertEquals("请您先选择求助的人", ShadowToast.getTextOfLatestToast());

		// knowledge points: a search replaces the list, and its ticks with it
		login("tea", "pw", 3);
		QuestionTeacherAnswer answer = Robolectric.buildActivity(QuestionTeacherAnswer.class,
				new Intent().putExtra("faqs_id", "1").putExtra("currentSubjectID", "102")).setup().get();
		answer.findViewById(R.id.btn_slt_zsd).performClick();
		QuestionTeacherAnswerSltZsd zsd = next(answer, QuestionTeacherAnswerSltZsd.class);
		ListView points = (ListView) zsd.findViewById(R.id.lv_zsd_list);
		// Subject 102 gives four 数学 knowledge points, against two 物理 points for 304 in
		// QuestionTest.
		assertTrue(idleUntil(() -> points.getAdapter() != null && points.getCount() == 4)); // 数学
		// The first three points are ticked before any search.
		for (int i = 0; i < 3; i++) row(points, i).findViewById(R.id.chk_slt).performClick();
		((TextView) zsd.findViewById(R.id.zsd_keywords)).setText("没有的");
		// A search with no match shows the no-data toast and empties the list, so no child exists
		// at position 0 and row() returns null.
		zsd.findViewById(R.id.button_search).performClick();
		assertTrue(idleUntil(() -> "无数据！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(row(points, 0));
		((TextView) zsd.findViewById(R.id.zsd_keywords)).setText("乘法");
		zsd.findViewById(R.id.button_search).performClick();
		assertTrue(idleUntil(() -> points.getCount() == 1));
		row(points, 0).findViewById(R.id.chk_slt).performClick();
		zsd.findViewById(R.id.btn_slt_ok).performClick();
		// The three earlier ticks went with the old list: slot 1 shows the one point's full path
		// and slot 2 stays hidden.
		shadowOf(answer).receiveResult(new Intent(answer, QuestionTeacherAnswerSltZsd.class), shadowOf(zsd).getResultCode(),
				shadowOf(zsd).getResultIntent());
		assertEquals("数与代数-整数运算-乘法", text(answer, R.id.btn_zsd_1));
		assertEquals(View.GONE, answer.findViewById(R.id.btn_zsd_2).getVisibility());
	}

	/**
	 * Builds and sets up PlayTrackActivity from a 480×640 whiteboard JSON. An empty strokes string
	 * gives "track":[] and "time":[], a sound-only recording; otherwise one stroke of a single
	 * point at (10,10), with strokes as its timing array. For example, strokes [{"timestamp":500}]
	 * gives "track":[[{"x":10,"y":10}]] and "time":[[{"timestamp":500}]]. The controller is
	 * returned so a caller can still drive pause, stop and destroy.
	 */
	static org.robolectric.android.controller.ActivityController<PlayTrackActivity> replay(String strokes, String audio) {
		return Robolectric.buildActivity(PlayTrackActivity.class, new Intent().putExtra("audiourl", audio).putExtra("content",
				"{\"width\":480,\"height\":640,\"track\":[" + (strokes.isEmpty() ? "" : "[{\"x\":10,\"y\":10}]")
						+ "],\"time\":[" + strokes + "]}")).setup();
	}

	@Test
	public void replayWithoutStrokesOrAudioAndLeftEarly() {
		login("stu", "pw", 2);
		// late times the one stroke at 500 ms into the replay.
		String voice = "https://www.school-app.example/upload/voice/1.mp3", late = "[{\"timestamp\":500}]";
		// Registers 1.mp3 with ShadowMediaPlayer as a 1000 ms clip with no preparation delay;
		// 2.mp3 is never registered, so loading it fails.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		PlayTrackActivity talk = replay("", voice).get(); // voice only
		// Playback starts by itself, and the button reads 暂停 once the clip plays.
		assertTrue(idleUntil(() -> "暂停".equals(text(talk, R.id.bt_start))));
		PlayTrackActivity lost = replay(late, voice.replace("1.mp3", "2.mp3")).get();
		// The failed load shows its toast, and a tap on start then leaves the button at 播放.
		assertTrue(idleUntil(() -> "加载录音失败".equals(ShadowToast.getTextOfLatestToast())));
		lost.findViewById(R.id.bt_start).performClick();
		assertEquals("播放", text(lost, R.id.bt_start));

		// a tap before the stroke's delay is up stops the start; the next tap starts it
		PlayTrackActivity early = replay(late, voice).get();
		// Waits until playback has started, before the stroke's 500 ms delay has run out.
		assertTrue(idleUntil(() -> "暂停".equals(text(early, R.id.bt_start))));
		android.media.MediaPlayer p = field(early, "mPlayer");
		// The tap lands before 500 ms; a second of looper time later the clip is still stopped, so
		// the pending start did not fire after the tap.
		early.findViewById(R.id.bt_start).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("播放|false", text(early, R.id.bt_start) + "|" + p.isPlaying());
		// The next tap starts the clip and the button again.
		early.findViewById(R.id.bt_start).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("暂停|true", text(early, R.id.bt_start) + "|" + p.isPlaying());

		// leaving before the delay is up (back button or back key): nothing plays after, and the player is let go
		org.robolectric.android.controller.ActivityController<PlayTrackActivity> left = replay(late, voice);
		assertTrue(idleUntil(() -> "暂停".equals(text(left.get(), R.id.bt_start))));
		android.media.MediaPlayer lp = field(left.get(), "mPlayer");
		left.get().findViewById(R.id.btn_back).performClick();
		PlayTrackActivity keyed = replay(late, voice).get();
		assertTrue(idleUntil(() -> "暂停".equals(text(keyed, R.id.bt_start))));
		keyed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// A second after leaving, neither player has been started by the delayed step.
		assertFalse(lp.isPlaying());
		assertFalse(((android.media.MediaPlayer) field(keyed, "mPlayer")).isPlaying());
		// Destroying left must release its player, which takes it to ShadowMediaPlayer's END
		// state.
		left.pause().stop().destroy();
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(lp).getState());
	}
}
