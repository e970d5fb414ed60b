/*
 * Shows a grade grid and a subject grid, both filled from static lists in
 * QuestionListWaitForAnswer, and restores the grade last chosen from the "user_grade" preferences.
 * onCreate builds the views, then initpopNianJiXueKe attaches the adapters, calls UpdataPoup to
 * fill them and installs the tap handlers. A grade tap saves the grade and reloads the subject
 * grid. A subject tap stores the names and a subject ID in fields of this activity. onClick
 * handles only the back button, and this class sets no result for its caller.
 */
package com.tordenix.aclass.original;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.QuestionListWaitForAnswer;
import com.tordenix.aclass.adapter.AclassGradeSubjectAdapter;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectActivity extends Activity implements OnClickListener {
	private Button ask_tiwen_back;// 返回
	private Button ask_btn_tea;
	private Button ask_btn_stu;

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
	 * stagePosition is not changed anywhere here, so lookups by stage always use the first stage.
	 */
	private int stagePosition = 0, gradePosition = 0;
	private String currentStageName = "", currentGradeName = "",
			currentSubjectName = "", currentSubjectID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_subject);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		init();
		// The grids must be found by init before initpopNianJiXueKe sets adapters and listeners on
		// them.
		initpopNianJiXueKe();
	}

	public void init() {
		ask_tiwen_back = (Button) findViewById(R.id.ask_tiwen_back);
		ask_btn_tea = (Button) findViewById(R.id.ask_btn_tea);
		ask_btn_stu = (Button) findViewById(R.id.ask_btn_stu);

		mGridView2 = (GridView) findViewById(R.id.listLV2);
		mGridView3 = (GridView) findViewById(R.id.listLV3);

		mGridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView3.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ask_tiwen_back.setOnClickListener(this);
		ask_btn_tea.setOnClickListener(this);
		ask_btn_stu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the back button has a case, so taps on the other two registered buttons match
		// nothing and have no effect.
		switch (v.getId()) {
		case R.id.ask_tiwen_back:
			finish();
			break;
		}
	}

	private void initpopNianJiXueKe() {
		gradeAdapter = new AclassGradeSubjectAdapter(this, gradeChildList);
		subjectAdapter = new AclassGradeSubjectAdapter(this, subjectChildList);

		mGridView2.setAdapter(gradeAdapter);
		mGridView3.setAdapter(subjectAdapter);
		
		// Called only after both adapters are created, since it sets the selected item on
		// gradeAdapter.
		UpdataPoup();
		
		mGridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				gradeAdapter.setSelectItem(arg2);
				gradeAdapter.notifyDataSetChanged();
				gradePosition = arg2;

				SharedPreferences preferences = getSharedPreferences(
						"user_grade", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("user_grade",
						gradeChildList.get(arg2).getName());
				editor.putInt("user_grade_position", arg2);
				// SelectNianji uses the same preference file and keys, so a grade chosen on either
				// screen is restored on the other.
				editor.commit();

				subjectChildList.clear();
				subjectChildList.addAll(QuestionListWaitForAnswer.subjectList
						.get(QuestionListWaitForAnswer.ID2 * stagePosition + gradePosition));
				// The subject list has just been replaced, so the old highlight is cleared with
				// -1.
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
				// The ID is looked up by stage, grade and subject position in that order, matching
				// how the two grids were filled.
				currentSubjectID = QuestionListWaitForAnswer.xuekeID[stagePosition][gradePosition][arg2];

				// An empty grade name is replaced by the name of the first grade in the list.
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
		// Falls back to "一年级" when nothing was saved. A name with no match leaves no grade
		// highlighted and gradePosition unchanged.
		String user_grade = preferences.getString("user_grade", "一年级");

		for (int i = 0; i < gradeChildList.size(); i++) {
			if (gradeChildList.get(i).getName().equals(user_grade)) {
				gradeAdapter.setSelectItem(i);
				gradePosition = i;
				break;
			}
		}

		subjectChildList.clear();
		// The subject list uses the stored position, default 0, rather than the index matched by
		// name in the loop above.
		int user_grade_postion = preferences.getInt("user_grade_position", 0);
		if (QuestionListWaitForAnswer.subjectList.get(0) != null)
			subjectChildList
					.addAll(QuestionListWaitForAnswer.subjectList.get(user_grade_postion));

		gradeAdapter.notifyDataSetChanged();
		subjectAdapter.notifyDataSetChanged();
	}

}
