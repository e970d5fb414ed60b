/*
 * Lets a teacher answer the question identified by faqs_id with a required answer text, an
 * optional analysis and up to three knowledge points. The chosen points are kept as [id, name]
 * pairs in the shared PublicValue.SLT_ZSD table. This screen resets that table on creation,
 * redraws it after the picker returns, and clears one slot whenever a point button is tapped.
 * Submit joins the chosen ids and queues a NetPush keyed by URL. onSceneEnd reacts only to that
 * key and, on success, returns RESULT_OK to the caller.
 */
package com.tordenix.aclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.HsNetUrl;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.value.PublicValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师文字解答：解答、解析，最多三个知识点
 */
public class QuestionTeacherAnswer extends HsBaseUI implements View.OnClickListener, IOnSceneChange {

	/**
	 * Serves both as the request path and as the scene id that this screen registers and filters
	 * on in onSceneEnd.
	 */
	private static final String URL = HsNetUrl.URL_PERSON_RELATED + HsNetUrl.ID_TEACHER_ANSWER;
	private static final int REQ_FROM_SLTZSD = 4;
	private UserData aData;
	private MD5Code md5Code;
	private String faqs_id, currentSubjectID;
	private EditText et_answer_content, et_answer_analysis;
	private Button button_answer_break, btn_slt_zsd, btn_answer_submit;
	/**
	 * One button per SLT_ZSD slot, at the same index.
	 */
	private Button[] btn_zsd = new Button[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_teacher_answer);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Both come from the launching intent: faqs_id is sent unchanged with the answer, and
		// currentSubjectID is only forwarded to the picker.
		faqs_id = getIntent().getStringExtra("faqs_id");
		currentSubjectID = getIntent().getStringExtra("currentSubjectID");
		// Starts each visit with three empty [id, name] slots, so points from an earlier answer
		// are not carried over. A slot with an empty id counts as unused.
		PublicValue.SLT_ZSD = new String[][] { { "", "" }, { "", "" }, { "", "" } };
		NetUtil.registerNetCallback(URL, this);

		button_answer_break = (Button) findViewById(R.id.button_answer_break);
		et_answer_content = (EditText) findViewById(R.id.et_answer_content);
		et_answer_analysis = (EditText) findViewById(R.id.et_answer_analysis);
		btn_slt_zsd = (Button) findViewById(R.id.btn_slt_zsd);
		btn_answer_submit = (Button) findViewById(R.id.btn_answer_submit);
		btn_zsd[0] = (Button) findViewById(R.id.btn_zsd_1);
		btn_zsd[1] = (Button) findViewById(R.id.btn_zsd_2);
		btn_zsd[2] = (Button) findViewById(R.id.btn_zsd_3);
		button_answer_break.setOnClickListener(this);
		btn_slt_zsd.setOnClickListener(this);
		btn_answer_submit.setOnClickListener(this);
		for (Button b : btn_zsd) {
			b.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck(URL, this);
	}

	// 显示已选的知识点
	private void showZsd() {
		for (int i = 0; i < 3; i++) {
			btn_zsd[i].setText(PublicValue.SLT_ZSD[i][1]);
			btn_zsd[i].setVisibility("".equals(PublicValue.SLT_ZSD[i][0]) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_answer_break:
			finish();
			break;
		case R.id.btn_slt_zsd:// 选择知识点
			Intent it = new Intent(this, QuestionTeacherAnswerSltZsd.class);
			it.putExtra("ClassName", "QuestionTeacherAnswer");
			it.putExtra("currentSubjectID", currentSubjectID);
			startActivityForResult(it, REQ_FROM_SLTZSD);
			break;
		case R.id.btn_zsd_1:
		case R.id.btn_zsd_2:
		case R.id.btn_zsd_3:// 点击去掉该知识点
			// Matches the tapped view against the three buttons and empties only that slot. The
			// other slots keep their index, so gaps can appear.
			for (int i = 0; i < 3; i++) {
				if (v == btn_zsd[i]) {
					PublicValue.SLT_ZSD[i][0] = "";
					PublicValue.SLT_ZSD[i][1] = "";
				}
			}
			showZsd();
			break;
		case R.id.btn_answer_submit:
			String content = et_answer_content.getText().toString().trim();
			if (content.length() == 0) {
				Toast.makeText(this, "请输入解答内容", Toast.LENGTH_SHORT).show();
				return;
			}
			String knowledge = "";
			// Joins the non-empty ids in slot order and skips gaps. Example: slots 0 and 2 holding
			// "7" and "9" give "7,9"; no chosen points give an empty string.
			for (int i = 0; i < 3; i++) {
				if (!"".equals(PublicValue.SLT_ZSD[i][0])) {
					knowledge = knowledge + ("".equals(knowledge) ? "" : ",") + PublicValue.SLT_ZSD[i][0];
				}
			}
			// The analysis may be empty; only the answer text is checked.
			String[] keys = { "userid", "userpwd", "faqs_id", "fc_content", "fc_problemanalysis", "knowledge" };
			String[] keyvalue = { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()), faqs_id, content,
					et_answer_analysis.getText().toString().trim(), knowledge };
			ProgressDlg.showDlg(this, "正在提交...");
			NetSceneQueue.getInstance().doScene(new NetPush(keys, keyvalue, "NETID_TEACHER_ANSWER",
					HsNetUrl.ID_TEACHER_ANSWER, URL));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws only on RESULT_OK; a cancelled picker leaves the buttons as they were.
		if (requestCode == REQ_FROM_SLTZSD && resultCode == RESULT_OK) {
			showZsd();
		}
	}

	@Override
	public void onSceneStart(String netSceneId) {
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		// Ignores completions of other scenes, so an unrelated callback neither closes the dialog
		// nor finishes the screen.
		if (URL.equals(netSceneId)) {
			ProgressDlg.cancleDlg();
			try {
				JSONObject jsonObj = new JSONObject(scene.toString());
				// The server's Msg is shown for both outcomes; only a Result of Success closes the
				// screen and reports RESULT_OK.
				Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
				if ("Success".equals(jsonObj.getString("Result"))) {
					setResult(RESULT_OK);
					finish();
				}
			} catch (JSONException e) {
				// Any body without valid JSON, Msg and Result is reported as a network problem.
				Toast.makeText(this, "网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
