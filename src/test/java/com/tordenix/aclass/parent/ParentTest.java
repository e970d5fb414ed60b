/*
 * Robolectric tests of the parent screens against the Backend server: binding a child with an SMS
 * code, per-subject statistics with their pie chart and date pickers, and reloading the circle
 * list after a failed load. Each test seeds users and data in Store, UserRoutes or through post(),
 * logs in, builds activities, then polls with idleUntil until the asynchronous loads show a toast
 * or fill an adapter. A click that starts an activity is only recorded, so the test takes its
 * intent with next() and builds that activity itself. group() and pick() read and drive widgets
 * the same way in every test.
 */
package com.tordenix.aclass.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.R;
import com.tordenix.aclass.activity.Activity_bdhz;
import com.tordenix.aclass.parent.child.ChildInfo;
import com.tordenix.aclass.parent.child.ChildList;
import com.tordenix.aclass.parent.circle.ClassifyListActivity;
import com.tordenix.aclass.value.PublicFun;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Backend;
import backend.Store;
import backend.UserRoutes;

public class ParentTest extends AppTest {

	@Before
	public void images() {
		// Runs before each test, so every activity built afterwards finds the shared image loader
		// already set up.
		PublicFun.initImgLoader(RuntimeEnvironment.getApplication());
	}

	private static Intent next() {
		// Robolectric removes the intent it returns, so each call yields the next recorded start,
		// or null when none is pending.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void parentHomeOpensOnChildrenAndBindingAddsAChild() {
		// Role 2 makes a student account. The logged-in user below has role 4, which the bind
		// screen rejects as not a student.
		Store.User child = Store.addUser("13900000001", "123456", 2);
		child.user_name = "小红";
		login("13900000009", "123456", 4);
		ParentTable home = Robolectric.buildActivity(ParentTable.class).setup().get();
		Activity list = home.getCurrentActivity();
		assertTrue(list instanceof ChildList);
		// The parent has no children yet, so the first list load ends in the no-data toast.
		assertTrue(idleUntil(() -> "无数据！".equals(ShadowToast.getTextOfLatestToast())));

		list.findViewById(R.id.button_add_child).performClick();
		// The click only recorded an intent, so the bind screen is built from it here.
		Activity bind = Robolectric.buildActivity(Activity_bdhz.class, next()).setup().get();
		((EditText) bind.findViewById(R.id.et_number)).setText("13900000009");
		bind.findViewById(R.id.btn_yzm).performClick();
		assertTrue(idleUntil(() -> "该手机号不是学生账号".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) bind.findViewById(R.id.et_number)).setText("13900000001");
		bind.findViewById(R.id.btn_yzm).performClick();
		assertTrue(idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) bind.findViewById(R.id.et_yzm)).setText("1");// the server checks the code: a wrong one binds nothing
		bind.findViewById(R.id.btn_bd).performClick();
		assertTrue(idleUntil(() -> "您输入的验证码有误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(bind.isFinishing());
		bind.findViewById(R.id.btn_yzm).performClick();// that code is used up: a new one comes by SMS
		assertTrue(idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) bind.findViewById(R.id.et_yzm)).setText(UserRoutes.childCodes.get("13900000001"));
		bind.findViewById(R.id.btn_bd).performClick();
		// A successful bind finishes the bind screen and starts a new ChildList, which next() then
		// returns.
		assertTrue(idleUntil(bind::isFinishing));
		Activity fresh = Robolectric.buildActivity(ChildList.class, next()).setup().get();
		ListView names = fresh.findViewById(R.id.listUserName);
		assertTrue(idleUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() == 1));
		TextView name = names.getAdapter().getView(0, null, names).findViewById(R.id.user_name_tv);
		assertEquals("小红", name.getText().toString());
	}

	@Test
	public void childStatisticsPerSubjectAndTheirChart() throws Exception {
		Store.User child = Store.addUser("13900000002", "123456", 2);
		Store.User mate = Store.addUser("13900000003", "123456", 2);
		Store.User parent = login("13900000008", "123456", 4);
		// Links the child to the parent straight in the routes map, skipping the bind flow.
		UserRoutes.children.put(parent.user_id, new ArrayList<>(List.of(child.user_id)));
		post("SubjectApk/publish", child, "faqs_content=背诵&faqs_leadsubject=101&faqs_type=2");
		post("SubjectApk/publish", child, "faqs_content=组词&faqs_leadsubject=101&faqs_type=2");
		post("SubjectApk/publish", child, "faqs_content=加法&faqs_leadsubject=102&faqs_type=2");
		// Another student asks this question so the child can answer it. Content holds the new
		// question's id.
		String q = post("SubjectApk/publish", mate, "faqs_content=造句&faqs_leadsubject=101&faqs_type=2");
		post("SubjectApk/addFaqsComment", child, "faqs_id=" + q + "&fc_content=我来答");

		Activity list = Robolectric.buildActivity(ChildList.class).setup().get();
		ExpandableListView stats = list.findViewById(R.id.userInfoTjExpandableListView);
		assertTrue(idleUntil(() -> stats.getExpandableListAdapter() != null));
		// Traced from the posts above: group 0 holds the child's single answer, to a subject 101
		// question, and group 1 holds its own questions, two under 101 and one under 102. Subject
		// 101 shows as 语文 and 102 as 数学.
		assertEquals("[语文:1] [语文:2, 数学:1]", group(stats, 0) + " " + group(stats, 1));

		list.findViewById(R.id.button_chart).performClick();
		Intent chart = next();
		// The chart button passes the first child's id as "sid".
		assertEquals(child.user_id, chart.getStringExtra("sid"));
		Activity info = Robolectric.buildActivity(ChildInfo.class, chart).setup().get();
		View pie = ((LinearLayout) info.findViewById(R.id.chart)).getChildAt(0);
		// The touch point below is the pie's centre, so the pie must be laid out with a size
		// first.
		assertTrue(idleUntil(() -> pie.getWidth() > 0));
		long t = SystemClock.uptimeMillis();
		// The touch and click are sent again on every poll until the chart answers, because the
		// first ones may arrive before it is ready. The toast names slice 0, whose value is 2.
		assertTrue(idleUntil(() -> {
			pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pie.getWidth() / 2f, pie.getHeight() / 2f, 0));
			pie.performClick();
			return "Chart data point index 0 selected point value=2.0".equals(ShadowToast.getTextOfLatestToast());
		}));

		// the picker opens on today; each field takes the date picked for it
		TextView start = info.findViewById(R.id.startTime);
		TextView end = info.findViewById(R.id.endTime);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), pick(start, 2024, 0, 5));
		pick(end, 2024, 2, 1);
		// updateDate takes a zero-based month, so month 0 shows as 01 and month 2 as 03 in the
		// yyyy-MM-dd text.
		assertEquals("2024-01-05|2024-03-01", start.getText() + "|" + end.getText());
	}

	/** Taps a date field, picks y-m-d in the picker it opens; returns the year the picker opened on. */
	private static int pick(TextView field, int y, int m, int d) {
		field.performClick();
		// Waits until the field's click has opened and shown the date dialog.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing()));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		int opened = date.getDatePicker().getYear();
		date.updateDate(y, m, d);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's listener write the picked date into the field before the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	@Test
	public void parentCircleLoadsAgainAfterAFailure() throws Exception {
		login("13900000007", "123456", 4);
		// With the backend stopped, the first load fails and shows reloadBut.
		Backend.stop();
		ClassifyListActivity circle = Robolectric.buildActivity(ClassifyListActivity.class).setup().get();
		View reload = circle.findViewById(R.id.reloadBut);
		assertTrue(idleUntil(() -> reload.getVisibility() == View.VISIBLE));
		// The backend is restarted before the click, so the reload can succeed.
		Backend.start();
		reload.performClick();
		ListView forums = circle.findViewById(R.id.listLV);
		// The backend serves two forums, so a full reload shows exactly two rows.
		assertTrue(idleUntil(() -> forums.getVisibility() == View.VISIBLE && forums.getAdapter().getCount() == 2));
	}

	/** The rows a statistics group shows. */
	private static String group(ExpandableListView v, int g) {
		ExpandableListAdapter a = v.getExpandableListAdapter();
		List<String> rows = new ArrayList<>();
		View row = null; // each row reuses the one before, as a scrolled list hands it back
		// Passing the previous row back as convertView checks that the adapter rebinds a reused
		// row and does not keep its old text.
		for (int i = 0; i < a.getChildrenCount(g); i++) rows.add(((TextView) (row = a.getChildView(g, i, false, row, v))).getText().toString());
		return rows.toString();
	}

	/** A form POST to the stand-in as the app sends it, by u; returns Content. */
	private static String post(String path, Store.User u, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.school.example/index.php/Home/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// The user's id and md5pwd come before the form fields as credentials, in the order
			// the app sends them.
			o.write(("userid=" + u.user_id + "&userpwd=" + u.md5pwd + "&" + form).getBytes(StandardCharsets.UTF_8));
		}
		// The reply is JSON, and only its Content string is returned. For publish that is the new
		// question's id.
		return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("Content");
	}
}
