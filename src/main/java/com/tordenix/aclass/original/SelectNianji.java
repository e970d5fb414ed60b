/*
 * Lets the user pick a grade and then a subject from two grids, both filled from static lists held
 * by QuestionListWaitForAnswer, and hands the choice back to the calling activity. onCreate builds
 * the views, then initpopNianJiXueKe gives each grid its own adapter, fills them through
 * UpdataPoup and installs the tap handlers. A grade tap saves that grade in the "user_grade"
 * preferences and reloads the subject grid. A subject tap records the names and subject ID in
 * fields. The confirm button returns those fields as result 160, but only once both a grade and a
 * subject are set.
 */
package com.tordenix.aclass.original;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.QuestionListWaitForAnswer;
import com.tordenix.aclass.adapter.AclassGradeSubjectAdapter;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;

import java.util.ArrayList;
import java.util.List;

public class SelectNianji extends Activity implements OnClickListener {
	private Button ask_tiwen_back;// 返回
	private Button ask_btn_tea;
	private GridView mGridView2, mGridView3;

	private UserData aData;
	public static String[] slt_xueba_id = { "", "", "" };
	public static boolean[] slt_xueba = new boolean[3];
	public static String ask_teacher_cost = "";
	MD5Code md5Code;

	private AclassGradeSubjectAdapter gradeAdapter, subjectAdapter;// 年级学科Adapter
	private PopupWindow popNianJiXueKe;// 年级学科popupWindow
	public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();
	public List<AclassGradeSubjectBean> subjectChildList = new ArrayList<AclassGradeSubjectBean>();

	/**
	 * stagePosition is never changed in this class, so it stays 0 and every stage-based lookup
	 * below uses the first stage.
	 */
	private int stagePosition = 0, gradePosition = 0;
	/**
	 * These stay empty until a subject is tapped, and the confirm button checks them to tell
	 * whether a choice was made.
	 */
	private String currentStageName = "", currentGradeName = "",
			currentSubjectName = "", currentSubjectID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacher_select);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// init has to find the grids first, because initpopNianJiXueKe sets adapters and listeners
		// on them.
		init();
		initpopNianJiXueKe();
	}

	public void init() {
		ask_tiwen_back = (Button) findViewById(R.id.ask_tiwen_back);
		ask_btn_tea = (Button) findViewById(R.id.ask_btn_tea);

		mGridView2 = (GridView) findViewById(R.id.listLV2);
		mGridView3 = (GridView) findViewById(R.id.listLV3);

		mGridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView3.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ask_tiwen_back.setOnClickListener(this);
		ask_btn_tea.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_tiwen_back:
			finish();
			break;
		case R.id.ask_btn_tea:
			// Both values are set only by a subject tap, so tapping a grade alone still shows the
			// prompt.
			if (!currentSubjectID.equals("") && !currentGradeName.equals("")) {
				Intent intent = new Intent();
				intent.putExtra("currentSubjectID", currentSubjectID);
				intent.putExtra("currentGradeName", currentGradeName);
				intent.putExtra("currentSubjectName", currentSubjectName);
				// The caller receives result code 160 with the subject ID, grade name and subject
				// name as extras.
				setResult(160, intent);
				finish();
			} else
				Toast.makeText(getApplicationContext(), "请选择年级和学科",
						Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void initpopNianJiXueKe() {
		gradeAdapter = new AclassGradeSubjectAdapter(this, gradeChildList);
		subjectAdapter = new AclassGradeSubjectAdapter(this, subjectChildList);

		mGridView2.setAdapter(gradeAdapter);
		mGridView3.setAdapter(subjectAdapter);
		
		// Runs after both adapters exist, because it marks the saved grade as selected on
		// gradeAdapter.
		UpdataPoup();
		
		mGridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				gradeAdapter.setSelectItem(arg2);
				gradeAdapter.notifyDataSetChanged();
				gradePosition = arg2;
				Log.i("gradePosition", gradePosition+"");

				SharedPreferences preferences = getSharedPreferences(
						"user_grade", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("user_grade",
						gradeChildList.get(arg2).getName());
				editor.putInt("user_grade_position", arg2);
				// commit writes synchronously, so the saved name and position are already stored
				// when UpdataPoup reads them the next time this screen opens.
				editor.commit();

				subjectChildList.clear();
				// With stagePosition at 0 the index reduces to gradePosition; tapping the third
				// grade (arg2 = 2) loads subjectList.get(2).
				subjectChildList.addAll(QuestionListWaitForAnswer.subjectList
						.get(QuestionListWaitForAnswer.ID2 * stagePosition + gradePosition));
				// -1 clears the subject highlight, because the old position does not refer to
				// anything in the new list.
				subjectAdapter.setSelectItem(-1);
				subjectAdapter.notifyDataSetChanged();
			}
		});

		mGridView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				subjectAdapter.setSelectItem(arg2);
				subjectAdapter.notifyDataSetChanged();

				currentStageName = QuestionListWaitForAnswer.stageList.get(
						stagePosition).getName();
				currentGradeName = gradeChildList.get(gradePosition).getName();
				currentSubjectName = subjectChildList.get(arg2).getName();
				// The ID table is indexed by stage, then grade, then subject position, so it must
				// follow the same order the grids were filled in.
				currentSubjectID = QuestionListWaitForAnswer.xuekeID[stagePosition][gradePosition][arg2];

				// An empty grade name falls back to the first grade in the list.
				if ("".equals(currentGradeName)) {
					currentGradeName = gradeChildList.get(0).getName();
				}
				if (!currentStageName.equals("")
						&& !currentGradeName.equals("")
						&& !currentSubjectName.equals("")) {

				}
			}
		});

	}

	private void UpdataPoup() {
		gradeChildList.clear();
		gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(0));
		SharedPreferences preferences = getSharedPreferences("user_grade",
				Activity.MODE_PRIVATE);
		// Defaults to "一年级" when nothing was saved. If no grade has the stored name, nothing is
		// highlighted and gradePosition keeps its current value.
		String user_grade = preferences.getString("user_grade", "一年级");

		for (int i = 0; i < gradeChildList.size(); i++) {
			if (gradeChildList.get(i).getName().equals(user_grade)) {
				gradeAdapter.setSelectItem(i);
				gradePosition = i;
				break;
			}
		}

		subjectChildList.clear();
		// Subjects are chosen by the saved position, default 0, and not by the index found through
		// the name match above.
		int user_grade_postion = preferences.getInt("user_grade_position", 0);
		if (QuestionListWaitForAnswer.subjectList.get(0) != null)
			subjectChildList
					.addAll(QuestionListWaitForAnswer.subjectList.get(user_grade_postion));

		gradeAdapter.notifyDataSetChanged();
		subjectAdapter.notifyDataSetChanged();
	}

}
