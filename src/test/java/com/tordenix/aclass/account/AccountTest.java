/*
 * Tests the account screens against the in-process backend. They cover splash and guide routing,
 * the exit flag, login by role with saved accounts and refusals, the update prompt, phone
 * registration, password reset and how long the SMS watch lives. Each screen is built with a
 * Robolectric controller and driven through its views. Replies arrive on other threads, so the
 * waits go through idleUntil, by way of started, waitCode, waitToast and openLogin. Verification
 * codes are read from AccountRoutes.codes, and AccountRoutes.versionNum sets the version the
 * server reports.
 */
package com.tordenix.aclass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.MainActivity;
import com.tordenix.aclass.R;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.AccountRoutes;
import backend.Store;

public class AccountTest extends AppTest {
	/**
	 * The login screen's version check is registered under this id, which lets openLogin listen
	 * for its reply.
	 */
	private static final String VERSION_URL = "https://www.school.example/index.php/Home/BaseinfoApk/appVersion";

	@Test
	public void firstStartShowsGuideThenLoginAndLaterStartsGoStraightToLogin() {
		Activity splash = open(welcomeUI.class, null);
		// Three seconds of looper time let the splash run its delayed hand-off, after which the
		// splash must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		Activity guide = open(GuideUI.class, started(splash, GuideUI.class));
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.viewGroup);
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(3);
		assertEquals(R.drawable.page_indicator, shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		click(guide, R.id.guideUIButton);
		started(guide, LoginuserUI.class);

		// This second start, in the same test after the guide was finished, must skip GuideUI.
		Activity again = open(welcomeUI.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		started(again, LoginuserUI.class);
	}

	@Test
	public void exitFlagClosesTheSplashAndGoesNoFurther() {
		ActivityController<welcomeUI> splash = Robolectric.buildActivity(welcomeUI.class,
				new Intent().putExtra("flag", true)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.get().isFinishing());
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		splash.pause().stop().destroy();
	}

	@Test
	public void mainActivityShowsItsLayoutAndMenu() {
		Activity main = open(MainActivity.class, null);
		Menu menu = new RoboMenu(main);
		// RoboMenu takes the place of a real menu so that the inflated item can be looked up.
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	@Test
	public void newerServerVersionAsksToUpdateAndNextTimeLogsInWithTheSavedAccount() {
		// A type 3 account is saved as already logged in. versionNum 2 makes the server report a
		// newer version.
		login("13800000003", "secret3", 3);
		AccountRoutes.versionNum = 2;
		Activity login = openLogin();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		// The negative button declines the update and lets the saved login go on to the teacher
		// tabs.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		started(login, com.tordenix.aclass.teacher.Teacher_Tab.class);
		assertEquals("欢迎回来! 13800000003 老师", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedAccountLogsInAutomatically() {
		login("13800000004", "secret4", 4);
		Activity login = openLogin();
		started(login, com.tordenix.aclass.parent.ParentTable.class);
		// No update prompt appeared, because the newest dialog is a ProgressDialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals("欢迎回来! 13800000004 家长", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void studentLogsInAndIsRemembered() {
		Store.addUser("13800000002", "secret2", 2);
		Activity login = openLogin();
		logIn(login, "13800000002", "secret2");
		started(login, com.tordenix.aclass.activity.MW_Tab.class);
		assertEquals("欢迎回来! 13800000002 同学", ShadowToast.getTextOfLatestToast());
		// A successful login must save the typed password and also the role, stored as a string in
		// iphoneNum.
		assertEquals("secret2", login.getSharedPreferences("Account", 0).getString("password", null));
		assertEquals("2", login.getSharedPreferences("iphoneNum", 0).getString("ul_usertype", null));
	}

	@Test
	public void wifiOnlyDeviceLogsIn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no mobile network and one connected Wi-Fi network, to check that login does not
		// need mobile data.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Store.addUser("13800000006", "secret6", 2);
		Activity login = openLogin();
		logIn(login, "13800000006", "secret6");
		started(login, com.tordenix.aclass.activity.MW_Tab.class);
	}

	@Test
	public void loginRefusals() {
		Store.User u = Store.addUser("13800000005", "secret5", 2);
		Activity login = openLogin();
		logIn(login, "13800000005", "");
		// The empty-field check runs before any request, so its toast can be asserted without
		// waiting.
		assertEquals("账号和密码都不能为空，请检查", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000005", "wrong5");
		waitToast("密码错误");
		// The array is indexed by ul_flag: flags 1, 3 and 4 each refuse login with their own
		// message, and the nulls at 0 and 2 are never read.
		String[] flagToasts = { null, "对不起，您的账号已被删除！", null, "对不起，您的账号已被禁言！", "对不起，您的账号已被禁用！" };
		for (int flag : new int[] { 1, 3, 4 }) {
			u.ul_flag = flag;
			logIn(login, "13800000005", "secret5");
			waitToast(flagToasts[flag]);
		}
		// None of the refusals may leave the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithTheIssuedCodeThenLogIn() {
		Activity reg = open(RegisterPhoneUI.class, null);
		type(reg, R.id.editText_phone_num, "13900000001");
		click(reg, R.id.view_get_phone_captcha);
		// waitCode waits until the backend has issued a code for this phone.
		waitCode("13900000001");
		waitToast("验证码信息：验证码已发送");
		type(reg, R.id.editText_phone_captcha, AccountRoutes.codes.get("13900000001"));
		// Choosing the teacher option is why the later login lands on Teacher_Tab.
		click(reg, R.id.regTeaRadio);
		type(reg, R.id.editText_wenta_password, "newpass1");
		type(reg, R.id.editText_wenta_password_agin, "newpass1");
		click(reg, R.id.textView_commit);
		Activity login = open(LoginuserUI.class, started(reg, LoginuserUI.class));
		assertEquals("恭喜您，注册成功！感谢您的支持！请您用新用户登陆！", ShadowToast.getTextOfLatestToast());
		logIn(login, "13900000001", "newpass1");
		started(login, com.tordenix.aclass.teacher.Teacher_Tab.class);
	}

	@Test
	public void registerRules() {
		Activity reg = open(RegisterPhoneUI.class, null);
		type(reg, R.id.editText_phone_num, "13900000002");
		type(reg, R.id.editText_phone_captcha, "123456");
		type(reg, R.id.editText_wenta_password, "abc");
		type(reg, R.id.editText_wenta_password_agin, "abc");
		// Both of these toasts are asserted at once, so these checks run on the device before any
		// request is sent.
		click(reg, R.id.textView_commit);
		assertEquals("密码最短6位！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editText_wenta_password_agin, "abcdefg");
		click(reg, R.id.textView_commit);
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.view_get_phone_captcha);
		String code = waitCode("13900000002");
		// A six-digit value different from the issued code is typed: 000000, or 000001 when the
		// issued code is 000000.
		type(reg, R.id.editText_phone_captcha, code.equals("000000") ? "000001" : "000000");
		type(reg, R.id.editText_wenta_password, "abcdefg");
		click(reg, R.id.textView_commit);
		waitToast("验证码错误");
		// A refused code must not create the account.
		assertNull(Store.byAccount("13900000002"));
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		Store.addUser("13700000001", "oldpass1", 2);
		Activity fp = open(ForgetPassword.class, null);
		type(fp, R.id.editText_phone_num, "13700000001");
		click(fp, R.id.view_get_phone_captcha);
		type(fp, R.id.editText_phone_captcha, waitCode("13700000001"));
		click(fp, R.id.TextView_yanzheng);
		// The new-password field appears only after the server accepts the code, so the test waits
		// for it to become visible.
		View pwd = fp.findViewById(R.id.editText_wenta_password);
		assertTrue(idleUntil(() -> pwd.getVisibility() == View.VISIBLE));
		type(fp, R.id.editText_wenta_password, "newpass2");
		type(fp, R.id.editText_wenta_password_agin, "newpass2");
		click(fp, R.id.textView_commit);
		Activity login = open(LoginuserUI.class, started(fp, LoginuserUI.class));
		// The old password must now be refused and the new one accepted.
		logIn(login, "13700000001", "oldpass1");
		waitToast("密码错误");
		logIn(login, "13700000001", "newpass2");
		started(login, com.tordenix.aclass.activity.MW_Tab.class);
	}

	@Test
	public void forgotPasswordRefusesAWrongCode() {
		Store.addUser("13700000002", "oldpass2", 2);
		Activity fp = open(ForgetPassword.class, null);
		type(fp, R.id.editText_phone_num, "13700000002");
		click(fp, R.id.view_get_phone_captcha);
		String code = waitCode("13700000002");
		type(fp, R.id.editText_phone_captcha, code.equals("000000") ? "000001" : "000000");
		click(fp, R.id.TextView_yanzheng);
		waitToast("验证码错误");
		assertEquals(View.GONE, fp.findViewById(R.id.editText_wenta_password).getVisibility());
	}

	/** Asking for a code again after the countdown keeps one SMS watch, which ends with the screen. */
	@Test
	public void smsWatchIsOnePerScreenAndEndsWithIt() {
		Store.addUser("13700000003", "oldpass3", 2);
		Uri sms = Uri.parse("content://sms/");
		// The same check runs for both code screens. ForgetPassword gets an existing account's
		// phone and RegisterPhoneUI gets a new number.
		for (Class<? extends Activity> c : java.util.List.of(RegisterPhoneUI.class, ForgetPassword.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).setup();
			type(screen.get(), R.id.editText_phone_num, c == ForgetPassword.class ? "13700000003" : "13900000003");
			click(screen.get(), R.id.view_get_phone_captcha);
			// 61 s of looper time runs out the resend countdown so that the button can be pressed
			// again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			click(screen.get(), R.id.view_get_phone_captcha);
			assertEquals(1, shadowOf(screen.get().getContentResolver()).getContentObservers(sms).size());
			screen.pause().stop().destroy();
			// Destroying the screen must unregister that observer.
			assertTrue(shadowOf(screen.get().getContentResolver()).getContentObservers(sms).isEmpty());
		}
	}

	private <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Opens the login screen once its version check has come back. */
	private Activity openLogin() {
		// A one-element array, so that the anonymous listener can set the flag from inside.
		boolean[] answered = { false };
		IOnSceneChange l = new IOnSceneChange() {
			public void onSceneStart(String id) {
			}

			public void onSceneEnd(String id, NetSceneBase scene, int code, String msg) {
				answered[0] = true;
			}

			public void onSceneLoading(String id, long total, long current) {
			}
		};
		// The listener is registered before the screen opens so the version reply cannot be
		// missed, and it is released afterwards so it does not outlive this call.
		NetUtil.registerNetCallback(VERSION_URL, l);
		Activity login = open(LoginuserUI.class, null);
		assertTrue(idleUntil(() -> answered[0]));
		NetUtil.releaseNetCallbck(VERSION_URL, l);
		return login;
	}

	private static void logIn(Activity login, String account, String pwd) {
		type(login, R.id.editText_login_username, account);
		type(login, R.id.editText_login_password, pwd);
		click(login, R.id.button_login_login);
	}

	/** The activity a started (waiting for it), which must be c. */
	private static Intent started(Activity a, Class<?> c) {
		// Waits up to 30 s. peek leaves the intent in place, so getNextStartedActivity below still
		// sees it.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(c.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String waitCode(String phone) {
		// Codes appear in AccountRoutes.codes when the backend issues them; if no code has
		// appeared after 30 s, the test fails.
		assertTrue(idleUntil(() -> AccountRoutes.codes.containsKey(phone)));
		return AccountRoutes.codes.get(phone);
	}

	private static void waitToast(String text) {
		// idleUntil's result is ignored, so if the wait timed out the assert reports the toast
		// that was actually shown.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
