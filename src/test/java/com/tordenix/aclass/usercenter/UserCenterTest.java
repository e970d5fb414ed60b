/*
 * Robolectric tests of the user-centre screens and the screens they open. Each test logs a user in
 * through AppTest's login, puts data on the backend either by writing Store fields directly or
 * through post and publishClass, builds the activity, and then waits with idleUntil for the
 * asynchronous replies. It then asserts on views, started intents, toasts and the stored user.
 * Server-side data is always written before the screen that reads it is built. Static state that
 * outlives one activity, such as QuestionListWaitForAnswer's lists and UserCenter.ul_mobilephone,
 * is cleared or awaited explicitly. The third argument of login is 2 for the UserCenter tests, 3
 * with Teacher_Tab and 4 with ParentTable.
 */
package com.tordenix.aclass.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.R;
import com.tordenix.aclass.account.LoginuserUI;
import com.tordenix.aclass.activity.A_dou;
import com.tordenix.aclass.activity.A_jilu;
import com.tordenix.aclass.activity.ClassInfo;
import com.tordenix.aclass.activity.ClassList;
import com.tordenix.aclass.activity.Act_pay;
import com.tordenix.aclass.activity.EquipmentList;
import com.tordenix.aclass.activity.MyFriendsList;
import com.tordenix.aclass.activity.QuestionList;
import com.tordenix.aclass.activity.QuestionListWaitForAnswer;
import com.tordenix.aclass.original.TeacherOriginalListActivity;
import com.tordenix.aclass.parent.Information;
import com.tordenix.aclass.parent.ParentTable;
import com.tordenix.aclass.teacher.Teacher_Tab;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;
import com.tordenix.aclass.value.PublicFun;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.AccountRoutes;
import backend.Backend;
import backend.FindRoutes;
import backend.Store;
import backend.UserRoutes;

public class UserCenterTest extends AppTest {

	/**
	 * Runs before every test, so any screen using PublicFun's image loader finds it initialised.
	 */
	@Before
	public void images() {
		PublicFun.initImgLoader(RuntimeEnvironment.getApplication());
	}

	/**
	 * Every counter that the loop below expects to show "1" is produced by exactly one action: u's
	 * own question, mate's question addressed to u through xbID, u's answer to that question, one
	 * class, received equipment and one relation row.
	 */
	@Test
	public void centreShowsProfileAndOpensItsScreens() throws Exception {
		Store.User u = login("13800000001", "123456", 2);
		// The profile fields are set directly on the stored user, so the centre's profile request
		// returns them without a server call to change them.
		u.user_name = "小明";
		u.user_abean = 5;
		u.user_amoney = 7;
		Store.User mate = Store.addUser("13800000010", "123456", 2);
		post("SubjectApk/publish", u, "faqs_content=背诵&faqs_leadsubject=101&faqs_type=2");
		// xbID names u as the user asked for help, so this question counts under turnMeNumTV; its
		// id is then answered by u at the next step.
		String q = post("SubjectApk/publish", mate, "faqs_content=造句&faqs_leadsubject=101&faqs_type=2&xbID=" + u.user_id)
				.getString("Content");
		post("SubjectApk/addFaqsComment", u, "faqs_id=" + q + "&fc_content=我来答");
		publishClass(u);
		// Every first-page item with ei_shoptype "2" is received, and equipNumTV is expected to
		// reach exactly 1, so the test relies on there being one such item.
		JSONArray equips = post("EquipmentApk/loadMoreEquipList", u, "pageIndex=1").getJSONObject("Content").getJSONArray("list");
		for (int i = 0; i < equips.length(); i++) {
			if ("2".equals(equips.getJSONObject(i).getString("ei_shoptype"))) {
				post("EquipmentApk/receiveEquipment", u, "ei_id=" + equips.getJSONObject(i).getString("ei_id"));
			}
		}
		// The relation row is appended straight to FindRoutes' table and is not created by a
		// request.
		FindRoutes.relations.add(new String[] { u.user_id, mate.user_id, "1" });
		UserCenter c = Robolectric.buildActivity(UserCenter.class).setup().get();
		TextView name = c.findViewById(R.id.userNameTV);
		TextView asked = c.findViewById(R.id.askNumTV);
		// Both the name and a count are awaited, because the profile and the counters arrive
		// asynchronously and asserting earlier would read the layout defaults.
		assertTrue(idleUntil(() -> "小明".equals(name.getText().toString()) && "1".equals(asked.getText().toString())));
		for (int id : new int[] { R.id.answerNumTV, R.id.turnMeNumTV, R.id.classroomNumTV, R.id.equipNumTV, R.id.friendsNumTV }) {
			assertEquals("1", ((TextView) c.findViewById(id)).getText().toString());
		}
		assertEquals("A豆：5", ((TextView) c.findViewById(R.id.aDouTV)).getText().toString());
		assertEquals("A币：7", ((TextView) c.findViewById(R.id.aBiTV)).getText().toString());
		// Each row holds a view id, the activity that a click must start and, optionally, the
		// activityName extra; two-element rows expect that extra to be null.
		Object[][] entries = { { R.id.modifyInfoLL, SysModifyInfo.class }, { R.id.bundleMobileLL, SysBundleMobile.class },
				{ R.id.changePasswordLL, SysChangePassword.class }, { R.id.feedbackLL, SysFeedbackTab.class },
				{ R.id.helpLL, SysHelp.class }, { R.id.aboutLL, SysAbout.class }, { R.id.shareLL, SysShare.class },
				{ R.id.myClassLL, UserCenterMyClassList1.class }, { R.id.myAskLL, QuestionList.class, "我的提问" },
				{ R.id.myAnswerLL, QuestionList.class, "我的回答" }, { R.id.turnMeLL, QuestionList.class, "求助我的" },
				{ R.id.equipLL, EquipmentList.class, "FromUserCenter" }, { R.id.friendsLL, MyFriendsList.class },
				{ R.id.adouLL, A_dou.class }, { R.id.payLL, Act_pay.class }, { R.id.jiluLL, A_jilu.class } };
		for (Object[] e : entries) {
			c.findViewById((Integer) e[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start and not an earlier one.
			Intent next = shadowOf(c).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
			assertEquals(e.length > 2 ? e[2] : null, next.getStringExtra("activityName"));
		}
		// A student's centre hides the teacher-originals entry.
		assertEquals(View.GONE, c.findViewById(R.id.teacherOriginalLL).getVisibility());
	}

	@Test
	public void teacherCentreLeadsToOriginalsAndClassesAndParentCentreHasNoStudy() {
		login("13800000011", "123456", 3);
		Teacher_Tab teacher = Robolectric.buildActivity(Teacher_Tab.class).setup().get();
		// Tab index 2 of Teacher_Tab is expected to hold TeacherCenter.
		teacher.getTabHost().setCurrentTab(2);
		Activity t = teacher.getCurrentActivity();
		assertTrue(t instanceof TeacherCenter);
		// Inside the tab host the centre's back button is hidden.
		assertEquals(View.GONE, t.findViewById(R.id.button_center_back).getVisibility());
		t.findViewById(R.id.teacherOriginalLL).performClick();
		// The centre lives inside the tab activity, so its starts are read from the application's
		// shadow rather than from the child activity.
		assertEquals(TeacherOriginalListActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		t.findViewById(R.id.teacherClassLL).performClick();
		assertEquals(ClassList.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// A second login in the same test switches to a role-4 account before the parent tabs are
		// built.
		login("13800000012", "123456", 4);
		ParentTable parent = Robolectric.buildActivity(ParentTable.class).setup().get();
		parent.getTabHost().setCurrentTab(4);
		Activity p = parent.getCurrentActivity();
		assertTrue(p instanceof Information);
		assertEquals(View.GONE, p.findViewById(R.id.studyLL).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.teacherOriginalLL).getVisibility());
	}

	@Test
	public void logoutForgetsTheSavedAccount() {
		login("13800000013", "123456", 2);
		UserCenter c = Robolectric.buildActivity(UserCenter.class).setup().get();
		c.findViewById(R.id.button_logout).performClick();
		assertEquals(LoginuserUI.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// Logout writes an empty password instead of removing the key; with the key removed, the
		// null default would come back and this assertion would fail.
		assertEquals("", c.getSharedPreferences("Account", 0).getString("password", null));
	}

	@Test
	public void profileIsSavedAndComesBack() throws Exception {
		Store.User u = login("13800000002", "123456", 2);
		// The grade popup reads these static lists. Seeding them gives known positions: stage 1 is
		// 初中 and its grade 0 is 初中一年级, so the saved grade becomes "初中 初中一年级".
		QuestionListWaitForAnswer.stageList.clear();
		QuestionListWaitForAnswer.gradeList.clear();
		for (String stage : new String[] { "小学", "初中" }) {
			QuestionListWaitForAnswer.stageList.add(new AclassGradeSubjectBean(new JSONObject().put("bisc_stage", stage), "bisc_stage"));
			QuestionListWaitForAnswer.gradeList.add(java.util.List.of(
					new AclassGradeSubjectBean(new JSONObject().put("bisc_grade", stage + "一年级"), "bisc_grade")));
		}
		SysModifyInfo m = Robolectric.buildActivity(SysModifyInfo.class).setup().get();
		EditText nick = m.findViewById(R.id.editText_modify_nicheng);
		// For a new user the nickname field shows the phone number, and its appearance signals
		// that the profile has loaded, so later typing is not overwritten.
		assertTrue(idleUntil(() -> "13800000002".equals(nick.getText().toString())));
		((EditText) m.findViewById(R.id.editText_modify_Name)).setText("王小明");
		nick.setText("小明");
		((EditText) m.findViewById(R.id.editText_modify_xuex)).setText("A");
		((EditText) m.findViewById(R.id.editTextmodify_QQ)).setText("12345");
		((RadioButton) m.findViewById(R.id.woman)).setChecked(true);
		m.findViewById(R.id.textView_modify_Time).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The DatePicker month is zero-based, so 4 means May and the saved birthday becomes
		// 2005-05-06.
		date.updateDate(2005, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		m.findViewById(R.id.textView_modify_nianj).performClick();
		// The grade chooser is a PopupWindow, which is read from the application's shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView stages = pop.getContentView().findViewById(R.id.listLV1);
		stages.performItemClick(null, 1, 1);
		((GridView) pop.getContentView().findViewById(R.id.listLV2)).performItemClick(null, 0, 0);

		m.findViewById(R.id.textView_modify_school).performClick();
		Intent pick = shadowOf(m).getNextStartedActivity();
		// The picker is built with the intent that m started, so its result can be handed back for
		// that same request.
		SchoolModifyInfo school = Robolectric.buildActivity(SchoolModifyInfo.class, pick).setup().get();
		ListView schools = school.findViewById(R.id.schoollist);
		assertTrue(idleUntil(() -> {
			// Each poll also advances the main looper by 50 ms, because the school list fills in
			// after a delayed post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return schools.getAdapter() != null && schools.getAdapter().getCount() == 2;
		}));
		// Position 1 is expected to be 海淀第一中学, the school asserted below.
		schools.performItemClick(null, 1, 1);
		// Robolectric does not pass results between separately built activities, so the picker's
		// result intent is delivered to m by hand.
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, shadowOf(school).getResultIntent());

		m.findViewById(R.id.button_modify_save).performClick();
		assertTrue(idleUntil(m::isFinishing));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The fields are checked in one joined string. The checked woman button is stored as
		// user_sex "0", and the text typed into editText_modify_xuex lands in user_bloodtype.
		assertEquals("王小明|小明|2005-05-06|A|初中 初中一年级|海淀第一中学|12345|0", String.join("|", u.user_realname,
				u.user_name, u.user_brith, u.user_bloodtype, u.user_grade, u.bis_name, u.ul_qq, u.user_sex));

		// A fresh screen must show the saved values, which proves that they are read back from the
		// server and are not left over from the first screen.
		SysModifyInfo again = Robolectric.buildActivity(SysModifyInfo.class).setup().get();
		TextView grade = again.findViewById(R.id.textView_modify_nianj);
		assertTrue(idleUntil(() -> "初中 初中一年级".equals(grade.getText().toString())));
		assertEquals("海淀第一中学", ((TextView) again.findViewById(R.id.textView_modify_school)).getText().toString());
		assertEquals("2005-05-06", ((TextView) again.findViewById(R.id.textView_modify_Time)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.woman)).isChecked());
	}

	@Test
	public void gradePopupWaitsForTheGradeList() {
		login("13800000009", "123456", 2);
		QuestionListWaitForAnswer.stageList.clear();
		QuestionListWaitForAnswer.gradeList.clear();
		SysModifyInfo m = Robolectric.buildActivity(SysModifyInfo.class).setup().get();
		m.findViewById(R.id.textView_modify_nianj).performClick();
		// With empty lists the click opens no popup at all.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void changedPasswordIsUsedFromThenOn() {
		Store.User u = login("13800000003", "123456", 2);
		// The centre is built before the change so that its later resume has to reload using the
		// new credentials.
		ActivityController<UserCenter> center = Robolectric.buildActivity(UserCenter.class).setup();
		SysChangePassword c = Robolectric.buildActivity(SysChangePassword.class).setup().get();
		((EditText) c.findViewById(R.id.editText_oldmima)).setText("123456");
		((EditText) c.findViewById(R.id.editText_newmima)).setText("654321");
		((EditText) c.findViewById(R.id.editText_newmima_2)).setText("654321");
		c.findViewById(R.id.button_mima_tj).performClick();
		assertTrue(idleUntil(c::isFinishing));
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Store.md5("654321"), u.md5pwd);
		// The saved account keeps the new password in plain text, while the store keeps only its
		// md5.
		assertEquals("654321", c.getSharedPreferences("Account", 0).getString("password", ""));
		// The name is changed on the server after the password change, so 小红 can appear only if
		// the centre's reload on resume authenticates with 654321.
		u.user_name = "小红";
		center.pause().resume();
		TextView name = center.get().findViewById(R.id.userNameTV);
		assertTrue(idleUntil(() -> "小红".equals(name.getText().toString())));
	}

	@Test
	public void passwordChangeKeepsTheOldOneOnAMistake() {
		Store.User u = login("13800000004", "123456", 2);
		SysChangePassword c = Robolectric.buildActivity(SysChangePassword.class).setup().get();
		// Each row holds the old password, the new password, the repeat and the expected toast:
		// first a wrong old password, then a repeat that differs in its last digit.
		String[][] tries = { { "111111", "654321", "654321", "原密码错误" }, { "123456", "654321", "654320", "两次输入的新密码不一致" } };
		for (String[] t : tries) {
			((EditText) c.findViewById(R.id.editText_oldmima)).setText(t[0]);
			((EditText) c.findViewById(R.id.editText_newmima)).setText(t[1]);
			((EditText) c.findViewById(R.id.editText_newmima_2)).setText(t[2]);
			c.findViewById(R.id.button_mima_tj).performClick();
			assertTrue(idleUntil(() -> t[3].equals(ShadowToast.getTextOfLatestToast())));
		}
		// After both refusals the screen stays open and neither the store nor the saved account is
		// changed.
		assertTrue(!c.isFinishing());
		assertEquals(Store.md5("123456"), u.md5pwd);
		assertEquals("123456", c.getSharedPreferences("Account", 0).getString("password", ""));
	}

	@Test
	public void feedbackIsStoredByTheServer() {
		Store.User u = login("13800000005", "123456", 2);
		SysFeedbackTab tab = Robolectric.buildActivity(SysFeedbackTab.class).setup().get();
		ViewPager pager = tab.findViewById(R.id.vPager);
		// The feedback tab has exactly two pages, and the second one is used.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Idling lets the pager attach and lay out page 1 before its child is read.
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View page = pager.getChildAt(1);
		((EditText) page.findViewById(R.id.contentET)).setText("希望增加物理课");
		page.findViewById(R.id.submitBut).performClick();
		assertTrue(idleUntil(tab::isFinishing));
		assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
		// The route records each posted feedback as a map of form fields, so both the author and
		// the text can be checked.
		assertEquals(1, UserRoutes.feedbacks.size());
		assertEquals(u.user_id, UserRoutes.feedbacks.get(0).get("user_id"));
		assertEquals("希望增加物理课", UserRoutes.feedbacks.get(0).get("smi_content"));
	}

	@Test
	public void feedbackStaysOnARefusalAndSurvivesARotation() {
		Store.User u = login("13800000014", "123456", 2);
		ActivityController<SysFeedbackTab> ctl = Robolectric.buildActivity(SysFeedbackTab.class).setup();
		// The first page is used without switching, which shows that both pages can submit.
		View page = ((ViewPager) ctl.get().findViewById(R.id.vPager)).getChildAt(0);
		((EditText) page.findViewById(R.id.contentET)).setText("老师讲得太快");
		u.md5pwd = Store.md5("654321"); // the password was changed on another phone
		page.findViewById(R.id.submitBut).performClick();
		// A password changed elsewhere makes the server refuse the request. The screen must stay
		// open and keep the typed text, so the user can send it again.
		assertTrue(idleUntil(() -> "用户验证失败，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!ctl.get().isFinishing());
		assertEquals("老师讲得太快", ((EditText) page.findViewById(R.id.contentET)).getText().toString());

		u.md5pwd = Store.md5("123456");
		page.findViewById(R.id.submitBut).performClick();
		ctl.recreate(); // the phone turns before the reply comes
		// The wait ends only when the feedback has been stored and the latest dialog has been
		// closed, so no progress dialog is left showing after the rebuild.
		assertTrue(idleUntil(() -> UserRoutes.feedbacks.size() == 1 && !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("老师讲得太快", UserRoutes.feedbacks.get(0).get("smi_content"));
	}

	@Test
	public void helpAndAboutLoadTheirPagesAndShareReturns() throws Exception {
		login("13800000006", "123456", 2);
		Activity help = Robolectric.buildActivity(SysHelp.class).setup().get();
		Activity about = Robolectric.buildActivity(SysAbout.class).setup().get();
		assertTrue(page(help).contains("帮助中心"));
		assertTrue(page(about).contains("关于我们"));
		Activity share = Robolectric.buildActivity(SysShare.class).setup().get();
		// The share screen's back button finishes with RESULT_OK.
		share.findViewById(R.id.button_fenxiang_back).performClick();
		assertTrue(share.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
	}

	/** The page the screen's WebView loads, fetched as the WebView would. */
	private static String page(Activity a) throws Exception {
		// Help and About both use a WebView with the id aboutBrowser; the URL it last loaded is
		// fetched over the same connection path that post uses.
		String url = shadowOf((WebView) a.findViewById(R.id.aboutBrowser)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void phoneIsBoundThenChangedAfterTheOldOneIsVerified() {
		Store.User u = login("13800000007", "123456", 2);
		UserCenter c = Robolectric.buildActivity(UserCenter.class).setup().get();
		// UserCenter.ul_mobilephone is static and is filled by the centre's profile load; an empty
		// value puts SysBundleMobile into bind mode, where the old-phone check is hidden.
		assertTrue(idleUntil(() -> "".equals(UserCenter.ul_mobilephone)));
		Activity bind = Robolectric.buildActivity(SysBundleMobile.class).setup().get();
		assertEquals(View.GONE, bind.findViewById(R.id.ll_chgphone_chek).getVisibility());
		code(bind, R.id.editText_phone_num, "13800000020", R.id.view_get_phone_captcha, R.id.editText_phone_captcha);
		bind.findViewById(R.id.textView_commit).performClick();
		assertTrue(idleUntil(bind::isFinishing));
		assertEquals("恭喜您，手机绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000020", u.ul_mobilephone);

		// onResume is called directly so that the centre reloads and the static number becomes the
		// bound one, which switches the next SysBundleMobile into change mode.
		c.onResume();
		assertTrue(idleUntil(() -> "13800000020".equals(UserCenter.ul_mobilephone)));
		Activity change = Robolectric.buildActivity(SysBundleMobile.class).setup().get();
		// In change mode the new-phone block stays hidden until the old phone has been verified.
		assertEquals(View.GONE, change.findViewById(R.id.ll_chgphone).getVisibility());
		code(change, R.id.et_old_phone_num, "13800000020", R.id.tv_get_check_code, R.id.et_check_code);
		change.findViewById(R.id.tv_phone_check).performClick();
		assertTrue(idleUntil(() -> change.findViewById(R.id.ll_chgphone).getVisibility() == View.VISIBLE));
		code(change, R.id.editText_phone_num, "13800000021", R.id.view_get_phone_captcha, R.id.editText_phone_captcha);
		EditText captcha = change.findViewById(R.id.editText_phone_captcha);
		String right = captcha.getText().toString();
		// A wrong code "1" is refused first, then the real code is typed back in and accepted.
		captcha.setText("1");
		change.findViewById(R.id.textView_commit).performClick();
		assertTrue(idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		captcha.setText(right);
		change.findViewById(R.id.textView_commit).performClick();
		assertTrue(idleUntil(change::isFinishing));
		assertEquals("13800000021", u.ul_mobilephone);
	}

	@Test
	public void phoneChangeTakesEveryPrefixAndACodeFromAnEarlierVisit() {
		Store.User u = login("13800000015", "123456", 2);
		// The bound number uses a 177 prefix and the new number a 182 prefix, so the change must
		// accept both.
		u.ul_mobilephone = "17700000001";
		Robolectric.buildActivity(UserCenter.class).setup();
		assertTrue(idleUntil(() -> "17700000001".equals(UserCenter.ul_mobilephone)));
		ActivityController<SysBundleMobile> first = Robolectric.buildActivity(SysBundleMobile.class).setup();
		code(first.get(), R.id.et_old_phone_num, "17700000001", R.id.tv_get_check_code, R.id.et_check_code);
		first.pause().stop().destroy();
		assertEquals(0, shadowOf(first.get().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());

		Activity again = Robolectric.buildActivity(SysBundleMobile.class).setup().get();
		((EditText) again.findViewById(R.id.et_old_phone_num)).setText("17700000001");
		((EditText) again.findViewById(R.id.et_check_code)).setText(AccountRoutes.codes.get("17700000001"));
		again.findViewById(R.id.tv_phone_check).performClick();
		assertTrue(idleUntil(() -> again.findViewById(R.id.ll_chgphone).getVisibility() == View.VISIBLE));
		code(again, R.id.editText_phone_num, "18200000001", R.id.view_get_phone_captcha, R.id.editText_phone_captcha);
		again.findViewById(R.id.textView_commit).performClick();
		assertTrue(idleUntil(again::isFinishing));
		assertEquals("18200000001", u.ul_mobilephone);
	}

	/** Types the phone, asks for a code, and types the code the stand-in sent to it. */
	private static void code(Activity a, int phoneId, String phone, int askId, int codeId) {
		((EditText) a.findViewById(phoneId)).setText(phone);
		// The old code is removed first, so the wait below ends only when this click has produced
		// a fresh code.
		AccountRoutes.codes.remove(phone);
		a.findViewById(askId).performClick();
		assertTrue(idleUntil(() -> AccountRoutes.codes.containsKey(phone)));
		((EditText) a.findViewById(codeId)).setText(AccountRoutes.codes.get(phone));
	}

	@Test
	public void myClassesShowADescriptionOnARowThatHadNone() throws Exception {
		Store.User u = login("13800000008", "123456", 2);
		publishClass(u);
		UserCenterMyClassList1 mine = Robolectric.buildActivity(UserCenterMyClassList1.class).setup().get();
		ListView booked = ((ViewPager) mine.findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> rows(booked) == 1));
		// Position 1 is the first data row, because adapter position 0 is taken by a header. The
		// first class was published without ci_describe, so its description is hidden.
		assertEquals(View.GONE, shownRow(booked, 1).findViewById(R.id.classroomDescTV).getVisibility());
		// 86400000 ms is one day, so the class is dated tomorrow and counts as upcoming.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L);
		post("ClassroomApk/classroomAdd", u, "bisu_id=11&object_name=语文&grade=一年级&ci_name=作文课&ci_describe=带上练习本"
				+ "&ci_startdate=" + tomorrow + "&ci_starttime=14:00&ci_startend=15:00&ci_price=0&ci_limit=5&ci_teacherid=0");
		booked.getAdapter().getView(0, null, booked).performClick(); // 下拉刷新
		// One second of looper time lets the delayed refresh run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(idleUntil(() -> rows(booked) == 2));
		TextView desc = shownRow(booked, 1).findViewById(R.id.classroomDescTV); // the newer class, on the same row
		assertEquals("带上练习本", desc.getText().toString());
		assertEquals(View.VISIBLE, desc.getVisibility());
	}

	/** The list's row at position, laid out as on screen (rows are reused). */
	private static View shownRow(ListView l, int position) {
		// Measuring at 480×2000 and laying out makes the ListView create its child views.
		// Positions are then turned into child indexes by subtracting the first visible position.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 2000);
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	@Test
	public void myClassesListBookedClassesAndOpenThem() throws Exception {
		Store.User u = login("13800000008", "123456", 2);
		String id = publishClass(u);
		// Eleven classes in all: the first page shows 10, so the first class published ends up on
		// the second page.
		for (int i = 0; i < 10; i++) publishClass(u); // the first class falls to the second page
		UserCenterMyClassList1 mine = Robolectric.buildActivity(UserCenterMyClassList1.class).setup().get();
		ViewPager pager = mine.findViewById(R.id.vPager);
		ListView booked = pager.getChildAt(0).findViewById(R.id.listLV);
		ListView over = pager.getChildAt(1).findViewById(R.id.listLV);
		// The wait also requires the second tab's loading indicator to be gone, so the empty
		// over-list check below reads a finished load.
		assertTrue(idleUntil(() -> rows(booked) == 10
				&& pager.getChildAt(1).findViewById(R.id.loadingLL).getVisibility() == View.GONE));
		assertEquals(0, rows(over));
		((ViewGroup) booked.getAdapter().getView(booked.getAdapter().getCount() - 1, null, booked)).getChildAt(0).performClick(); // 查看更多
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(idleUntil(() -> rows(booked) == 11));
		// Position 11 is the header plus ten first-page rows plus one, the row loaded with the
		// second page, which holds the first class published; its id must travel as Content_ci_id.
		booked.performItemClick(null, 11, 11);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClassInfo.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("Content_ci_id"));
	}

	@Test
	public void myClassesComeBackAfterTheScreenIsRebuilt() throws Exception {
		publishClass(login("13800000016", "123456", 2));
		ActivityController<UserCenterMyClassList1> ctl = Robolectric.buildActivity(UserCenterMyClassList1.class).setup();
		ListView shown = ((ViewPager) ctl.get().findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> rows(shown) == 1));
		// Recreation builds a new ListView, which must load the classes again.
		ctl.recreate(); // the phone turns
		ListView booked = ((ViewPager) ctl.get().findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.listLV);
		assertTrue(idleUntil(() -> rows(booked) == 1));
	}

	@Test
	public void followWaitsForTheProfile() throws Exception {
		login("13800000017", "123456", 2);
		Store.User other = Store.addUser("13800000018", "123456", 2);
		// With the backend stopped, the profile request fails and the error toast appears.
		Backend.stop();
		Activity info = Robolectric.buildActivity(UserInfo.class, new Intent().putExtra("userId", other.user_id)).setup().get();
		assertTrue(idleUntil(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
		// Follow is ignored while no profile has loaded, so the screen stays open.
		info.findViewById(R.id.addFriendBut).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!info.isFinishing());

		Backend.start(); // once the profile has come, follow asks the other
		Activity again = Robolectric.buildActivity(UserInfo.class, new Intent().putExtra("userId", other.user_id)).setup().get();
		TextView name = again.findViewById(R.id.userNameTV);
		// The other user's name shows as their phone number, which marks the profile as loaded.
		assertTrue(idleUntil(() -> "13800000018".equals(name.getText().toString())));
		again.findViewById(R.id.addFriendBut).performClick();
		assertTrue(idleUntil(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A class for tomorrow published by u; returns its id. */
	private static String publishClass(Store.User u) throws Exception {
		// The date is tomorrow, so the class lists under the booked tab rather than the over tab.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L);
		return post("ClassroomApk/classroomAdd", u, "bisu_id=11&object_name=语文&grade=一年级&ci_name=语文辅导"
				+ "&ci_startdate=" + tomorrow + "&ci_starttime=9:00&ci_startend=10:00&ci_price=0&ci_limit=5&ci_teacherid=0")
				.getJSONObject("Content").getString("ci_id");
	}

	private static int rows(ListView l) {
		// Counts data rows only, leaving out header and footer views.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** A form POST to the stand-in as the app sends it, by u. */
	private static JSONObject post(String path, Store.User u, String form) throws Exception {
		// The URL is the one the app requests; how the request reaches Backend is set up in
		// AppTest.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.school.example/index.php/Home/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// Credentials always use the md5 of 123456, so post works only for users whose
			// password is still 123456.
			o.write(("userid=" + u.user_id + "&userpwd=" + Store.md5("123456") + "&" + form).getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply is parsed as JSON; a body that is not JSON throws JSONException.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
