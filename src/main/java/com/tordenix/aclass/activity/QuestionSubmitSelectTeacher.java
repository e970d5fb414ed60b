/*
 * Lets a user pick a teacher for a question handed over in the launching Intent, then publishes
 * that question through the shared network scene queue. onCreate reads the Intent extras and
 * starts an async request for the remaining period-card time, which fills dataString and
 * tui_time_num. It then registers this activity for the teacher-list and publish results, builds
 * the views and queues the teacher-list request. onSceneEnd turns the list reply into parallel
 * per-field arrays and then Ask_Person rows for the adapter; after a successful publish it posts
 * to mhandler, which broadcasts, opens QuestionInfo and finishes. Row taps and submit buttons
 * compare A_Bi, dataString and tui_time_num with "0", so those checks depend on the async replies
 * having arrived.
 */
package com.tordenix.aclass.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.value.Ask_Person;
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.zhifu.Recharge;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSubmitSelectTeacher extends HsBaseUI implements
		View.OnClickListener, IOnSceneChange {

	/**
	 * Static, so every instance shares it; only the getFaqsRewardamoney branch of onSceneEnd
	 * writes it, with that reply's Content string.
	 */
	public static String ask_teacher_cost = "";// A幣收费标准

	private Button btn_slt_teacher_sys, button_slt_teacher_break,
			button_slt_teacher_cancel;

	private ListView lv_teacher_list;
	/**
	 * The "" defaults for fileId, src and fv_id are replaced in getDate by the Intent extras,
	 * which are null when the launching Intent leaves an extra out.
	 */
	private String currentStageName, currentGradeName, currentSubjectName,
			currentSubjectID, question, fileId = "", src = "", fv_id = "";
	private Handler handler;
	private UserData aData;
	/**
	 * A_Bi is the balance shown in my_abi and compared with "0" before submitting; Abi is the
	 * amount shown in tv_a_bi and copied into adouString, which is sent as faqs_rewardamoney.
	 */
	private String A_Bi, Abi,t,CallActivity;
	private static SimpleDateFormat sf = null;
	private MyListAdapterTeacher adapterT;
	private String teacherID;
	private String faqs_type;
	private String adouString;
	private Button bt_select_tea_qd;
	private LinearLayout ll_select_tea_qd;
	private TextView my_abi, tv_a_bi;
	private LinearLayout lv_abi_b;
	private ImageLoader mImageLoader;
	private String tui_time_num;
	MD5Code md5Code;

	/**
	 * initPersonData only appends to this list, and the adapter keeps this same list instance, so
	 * the rows shown are exactly its contents.
	 */
	List<Ask_Person> teacherList = new ArrayList<Ask_Person>();
	/**
	 * These arrays run in parallel: index j in each one describes the same teacher. They start as
	 * one-element placeholders and are replaced by arrays sized to each list reply.
	 */
	private String[] ul_id = new String[] { "" };
	private String[] user_id = new String[] { "" };
	private String[] user_name = new String[] { "" };
	private String[] bisu_nameid = new String[] { "" };
	private String[] bisu_name = new String[] { "" };
	private String[] user_intro = new String[] { "" };
	private String[] user_experience = new String[] { "" };
	private String[] mydcount = new String[] { "" };
	private String[] dycount = new String[] { "" };
	private String[] kkcount = new String[] { "" };
	private String[] headurl = new String[] { "" };
	/**
	 * Filled from the getFaqsRewardabean reply as the amounts in ascending order, each with a unit
	 * suffix.
	 */
	private String[] abi = new String[] {};

	private String faqsID;// 问题ID

	private int selectedPosition = -1;// 选中的位置
	/**
	 * -1 means no row is highlighted; the item-click listener sets it and getView compares every
	 * position against it.
	 */
	private int selectItem = -1;
	/**
	 * Sent as the page number of the list request. It becomes -1 when a later page comes back with
	 * empty Content.
	 */
	private int pageindex = 0;
	private int pagesize = 30;
	/**
	 * Holds tui_time from the time_left reply and stays null until that reply has been parsed; "0"
	 * is treated as having no period card.
	 */
	private String dataString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_teacher_list);
		// aData and md5Code must exist before getDateString and getTeacherList, because both read
		// the user id and hash the password.
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Must run before initView, which writes A_Bi and Abi into the text views; if it ran later
		// those views would show the text "null".
		getDate();
		// onDestroy unregisters this receiver unconditionally, so registering it here keeps the
		// register and unregister calls paired.
		registerBoradcastReceiver();
		getDateString();// 获取时段卡剩余时间
		// Without this registration onSceneEnd would never receive the publish result queued by
		// submit_question; onDestroy releases it with the same string.
		NetUtil.registerNetCallback("https://www.askclass.example/index.php/Home/SubjectApk/publishToTeacherSave", this);
		initView();
		getTeacherList();
	}

	/**
	 * Registers for its own result and then queues the request. The reply comes back in
	 * onSceneEnd, matched by the same URL string. The first call sends page "0" and size "30".
	 */
	private void getTeacherList() {
		NetUtil.registerNetCallback("https://www.askclass.example/index.php/Home/SubjectApk/getTeacherList", this);
		String[] keys = new String[] { "userid", "userpwd", "pageindex",
				"pagesize", "grade", "bisu_id", "bisc_id", "bisc_stage" };
		// Values pair with keys by position: grade gets currentGradeName, bisu_id gets
		// currentSubjectName, bisc_id gets currentSubjectID and bisc_stage gets currentStageName.
		// The password is sent only as its MD5 hash.
		String[] keyvalue = new String[] { aData.getUser_id(),
				md5Code.getMD5ofStr(aData.getPassword()), pageindex + "",
				pagesize + "", currentGradeName, currentSubjectName,
				currentSubjectID, currentStageName };
		NetPush netScene = new NetPush(keys, keyvalue, "NETID_ASKT_PUSH",
				"/Home/SubjectApk/getTeacherList",
				"https://www.askclass.example/index.php/Home/SubjectApk/getTeacherList");
		NetSceneQueue.getInstance().doScene(netScene);
		System.out.println("老师界面：userid=" + aData.getUser_id());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each release must use the exact string that was registered, or this activity would stay
		// registered as a callback after it is destroyed.
		NetUtil.releaseNetCallbck("https://www.askclass.example/index.php/Home/SubjectApk/getTeacherList", this);
		NetUtil.releaseNetCallbck("https://www.askclass.example/index.php/Home/SubjectApk/publishToTeacherSave", this);
		unregisterReceiver(mBroadcastReceiver);
	}

	public void initView() {
		lv_teacher_list = (ListView) findViewById(R.id.lv_teacher_list);
		button_slt_teacher_break = (Button) findViewById(R.id.button_slt_teacher_break);
		btn_slt_teacher_sys = (Button) findViewById(R.id.btn_slt_teacher_sys);
		button_slt_teacher_cancel = (Button) findViewById(R.id.btn_slt_teacher_cancel);
		my_abi = (TextView) findViewById(R.id.my_abi);
		tv_a_bi = (TextView) findViewById(R.id.tv_a_bi);
		lv_abi_b = (LinearLayout) findViewById(R.id.lv_abi_b);
		button_slt_teacher_break.setOnClickListener(this);
		btn_slt_teacher_sys.setOnClickListener(this);
		button_slt_teacher_cancel.setOnClickListener(this);
		my_abi.setText("我的A币：" + A_Bi);
		tv_a_bi.setText("这道题要花费您" + Abi + "A币");
		mImageLoader = ImageLoader.getInstance();
		bt_select_tea_qd = (Button) findViewById(R.id.bt_select_tea_qd);
		bt_select_tea_qd.setOnClickListener(this);
		ll_select_tea_qd = (LinearLayout) findViewById(R.id.ll_select_tea_qd);

		// The row position is used both as the highlight index and as an index into user_id. This
		// works because initPersonData adds rows in array order.
		lv_teacher_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						selectItem = arg2;
						adapterT.setSelectItem(selectItem);
						adapterT.notifyDataSetChanged();
						teacherID = user_id[arg2];
						ask_tea_pay();// 检测是否有A币、时段卡
						// The answer bar is hidden whichever branch ask_tea_pay took.
						ll_select_tea_qd.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_slt_teacher_break:// 返回按钮
			finish();
			break;
		case R.id.btn_slt_teacher_sys:
			finish();
			break;
		case R.id.btn_slt_teacher_cancel:// 全部老师可接按钮
			// Recharge is forced only when both the balance and the period time are "0". Otherwise
			// the question is submitted with the last tapped teacherID, or "" if no row was
			// tapped.
			if (A_Bi.equals("0") && dataString.equals("0")) {
				Toast.makeText(getApplicationContext(), "您的A币为0，请先充值", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(this, Recharge.class);
				startActivity(i);// 提示先充值
			} else {
				System.out.println("A_Bi =" + A_Bi + "00000dataString="
						+ dataString);
				adouString = Abi;
				submit_question(fileId, src);
			}
			break;
		case R.id.bt_select_tea_qd:// 应答按钮
			// This button submits straight away, without the balance or period-card checks in
			// ask_tea_pay.
			adouString = Abi;
			submit_question(fileId, src);
			break;
		default:
			break;
		}
	}

	// 提交给老师检查A币、时段卡
	public void ask_tea_pay() {
		// Without a period card (either value is "0"), a zero balance opens Recharge and any other
		// balance reveals the cost panel. For example, dataString "0" with A_Bi "5" shows
		// lv_abi_b. With dataString "12" and tui_time_num "3", the confirmation dialog appears
		// instead.
		if (dataString.equals("0") || tui_time_num.equals("0")) {// 没有时段卡
			if (A_Bi.equals("0")) {
				Toast.makeText(getApplicationContext(), "您的A币为0，请先充值", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(this, Recharge.class);
				startActivity(i);// 提示先充值
			} else {
				adouString = Abi;
				lv_abi_b.setVisibility(View.VISIBLE);
				ll_select_tea_qd.setVisibility(View.GONE);
			}

		} else {
			adouString = Abi;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					QuestionSubmitSelectTeacher.this);
			builder.setMessage("系统检测出你有时段卡，老师会免费帮你答题...");
			builder.setTitle("                系统提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					arg0.dismiss();
					submit_question(fileId, src);

				}

			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			// The dialog closes only through its buttons, so a question is submitted only on an
			// explicit confirm.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
		

	// 获取时间戳
	public void timeStamp() {
		// Converts milliseconds to whole seconds; for example, 1700000000123 ms becomes
		// "1700000000".
		t = String.valueOf(System.currentTimeMillis() / 1000);
		System.out.println("ttttt====" + t);
	}

	public void getDate() {
		currentGradeName = getIntent().getStringExtra("currentGradeName");
		currentSubjectName = getIntent().getStringExtra("currentSubjectName");
		currentSubjectID = getIntent().getStringExtra("currentSubjectID");
		// The question text comes from the extra key "qustion", so callers must use that exact
		// key.
		question = getIntent().getStringExtra("qustion");
		currentStageName = getIntent().getStringExtra("currentStageName");
		fileId = getIntent().getStringExtra("fileId");
		fv_id = getIntent().getStringExtra("fv_id");
		src = getIntent().getStringExtra("src");
		A_Bi = getIntent().getStringExtra("A_Bi");
		Abi = getIntent().getStringExtra("Abi");
		CallActivity = getIntent().getStringExtra("CallActivity");// 进入该界面前的Activity
	}

	public void submit() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		params.put("faqs_leadsubject", currentSubjectID);
		params.put("faqs_leadsubject_name", currentSubjectName);
		params.put("faqs_content", question);
		params.put("fi_id", fileId);
		params.put("faqs_publishimg1", src);
		params.put("fv_id", fv_id);
		params.put("faqs_rewardamoney", adouString);
		params.put("teacherID", teacherID);
		params.put("faqs_type", faqs_type);
		params.put("faqs_from", Build.MODEL);
		params.put("apptype", "android");
		client.post("", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	public void submit_question(String fileId, String src) {
		// faqs_type is always "4" on this path. teacherID is turned from null into "" so that no
		// slot in the value array is null; "" is what the "all teachers" button sends when no row
		// was tapped.
		faqs_type = "4";
		if (teacherID == null) {
			teacherID = "";
		}
		String[] keyss = new String[] { "userid", "userpwd",
				"faqs_leadsubject", "faqs_leadsubject_name", "faqs_content",
				"fi_id", "faqs_publishimg1", "fv_id", "faqs_rewardamoney",
				"teacherID", "faqs_type", "faqs_from", "apptype" };// 参数名
		// Each value must keep the position of its key in keyss. The subject name is grade and
		// subject joined by one space; for example, "初一" and "数学" become "初一 数学".
		String[] keyvaluee = new String[] { aData.getUser_id(),
				md5Code.getMD5ofStr(aData.getPassword()), currentSubjectID,
				currentGradeName + " " + currentSubjectName, question, fileId,
				src, fv_id, adouString, teacherID, faqs_type, Build.MODEL,
				"android" };

		NetPush netScene = new NetPush(keyss, keyvaluee,
				"NETID_ASKTEAC_PUSH",
				"/Home/SubjectApk/publishToTeacherSave",
				"https://www.askclass.example/index.php/Home/SubjectApk/publishToTeacherSave");
		NetSceneQueue.getInstance().doScene(netScene);
	}

	@Override
	public void onSceneStart(String netSceneId) {

	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {

	}

	private void clear_question() {
		// Runs after a successful publish, so a later submit from this screen does not resend the
		// old attachment ids or teacher.
		fileId = "";
		src = "";
		fv_id = "";
		teacherID = "";
	}

	// 网络请求结果处理
	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		// Every result first dismisses the shared progress dialog. The result is then routed by
		// comparing netSceneId with each request URL.
		ProgressDlg.cancleDlg();
		if ("https://www.askclass.example/index.php/Home/SubjectApk/getTeacherList".equals(netSceneId)) {
			String teacher = scene.toString();
			// A reply of exactly "[]" is skipped, so the current list stays as it is.
			if (!"[]".equals(scene.toString())) {
				try {
					JSONObject jsonObj = new JSONObject(teacher);
					String Result = jsonObj.getString("Result");
					if ("Error".equals(Result)) {
						Toast.makeText(this, jsonObj.getString("Msg"),
								Toast.LENGTH_LONG).show();
					} else {
						String Content = jsonObj.getString("Content");
						// An empty Content on a later page shows a toast and sets pageindex to -1;
						// on the first page nothing is shown.
						if (Content.length() != 0) {
							JSONArray listname = new JSONArray(Content);
							// Each array is reallocated to the reply length so that every index j
							// fits; three teachers give arrays of length 3.
							ul_id = new String[listname.length()];
							user_id = new String[listname.length()];
							user_name = new String[listname.length()];
							bisu_nameid = new String[listname.length()];
							bisu_name = new String[listname.length()];
							user_intro = new String[listname.length()];
							user_experience = new String[listname.length()];
							mydcount = new String[listname.length()];
							dycount = new String[listname.length()];
							kkcount = new String[listname.length()];
							headurl = new String[listname.length()];

							for (int j = 0; j < listname.length(); j++) {
								JSONObject listnamejson = (JSONObject) listname
										.opt(j);

								// getString throws when a key is missing. The catch below then
								// ends the whole parse, leaving the arrays partly filled and no
								// adapter built from this reply.
								String ul_ids = listnamejson.getString("ul_id");
								String user_ids = listnamejson
										.getString("user_id");
								String user_names = listnamejson
										.getString("user_name");
								String bisu_nameids = listnamejson
										.getString("user_subject");
								String bisu_names = listnamejson
										.getString("bisu_name");
								String user_intros = listnamejson
										.getString("user_intro");
								String user_experiences = listnamejson
										.getString("user_experience");
								String mydcounts = listnamejson
										.getString("mydcount");
								String dycounts = listnamejson
										.getString("dycount");
								String sheadurl = listnamejson
										.getString("user_headurl");

								// Server nulls arrive here as the text "null" and are replaced: an
								// empty intro, a fallback subject name, and an empty photo url.
								if ("null".equals(user_intros)) {
									user_intros = "";
								}
								if ("null".equals(bisu_names)) {
									bisu_names = "全部学科";
								}
								if ("null".equals(sheadurl)) {
									sheadurl = "";
								} else {
									// A relative path such as "/upload/a.jpg" is prefixed with the
									// site host so the image loader gets an absolute address.
									sheadurl = "https://www.askclass.example" + sheadurl;
								}

								ul_id[j] = ul_ids;
								user_id[j] = user_ids;
								user_name[j] = user_names;
								bisu_nameid[j] = bisu_nameids;
								bisu_name[j] = bisu_names;
								user_intro[j] = user_intros;
								mydcount[j] = mydcounts;
								dycount[j] = dycounts;
								headurl[j] = sheadurl;
								user_experience[j] = user_experiences;
							}

							initPersonData();

							// A new adapter is built over the shared teacherList every time a
							// non-empty page is parsed.
							adapterT = new MyListAdapterTeacher(teacherList);
							lv_teacher_list.setAdapter(adapterT);
						} else {
							if (pageindex > 0) {
								Toast.makeText(this, "没有更多信息了！",
										Toast.LENGTH_LONG).show();
								pageindex = -1;
							}
						}

					}
					if (adapterT != null)
						adapterT.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// 老师提交
		if ("https://www.askclass.example/index.php/Home/SubjectApk/publishToTeacherSave".equals(netSceneId)) {
			System.out
					.println("老师提交老师提交老师提交老师提交老师提交");
			try {
				JSONObject jsonObj = new JSONObject(scene.toString());
				// faqsID is read before Result is checked; mhandler later passes it to
				// QuestionInfo.
				faqsID = jsonObj.getString("Content");
				String Result = jsonObj.getString("Result");
				System.out.println("老师提交：jsonObj" + jsonObj.toString());
				if ("Success".equals(Result)) {
					CommonUtil.showToast(this, "问题发布成功");
					// Navigation goes through mhandler as message 1, and the fields are cleared
					// right after the message is posted.
					Message message = new Message();
					message.what = 1;
					mhandler.sendMessage(message);
					clear_question();
				} else {
					CommonUtil.showToast(this, jsonObj.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("https://www.askclass.example/index.php/Home/SubjectApk/publish".equals(netSceneId)) {
			try {
				JSONObject jsonObj = new JSONObject(scene.toString());
				String Result = jsonObj.getString("Result");
				if ("Success".equals(Result)) {
					CommonUtil.showToast(this, "问题发布成功");
					clear_question();
				} else {
					CommonUtil.showToast(this, jsonObj.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("https://www.askclass.example/index.php/Home/SubjectApk/getFaqsRewardabean".equals(netSceneId)) {
			try {
				JSONObject jsonObj = new JSONObject(scene.toString());
				// The amounts are sorted ascending before formatting; for example, [20, 5, 10]
				// becomes "5A豆", "10A豆", "20A豆". A request for the money cost is then chained, and
				// its reply sets ask_teacher_cost.
				JSONArray array = jsonObj.optJSONArray("Content");
				abi = new String[array.length()];
				int[] a = new int[array.length()];
				for (int i = 0; i < array.length(); i++) {
					a[i] = array.getInt(i);
				}
				Arrays.sort(a);
				int j = 0;
				for (int i : a) {
					abi[j] = i + "A豆";
					j++;
				}

				String[] keyss = new String[] { "userid", "userpwd" };// 参数名
				String[] keyvalues = new String[] { aData.getUser_id(),
						md5Code.getMD5ofStr(aData.getPassword()) };

				NetPush netScene = new NetPush(keyss, keyvalues,
						"NETID_ASK_TEAC_COST_PUSH",
						"/Home/SubjectApk/getFaqsRewardamoney",
						"https://www.askclass.example/index.php/Home/SubjectApk/getFaqsRewardamoney");
				NetSceneQueue.getInstance().doScene(netScene);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if ("https://www.askclass.example/index.php/Home/SubjectApk/getFaqsRewardamoney".equals(netSceneId)) {
			try {
				JSONObject jsonObj = new JSONObject(scene.toString());
				 ask_teacher_cost = jsonObj.getString("Content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 获取老师基本信息集合
	private void initPersonData() {
		// The loop uses the length of ul_id as the row count and reads the same index from every
		// parallel array; the level text is the same for every teacher.
		for (int i = 0; i < ul_id.length; i++) {
			Ask_Person mPerson = new Ask_Person();
			mPerson.setTextView_ask_teacher_name(user_name[i]);
			mPerson.setTextView_ask_teacher_Lv("专家教师");
			mPerson.setTextView_ask_teacher_xueke(bisu_name[i]);
			mPerson.setTextView_ask_teacher_xx(user_intro[i]);
			mPerson.setTextView_ask_teacher_myd(mydcount[i]);
			mPerson.setTextView_ask_teacher_dycs(dycount[i]);
			mPerson.setTextView_ask_teacher_kkcs(kkcount[i]);
			mPerson.setTeacher_headurl(headurl[i]);
			teacherList.add(mPerson);
		}
	}

	private void getAbi() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		client.post("https://www.askclass.example/index.php/Home/BaseinfoApk/userBase", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jsonObj = new JSONObject(content);
							String listnames = jsonObj.getString("Content");
							JSONObject jsonList = new JSONObject(listnames
									.substring(1, listnames.length() - 1));
							System.out.println("获得AbiContent="
									+ jsonList.toString());
							A_Bi = jsonList.getString("user_amoney");
							System.out.println("获得ABIContent=" + jsonList.toString());
							if (A_Bi == null) {
								A_Bi = "获取A币异常";
							}
							System.out.println("获得的Abi=" + A_Bi);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Message 1 is posted only after a successful publish. It broadcasts ACTION_NAME, so this
	 * activity's own receiver gets it too. It then opens QuestionInfo with the question id, the
	 * user id under the key "uer_id" and Abi, and finishes this screen.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent i = new Intent("发送广播");
				QuestionSubmitSelectTeacher.this.sendBroadcast(i);
				Intent intent_jieda = new Intent(
						QuestionSubmitSelectTeacher.this, QuestionInfo.class);
				intent_jieda.putExtra("faqsID", faqsID);// 问题ID
				intent_jieda.putExtra("uer_id", aData.getUser_id());
				intent_jieda.putExtra("Abi", Abi);
				intent_jieda.setFlags(1);
				startActivity(intent_jieda);
				finish();
				break;

			default:
				break;
			}
		}
	};

	// 设置老师列表适配器
	class MyListAdapterTeacher extends BaseAdapter {
		List<Ask_Person> listPerson = new ArrayList<Ask_Person>();

		public MyListAdapterTeacher(List<Ask_Person> list) {
			listPerson = list;
		}

		@Override
		public int getCount() {
			return listPerson.size();
		}

		@Override
		public Object getItem(int position) {
			return listPerson.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int selectItem) {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolderT holder;
			// Recycled rows reuse the ViewHolderT stored as their tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(QuestionSubmitSelectTeacher.this.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.activity_select_teacher_item, null);
				holder = new ViewHolderT();
				holder.textView_ask_teacher_name = (TextView) convertView
						.findViewById(R.id.textView_ask_teacher_name);
				holder.textView_ask_teacher_Lv = (TextView) convertView
						.findViewById(R.id.textView_ask_teacher_Lv);
				holder.textView_ask_teacher_xuezhi = (TextView) convertView
						.findViewById(R.id.textView_ask_teacher_xuezhi);
				holder.textView_ask_teacher_xueke = (TextView) convertView
						.findViewById(R.id.textView_ask_teacher_xueke);
				holder.textView_ask_teacher_xx = (TextView) convertView
						.findViewById(R.id.textView_ask_teacher_xx);
				holder.textView_ask_teacher_myd = (TextView) convertView
						.findViewById(R.id.textView_ask_teacher_myd);
				holder.textView_ask_teacher_dycs = (TextView) convertView
						.findViewById(R.id.textView_ask_teacher_dycs);
				holder.textView_ask_teacher_kkcs = (TextView) convertView
						.findViewById(R.id.textView_ask_teacher_kkcs);
				holder.image_ask_teacher_photo = (ImageView) convertView
						.findViewById(R.id.image_ask_teacher_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderT) convertView.getTag();
			}
			holder.textView_ask_teacher_name.setText(listPerson.get(position)
					.getTextView_ask_teacher_name());
			holder.textView_ask_teacher_Lv.setText(listPerson.get(position)
					.getTextView_ask_teacher_Lv());
			holder.textView_ask_teacher_xuezhi.setText(listPerson
					.get(position).getTextView_ask_teacher_xuezhi());
			holder.textView_ask_teacher_xueke.setText(listPerson
					.get(position).getTextView_ask_teacher_xueke());
			holder.textView_ask_teacher_xx.setText(listPerson.get(position)
					.getTextView_ask_teacher_xx());
			holder.textView_ask_teacher_myd.setText("满意度("
					+ listPerson.get(position).getTextView_ask_teacher_myd()
					+ ")");
			holder.textView_ask_teacher_dycs.setText("答疑次数("
					+ listPerson.get(position).getTextView_ask_teacher_dycs()
					+ ")");
			String Headurl = listPerson.get(position).getTeacher_headurl();
			// The highlight compares against the activity's selectItem field. Both branches set
			// colors because a recycled row would otherwise keep the highlight of the row it last
			// showed.
			if (position == selectItem) {
				holder.textView_ask_teacher_xx.setTextColor(Color.WHITE);
				convertView.setBackgroundColor(Color.rgb(51, 161, 201));
			} else {
				holder.textView_ask_teacher_xx.setTextColor(Color.BLACK);
				convertView.setBackgroundColor(Color.WHITE);
			}
			if (!"".equals(Headurl)) {
				mImageLoader.displayImage(Headurl,
						holder.image_ask_teacher_photo,
						PublicValue.ImgOptions_NoCache);
			} else {
				// Cancelling any pending load stops an earlier teacher's photo from landing on
				// this recycled view after the placeholder is set.
				mImageLoader.cancelDisplayTask(holder.image_ask_teacher_photo);
				holder.image_ask_teacher_photo.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}
	}

	/**
	 * Cached child views of one teacher row, stored as the row's tag.
	 */
	static class ViewHolderT {
		TextView textView_ask_teacher_name; // 老师名
		TextView textView_ask_teacher_Lv; // 等级
		TextView textView_ask_teacher_xuezhi; // 学历
		TextView textView_ask_teacher_xueke; // 学科
		TextView textView_ask_teacher_xx; // 简介
		TextView textView_ask_teacher_myd; // 满意度
		TextView textView_ask_teacher_dycs; // 答疑次数
		TextView textView_ask_teacher_kkcs; // 开课次数
		ImageView image_ask_teacher_photo; // 头像
	}

	// 刷新
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageindex = 0;
			}
		}, 1000);
	}

	private void onLoad() {
	}

	/**
	 * Must match the action string used in mhandler, or the broadcast would not reach this
	 * receiver.
	 */
	private final String ACTION_NAME = "发送广播";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction().equals(ACTION_NAME);
		}

	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	public static long getStringToDate(String time) {
		// The pattern expects year, month and day marked with Chinese characters. If parsing
		// fails, date keeps its default of new Date(), so the current time is returned. sf is
		// static and is replaced on every call.
		sf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();

		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	public void getDateString() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		// The reply's Content is itself a JSON object in a string, so it is parsed a second time.
		// If the request fails or parsing throws, dataString and tui_time_num keep their previous
		// values, which are null on a fresh screen.
		client.post("https://www.askclass.example/index.php/Home/AlipayApk/time_left", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jsonObj = new JSONObject(content);
							String time = jsonObj.getString("Content");
							JSONObject json = new JSONObject(time);
							dataString = json.getString("tui_time");
							tui_time_num = json.getString("tui_time_num");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

}
