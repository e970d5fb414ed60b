/*
 * Helpers that the class, courseware and pay tests build on. post sends a form request straight to
 * the backend the app talks to, carrying the user's id and hashed password, and publish uses it to
 * create classes for the next day. grades fills QuestionListWaitForAnswer's static stage, grade
 * and subject lists, which the screens' grade pickers read. The remaining helpers read views, pick
 * items in popups and run the main looper forward. Because those lists are static, grades clears
 * them before it refills them.
 */
package com.tordenix.aclass.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** What the class, courseware and pay tests share: calls into the stand-in, the grade lists, reading screens. */
public abstract class ClassScreens extends AppTest {

	static final String PWD = "123456";

	/** A test's own call into the stand-in, a form POST as the app sends it, by u. */
	static JSONObject post(String path, Store.User u, String... kv) throws Exception {
		// Every request starts with the caller's id and the password passed through Store.md5. The
		// varargs come as key, value pairs, so an odd count throws at the last key. Values are
		// URL-encoded but keys are not.
		StringBuilder b = new StringBuilder("userid=" + u.user_id + "&userpwd=" + Store.md5(PWD));
		for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.classroom.example/index.php/Home/" + path).openConnection();
		// setDoOutput makes this a POST. The body is written before getInputStream reads the
		// reply, and the reply is parsed as one JSON object. An error status makes getInputStream
		// throw, which fails the test.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes("UTF-8"));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static String tomorrow() {
		// 86400000 ms is one day, added to the current time and formatted in the default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L);
	}

	/** Publishes a class for tomorrow 9:00-10:00 as owner; returns its id. */
	static String publish(Store.User owner, String subjectId, int price, int limit, String teacherId) throws Exception {
		// If the class is refused, the reply has no Content.ci_id and getJSONObject or getString
		// throws, so a failed publish stops the test on this line.
		return post("ClassroomApk/classroomAdd", owner, "bisu_id", subjectId, "object_name", "语文", "grade", "一年级",
				"ci_knowledge", "", "ci_name", "一年级 语文 辅导", "ci_teacherid", teacherId, "ci_startdate", tomorrow(),
				"ci_starttime", "9:00", "ci_startend", "10:00", "ci_price", "" + price, "ci_limit", "" + limit,
				"ci_describe", "复习", "bisc_name", "小学", "classroom_from", "test").getJSONObject("Content").getString("ci_id");
	}

	/**
	 * The grade/subject lists as the question hall (QuestionListWaitForAnswer) leaves them: 小学 一年级 {语文 101, 数学 102},
	 * 二年级 {语文 111}; 初中 初一 {语文 201}, 初二 {语文 211}.
	 */
	static void grades() throws Exception {
		QuestionListWaitForAnswer.stageList.clear();
		QuestionListWaitForAnswer.gradeList.clear();
		QuestionListWaitForAnswer.subjectList.clear();
		String[] stages = { "小学", "初中" };
		String[][] grades = { { "一年级", "二年级" }, { "初一", "初二" } };
		String[][][] ids = { { { "101", "102" }, { "111" } }, { { "201" }, { "211" } } };
		String[] names = { "语文", "数学" };
		// gradeList gets one list per stage. subjectList gets one list per grade in walk order, so
		// its indexes 0 to 3 are 一年级, 二年级, 初一 and 初二.
		for (int st = 0; st < 2; st++) {
			QuestionListWaitForAnswer.stageList.add(new AclassGradeSubjectBean(new JSONObject().put("bisc_stage", stages[st]), "bisc_stage"));
			List<AclassGradeSubjectBean> gs = new ArrayList<>();
			for (int g = 0; g < 2; g++) {
				gs.add(new AclassGradeSubjectBean(new JSONObject().put("bisc_grade", grades[st][g]), "bisc_grade"));
				List<AclassGradeSubjectBean> ss = new ArrayList<>();
				for (int s = 0; s < ids[st][g].length; s++) {
					// Each subject bean keeps its bisc_id. For example, 小学 一年级 数学 carries 102.
					ss.add(new AclassGradeSubjectBean(new JSONObject().put("bisu_name", names[s]).put("bisc_id", ids[st][g][s]), "bisu_name"));
				}
				QuestionListWaitForAnswer.subjectList.add(ss);
			}
			QuestionListWaitForAnswer.gradeList.add(gs);
		}
		QuestionListWaitForAnswer.ID2 = 2;
		// xuekeID repeats ids as a full 2x2x2 array and puts null where a grade has only one
		// subject.
		QuestionListWaitForAnswer.xuekeID = new String[][][] { { { "101", "102" }, { "111", null } }, { { "201", null }, { "211", null } } };
	}

	/** Picks item position in the grid view id of the popup shown last. */
	static void pickInPopup(int id, int position) {
		AdapterView<?> g = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
		// position is passed both as the position and as the row id, with no view.
		g.performItemClick(null, position, position);
	}

	static int rows(ListView l) {
		ListAdapter a = l.getAdapter();
		// Only the wrapped adapter's rows are counted, so headers and footers are left out. A list
		// whose adapter is not a HeaderViewListAdapter counts as 0.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : 0;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static boolean toast(String t) {
		return t.equals(ShadowToast.getTextOfLatestToast());
	}

	static void later() {
		// Running 1100 ms of main-looper time lets delayed tasks within that window run, such as
		// the load that follows onLoadMore.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}
}
