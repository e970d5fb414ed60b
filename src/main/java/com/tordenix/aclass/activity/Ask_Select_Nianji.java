/*
 * Lets the user pick a grade and a subject for a question before choosing who should answer it.
 * The grade and subject grids take their data from the static lists on QuestionListWaitForAnswer.
 * The last chosen grade is stored in SharedPreferences so it is preselected next time. onCreate
 * also fetches the user's A_Dou and A_Bi balances in the background. Each of the two buttons
 * checks that a selection exists, then forwards the selection, the question and the file extras it
 * received to the next activity.
 */
package com.tordenix.aclass.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassGradeSubjectAdapter;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Ask_Select_Nianji extends Activity implements View.OnClickListener{

	private Button ask_tiwen_back,ask_btn_tea,ask_btn_stu;

	private GridView mGridView2,mGridView3;

	/**
	 * Static, so it is shared with other activities; three slots, one per possibly selected xueba.
	 */
	public static String[] slt_xueba_id={"","",""};

	/**
	 * Each true entry counts toward the limit of three enforced by count_xueba before opening
	 * Ask_tiwen_SelectXueba.
	 */
	public static boolean[] slt_xueba=new boolean[3];

	private PopupWindow popNianJiXueKe;

	public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();
	public List<AclassGradeSubjectBean> subjectChildList = new ArrayList<AclassGradeSubjectBean>();
	private AclassGradeSubjectAdapter gradeAdapter, subjectAdapter;

	/**
	 * Indexes into QuestionListWaitForAnswer's static lists. Nothing in this class changes
	 * stagePosition, so it stays 0.
	 */
	private int stagePosition = 0;
	private int gradePosition = 0;

	/**
	 * All four fields stay empty until a subject cell is tapped. The buttons test currentSubjectID
	 * and currentGradeName to decide whether a selection exists.
	 */
	private String currentStageName = "";
	private String currentGradeName = "";
	private String currentSubjectName = "";
	private String currentSubjectID = "";

	public static String ask_teacher_cost="";
	MD5Code md5Code;
	private String qustion;// 问题内容
	private UserData aData;
	/**
	 * A_Dou and A_Bi are filled asynchronously by getAdou and stay null if a button is pressed
	 * before the response arrives.
	 */
	private String A_Dou;
	private String A_Bi;
	/**
	 * Taken from the tapped subject's bean and passed only to QuestionSubmitSelectTeacher.
	 */
	private String Abi;

	@Override
	protected void onCreate(Bundle arg0) {
		// init must run before initpopNianJiXueKe, because the latter uses the grid views that
		// init looks up.
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_tiwen_select_nianji);
		 aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		init();
		initpopNianJiXueKe();
		getAdou();
	}

	/**
	 * Posts the user id and the MD5 hash of the stored password. The callback overwrites A_Dou and
	 * A_Bi when it arrives, which can be after the screen is already in use.
	 */
	private void getAdou() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());// 母户口序号
		params.put("userpwd",md5Code.getMD5ofStr(aData. getPassword()));// 密码
		client.post("https://www.school-service.example/index.php/Home/BaseinfoApk/userBase", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject js = new JSONObject(content);
							String listnames = js.getString("Content");
							// Drops the first and last character of Content. For example,
							// "[{...}]" becomes "{...}", so only a single wrapped object parses
							// here.
							JSONObject jsonList = new JSONObject(listnames
									.substring(1, listnames.length() - 1));
							A_Dou = jsonList.getString("user_abean");
							A_Bi = jsonList.getString("user_amoney");

							System.out.println("获得A豆Content=" + jsonList.toString());
							if (A_Dou == null) {
								A_Dou = "获取A豆异常";
							}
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

	public void init(){
		ask_tiwen_back = (Button) findViewById(R.id.ask_tiwen_back);
		ask_btn_tea = (Button) findViewById(R.id.ask_btn_tea);
		ask_btn_stu = (Button) findViewById(R.id.ask_btn_stu);
		qustion = getIntent().getStringExtra("qustion");// 问题内容
		mGridView2 = (GridView) findViewById(R.id.listLV2);
		mGridView3 = (GridView) findViewById(R.id.listLV3);
		mGridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView3.setSelector(new ColorDrawable(Color.TRANSPARENT));

		ask_tiwen_back.setOnClickListener(this);
		ask_btn_tea.setOnClickListener(this);
		ask_btn_stu.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ask_tiwen_back:
			this.finish();
			break;
		case R.id.ask_btn_tea:
			// A grade and a subject must both be chosen, otherwise the toast asks the user to
			// select them.
			if(!currentSubjectID.equals("")&&!currentGradeName.equals("")){
				// Blocks opening the picker once all three slots of slt_xueba are already true.
				if(count_xueba()==3){
					Toast.makeText(this, "亲，最多只能选择3位学霸哦!", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent slt_xuba_intent=new Intent(this,Ask_tiwen_SelectXueba.class);
				slt_xuba_intent.putExtra("currentGradeName", currentGradeName);
				slt_xuba_intent.putExtra("currentSubjectName", currentSubjectName);
				slt_xuba_intent.putExtra("currentSubjectID", currentSubjectID);
				slt_xuba_intent.putExtra("qustion", qustion);
				slt_xuba_intent.putExtra("A_Dou", A_Dou);// A豆
				slt_xuba_intent.putExtra("currentGradeName", currentGradeName);
				slt_xuba_intent.putExtra("currentSubjectName", currentSubjectName);
				slt_xuba_intent.putExtra("fileId", getIntent().getStringExtra("fileId"));//上传后返回的文件地址
				slt_xuba_intent.putExtra("fv_id", getIntent().getStringExtra("fv_id"));//录音文件的id
				slt_xuba_intent.putExtra("src", getIntent().getStringExtra("src"));//文件的实际路径
				startActivity(slt_xuba_intent);
				// finish removes this screen, so going back from the next activity skips it.
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "请选择年级和学科", Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.ask_btn_stu:
			// Unlike the other button, this path has no count limit, and it also forwards the
			// stage name and both A_Bi and Abi.
			if(!currentSubjectID.equals("")&&!currentGradeName.equals("")){
				Intent slt_teacher_intent=new Intent(this,QuestionSubmitSelectTeacher.class);
				slt_teacher_intent.putExtra("CallActivity", "Ask_Select_Nianji");// 调用的activity
				slt_teacher_intent.putExtra("currentSubjectID", currentSubjectID);
				slt_teacher_intent.putExtra("currentGradeName", currentGradeName);
				slt_teacher_intent.putExtra("currentSubjectName", currentSubjectName);
				slt_teacher_intent.putExtra("qustion", qustion);// 问题内容
				slt_teacher_intent.putExtra("fileId", getIntent().getStringExtra("fileId"));//上传后返回的文件地址
				slt_teacher_intent.putExtra("fv_id", getIntent().getStringExtra("fv_id"));//录音文件的id
				slt_teacher_intent.putExtra("currentStageName", currentStageName);//学段
				slt_teacher_intent.putExtra("src", getIntent().getStringExtra("src"));//文件的实际路径
				slt_teacher_intent.putExtra("A_Bi", A_Bi);//A币
				slt_teacher_intent.putExtra("Abi", Abi);//Abi
				startActivity(slt_teacher_intent);
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "请选择年级和学科", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	private void initpopNianJiXueKe() {
		gradeAdapter = new AclassGradeSubjectAdapter(this, gradeChildList);
		subjectAdapter = new AclassGradeSubjectAdapter(this, subjectChildList);

		mGridView2.setAdapter(gradeAdapter);
		mGridView3.setAdapter(subjectAdapter);

		UpdataPoup();

		/**
		 * 梯队2的点击事件
		 */
		mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				gradeAdapter.setSelectItem(position);
				gradeAdapter.notifyDataSetChanged();
				gradePosition = position;

				Log.i("gradePosition", gradePosition + "");

				// Saves the tapped grade's name and position so that UpdataPoup can preselect this
				// grade when the screen is opened again.
				SharedPreferences sp = Ask_Select_Nianji.this
						.getSharedPreferences("user_grade", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("user_grade",
						gradeChildList.get(position).getName());
				editor.putInt("user_grade_position", position);
				editor.commit();

				subjectChildList.clear();
				// Subject row index is ID2 * stagePosition + gradePosition. With stagePosition 0
				// and grade 2 tapped, row 2 is loaded.
				subjectChildList.addAll(QuestionListWaitForAnswer.subjectList.get(QuestionListWaitForAnswer.ID2
						* stagePosition + gradePosition));
				// Clears the subject highlight, but the current* fields still hold the previous
				// subject until a new subject is tapped.
				subjectAdapter.setSelectItem(-1);
				subjectAdapter.notifyDataSetChanged();
			}
		});

		mGridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				subjectAdapter.setSelectItem(position);
				subjectAdapter.notifyDataSetChanged();
				currentStageName = QuestionListWaitForAnswer.stageList.get(stagePosition).getName();
				currentGradeName = gradeChildList.get(gradePosition).getName();
				currentSubjectName = subjectChildList.get(position).getName();
				// The ID comes from a three-level array indexed by stage, grade and subject
				// position, so those three indices must match the list contents.
				currentSubjectID = QuestionListWaitForAnswer.xuekeID[stagePosition][gradePosition][position];
				Abi=subjectChildList.get(position).getAbi();
				
				
				// Falls back to the first grade when the stored grade name is empty.
				if ("".equals(currentGradeName)) {
					currentGradeName = gradeChildList.get(0).getName();
				}
				if (!currentStageName.equals("") && !currentGradeName.equals("")&& !currentSubjectName.equals("")) {

				}

			}
		});

	}
	/**
	 * Counts the true entries in slt_xueba, giving a result from 0 to 3.
	 */
	private int count_xueba(){
		int Txb=0;
		for(int i=0;i<3;i++){
			if(slt_xueba[i]){
				Txb++;
			}
		}
		return Txb;
	}

	private void UpdataPoup() {
		gradeChildList.clear();
		// Only stage 0's grades are loaded.
		gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(0));
		SharedPreferences sp2 = getSharedPreferences("user_grade", Context.MODE_PRIVATE);
		// Defaults to "一年级" when nothing has been saved. If no grade name matches, no cell is
		// highlighted and gradePosition keeps its current value, 0 on first load.
		String user_grade = sp2.getString("user_grade", "一年级");
		for (int i = 0; i < gradeChildList.size(); i++) {
			if (gradeChildList.get(i).getName().equals(user_grade)) {
				gradeAdapter.setSelectItem(i);
				gradePosition = i;
				break;
			}
		}
		subjectChildList.clear();
		// Subjects are looked up by gradePosition alone, which matches the click handler's index
		// only while stagePosition is 0.
		if(QuestionListWaitForAnswer.subjectList.get(gradePosition) != null){
			subjectChildList.addAll(QuestionListWaitForAnswer.subjectList.get(gradePosition));
		}
		gradeAdapter.notifyDataSetChanged();
		subjectAdapter.notifyDataSetChanged();
	}
}
