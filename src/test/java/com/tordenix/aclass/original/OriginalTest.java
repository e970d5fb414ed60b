/*
 * Robolectric tests that drive the original-exercise screens end to end against the backend's
 * in-memory Store. Teachers publish originals and students accept, answer, refuse or defer them.
 * Photos are picked, turned and cropped, then uploaded. The detail screen and full-screen viewer
 * show the pictures. Tests start screens through recorded intents with open, and pass results back
 * to the caller with back, so these two calls must be paired in order. Server-side checks go
 * straight to the backend with post, signed with a Store user's id and password hash.
 */
package com.tordenix.aclass.original;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.R;
import com.tordenix.aclass.activity.FindCenter;
import com.tordenix.aclass.activity.QuestionListWaitForAnswer;
import com.tordenix.aclass.activity.QuestionTeacherAnswerSltZsd;
import com.tordenix.aclass.imageedit.Activity_ImageZooms;
import com.tordenix.aclass.imageedit.TouchImageViewActivity;
import com.tordenix.aclass.usercenter.TeacherCenter;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.ZsdItem;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.Store;

/** Original exercises: publish, inbox, accept/refuse, answer with a cropped photo, detail, full-screen view. */
public class OriginalTest extends AppTest {

	/**
	 * Runs before every test because the list, detail and viewer screens load pictures through the
	 * shared image loader.
	 */
	@Before
	public void imageLoader() {
		PublicFun.initImgLoader(RuntimeEnvironment.getApplication());
	}

	@Test
	public void teacherPublishesFromCentreAndOpensIt() throws Exception {
		// The teacher must be logged in before any screen is built, because the screens send the
		// logged-in account with their requests.
		login("teacher", "pw", 3);
		// Teacher_Tab 的 "解答" 页（年级学科由它加载）和 "我" 页
		Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup();
		// The subject picker reads the static gradeList, which is filled only once this screen's
		// load has finished.
		assertTrue(idleUntil(() -> !QuestionListWaitForAnswer.gradeList.isEmpty()));
		Robolectric.buildActivity(TeacherCenter.class).setup().get().findViewById(R.id.teacherOriginalLL).performClick();
		TeacherOriginalListActivity list = open(TeacherOriginalListActivity.class);
		list.findViewById(R.id.dispatchcontent).performClick();
		TeacherDispatchActivity d = open(TeacherDispatchActivity.class);
		((EditText) d.findViewById(R.id.editsimple)).setText("鸡兔同笼，共35头94足");
		((EditText) d.findViewById(R.id.editexplain)).setText("设鸡x只");
		((EditText) d.findViewById(R.id.editanswer)).setText("鸡23兔12");
		// Reward item 2 is what the list row later shows as "2" in textview_abi.
		choose(d, R.id.needmoney, 2);
		// Difficulty item 3 is expected to reach the server as bidd_id "19".
		choose(d, R.id.select_hard, 3);

		d.findViewById(R.id.subject).performClick();
		SelectNianji pick = open(SelectNianji.class);
		// Grade cell 0 and subject cell 1 together give the label "一年级 数学" checked below.
		click((GridView) pick.findViewById(R.id.listLV2), 0);
		click((GridView) pick.findViewById(R.id.listLV3), 1);
		pick.findViewById(R.id.ask_btn_tea).performClick();
		back(d, pick);
		assertEquals("一年级 数学", text(d, R.id.tv_subject));

		d.findViewById(R.id.select_point).performClick();
		QuestionTeacherAnswerSltZsd zsd = open(QuestionTeacherAnswerSltZsd.class);
		ListView points = (ListView) zsd.findViewById(R.id.lv_zsd_list);
		assertTrue(idleUntil(() -> points.getAdapter() != null));
		// The checkbox is clicked on a fresh row view from the adapter, which is enough to mark
		// item 0 as chosen.
		points.getAdapter().getView(0, null, points).findViewById(R.id.chk_slt).performClick();
		// The chosen point's id is kept so the stored original can be checked against it at the
		// end.
		String point = ((ZsdItem) points.getAdapter().getItem(0)).getBikt_id();
		zsd.findViewById(R.id.btn_slt_ok).performClick();
		back(d, zsd);
		assertEquals("选择1个知识点", text(d, R.id.tv_point));

		d.findViewById(R.id.sendtest).performClick();
		assertTrue(idleUntil(() -> d.isFinishing()));
		// The publish screen ends with result code 140, which the list screen receives through
		// back.
		assertEquals(140, shadowOf(d).getResultCode());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		back(list, d);
		ListView lv = (ListView) list.findViewById(R.id.list);
		// With one original published, the reloaded list has one row, not counting header and
		// footer.
		assertTrue(idleUntil(() -> rows(lv) == 1));
		View row = row(lv, 0);
		assertEquals("鸡兔同笼，共35头94足", text(row, R.id.content));
		assertEquals("一年级 数学", text(row, R.id.subject));
		assertEquals("2", text(row, R.id.textview_abi));
		// Position 1 is passed because the list's wrapping adapter puts a header ahead of the
		// first row.
		lv.performItemClick(row, 1, 1);
		Intent detail = next(StudentDetailAcivity.class.getName());
		// The detail intent carries the new original's id as "oid", and the server's stored record
		// is read back through it.
		JSONObject info = post("OriginalApk/originalInfo", Store.byAccount("teacher"), "oi_id", detail.getStringExtra("oid"))
				.getJSONObject("Content");
		assertEquals("设鸡x只", info.getString("oi_analysis"));
		assertEquals("19", info.getString("bidd_id"));
		assertEquals(point, info.getString("bikt_id"));
	}

	@Test
	public void teacherListPagesByTen() throws Exception {
		Store.User t = login("teacher", "pw", 3);
		// Eleven originals are published, one more than a page of ten, so a second page is needed.
		for (int i = 0; i < 11; i++) publish(t, "题" + i);
		TeacherOriginalListActivity list = Robolectric.buildActivity(TeacherOriginalListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.list);
		assertTrue(idleUntil(() -> rows(lv) == 10));
		// The list is newest first, so the first row holds "题10", the last one published.
		assertEquals("题10", text(row(lv, 0), R.id.content));
		((LinearLayout) footer(lv)).getChildAt(0).performClick();
		assertTrue(idleUntil(() -> rows(lv) == 11));
		assertEquals("题0", text(row(lv, 10), R.id.content));
	}

	@Test
	public void listsKeepTheirPagesThroughAFailureAndARefusal() throws Exception {
		Store.User t = login("teacher", "pw", 3);
		for (int i = 0; i < 11; i++) publish(t, "题" + i);
		ListView mine = (ListView) Robolectric.buildActivity(TeacherOriginalListActivity.class).setup().get().findViewById(R.id.list);
		login("student", "pw", 2);
		ListView inbox = (ListView) Robolectric.buildActivity(StudentOriginalListActivity.class).setup().get().findViewById(R.id.list);
		assertTrue(idleUntil(() -> rows(mine) == 10 && rows(inbox) == 10));
		// With the backend stopped, each list's load-more request fails and shows the network
		// toast, so two toasts are awaited.
		backend.Backend.stop();
		for (ListView lv : new ListView[] { mine, inbox }) ((LinearLayout) footer(lv)).getChildAt(0).performClick();
		assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == 2));
		assertEquals("网络不好，请检查您的网络!", ShadowToast.getTextOfLatestToast());
		// After the restart, load-more must still ask for page two, so each list grows from 10 to
		// 11 rather than reloading page one.
		backend.Backend.start();
		for (ListView lv : new ListView[] { mine, inbox }) ((LinearLayout) footer(lv)).getChildAt(0).performClick();
		assertTrue(idleUntil(() -> rows(mine) == 11 && rows(inbox) == 11));
		assertEquals("题0", text(row(inbox, 10), R.id.content));
		// a pull to refresh empties the teacher's list; it is scrolled before the reply
		mine.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// Measuring and laying out at 480 by 300 gives the list real bounds, so the scroll below
		// actually moves it.
		mine.layout(0, 0, 480, 300);
		// Adapter position 0 of the wrapped adapter is the header view; clicking it starts the
		// refresh.
		mine.getAdapter().getView(0, null, mine).performClick();
		// The scroll happens while the refresh reply is still pending; the list must still end
		// with just the first page of 10.
		mine.scrollListBy(200);
		assertTrue(idleUntil(() -> rows(mine) == 10));
		// a refusal reloads the inbox from its first page, not the last page again
		row(inbox, 10).findViewById(R.id.btn_refuse).performClick();
		// Waits both for the refusal toast and for the reload, which replaces the 11 rows.
		assertTrue(idleUntil(() -> "拒绝成功!".equals(ShadowToast.getTextOfLatestToast()) && rows(inbox) != 11));
		// Ten rows with "题10" first show the reload asked for page one rather than repeating page
		// two.
		assertEquals(10, rows(inbox));
		assertEquals("题10", text(row(inbox, 0), R.id.content));
	}

	@Test
	public void publishingNeedsTheQuestion() {
		login("teacher", "pw", 3);
		TeacherDispatchActivity d = Robolectric.buildActivity(TeacherDispatchActivity.class).setup().get();
		// With every field empty, publishing is refused with a prompt for the question summary and
		// the screen stays open.
		d.findViewById(R.id.sendtest).performClick();
		assertEquals("请输入题目简介", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
	}

	/** The dispatch screen with its title, explanation, reward, difficulty, subject and points given. */
	static TeacherDispatchActivity dispatchForm() {
		// Unlike the full flow, the subject and point pickers are never built; their results are
		// handed straight back to the form.
		TeacherDispatchActivity d = Robolectric.buildActivity(TeacherDispatchActivity.class).setup().get();
		((EditText) d.findViewById(R.id.editsimple)).setText("量一量");
		((EditText) d.findViewById(R.id.editexplain)).setText("用尺子");
		// Reward and difficulty both take their first item.
		choose(d, R.id.needmoney, 0);
		choose(d, R.id.select_hard, 0);
		d.findViewById(R.id.subject).performClick();
		// Result code 160 with subject id "102" and the grade and subject names is what the form
		// expects from the subject picker.
		shadowOf(d).receiveResult(next(SelectNianji.class.getName()), 160, new Intent().putExtra("currentSubjectID", "102")
				.putExtra("currentGradeName", "一年级").putExtra("currentSubjectName", "数学"));
		d.findViewById(R.id.select_point).performClick();
		// Result code 180 with no data closes the point picker, and no knowledge point is chosen.
		shadowOf(d).receiveResult(next(QuestionTeacherAnswerSltZsd.class.getName()), 180, null);
		return d;
	}

	@Test
	public void teacherAnswerPhotoIsUploaded() throws Exception {
		Store.User t = login("teacher", "pw", 3);
		TeacherDispatchActivity d = dispatchForm();
		// Only the answer image is given, so the server should get an answer picture and no text
		// answer or analysis picture.
		File crop = cropPhoto(d, R.id.imganswer, false);
		d.findViewById(R.id.sendtest).performClick();
		assertTrue(idleUntil(() -> d.isFinishing()));
		// Element 0 of originalOfTeacher is the newest original, which here is the only one.
		String oid = post("OriginalApk/originalOfTeacher", t).getJSONArray("Content").getJSONObject(0).getString("oi_id");
		JSONObject info = post("OriginalApk/originalInfo", t, "oi_id", oid).getJSONObject("Content");
		assertEquals("", info.getString("oi_answer"));
		assertEquals("", info.getString("analysis_picture"));
		// The stored upload must match the crop file byte for byte, so the cropped image is sent
		// unchanged.
		assertArrayEquals(Files.readAllBytes(crop.toPath()), Store.files.get("/upload/" + info.getString("answer_picture")));
	}

	@Test
	public void studentAcceptsFromFindHubAndAnswers() throws Exception {
		Store.User t = Store.addUser("teacher", "pw", 3);
		String oid = publish(t, "1+2=?");
		Store.User s = login("student", "pw", 2);
		FindCenter find = Robolectric.buildActivity(FindCenter.class).setup().get();
		// The find hub's original entry opens the student's inbox through a recorded intent.
		find.findViewById(R.id.original).performClick();
		StudentOriginalListActivity list = open(StudentOriginalListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.list);
		assertTrue(idleUntil(() -> rows(lv) == 1));
		row(lv, 0).findViewById(R.id.btn_accpet).performClick();
		// Accepting shows a dialog asking to answer now; its positive button goes straight to the
		// answer screen.
		AlertDialog dialog = dialog("已成功接收原创题，马上进去答题！");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		StudentAnswerActivity answer = open(StudentAnswerActivity.class);
		assertTrue(idleUntil(() -> "1+2=?".equals(text(answer, R.id.content))));
		// The first original is expected to show "1" in its number field.
		assertEquals("1", text(answer, R.id.number));
		((EditText) answer.findViewById(R.id.editsimple)).setText("等于3");
		// submitTest is called directly with a null view, so the handler must not rely on its
		// argument.
		answer.submitTest(null);
		assertTrue(idleUntil(() -> answer.isFinishing()));
		// The answer screen ends with result code 80; back hands it to the inbox, which then
		// reloads.
		assertEquals(80, shadowOf(answer).getResultCode());

		back(list, answer);
		// After the reload, the answered row offers its see-answer button.
		assertTrue(idleUntil(() -> row(lv, 0).findViewById(R.id.btn_seeanswer).getVisibility() == View.VISIBLE));
		JSONObject reply = post("OriginalApk/originalInfo", t, "oi_id", oid).getJSONObject("Content")
				.getJSONArray("reply").getJSONObject(0);
		assertEquals("等于3", reply.getString("or_content"));
		// The reply is stored under the student's own user_id, taken from the request credentials.
		assertEquals(s.user_id, reply.getString("user_id"));
	}

	@Test
	public void studentAnswersLaterOrRefuses() throws Exception {
		Store.User t = Store.addUser("teacher", "pw", 3);
		publish(t, "A");
		publish(t, "B");
		login("student", "pw", 2);
		StudentOriginalListActivity list = Robolectric.buildActivity(StudentOriginalListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.list);
		assertTrue(idleUntil(() -> rows(lv) == 2));
		// "B" was published last, so it is row 0.
		View b = row(lv, 0);
		assertEquals("B", text(b, R.id.content));
		b.findViewById(R.id.btn_accpet).performClick();
		// The negative button defers answering; the row then shows the write button gotuwirte
		// instead.
		dialog("已成功接收原创题，马上进去答题！").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(idleUntil(() -> row(lv, 0).findViewById(R.id.gotuwirte).getVisibility() == View.VISIBLE));
		row(lv, 0).findViewById(R.id.gotuwirte).performClick();
		// The write button must start the answer screen; next throws if no such start was
		// recorded.
		assertEquals(StudentAnswerActivity.class.getName(), next(StudentAnswerActivity.class.getName()).getComponent().getClassName());

		row(lv, 1).findViewById(R.id.btn_refuse).performClick();
		assertTrue(idleUntil(() -> "拒绝成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(idleUntil(() -> row(lv, 1).findViewById(R.id.refused).getVisibility() == View.VISIBLE));
		// A refused row hides its re_btn and shows the refused mark instead.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.re_btn).getVisibility());

		// 已处理过的原创题不能再接收
		b.findViewById(R.id.btn_accpet).performClick();
		assertTrue(idleUntil(() -> "获取数据有误!".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void answerPhotoIsCroppedAndUploaded() throws Exception {
		Store.User t = Store.addUser("teacher", "pw", 3);
		String oid = publish(t, "画一个三角形");
		Store.User s = login("student", "pw", 2);
		// The original is accepted on the server directly, so the answer screen opens without
		// going through the inbox.
		post("OriginalApk/acceptOriginal", s, "oi_id", oid);
		StudentAnswerActivity answer = answer(oid);

		// The photo is turned before cropping, so the turned crop is the file that must reach the
		// server.
		File crop = cropPhoto(answer, R.id.imgexplain, true);
		answer.submitTest(null);
		assertTrue(idleUntil(() -> answer.isFinishing()));
		JSONObject reply = post("OriginalApk/originalInfo", t, "oi_id", oid).getJSONObject("Content")
				.getJSONArray("reply").getJSONObject(0);
		// With only a picture given, the reply's text is empty and fi_url names the uploaded crop.
		assertEquals("", reply.getString("or_content"));
		assertArrayEquals(Files.readAllBytes(crop.toPath()), Store.files.get("/upload/" + reply.getString("fi_url")));
	}

	@Test
	public void cameraPhotoCanBeRetaken() throws Exception {
		login("student", "pw", 2);
		// The original id "1" is never loaded here; only the photo steps are exercised.
		StudentAnswerActivity answer = answer("1");
		answer.findViewById(R.id.imgexplain).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayout_photo_shoot).performClick();
		Intent camera = next(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera intent names the output file through EXTRA_OUTPUT, and the test writes a 40
		// by 30 PNG there to stand for the shot.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		png(shot.getName(), 40, 30);
		shadowOf(answer).receiveResult(camera, Activity.RESULT_OK, null);
		Activity_ImageZooms zoom = open(Activity_ImageZooms.class);
		assertEquals(shot.getPath(), zoom.getIntent().getStringExtra("mfile"));
		// the crop can't be written (its name is taken by a folder): said so, and the photo can be retaken
		assertTrue(new File(shot.getParentFile(), "c" + shot.getName()).mkdir());
		zoom.findViewById(R.id.IB_ZoomOut).performClick();
		// When saving fails, the crop screen shows the save-failed toast and stays open instead of
		// returning.
		assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(zoom.isFinishing());
		// IB_ZoomIn leads back to the answer screen, which must then start the camera again.
		zoom.findViewById(R.id.IB_ZoomIn).performClick();
		back(answer, zoom);
		assertNotNull(next(MediaStore.ACTION_IMAGE_CAPTURE));
	}

	@Test
	public void aDetailedPhotoStillOver100KBAtQualityZeroIsShown() throws Exception {
		login("student", "pw", 2);
		StudentAnswerActivity answer = answer("1");
		// 1800 by 1800 random pixels barely compress, so the image stays large whatever quality it
		// is saved at.
		BufferedImage grain = new BufferedImage(1800, 1800, BufferedImage.TYPE_INT_RGB);
		// A fixed seed makes the image, and so its size, the same on every run.
		java.util.Random r = new java.util.Random(1);
		for (int y = 0; y < 1800; y++) for (int x = 0; x < 1800; x++) grain.setRGB(x, y, r.nextInt());
		File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "grain.png");
		ImageIO.write(grain, "png", photo);
		answer.findViewById(R.id.imgexplain).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayout_photo_gallery).performClick();
		shadowOf(answer).receiveResult(next(Intent.ACTION_OPEN_DOCUMENT), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// cropped whole: the crop screen hands the photo back as it is
		shadowOf(answer).receiveResult(next(Activity_ImageZooms.class.getName()), Activity.RESULT_OK,
				new Intent().putExtra("chongpai", "0").putExtra("mFile", photo.getPath()));
		// The photo must still reach the image view, however large it is.
		assertNotNull(((ImageView) answer.findViewById(R.id.imgexplain)).getDrawable());
	}

	@Test
	public void failedUploadDropsTheSpinner() throws Exception {
		Store.User t = Store.addUser("teacher", "pw", 3);
		String oid = publish(t, "题");
		Store.User s = login("student", "pw", 2);
		post("OriginalApk/acceptOriginal", s, "oi_id", oid);
		StudentAnswerActivity answer = answer(oid);
		cropPhoto(answer, R.id.imgexplain, false);
		// The stored hash no longer matches what the app logged in with, so the upload request is
		// refused.
		s.md5pwd = "changed";
		answer.submitTest(null);
		assertTrue(idleUntil(() -> "上传图片出错了...".equals(ShadowToast.getTextOfLatestToast())));
		// After the upload error toast, the progress dialog must be dismissed and the answer
		// screen left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(answer.isFinishing());
	}

	@Test
	public void teacherFailedUploadDropsTheSpinner() throws Exception {
		Store.User t = login("teacher", "pw", 3);
		TeacherDispatchActivity d = dispatchForm();
		((EditText) d.findViewById(R.id.editanswer)).setText("3厘米");
		cropPhoto(d, R.id.imgsimple, false);
		// As in the student case, the changed hash makes the server refuse the teacher's upload.
		t.md5pwd = "changed";
		d.findViewById(R.id.sendtest).performClick();
		assertTrue(idleUntil(() -> "上传图片出错了...".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(d.isFinishing());
	}

	@Test
	public void detailShowsOriginalRepliesAndPictureFullScreen() throws Exception {
		Store.User s = Store.addUser("student", "pw", 2);
		Store.User t = login("teacher", "pw", 3);
		// One 60 by 40 PNG is uploaded, and its fileID serves both as the original's answer
		// picture and as the reply's picture.
		String pic = post("CommonApk/imageUpload", t, "photo", png("a.png", 60, 40)).getJSONObject("Content").getString("fileID");
		post("OriginalApk/addOriginal", t, "oi_content", "题", "oi_analysis", "析", "oi_answer", "", "oi_answer_picture", pic,
				"bisc_id", "102", "oi_amoney", "0");
		String oid = post("OriginalApk/originalOfTeacher", t).getJSONArray("Content").getJSONObject(0).getString("oi_id");
		// The student must accept before replying; serverRules shows a reply without acceptance is
		// refused.
		post("OriginalApk/acceptOriginal", s, "oi_id", oid);
		post("OriginalApk/reply", s, "oi_id", oid, "or_content", "见图", "or_picture", pic);

		StudentDetailAcivity detail = Robolectric.buildActivity(StudentDetailAcivity.class,
				new Intent().putExtra("oid", oid)).setup().get();
		ListView lv = (ListView) detail.findViewById(R.id.list);
		assertTrue(idleUntil(() -> rows(lv) == 1));
		// The detail header is at wrapper position 1, ahead of the one reply row.
		View head = ((HeaderViewListAdapter) lv.getAdapter()).getView(1, null, lv);
		assertEquals("题", text(head, R.id.content));
		assertEquals("析", text(head, R.id.tvexplain));
		assertEquals("一年级 数学", text(head, R.id.subject));
		// No question picture was given, so img_content is gone in the header while imganswer is
		// shown.
		assertEquals(View.GONE, head.findViewById(R.id.img_content).getVisibility());
		assertEquals(View.VISIBLE, head.findViewById(R.id.imganswer).getVisibility());
		View reply = row(lv, 0);
		assertEquals("student", text(reply, R.id.username));
		assertEquals("见图", text(reply, R.id.content));
		reply.findViewById(R.id.img_content).performClick();

		TouchImageViewActivity full = open(TouchImageViewActivity.class);
		LinearLayout box = (LinearLayout) full.findViewById(R.id.ll_touchimage);
		// The viewer adds its image view once the picture has loaded.
		assertTrue(idleUntil(() -> box.getChildCount() == 1));
		assertFalse(full.isFinishing());
		assertEquals(60, bitmap(box).getWidth());
		// iv_right changes the width from 60 to 40, the uploaded image's height; iv_left brings it
		// back to 60.
		full.findViewById(R.id.iv_right).performClick();
		assertEquals(40, bitmap(box).getWidth());
		full.findViewById(R.id.iv_left).performClick();
		assertEquals(60, bitmap(box).getWidth());
	}

	@Test
	public void serverRules() throws Exception {
		Store.User t = Store.addUser("teacher", "pw", 3);
		Store.User s = Store.addUser("student", "pw", 2);
		// A student account may not publish.
		assertEquals("Error", post("OriginalApk/addOriginal", s, "oi_content", "x", "bisc_id", "102").getString("Result"));
		// A teacher publishing with subject id "9" is refused, while "102" elsewhere is accepted.
		assertEquals("Error", post("OriginalApk/addOriginal", t, "oi_content", "x", "bisc_id", "9").getString("Result"));
		String oid = publish(t, "x");
		// A reply before accepting is refused.
		assertEquals("Error", post("OriginalApk/reply", s, "oi_id", oid, "or_content", "y").getString("Result"));
		// A teacher may not accept an original.
		assertEquals("Error", post("OriginalApk/acceptOriginal", t, "oi_id", oid).getString("Result"));
		Store.User other = Store.addUser("other", "pw", 2);
		// A student whose ssi_schoolid differs from the teacher's gets an empty inbox.
		other.ssi_schoolid = "2";
		assertEquals(0, post("OriginalApk/originalOfStudent", other).getJSONArray("Content").length());
	}

	@Test
	public void selectSubjectOpens() {
		login("teacher", "pw", 3);
		Robolectric.buildActivity(QuestionListWaitForAnswer.class).setup();
		assertTrue(idleUntil(() -> !QuestionListWaitForAnswer.gradeList.isEmpty()));
		SelectSubjectActivity a = Robolectric.buildActivity(SelectSubjectActivity.class).setup().get();
		// The subject grid has cells once gradeList has been loaded.
		assertTrue(((GridView) a.findViewById(R.id.listLV2)).getAdapter().getCount() > 0);
	}

	/** The student's answer screen for original oid, loaded. */
	private StudentAnswerActivity answer(String oid) {
		StudentAnswerActivity a = Robolectric.buildActivity(StudentAnswerActivity.class,
				new Intent().putExtra("oid", oid)).setup().get();
		// Waits for the loading dialog to close; the wait's result is not checked, so this returns
		// even if the dialog is still showing.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** Picks a photo from the gallery for the answer, turns it (if asked) and crops it; returns the crop. */
	private File cropPhoto(Activity answer, int image, boolean turn) throws Exception {
		// Clicking the image view opens a choice dialog; its gallery entry sends an
		// ACTION_OPEN_DOCUMENT request.
		answer.findViewById(image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayout_photo_gallery).performClick();
		shadowOf(answer).receiveResult(next(Intent.ACTION_OPEN_DOCUMENT), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png("photo.png", 60, 40))));
		Activity_ImageZooms zoom = open(Activity_ImageZooms.class);
		// IB_RotateRight turns the image before it is cropped.
		if (turn) zoom.findViewById(R.id.IB_RotateRight).performClick();
		// Lets the rotation finish on the main looper before the crop is saved.
		idle();
		// IB_ZoomOut saves the crop and returns RESULT_OK with its path as mFile.
		zoom.findViewById(R.id.IB_ZoomOut).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(zoom).getResultCode());
		File crop = new File(shadowOf(zoom).getResultIntent().getStringExtra("mFile"));
		// The crop is named by putting "c" before the picked file's name.
		assertEquals("cphoto.png", crop.getName());
		back(answer, zoom);
		// After the result is handed back, the clicked image view must show the crop.
		assertNotNull(((ImageView) answer.findViewById(image)).getDrawable());
		return crop;
	}

	/** Publishes an original of teacher t through the stand-in; returns its oi_id. */
	private static String publish(Store.User t, String content) throws Exception {
		// Subject "102" and difficulty "16" are fixed here, and the reward is "1".
		post("OriginalApk/addOriginal", t, "oi_content", content, "oi_analysis", "", "oi_answer", "", "bisc_id", "102",
				"oi_amoney", "1", "bidd_id", "16", "bikt_id", "");
		// Reads back element 0 of the teacher's list, which is the newest original, so it returns
		// the one just added.
		return post("OriginalApk/originalOfTeacher", t).getJSONArray("Content").getJSONObject(0).getString("oi_id");
	}

	/** Posts a form (File values as files) to the stand-in as user u; returns the reply. */
	private static JSONObject post(String path, Store.User u, Object... kv) throws Exception {
		// Every request is signed with the user's id and current md5pwd, so changing md5pwd on a
		// Store user changes what this sends too.
		MultipartEntityBuilder e = MultipartEntityBuilder.create().addTextBody("userid", u.user_id)
				.addTextBody("userpwd", u.md5pwd);
		// The values come in key and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException, and keys must be Strings.
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof File) e.addBinaryBody((String) kv[i], (File) kv[i + 1]);
			else e.addTextBody((String) kv[i], (String) kv[i + 1], ContentType.create("text/plain", "UTF-8"));
		}
		HttpPost p = new HttpPost("https://www.school-app.example/index.php/Home/" + path);
		p.setEntity(e.build());
		// The reply body is parsed as one JSON object; a non-JSON reply throws.
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	private static File png(String name, int w, int h) throws Exception {
		// Files go in the app's external cache dir, so a second call with the same name overwrites
		// the earlier one.
		File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
		// A new BufferedImage is all black, so only the size differs between calls.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** The next started activity with this class name or action (earlier ones are passed over). */
	private static Intent next(String what) {
		Intent i;
		// Each recorded start is consumed whether or not it matches, so earlier starts cannot be
		// fetched later.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError(what + " was not started");
	}

	private static <T extends Activity> T open(Class<T> cls) {
		// Builds the activity from the intent that was actually started, so its extras reach the
		// new screen.
		return Robolectric.buildActivity(cls, next(cls.getName())).setup().get();
	}

	/** Hands child's result back to the activity that started it. */
	private static void back(Activity from, Activity child) {
		// The child's own starting intent is given as the request, so the parent sees the request
		// code it used; the child must set its result first.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Runs the main looper's due work, frames (layout) included. */
	private static void idle() {
		// A 100 ms idle runs posted work and due delays, not just what is queued now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void choose(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		// Assumes the clicked view opens a list AlertDialog; item is the zero-based row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static AlertDialog dialog(String message) {
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(GridView g, int i) {
		// Passes a fresh row view and uses the position as the id too.
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
	}

	private static int rows(ListView lv) {
		// Counts only the wrapped rows, leaving out header and footer views.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(ListView lv, int i) {
		// Returns a new unattached row view; its listeners still act on the activity's data.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	private static View footer(ListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		// The last wrapper position is the footer.
		return a.getView(a.getCount() - 1, null, lv);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(LinearLayout box) {
		// Assumes the first child is an ImageView holding a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) box.getChildAt(0)).getDrawable()).getBitmap();
	}
}
