/*
 * Lets a user write a question, optionally attach one uploaded image, and send it either to one
 * chosen teacher or to up to three selected xueba; the result arrives through the scene callback.
 * onClick starts the picker screens and the submit, and onActivityResult routes each returning
 * request code. A gallery pick goes to Activity_ImageZooms, and its result triggers uploadImage,
 * which stores the returned fileId and the local path for the next submit. The teacher choice
 * lives in teacherID, while the xueba choice lives in the static slt_xueba arrays, which outlive
 * this activity until a successful publish clears them.
 */
package com.tordenix.aclass.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.model.NetUpQuestionPush;
import com.tordenix.aclass.base.net.HsNetUrl;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetId;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.imageedit.Activity_ImageZooms;
import com.tordenix.aclass.value.PublicFun;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交问题（旧版）：文字、图片，可选学霸（最多3位）或老师
 */
public class QuestionSubmit extends HsBaseUI implements View.OnClickListener, IOnSceneChange {

	/**
	 * Three parallel slots indexed 0..2: slot i is selected when slt_xueba[i] is true, and its id
	 * and display name sit at the same index in the two arrays below. Being public static, a
	 * selection persists beyond this activity until onSceneEnd resets all three after a successful
	 * publish.
	 */
	public static boolean[] slt_xueba = new boolean[3];
	public static String[] slt_xueba_id = { "", "", "" };
	public static String[] slt_xueba_name = { "", "", "" };
	// 弹出框的偏移
	public static int Xoff = 0;
	public static int Yoff = 18;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * know which screen has returned.
	 */
	private static final int REQ_FROM_PHOTO = 1;
	private static final int REQ_FROM_PHOTOEDIT = 3;
	private static final int REQ_XUEBA = 4;
	private static final int REQ_TEACHER = 5;
	private static final String URL_PUBLISH = "https://www.lessons.example/index.php/Home/SubjectApk/publish";// NetUpQuestionPush 的地址
	private UserData aData;
	private MD5Code md5Code;
	private EditText et_submit_question;
	private ImageView img_submit_photo;
	private TextView tv_submit_xueba, tv_submit_teacher;
	private Button button_submit_break, btn_submit_xueba, btn_submit_teacher, btn_submit;
	/**
	 * Empty strings mean nothing chosen: an empty teacherID sends the question down the xueba
	 * path, and fileId and src stay empty until an image upload succeeds.
	 */
	private String fileId = "", src = "", teacherID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_submit);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Listens under both keys because a submit goes through one of two scenes, depending on
		// whether a teacher was picked. The same pair is released in onDestroy so the callback
		// does not outlive the activity.
		NetUtil.registerNetCallback(URL_PUBLISH, this);
		NetUtil.registerNetCallback(NetId.NETID_ASKTEAC_PUSH, this);
		button_submit_break = (Button) findViewById(R.id.button_submit_break);
		et_submit_question = (EditText) findViewById(R.id.et_submit_question);
		img_submit_photo = (ImageView) findViewById(R.id.img_submit_photo);
		tv_submit_xueba = (TextView) findViewById(R.id.tv_submit_xueba);
		tv_submit_teacher = (TextView) findViewById(R.id.tv_submit_teacher);
		btn_submit_xueba = (Button) findViewById(R.id.btn_submit_xueba);
		btn_submit_teacher = (Button) findViewById(R.id.btn_submit_teacher);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		button_submit_break.setOnClickListener(this);
		img_submit_photo.setOnClickListener(this);
		btn_submit_xueba.setOnClickListener(this);
		btn_submit_teacher.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck(URL_PUBLISH, this);
		NetUtil.releaseNetCallbck(NetId.NETID_ASKTEAC_PUSH, this);
	}

	// 显示已选的学霸
	private String xuebaNames(boolean ids) {
		String s = "";
		for (int i = 0; i < 3; i++) {
			if (slt_xueba[i]) {
				s = s + ("".equals(s) ? "" : ",") + (ids ? slt_xueba_id[i] : slt_xueba_name[i]);
			}
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit_break:
			finish();
			break;
		case R.id.img_submit_photo:
			// Opens any app that can return an image; the chosen Uri comes back under
			// REQ_FROM_PHOTO.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQ_FROM_PHOTO);
			break;
		case R.id.btn_submit_xueba:
			startActivityForResult(new Intent(this, QuestionSubmitSelectXueba.class), REQ_XUEBA);
			break;
		case R.id.btn_submit_teacher:
			// The result is read in onActivityResult through the teacher_id and teacher_name
			// extras.
			startActivityForResult(new Intent(this, Ask_select_tea.class).putExtra("CallActivity", "QuestionSubmit"),
					REQ_TEACHER);
			break;
		case R.id.btn_submit:
			// Trimmed so that a question of only whitespace counts as empty and is rejected before
			// any dialog or request.
			String question = et_submit_question.getText().toString().trim();
			if (question.length() == 0) {
				Toast.makeText(this, "请输入问题内容", Toast.LENGTH_SHORT).show();
				return;
			}
			String xbID = xuebaNames(true);
			// The dialog stays up until onSceneEnd cancels it.
			ProgressDlg.showDlg(this, "正在提交...");
			// A chosen teacher takes priority, so any selected xueba are left out of this request.
			if (!"".equals(teacherID)) {// 向老师提问
				String[] keys = { "userid", "userpwd", "faqs_content", "fi_id", "faqs_publishimg1", "teacherID",
						"faqs_type", "faqs_from", "apptype" };
				// Values line up by index with keys. The password is sent as its MD5 digest, and
				// fileId and src are empty strings when no image was uploaded.
				String[] values = { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()), question, fileId,
						src, teacherID, "4", Build.MODEL, "android" };
				NetSceneQueue.getInstance().doScene(new NetPush(keys, values, "NETID_ASKTEAC_PUSH",
						HsNetUrl.ID_UPQUESTION_T_STRING, NetId.NETID_ASKTEAC_PUSH));
			} else {
				String[] keys = { "userid", "userpwd", "faqs_content", "fi_id", "faqs_publishimg1", "faqs_type", "xbID",
						"faqs_rewardabean", "faqs_from", "apptype" };
				// faqs_type is "2" when xbID is empty and "3" otherwise. For example, with slots 0
				// and 1 selected it is "3", and xbID holds their two ids joined by a comma;
				// faqs_rewardabean is always "0" here.
				String[] values = { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()), question, fileId,
						src, "".equals(xbID) ? "2" : "3", xbID, "0", Build.MODEL, "android" };
				NetSceneQueue.getInstance().doScene(new NetUpQuestionPush(keys, values));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled return is ignored, so backing out of a picker leaves earlier choices such as
		// teacherID unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_FROM_PHOTO) {
			// Converts the content Uri to a file path; a null path ends the flow without opening
			// the editor.
			String path = PublicFun.GetPath(this, data.getData());
			if (path != null) {
				startActivityForResult(new Intent(this, Activity_ImageZooms.class).putExtra("mfile", path),
						REQ_FROM_PHOTOEDIT);
			}
		} else if (requestCode == REQ_FROM_PHOTOEDIT && "0".equals(data.getStringExtra("chongpai"))) {
			// Reached only when the editor returns chongpai equal to "0"; any other value drops
			// the edited file without uploading.
			uploadImage(new File(data.getStringExtra("mFile")));
		} else if (requestCode == REQ_XUEBA) {
			// Rebuilds the label from the static slots, so it shows whatever selection they hold
			// on return.
			tv_submit_xueba.setText(xuebaNames(false));
		} else if (requestCode == REQ_TEACHER) {
			// Overwrites any earlier choice; once this is non-empty, the next submit goes to this
			// teacher.
			teacherID = data.getStringExtra("teacher_id");
			tv_submit_teacher.setText(data.getStringExtra("teacher_name"));
		}
	}

	/**
	 * Posts the file with the user's credentials to the image upload endpoint. fileId, src and the
	 * preview change only after the reply parses, so a failed upload keeps the previous image
	 * state.
	 */
	private void uploadImage(final File f) {
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		try {
			params.put("photo", f);
		} catch (FileNotFoundException e) {
			// A missing file aborts before any request, and the user gets no message.
			return;
		}
		new AsyncHttpClient().post(HsNetUrl.URL_PERSON_RELATED + "/Home/CommonApk/imageUpload", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							// Parses twice because Content is itself a JSON document, stored as a
							// string inside the outer object.
							JSONObject json = new JSONObject(new JSONObject(content).getString("Content"));
							fileId = json.getString("fileID");
							src = f.getPath();// 文件的实际路径
							img_submit_photo.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
						} catch (JSONException e) {
							Toast.makeText(QuestionSubmit.this, "上传图片出错了...", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onSceneStart(String netSceneId) {
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		// Dismisses the dialog before parsing, so it closes even when the body is not valid JSON.
		ProgressDlg.cancleDlg();
		try {
			JSONObject jsonObj = new JSONObject(scene.toString());
			if ("Success".equals(jsonObj.getString("Result"))) {
								Toast.makeText(this, "问题发布成功", Toast.LENGTH_SHORT).show();
				// 发布后清空已选学霸
				slt_xueba = new boolean[3];
				slt_xueba_id = new String[] { "", "", "" };
				slt_xueba_name = new String[] { "", "", "" };
				// On success, Content is passed to QuestionInfo as the new question's faqs_id, and
				// this screen then finishes.
				startActivity(new Intent(this, QuestionInfo.class).putExtra("faqs_id", jsonObj.getString("Content")).putExtra("user_id",
						aData.getUser_id()));
				finish();
			} else {
				// On failure the server's Msg is shown, and the form, selections and uploaded
				// image are kept for another try.
				Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// A body that is not JSON is only logged; the dialog is already gone and no message is
			// shown.
			e.printStackTrace();
		}
	}
}
