/*
 * Tests the class hall against the backend. Each test logs users in by phone number and type (3
 * for the teacher, 2 for the student in these tests) and publishes classes directly through post.
 * It then opens ClassList, ClassCreate or ClassInfo and checks both what the screen shows and what
 * Store recorded, such as balances and messages. grades must run before a screen opens a grade
 * popup. Tests that set PublicValue.SLT_ZSD, the static the knowledge picker hands its choice back
 * through, blank slot 0 at the end so later tests start clean.
 */
package com.tordenix.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tordenix.aclass.R;
import com.tordenix.aclass.value.PublicValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.ClassRoutes;
import backend.Json;
import backend.Store;

/** The class hall: list and filters, publishing, booking, grabbing and invitations. */
public class ClassTest extends ClassScreens {

	static ClassInfo detail(String ciId) {
		ClassInfo a = open(ClassInfo.class, new Intent().putExtra("Content_ci_id", ciId));
		// ClassInfo fills the class name only once the detail reply has arrived, so waiting for it
		// means later reads see loaded data.
		assertTrue(idleUntil(() -> text(a, R.id.textView_fanzhuan_class_xx_name).length() > 0));
		return a;
	}

	@Test
	public void hallListsPagesFiltersAndOpensAClass() throws Exception {
		Store.User t = login("13800000001", PWD, 3);
		// The 11 teacher classes plus the student's one make 12 rows. The first page shows 10,
		// onLoadMore adds the other 2, and a third load gets only the no-more toast.
		for (int i = 0; i < 11; i++) publish(t, "101", 5, 10, "0");
		Store.User s = login("13800000002", PWD, 2);
		String mine = publish(s, "102", 0, 10, "0");
		grades();
		ClassList a = open(ClassList.class, null);
		ListView l = a.findViewById(R.id.xListView_fanzhuan_class_list);
		assertTrue(idleUntil(() -> rows(l) == 10));
		a.onLoadMore();
		later();
		assertTrue(idleUntil(() -> rows(l) == 12));
		a.onLoadMore();
		later();
		assertTrue(idleUntil(() -> toast("没有更多信息了！")));

		a.findViewById(R.id.imageView_fanzhuan_class_icon).performClick();
		pickInPopup(R.id.find_gridview, 2);// 学生发布
		// Only the student's class passes the students' filter, so one row is left.
		assertTrue(idleUntil(() -> rows(l) == 1));
		a.findViewById(R.id.textView_fanzhuan_class_tittle_b).performClick();
		pickInPopup(R.id.listLV1, 1);
		pickInPopup(R.id.listLV2, 1);// 初中 初二, kept as the grade
		pickInPopup(R.id.listLV1, 1);// 初中 again; opened again, the popup shows 小学 with its first grade's subjects
		a.findViewById(R.id.textView_fanzhuan_class_tittle_b).performClick();
		pickInPopup(R.id.listLV3, 0);// 一年级 语文: only the teacher's classes
		// Only the teacher's classes carry bisc_id 101, and only the first page of 10 of those 11
		// is loaded.
		assertTrue(idleUntil(() -> rows(l) == 10));
		assertEquals("一年级 语文 ∨", text(a, R.id.textView_fanzhuan_class_tittle));
		a.findViewById(R.id.textView_fanzhuan_class_tittle_b).performClick();
		pickInPopup(R.id.listLV3, 1);// 数学
		assertTrue(idleUntil(() -> rows(l) == 1));
		// Position 1, because position 0 is the list's header; the single data row is the
		// student's class.
		l.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassInfo.class.getName(), next.getComponent().getClassName());
		assertEquals(mine, next.getExtras().getString("Content_ci_id"));
	}

	@Test
	public void bookableFilterLeavesOutFullClasses() throws Exception {
		Store.User t = login("13800000001", PWD, 3);
		// With a limit of 1, one booking fills this class. The second class stays open.
		String full = publish(t, "101", 0, 1, "0");
		publish(t, "101", 0, 1, "0");
		Store.User s = login("13800000002", PWD, 2);
		assertEquals("Success", post("ClassroomApk/AddP", s, "id", full).getString("Result"));
		// Type 可预约 with an empty bisc_id asks for every class that can still be booked, so the
		// full one must be missing.
		JSONArray open = post("ClassroomApk/classroomList", s, "bisc_id", "", "type", "可预约", "pageIndex", "1").getJSONArray("Content");
		assertEquals(1, open.length());
		assertTrue(!full.equals(open.getJSONObject(0).getString("ci_id")));
	}

	@Test
	public void teacherPublishesAClassWithKnowledgePoints() throws Exception {
		Store.User t = login("13800000001", PWD, 3);
		grades();
		// Slot 1 is filled before the screen opens. The check near the end that Knowledge has
		// exactly one entry shows that only the point picked during this screen's visit is sent.
		PublicValue.SLT_ZSD[1] = new String[] { "1005", "上一个课堂的知识点" };
		ClassCreate a = open(ClassCreate.class, null);
		// For a teacher account the screen offers the knowledge-point button and hides the teacher
		// picker.
		assertTrue(shown(a, R.id.btn_slt_zsd) && !shown(a, R.id.teacherSelectTV));
		a.findViewById(R.id.gradeSelectTV).performClick();
		pickInPopup(R.id.listLV1, 1);
		pickInPopup(R.id.listLV2, 1);// 初中 初二, kept as the grade
		pickInPopup(R.id.listLV1, 1);// 初中 again; opened again, the popup shows 小学 with its first grade's subjects
		a.findViewById(R.id.gradeSelectTV).performClick();
		pickInPopup(R.id.listLV3, 1);
		assertEquals("小学 一年级 数学 辅导", text(a, R.id.gradeSelectTV));
		a.findViewById(R.id.sendBut).performClick();
		// Without a date or time the send stops on the screen with a toast, before any request.
		assertTrue(toast("请选择开课时间"));

		a.findViewById(R.id.btn_slt_zsd).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(QuestionTeacherAnswerSltZsd.class.getName(), picker.getComponent().getClassName());
		PublicValue.SLT_ZSD[0] = new String[] { "1004", "数与代数-整数运算-加法" };
		// The result intent carries nothing. The screen reads the chosen point from
		// PublicValue.SLT_ZSD[0], which is why it is set before receiveResult.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals("数与代数-整数运算-加法", text(a, R.id.btn_zsd_1));
		setDateAndTimes(a);
		((EditText) a.findViewById(R.id.moneyET)).setText("5");
		((EditText) a.findViewById(R.id.limitET)).setText("3");
		((EditText) a.findViewById(R.id.detailET)).setText("期中复习");
		a.findViewById(R.id.sendBut).performClick();
		assertTrue(idleUntil(a::isFinishing));
		assertTrue(toast("课程发布成功"));
		// bisc_id 102 is 小学 一年级 数学, the subject picked above, and 全部 removes the type filter. Only
		// this class matches, so it is at index 0.
		JSONObject c = post("ClassroomApk/classroomList", t, "bisc_id", "102", "type", "全部", "pageIndex", "1")
				.getJSONArray("Content").getJSONObject(0);
		assertEquals("小学 一年级 数学 辅导", c.getString("ci_name"));
		assertEquals(t.user_name, c.getString("teacher_name"));
		assertEquals("5", c.getString("ci_price"));
		JSONObject d = post("ClassroomApk/classroomDetial", t, "id", c.getString("ci_id")).getJSONObject("Content");
		assertEquals("数与代数-整数运算-加法", d.getJSONArray("Knowledge").getString(0));
		assertEquals(1, d.getJSONArray("Knowledge").length());
		PublicValue.SLT_ZSD[0] = new String[] { "", "" };
	}

	/**
	 * Tomorrow, 9:00 to 10:30, through the screen's date and time dialogs, touched as on a device: out of touch
	 * mode the time dialog's hour header takes focus when shown and puts back its first hour when OK takes it.
	 */
	private static void setDateAndTimes(ClassCreate a) {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		a.findViewById(R.id.dataET).performClick();
		// Running the looper lets the click's dialog show, so getLatestDialog returns it.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, 1);
		// Calendar months start at 0, which is also what DatePickerDialog.updateDate takes, so the
		// month is passed through unchanged.
		dd.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each entry holds the field's view id, the hour and the minute.
		int[][] times = { { R.id.timeStartET, 9, 0 }, { R.id.timeEndET, 10, 30 } };
		for (int[] t : times) {
			a.findViewById(t[0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
			td.updateTime(t[1], t[2]);
			td.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertEquals("9:00", text(a, R.id.timeStartET));
		assertEquals("10:30", text(a, R.id.timeEndET));
	}

	@Test
	public void studentInvitesATeacherAndCanSendAgainAfterARefusalOrAFailure() throws Exception {
		Store.User t = login("13800000001", PWD, 3);
		login("13800000002", PWD, 2);
		grades();
		ClassCreate a = open(ClassCreate.class, null);
		a.findViewById(R.id.teacherSelectTV).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("teacher_id", t.user_id).putExtra("teacher_name", t.user_name));
		assertEquals("@" + t.user_name, text(a, R.id.teacherSelectTV));
		setDateAndTimes(a);
		((EditText) a.findViewById(R.id.moneyET)).setText("0");
		((EditText) a.findViewById(R.id.limitET)).setText("5");
		a.findViewById(R.id.sendBut).performClick();// no subject yet: the server refuses
		assertTrue(idleUntil(() -> toast("请选择年级科目")));
		a.findViewById(R.id.gradeSelectTV).performClick();
		pickInPopup(R.id.listLV3, 0);
		Backend.stop();// no network: the send fails, and it can be sent again
		a.findViewById(R.id.sendBut).performClick();
		// The screen puts _flag back to 0 once the failed send ends, which is what lets the next
		// tap send again.
		assertTrue(idleUntil(() -> (int) ReflectionHelpers.getField(a, "_flag") == 0));
		Backend.start();
		a.findViewById(R.id.sendBut).performClick();
		assertTrue(idleUntil(a::isFinishing));
		Map<String, Object> m = Store.messages.get(0);
		// The invitation reaches the picked teacher under 课堂预约 with the title 课堂邀请.
		assertEquals(Arrays.asList(t.user_id, "课堂预约", "课堂邀请"), Arrays.asList(m.get("to"), m.get("category"), m.get("title")));
	}

	@Test
	public void studentBooksAndCancelsPayingThePrice() throws Exception {
		Store.User t = login("13800000001", PWD, 3);
		String id = publish(t, "101", 5, 10, "0");
		// The class gets after-class material (ClassRoutes.kehou) but no preview material, so the
		// detail shows the after-class test row.
		ClassRoutes.kehou.put(id, List.of(Json.map("cpd_dataname", "课后测试", "cpd_dataurl", "upload/kehou.doc")));// no preview material
		Store.User s = login("13800000002", PWD, 2);
		// The balance starts at 8. Booking a class priced 5 leaves 3, and cancelling refunds it to
		// 8.
		s.user_amoney = 8;
		ClassInfo a = detail(id);
		assertEquals("5", text(a, R.id.textView_fanzhuan_class_feiyong));
		assertEquals(t.user_name, text(a, R.id.textView_fanzhuan_s_teacher_name));
		assertTrue(shown(a, R.id.textView_fanzhuan_khcs));
		assertTrue(shown(a, R.id.orderLL) && !shown(a, R.id.unOrderLL));
		a.findViewById(R.id.textView_fanzhuan_yuyue).performClick();
		assertTrue(idleUntil(() -> toast("预约成功") && shown(a, R.id.unOrderLL) && !shown(a, R.id.orderLL)));
		assertEquals(3, s.user_amoney);
		assertEquals(t.user_id, Store.messages.get(0).get("to"));
		assertEquals("课堂预约", Store.messages.get(0).get("category"));
		a.findViewById(R.id.textView_fanzhuan_quxiaoyuyue).performClick();
		assertTrue(idleUntil(() -> toast("已取消预约") && shown(a, R.id.orderLL)));
		assertEquals(8, s.user_amoney);
	}

	@Test
	public void bookingIsRefusedWithoutBalanceOrWhenFull() throws Exception {
		Store.User t = login("13800000001", PWD, 3);
		// Price 5 and limit 1. The student has a balance of 0, so the first booking is refused and
		// nothing is charged.
		String id = publish(t, "101", 5, 1, "0");
		Store.User s = login("13800000002", PWD, 2);
		ClassInfo a = detail(id);
		a.findViewById(R.id.textView_fanzhuan_yuyue).performClick();
		assertTrue(idleUntil(() -> toast("您的A币不足，请先充值")));
		assertEquals(0, s.user_amoney);
		Store.User other = Store.addUser("13800000003", PWD, 2);
		other.user_amoney = 5;
		// Another user books the only seat. Then, even with a balance of 5, the student is refused
		// as full and keeps all 5.
		assertEquals("Success", post("ClassroomApk/AddP", other, "id", id).getString("Result"));
		s.user_amoney = 5;
		a.findViewById(R.id.textView_fanzhuan_yuyue).performClick();
		assertTrue(idleUntil(() -> toast("预约人数已满")));
		assertEquals(5, s.user_amoney);
	}

	@Test
	public void teacherGrabsPicksKnowledgeAndCancelsTeaching() throws Exception {
		Store.User s = login("13800000002", PWD, 2);
		// A free class published by a student with teacher id "0" has no teacher yet, so a teacher
		// sees the waiting text and a grab button.
		String id = publish(s, "101", 0, 10, "0");
		Store.User t = login("13800000001", PWD, 3);
		ClassInfo a = detail(id);
		assertEquals("等待老师接单", text(a, R.id.textView_fanzhuan_s_teacher_name));
		assertEquals("抢课", text(a, R.id.textView_fanzhuan_yuyue));
		a.findViewById(R.id.textView_fanzhuan_yuyue).performClick();
		// Grabbing first opens the knowledge-point picker, passing the class's subject 101.
		assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals("101", picker.getStringExtra("currentSubjectID"));
		PublicValue.SLT_ZSD[0] = new String[] { "1001", "阅读-现代文阅读-概括中心思想" };
		// When the picker returns, the screen takes SLT_ZSD[0], completes the grab and shows the
		// point, the teacher's name and the cancel row. The student is sent a message.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertTrue(idleUntil(() -> "阅读-现代文阅读-概括中心思想".equals(text(a, R.id.textView_fanzhuan_zhishidian))));
		assertEquals(t.user_name, text(a, R.id.textView_fanzhuan_s_teacher_name));
		assertTrue(shown(a, R.id.unOrderLL) && !shown(a, R.id.orderLL));
		assertEquals(s.user_id, Store.messages.get(0).get("to"));
		a.findViewById(R.id.textView_fanzhuan_quxiaoyuyue).performClick();
		assertTrue(idleUntil(() -> toast("已取消授课") && shown(a, R.id.orderLL)));
		// After cancelling, the knowledge-point text goes back to waiting for a teacher to set it.
		assertEquals("等待老师指定", text(a, R.id.textView_fanzhuan_zhishidian));
		PublicValue.SLT_ZSD[0] = new String[] { "", "" };
	}

	@Test
	public void invitedTeacherRefusesThenAnotherAccepts() throws Exception {
		Store.User t = login("13800000001", PWD, 3);
		Store.User s = Store.addUser("13800000002", PWD, 2);
		// The student invites t by passing t's id as ci_teacherid. t is logged in, so the detail
		// shows the invitation row instead of the booking row.
		String id = publish(s, "101", 0, 10, t.user_id);
		ClassInfo a = detail(id);
		assertTrue(shown(a, R.id.orderYaoQing) && !shown(a, R.id.orderLL));
		a.findViewById(R.id.textView_fanzhuan_jujueyaoqing).performClick();
		assertTrue(idleUntil(() -> toast("已拒绝邀请") && !shown(a, R.id.orderYaoQing) && shown(a, R.id.orderLL)));
		assertEquals("拒绝邀请", Store.messages.get(Store.messages.size() - 1).get("title"));

		String id2 = publish(s, "101", 0, 10, t.user_id);
		ClassInfo b = detail(id2);
		// Accepting opens the knowledge-point picker, and the backend already lists t as the
		// class's teacher.
		b.findViewById(R.id.textView_fanzhuan_yaoqing).performClick();
		assertTrue(idleUntil(() -> shadowOf(b).peekNextStartedActivity() != null));
		assertEquals(QuestionTeacherAnswerSltZsd.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertEquals(t.user_name, post("ClassroomApk/classroomDetial", s, "id", id2).getJSONObject("Content")
				.getJSONObject("teacherInfo").getString("user_name"));
		// The refused invitation can no longer be accepted: the backend answers Error.
		assertEquals("Error", post("ClassroomApk/addYaoqing", t, "ci_id", id).getString("Result"));
	}
}
