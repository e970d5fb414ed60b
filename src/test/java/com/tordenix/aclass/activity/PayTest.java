/*
 * Checks the A豆 task screen, recharge records, the top-up path and refund appeals. Tests log in
 * through ClassScreens, open screens, wait with idleUntil and then check both what is shown and
 * the backend state, reading users, ClassRoutes.credit records and ClassRoutes.appeals directly or
 * calling routes with post. Top-up never credits anything: buying a pack or entering a card leaves
 * the balance at 0 and no orders.
 */
package com.tordenix.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.R;
import com.tordenix.aclass.usercenter.SysFeedbackTab;
import com.tordenix.aclass.zhifu.Recharge;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import backend.ClassRoutes;
import backend.Store;

/** A豆 tasks, recharge records, top-up (the billing stand-in never pays) and refund appeals. */
public class PayTest extends ClassScreens {

	/**
	 * Returns the class name of the next activity the given one started; with none started the
	 * chained call fails with a NullPointerException.
	 */
	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aDouTasksShowTheServersStateAndSignInEarnsOnceADay() throws Exception {
		Store.User u = login("13800000002", PWD, 2);
		A_dou a = open(A_dou.class, null);
		a.findViewById(R.id.qiandao_tv_d).performClick();
		// Signing in must raise the A豆 balance to 5 and swap the sign-in button for its done
		// marker.
		assertTrue(idleUntil(() -> u.user_abean == 5 && shown(a, R.id.qiandao_wancheng) && !shown(a, R.id.qiandao_tv_d)));
		// A second sign-in on the same day is refused and the balance stays 5.
		assertEquals("Error", post("UserInfoApk/task", u, "type", "1").getString("Result"));
		assertEquals(5, u.user_abean);
		// Posting feedback completes the feedback task, which a freshly opened screen must show as
		// done.
		post("MessageApk/yijian", u, "smi_content", "很好用");
		A_dou again = open(A_dou.class, null);
		assertTrue(idleUntil(() -> shown(again, R.id.qiandao_wancheng) && shown(again, R.id.fankui_wancheng)
				&& shown(again, R.id.zhuce_tv_d)));
		again.findViewById(R.id.qiandao_wancheng).performClick();
		assertTrue(toast("今日已签到，明天在签到吧"));

		again.findViewById(R.id.tijiao_tv_d).performClick();
		assertEquals(Ask_Tiwen.class.getName(), started(again));
		again.findViewById(R.id.huida_tv_d).performClick();
		Intent answer = shadowOf(again).getNextStartedActivity();
		assertEquals("我来答，赚A豆", answer.getStringExtra("activityName"));
		again.findViewById(R.id.fankui_tv_d).performClick();
		assertEquals(SysFeedbackTab.class.getName(), started(again));
		again.findViewById(R.id.fengxiang_tv_d).performClick();
		Intent share = shadowOf(again).getNextStartedActivity();
		// Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void eachADouPopupKeepsItsOwnWindowAndListener() {
		login("13800000002", PWD, 2);
		A_dou a = open(A_dou.class, null);
		// Each slot records the position its popup's listener got; -1 means it was never called.
		int[] picked = { -1, -1 };
		Pop_adou first = new Pop_adou(a, 0, 0), second = new Pop_adou(a, 0, 0);
		first.setOnItemClickListener((p, v, position, id) -> picked[0] = position);
		second.setOnItemClickListener((p, v, position, id) -> picked[1] = position);
		first.showAsDropDown(a.findViewById(R.id.activity_break));
		pickInPopup(R.id.my_adou, 3);
		// Only the shown first popup's listener fired, so the second slot stays -1.
		assertEquals("[3, -1]", java.util.Arrays.toString(picked));
	}

	@Test
	public void recordsPageAndPullToRefreshReloads() throws Exception {
		Store.User u = login("13800000002", PWD, 2);
		// Twelve credits fill a first page of 10 and leave 2 for the next one.
		for (int i = 0; i < 12; i++) ClassRoutes.credit(u, 1, 10, 10);
		A_jilu a = open(A_jilu.class, null);
		ListView l = a.findViewById(R.id.chongzhiRecordList);
		assertTrue(idleUntil(() -> rows(l) == 10));
		a.onLoadMore();
		later();
		assertTrue(idleUntil(() -> rows(l) == 12));
		// A fresh credit made after loading must head the first page after the refresh.
		Map<String, Object> newest = ClassRoutes.credit(u, 4, 30, 30);
		a.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		l.layout(0, 0, 480, 800);// the list lays itself out again before the first page comes back
		assertTrue(idleUntil(() -> rows(l) == 10 && ("单号：" + newest.get("trade_no")).equals(row(l, 0, R.id.tv_trade_no))));
		// The new credit reads as a 30-day time card; the row below it is one of the twelve
		// earlier ones.
		assertEquals("时段卡充值，有效期30.0天", row(l, 0, R.id.tv_trade_info));
		assertEquals("充值卡充值10.0 A币", row(l, 1, R.id.tv_trade_info));
	}

	static String row(ListView l, int i, int id) {
		// The list has header or footer views, so rows are read from the wrapped adapter, where
		// position 0 is the first record.
		View v = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(i, null, l);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void noABiAndNoTimeCardLeadsToRechargeWhereNothingIsPaid() throws Exception {
		Store.User u = login("13800000002", PWD, 2);
		QuestionSubmitSelectTeacher q = open(QuestionSubmitSelectTeacher.class, new Intent().putExtra("A_Bi", "0").putExtra("Abi", "3"));
		// dataString is filled once the screen's load returns; the test waits for it before
		// clicking.
		assertTrue(idleUntil(() -> ReflectionHelpers.getField(q, "dataString") != null));
		q.findViewById(R.id.btn_slt_teacher_cancel).performClick();
		assertTrue(toast("您的A币为0，请先充值"));
		// With no A币 and no time card the cancel button sends the user to Recharge.
		assertEquals(Recharge.class.getName(), started(q));

		Recharge r = open(Recharge.class, null);
		ListView packs = r.findViewById(R.id.lv_recharge_list);
		// Three packs are offered and the balance reads 0.
		assertTrue(idleUntil(() -> packs.getCount() == 3 && "0".equals(text(r, R.id.tv_recharge_abi))));
		packs.performItemClick(null, 0, 0);
		assertTrue(idleUntil(() -> toast("订单未支付，充值未到账")));
		r.findViewById(R.id.btn_recharge_card).performClick();
		assertEquals(Act_pay.class.getName(), started(r));
		Act_pay p = open(Act_pay.class, null);
		((EditText) p.findViewById(R.id.et_pay_number)).setText("8800123");
		((EditText) p.findViewById(R.id.et_pay_password)).setText("123456");
		p.findViewById(R.id.bt_pay).performClick();
		assertTrue(idleUntil(() -> toast("充值卡无效,请重新输入")));
		// The rejected card leaves the balance at 0, and the order list stays empty.
		assertEquals(0, u.user_amoney);
		assertEquals(0, post("AlipayApk/getOrderList", u, "pageIndex", "1").getJSONArray("Content").length());
	}

	@Test
	public void aTimeCardSkipsRecharge() throws Exception {
		Store.User u = login("13800000002", PWD, 2);
		ClassRoutes.credit(u, 4, 30, 30);
		QuestionSubmitSelectTeacher q = open(QuestionSubmitSelectTeacher.class, new Intent().putExtra("A_Bi", "0").putExtra("Abi", "3"));
		// A 30-day time card makes dataString "30", and the same click then starts nothing.
		assertTrue(idleUntil(() -> "30".equals(ReflectionHelpers.getField(q, "dataString"))));
		q.findViewById(R.id.btn_slt_teacher_cancel).performClick();
		assertEquals(null, shadowOf(q).getNextStartedActivity());
	}

	@Test
	public void refundAppealIsRecordedAndItsStateShown() throws Exception {
		Store.User u = login("13800000002", PWD, 2);
		Intent i = new Intent().putExtra("faqs_id", "9").putExtra("faqs_leadsubject_name", "数学");
		RefundActivity a = open(RefundActivity.class, i);
		// With no appeal yet, the apply form is shown.
		assertTrue(idleUntil(() -> shown(a, R.id.apply)));
		((EditText) a.findViewById(R.id.content)).setText("老师答错了");
		a.findViewById(R.id.refund).performClick();
		assertTrue(idleUntil(a::isFinishing));
		assertTrue(toast("申请成功!"));
		RefundActivity b = open(RefundActivity.class, i);
		assertTrue(idleUntil(() -> shown(b, R.id.info)));
		assertEquals("申请状态：正在审核", text(b, R.id.tv_info));
		assertEquals("申请理由：老师答错了", text(b, R.id.applyinfo));
		// A second appeal for the same question is refused.
		assertEquals("Error", post("FaqsAppealApk/toAppealApk", u, "faqs_id", "9", "content", "再次申请").getString("Result"));

		// Appeals are keyed by user id and faqs_id joined with "/", here ending in "/9".
		Map<String, Object> appeal = ClassRoutes.appeals.get(u.user_id + "/9");
		// State "2" with feedback makes the next opening show the failure state and its reason.
		appeal.put("fap_state", "2");
		appeal.put("fap_feedback", "答案正确");
		RefundActivity c = open(RefundActivity.class, i);
		assertTrue(idleUntil(() -> "失败理由：答案正确".equals(text(c, R.id.sysinfo))));
		assertEquals("申请状态：申诉失败", text(c, R.id.tv_info));
	}
}
