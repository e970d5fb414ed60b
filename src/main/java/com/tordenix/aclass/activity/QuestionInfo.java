/*
 * Shows one question, with its replies and their discussions, and offers actions that depend on
 * who is viewing. Every request goes through send, which adds the user's credentials and queues a
 * NetPush on NetSceneQueue. Replies come back through onSceneEnd, registered for every ID in
 * sceneIds. A detail reply feeds showInfo, while any other successful action shows the server
 * message and reloads the detail. showInfo stores the question's fields, flattens replies into the
 * two parallel lists, and sets each button's visibility by role. ReplyAdapter then builds rows
 * whose buttons send their own requests.
 */
package com.tordenix.aclass.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetId;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.value.QuestionReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情：问题、回答及评论，回答、评论、点赞、采纳、评价、转给老师、申请退款，老师解答、白板解答、退回
 */
public class QuestionInfo extends HsBaseUI implements View.OnClickListener, IOnSceneChange {

	/** 推送打开详情时置为 true，在 onResume 中加载 */
	public static boolean LoadInfoInResume = false;

	/**
	 * Request codes for the teacher picker, the teacher's text answer and the whiteboard screen.
	 */
	private static final int REQ_SELECT_TEACHER = 1;
	private static final int REQ_TEACHER_ANSWER = 2;
	private static final int REQ_SP = 3;

	/**
	 * Each ID here is registered in onCreate and released in onDestroy; a new request type must be
	 * added here, or its reply never reaches onSceneEnd.
	 */
	private String[] sceneIds = { NetId.NETID_QUESTIONXX_PUSH, NetId.NETID_QUESTIONHD_PUSH,
			NetId.NETID_QUESTIONHDPL_PUSH, NetId.NETID_FAQSZAN_PUSH, NetId.NETID_FAQSCAINA_PUSH, NetId.NETID_PF,
			NetId.NETID_RESTEACHER, NetId.NETID_TEACHER_ANSWER };

	private UserData aData;
	private MD5Code md5Code;
	private ImageLoader mImageLoader;
	/**
	 * user_id is replaced by the server's value each time showInfo runs.
	 */
	private String faqs_id, user_id;// 问题ID，提问人ID
	/**
	 * Empty until the first showInfo; they drive button visibility and the extras passed to other
	 * screens.
	 */
	private String faqs_type = "", faqs_accept = "", teacher_id = "", currentSubjectID = "", subject_name = "";
	/**
	 * An empty replyFcId means the next send posts an answer. The comment button sets it, and a
	 * successful answer or comment clears it.
	 */
	private String replyFcId = "", replyUserId = "";// 评论时的回答ID、被回复人

	private Button button_question_info_break, btn_info_answer, btn_info_voice, btn_info_teacher,
			btn_info_refund, btn_info_tea_answer, btn_info_sp, btn_info_back;
	private TextView tv_info_username, tv_info_time, tv_info_grade, tv_info_reward, tv_info_content, tv_info_state;
	private ImageView img_info_head, img_info_question;
	private EditText et_info_answer;
	private View ll_info_answer;
	private ListView lv_info_reply;
	private List<QuestionReply> replyList = new ArrayList<QuestionReply>();
	/**
	 * Index-aligned with replyList; both are cleared and filled together in showInfo.
	 */
	private List<String> locusList = new ArrayList<String>();// 白板解答的笔迹，无则为 ""
	private ReplyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_info);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		mImageLoader = ImageLoader.getInstance();
		// 发布后打开时为 faqsID/uer_id，其余为 faqs_id/user_id
		Intent intent = getIntent();
		// If neither key is present the ID is null.
		faqs_id = intent.getStringExtra("faqs_id") != null ? intent.getStringExtra("faqs_id")
				: intent.getStringExtra("faqsID");
		user_id = intent.getStringExtra("user_id") != null ? intent.getStringExtra("user_id")
				: intent.getStringExtra("uer_id");
		// Registration comes before the first getInfo, so the detail reply can be delivered.
		for (String id : sceneIds) {
			NetUtil.registerNetCallback(id, this);
		}
		initView();
		// When the flag is set, loading waits for onResume, which clears the flag so later resumes
		// don't reload.
		if (!LoadInfoInResume) {
			getInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LoadInfoInResume) {
			LoadInfoInResume = false;
			getInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (String id : sceneIds) {
			NetUtil.releaseNetCallbck(id, this);
		}
	}

	private void initView() {
		button_question_info_break = (Button) findViewById(R.id.button_question_info_break);
		tv_info_username = (TextView) findViewById(R.id.tv_info_username);
		tv_info_time = (TextView) findViewById(R.id.tv_info_time);
		tv_info_grade = (TextView) findViewById(R.id.tv_info_grade);
		tv_info_reward = (TextView) findViewById(R.id.tv_info_reward);
		tv_info_content = (TextView) findViewById(R.id.tv_info_content);
		tv_info_state = (TextView) findViewById(R.id.tv_info_state);
		img_info_head = (ImageView) findViewById(R.id.img_info_head);
		img_info_question = (ImageView) findViewById(R.id.img_info_question);
		btn_info_voice = (Button) findViewById(R.id.btn_info_voice);
		lv_info_reply = (ListView) findViewById(R.id.lv_info_reply);
		ll_info_answer = findViewById(R.id.ll_info_answer);
		et_info_answer = (EditText) findViewById(R.id.et_info_answer);
		btn_info_answer = (Button) findViewById(R.id.btn_info_answer);
		btn_info_teacher = (Button) findViewById(R.id.btn_info_teacher);
		btn_info_refund = (Button) findViewById(R.id.btn_info_refund);
		btn_info_tea_answer = (Button) findViewById(R.id.btn_info_tea_answer);
		btn_info_sp = (Button) findViewById(R.id.btn_info_sp);
		btn_info_back = (Button) findViewById(R.id.btn_info_back);
		button_question_info_break.setOnClickListener(this);
		btn_info_answer.setOnClickListener(this);
		btn_info_voice.setOnClickListener(this);
		btn_info_teacher.setOnClickListener(this);
		btn_info_refund.setOnClickListener(this);
		btn_info_tea_answer.setOnClickListener(this);
		btn_info_sp.setOnClickListener(this);
		btn_info_back.setOnClickListener(this);
		mAdapter = new ReplyAdapter();
		lv_info_reply.setAdapter(mAdapter);
	}

	private boolean isAsker() {
		// The null check lets a missing logged-in ID count as not the asker.
		return aData.getUser_id() != null && aData.getUser_id().equals(user_id);
	}

	/**
	 * Builds arrays two longer than the inputs, with userid and the MD5 password in front; keys
	 * {"faqs_id"} become {"userid","userpwd","faqs_id"}. Values are copied by their own length, so
	 * both arrays must be the same size. The NetId string is given for every NetPush argument, and
	 * onSceneEnd compares netSceneId against those same NetId values.
	 */
	private void send(String url, String[] keys, String[] values) {
		String[] allKeys = new String[keys.length + 2];
		String[] allValues = new String[keys.length + 2];
		allKeys[0] = "userid";
		allValues[0] = aData.getUser_id();
		allKeys[1] = "userpwd";
		allValues[1] = md5Code.getMD5ofStr(aData.getPassword());
		System.arraycopy(keys, 0, allKeys, 2, keys.length);
		System.arraycopy(values, 0, allValues, 2, values.length);
		NetSceneQueue.getInstance().doScene(new NetPush(allKeys, allValues, url, url, url));
	}

	// 问答详情
	private void getInfo() {
		// onSceneEnd cancels this dialog for whichever scene replies.
		ProgressDlg.showDlg(this, "信息获取中......");
		send(NetId.NETID_QUESTIONXX_PUSH, new String[] { "faqs_id" }, new String[] { faqs_id });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_question_info_break:
			finish();
			break;
		case R.id.btn_info_voice:
			// The tag holds the question's voice URL, set in showInfo.
			PublicFun.playmp3((String) v.getTag());
			break;
		case R.id.btn_info_answer:
			String content = et_info_answer.getText().toString().trim();
			if (content.length() == 0) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else if ("".equals(replyFcId)) {// 回答问题
				send(NetId.NETID_QUESTIONHD_PUSH, new String[] { "faqs_id", "fc_content", "apptype" },
						new String[] { faqs_id, content, "android" });
			} else {// 评论回答
				send(NetId.NETID_QUESTIONHDPL_PUSH, new String[] { "fc_id", "frc_content", "frc_bereplayuser" },
						new String[] { replyFcId, content, replyUserId });
			}
			break;
		case R.id.btn_info_teacher:// 转给老师
			Intent it = new Intent(this, Ask_select_tea.class);
			// Tells the picker which screen called it.
			it.putExtra("CallActivity", "QuestionInfo");
			it.putExtra("currentSubjectID", currentSubjectID);
			startActivityForResult(it, REQ_SELECT_TEACHER);
			break;
		case R.id.btn_info_refund:// 申请退款
			startActivity(new Intent(this, RefundActivity.class).putExtra("faqs_id", faqs_id)
					.putExtra("faqs_leadsubject_name", subject_name));
			break;
		case R.id.btn_info_tea_answer:// 老师文字解答
			startActivityForResult(new Intent(this, QuestionTeacherAnswer.class).putExtra("faqs_id", faqs_id)
					.putExtra("currentSubjectID", currentSubjectID), REQ_TEACHER_ANSWER);
			break;
		case R.id.btn_info_sp:// 白板解答
			// The whiteboard screen's result is checked against 200 rather than RESULT_OK.
			startActivityForResult(new Intent(this, Ask_sp.class).putExtra("faqs_id", faqs_id), REQ_SP);
			break;
		case R.id.btn_info_back:// 退回问题
			Bundle bundle = new Bundle();
			bundle.putString("faqs_id", faqs_id);
			bundle.putString("faqs_userID", user_id);
			startActivity(new Intent(this, QuestionBackInfo.class).putExtras(bundle));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_SELECT_TEACHER && resultCode == RESULT_OK) {
			// teacher_id 为 -1 时由系统指定老师
			send(NetId.NETID_RESTEACHER, new String[] { "faqs_id", "teacherID" },
					new String[] { faqs_id, data.getStringExtra("teacher_id") });
		} else if (requestCode == REQ_TEACHER_ANSWER && resultCode == RESULT_OK) {
			// The answer was posted by the other screen; here the detail is only reloaded.
			getInfo();
		} else if (requestCode == REQ_SP && resultCode == 200) {
			// A whiteboard answer is posted with fixed text and the returned video ID as
			// fv_citeid.
			send(NetId.NETID_TEACHER_ANSWER, new String[] { "faqs_id", "fc_content", "fv_citeid" },
					new String[] { faqs_id, "白板解答", data.getStringExtra("videoId") });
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
		// Cancelled first, whatever scene replied.
		ProgressDlg.cancleDlg();
		try {
			JSONObject jsonObj = new JSONObject(scene.toString());
			// Any non-"Success" reply, for any scene, only shows the server's Msg.
			if (!"Success".equals(jsonObj.getString("Result"))) {
				Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
			} else if (NetId.NETID_QUESTIONXX_PUSH.equals(netSceneId)) {
				showInfo(new JSONObject(jsonObj.getString("Content")));
			} else {
				// After a successful answer or comment, the input returns to answer mode.
				if (NetId.NETID_QUESTIONHD_PUSH.equals(netSceneId) || NetId.NETID_QUESTIONHDPL_PUSH.equals(netSceneId)) {
					et_info_answer.setText("");
					replyFcId = "";
					et_info_answer.setHint("我来回答");
				}
				Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
				// Every other successful action reloads the detail; that reload's reply takes the
				// detail branch, so it doesn't reload again.
				getInfo();
			}
		} catch (JSONException e) {
			// Only JSON errors are caught and printed; the screen keeps its previous content.
			e.printStackTrace();
		}
	}

	private void showInfo(JSONObject q) throws JSONException {
		user_id = q.getString("user_id");
		faqs_type = q.getString("faqs_type");
		faqs_accept = q.getString("faqs_accept");
		teacher_id = q.getString("teacher_id");
		currentSubjectID = q.getString("faqs_leadsubject");
		subject_name = q.getString("faqs_leadsubject_name");
		tv_info_username.setText(q.getString("user_name"));
		// faqs_createtime is read as Unix seconds.
		tv_info_time.setText(GetTimeUtil.getTime(q.getInt("faqs_createtime")));
		tv_info_grade.setText(q.getString("bisc_grade") + " " + q.getString("bisu_name"));
		tv_info_content.setText(q.getString("faqs_content"));
		// Type "4" shows its reward from the money field; every other type shows the bean field.
		if ("4".equals(faqs_type)) {
			tv_info_reward.setText("悬赏" + q.getString("faqs_rewardamoney") + "A币");
		} else {
			tv_info_reward.setText("悬赏" + q.getString("faqs_rewardabean") + "A豆");
		}
		String head = PublicFun.AddBaseURL(q.getString("user_headurl"));
		// An empty head URL leaves the current image unchanged.
		if (!"".equals(head)) {
			mImageLoader.displayImage(head, img_info_head, PublicValue.ImgOptions_NoCache);
		}
		String img = PublicFun.AddBaseURL(q.getString("faqs_publishimg1"));
		// An empty image URL hides the question picture.
		if ("".equals(img)) {
			img_info_question.setVisibility(View.GONE);
		} else {
			img_info_question.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(img, img_info_question, PublicValue.ImgOptions);
		}
		String voice = PublicFun.AddBaseURL(q.getString("fv_url"));
		btn_info_voice.setVisibility("".equals(voice) ? View.GONE : View.VISIBLE);
		// The URL is stored on the button for its click handler.
		btn_info_voice.setTag(voice);
		btn_info_voice.setText("      " + PublicFun.DelNullStr(q.getString("fv_timelength")) + "\"");
		// "3" is checked first, so an accepted question shows 已采纳 even when a teacher is set.
		if ("3".equals(faqs_accept)) {
			tv_info_state.setText("已采纳");
		} else if (!CommonUtil.isNullOrNil(teacher_id)) {
			tv_info_state.setText("已求助" + q.getString("teacher_name") + "老师");
		} else {
			tv_info_state.setText("等待解答");
		}

		// Both lists are cleared together so their indices stay aligned.
		replyList.clear();
		locusList.clear();
		JSONArray replies = q.getJSONArray("reply");
		for (int i = 0; i < replies.length(); i++) {
			JSONObject r = replies.getJSONObject(i);
			// Each reply is followed by its discussions. Replies are flagged false and carry their
			// locus; discussions are flagged true with an empty locus. Two replies with one and
			// zero discussions give rows R1, D1, R2 and locus [l1, "", l2].
			replyList.add(new QuestionReply(r, false));
			locusList.add(r.optString("fvi_locus"));
			JSONArray discuss = r.getJSONArray("discuss");
			for (int j = 0; j < discuss.length(); j++) {
				replyList.add(new QuestionReply(discuss.getJSONObject(j), true));
				locusList.add("");
			}
		}
		mAdapter.notifyDataSetChanged();

		boolean asker = isAsker();
		// `open` is false once faqs_accept is "3", which hides every action below.
		boolean open = !"3".equals(faqs_accept);
		// User type "3" enables the teacher tools.
		boolean teacher = "3".equals(aData.getUl_usertype());
		boolean askedMe = aData.getUser_id().equals(teacher_id);
		// The answer box is shown only to non-askers on an open question.
		ll_info_answer.setVisibility(!asker && open ? View.VISIBLE : View.GONE);
		// Only the asker of an open question that isn't type "4" can pass it to a teacher.
		btn_info_teacher.setVisibility(asker && open && !"4".equals(faqs_type) ? View.VISIBLE : View.GONE);
		// Refund depends only on asker and type "4", not on whether an answer was accepted.
		btn_info_refund.setVisibility(asker && "4".equals(faqs_type) ? View.VISIBLE : View.GONE);
		btn_info_tea_answer.setVisibility(teacher && !asker && open ? View.VISIBLE : View.GONE);
		btn_info_sp.setVisibility(teacher && !asker && open ? View.VISIBLE : View.GONE);
		// Only the teacher the question is assigned to can return it.
		btn_info_back.setVisibility(teacher && askedMe && open ? View.VISIBLE : View.GONE);
	}

	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New views get a holder stored as their tag; recycled ones reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(QuestionInfo.this).inflate(R.layout.activity_question_info_item, null);
				holder = new ViewHolder();
				holder.img_reply_head = (ImageView) convertView.findViewById(R.id.img_reply_head);
				holder.img_reply_pic = (ImageView) convertView.findViewById(R.id.img_reply_pic);
				holder.tv_reply_name = (TextView) convertView.findViewById(R.id.tv_reply_name);
				holder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
				holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
				holder.tv_reply_analysis = (TextView) convertView.findViewById(R.id.tv_reply_analysis);
				holder.tv_reply_accept = (TextView) convertView.findViewById(R.id.tv_reply_accept);
				holder.tv_reply_eval = (TextView) convertView.findViewById(R.id.tv_reply_eval);
				holder.btn_reply_voice = (Button) convertView.findViewById(R.id.btn_reply_voice);
				holder.btn_reply_play = (Button) convertView.findViewById(R.id.btn_reply_play);
				holder.btn_reply_zan = (Button) convertView.findViewById(R.id.btn_reply_zan);
				holder.btn_reply_comment = (Button) convertView.findViewById(R.id.btn_reply_comment);
				holder.btn_reply_accept = (Button) convertView.findViewById(R.id.btn_reply_accept);
				holder.btn_reply_eval = (Button) convertView.findViewById(R.id.btn_reply_eval);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final QuestionReply reply = replyList.get(position);
			final String locus = locusList.get(position);
			boolean discuss = reply.getIsdiscuess();
			// `own` marks the viewer's own reply; it disables liking and hides accept and
			// evaluate.
			boolean own = reply.getUser_id().equals(aData.getUser_id());
			// Discussion rows are indented 60 pixels under their reply.
			convertView.setPadding(discuss ? 60 : 0, 0, 0, 0);
			holder.tv_reply_name.setText(reply.getUser_name());
			holder.tv_reply_time.setText(reply.getFc_createtime());
			holder.tv_reply_content.setText(reply.getFc_content());
			// The head image is loaded only when its URL is non-empty.
			if (!"".equals(reply.getUser_headurl())) {
				mImageLoader.displayImage(reply.getUser_headurl(), holder.img_reply_head, PublicValue.ImgOptions_NoCache);
			}
			if ("".equals(reply.getFc_publishimg1())) {
				holder.img_reply_pic.setVisibility(View.GONE);
			} else {
				holder.img_reply_pic.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(reply.getFc_publishimg1(), holder.img_reply_pic, PublicValue.ImgOptions);
			}
			// The analysis line shows only when there is analysis text.
			holder.tv_reply_analysis.setVisibility(CommonUtil.isNullOrNil(reply.getFc_problemanalysis()) ? View.GONE : View.VISIBLE);
			holder.tv_reply_analysis.setText("解析：" + reply.getFc_problemanalysis());
			// Only a reply whose fc_accept is "1" gets the accepted badge.
			holder.tv_reply_accept.setVisibility("1".equals(reply.getFc_accept()) ? View.VISIBLE : View.GONE);
			holder.tv_reply_eval.setVisibility(CommonUtil.isNullOrNil(reply.getTe_eval()) ? View.GONE : View.VISIBLE);
			holder.tv_reply_eval.setText("评价：" + reply.getTe_eval());
			// Whiteboard rows hide the voice button; their audio plays through the play button
			// instead.
			holder.btn_reply_voice.setVisibility("".equals(reply.getFv_url()) || !"".equals(locus) ? View.GONE : View.VISIBLE);
			holder.btn_reply_voice.setText("      " + reply.getFv_timelength() + "\"");
			// Listeners are rebuilt on every bind, so a recycled view acts on its current row's
			// reply.
			holder.btn_reply_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PublicFun.playmp3(reply.getFv_url());
				}
			});
			// 白板解答回放
			holder.btn_reply_play.setVisibility("".equals(locus) ? View.GONE : View.VISIBLE);
			// Passes the row's stroke data and audio URL to the player.
			holder.btn_reply_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(QuestionInfo.this, PlayTrackActivity.class).putExtra("content", locus)
							.putExtra("audiourl", reply.getFv_url()));
				}
			});
			// Likes are offered on top-level replies only, and disabled on the viewer's own.
			holder.btn_reply_zan.setVisibility(discuss ? View.GONE : View.VISIBLE);
			holder.btn_reply_zan.setText("赞(" + reply.getZcout() + ")");
			holder.btn_reply_zan.setEnabled(!own);
			holder.btn_reply_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(NetId.NETID_FAQSZAN_PUSH, new String[] { "fc_id" }, new String[] { reply.getFc_id() });
				}
			});
			// Switches the input to comment mode for this row and shows it, even for the asker.
			holder.btn_reply_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					replyFcId = reply.getFc_id();
					replyUserId = reply.getUser_id();
					ll_info_answer.setVisibility(View.VISIBLE);
					et_info_answer.setHint("评论 " + reply.getUser_name());
					et_info_answer.requestFocus();
				}
			});
			// 提问人可采纳他人的回答，问题只能采纳一次
			boolean canAccept = isAsker() && !discuss && !own && !"3".equals(faqs_accept);
			// Visible only to the asker, on another user's top-level reply, while faqs_accept is
			// not "3".
			holder.btn_reply_accept.setVisibility(canAccept ? View.VISIBLE : View.GONE);
			holder.btn_reply_accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(NetId.NETID_FAQSCAINA_PUSH, new String[] { "faqs_id", "fc_id" },
							new String[] { faqs_id, reply.getFc_id() });
				}
			});
			// 提问人评价老师的回答
			boolean canEval = isAsker() && !discuss && "4".equals(faqs_type) && !own
					&& CommonUtil.isNullOrNil(reply.getTe_eval());
			// Visible only to the asker, on another user's top-level reply to a type "4" question
			// that has no evaluation yet.
			holder.btn_reply_eval.setVisibility(canEval ? View.VISIBLE : View.GONE);
			holder.btn_reply_eval.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen text itself is sent as te_eval; which indexes this array.
					final String[] evals = { "非常满意", "满意", "不满意" };
					new AlertDialog.Builder(QuestionInfo.this).setTitle("评价老师的解答")
							.setItems(evals, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									send(NetId.NETID_PF, new String[] { "faqs_id", "fc_id", "te_eval" },
											new String[] { faqs_id, reply.getFc_id(), evals[which] });
								}
							}).show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches row subviews so findViewById runs once per inflated view.
	 */
	static class ViewHolder {
		ImageView img_reply_head, img_reply_pic;
		TextView tv_reply_name, tv_reply_time, tv_reply_content, tv_reply_analysis, tv_reply_accept, tv_reply_eval;
		Button btn_reply_voice, btn_reply_play, btn_reply_zan, btn_reply_comment, btn_reply_accept, btn_reply_eval;
	}
}
