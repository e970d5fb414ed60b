/*
 * Builds a class posting and submits it to the server. The user picks a stage, grade and subject
 * from a popup of three linked grids backed by static lists in QuestionListWaitForAnswer. A
 * teacher and up to three knowledge points come back from child activities, and the date and the
 * start and end times come from shared dialogs. Knowledge points travel through the static
 * PublicValue.SLT_ZSD table, which initData resets. excute posts the form through NetSceneQueue
 * after registering this activity as the callback, onSceneEnd handles the reply, and onDestroy
 * releases the callback.
 */
package com.tordenix.aclass.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassGradeSubjectAdapter;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassCreate extends HsBaseUI implements  OnClickListener,IOnSceneChange{

	private Button mBackBut;
	private TextView mGradeSelectTV;
	private TextView mTitleTV;
	private TextView mTeacher;
	private TextView mTeacherTV;
	private TextView mDataET;
	private TextView mTimeStartET;
	private TextView mTimeEndET;
	private EditText mMoneyET;
	private EditText mLimitET;
	private EditText mDetailET;
	private Button mSendBut;
	private UserData aData;
	/**
	 * Horizontal and vertical offsets passed to showAsDropDown when the grade and subject popup
	 * opens under mGradeSelectTV.
	 */
	private int Xoff= 0;
	private int Yoff = 18;
	private AclassGradeSubjectAdapter gradeAdapter;
	private AclassGradeSubjectAdapter subjectAdapter;
	private AclassGradeSubjectAdapter stageAdapter;
	/**
	 * These two lists are owned by the grade and subject adapters, so they are only cleared and
	 * refilled, never reassigned; a new list would leave the adapters showing stale data.
	 */
	public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();
	public List<AclassGradeSubjectBean> subjectChildList = new ArrayList<AclassGradeSubjectBean>();
	/**
	 * Indexes into QuestionListWaitForAnswer.stageList and into the selected stage's grade list;
	 * together they also index the flat subjectList and the xuekeID array.
	 */
	private int stagePosition=0;
	private int gradePosition=0;
	private String currentStageName="";
	private String currentGradeName="";
	private String currentSubjectName="";
	/**
	 * Taken from the chosen subject bean and sent as bisu_id, while subID comes from xuekeID and
	 * is what the teacher and knowledge point pickers receive.
	 */
	private String currentSubjectID="";
	/**
	 * Empty means no teacher chosen; excute sends "0" in that case.
	 */
	private String teacherID="";
	private GridView mGridView1;
	private GridView mGridView2;
	private GridView mGridView3;
	private TextView btn_slt,btn_slt_zsd ; //任课老师;知识点,知识点选择
	private Button btn_zsd_1,btn_zsd_2,btn_zsd_3;
	private MD5Code md5Code;
	private String ci_knowledge = "";  //知识点逗号隔开
	/**
	 * DATE_DIALOG_ID and TIME_DIALOG_ID are the showDialog ids, while SHOW_DATAPICK and
	 * SHOW_TIMEPICK are only message codes for dateandtimeHandler.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 3;
	public static final int REQ_FROM_SLTZSD = 4 ;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 2;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Set to "start" or "end" just before the time dialog opens, so the single shared time
	 * listener knows which field to write.
	 */
	private String timeType;
	private PopupWindow popNianJiXueKe;
	private String subID = "";	//学科ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_create);
		// initData must run before initView because initView reads the user type from aData, and
		// the views must exist before initEvent attaches listeners.
		initData();
		initView();
		initViewData();
		initEvent();
		// Seeds the picker fields with the current date and time, so the first dialog opens at
		// now.
		setDateTime();
		setTimeOfDay();
	}

	public void initData() {
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Three [id, name] rows, one per knowledge point slot; an empty id marks a free slot, and
		// the reset keeps picks made on another screen from carrying over.
		PublicValue.SLT_ZSD = new String[][] { { "", "" }, { "", "" }, { "", "" } };
		
	}

	public void initView() {
		mGradeSelectTV = (TextView) findViewById(R.id.gradeSelectTV);
		mTeacher = (TextView) findViewById(R.id.teacherSelect);
		mTeacherTV = (TextView) findViewById(R.id.teacherSelectTV);
		mDataET = (TextView) findViewById(R.id.dataET);
		mTimeStartET = (TextView) findViewById(R.id.timeStartET);
		mTimeEndET = (TextView) findViewById(R.id.timeEndET);
		mMoneyET =(EditText) findViewById(R.id.moneyET);
		mLimitET = (EditText) findViewById(R.id.limitET);
		mDetailET = (EditText) findViewById(R.id.detailET);
		mSendBut = (Button) findViewById(R.id.sendBut);
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mBackBut = (Button) findViewById(R.id.backBut);
		btn_slt = (TextView) findViewById(R.id.btn_slt);
		btn_slt_zsd = (TextView) findViewById(R.id.btn_slt_zsd);
		btn_zsd_1 = (Button) findViewById(R.id.btn_zsd_1);
		btn_zsd_2 = (Button) findViewById(R.id.btn_zsd_2);
		btn_zsd_3 = (Button) findViewById(R.id.btn_zsd_3);
		// For user type "3" the teacher picker is hidden and the knowledge point picker is shown
		// instead.
		if(aData.getUl_usertype().equals(String.valueOf(3))){
		    mTeacher.setVisibility(View.GONE);	
		    mTeacherTV.setVisibility(View.GONE);
		    btn_slt.setVisibility(View.VISIBLE);
		    btn_slt_zsd.setVisibility(View.VISIBLE);
		}
	}

	public void initViewData() {
	}

	public void initEvent() {
		mGradeSelectTV.setOnClickListener(this);
		mTeacherTV.setOnClickListener(this);
		mSendBut.setOnClickListener(this);
		mDataET.setOnClickListener(this);
		mTimeEndET.setOnClickListener(this);
		mTimeStartET.setOnClickListener(this);
		mBackBut.setOnClickListener(this);
		btn_slt_zsd.setOnClickListener(this);
		btn_zsd_1.setOnClickListener(this);
		btn_zsd_2.setOnClickListener(this);
		btn_zsd_3.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回结果(老师)
	    if (requestCode == 6) {
	        if (resultCode == RESULT_OK) {
	        	teacherID = data.getStringExtra("teacher_id");
	       		mTeacherTV.setText("@"+data.getStringExtra("teacher_name"));
	        }
	     //返回结果(知识点)
	    }else if(requestCode == REQ_FROM_SLTZSD){ //响应从QuestionTeacherAnswerSltZsd返回来的结果
			if(!"".equals(PublicValue.SLT_ZSD[0][0])){
				btn_zsd_1.setText(PublicValue.SLT_ZSD[0][1]);
				btn_zsd_1.setVisibility(View.VISIBLE);
				ci_knowledge=PublicValue.SLT_ZSD[0][0];		
			}
			if(!"".equals(PublicValue.SLT_ZSD[1][0])){
				btn_zsd_2.setText(PublicValue.SLT_ZSD[1][1]);	
				btn_zsd_2.setVisibility(View.VISIBLE);
				ci_knowledge=ci_knowledge+","+PublicValue.SLT_ZSD[1][0];
			}
			if(!"".equals(PublicValue.SLT_ZSD[2][0])){
				btn_zsd_3.setText(PublicValue.SLT_ZSD[2][1]);
				btn_zsd_3.setVisibility(View.VISIBLE);
				ci_knowledge=ci_knowledge+","+PublicValue.SLT_ZSD[2][0];
			}
	    }	
	}
	
	/**
	 * Set to 1 while a submission is in flight so repeated taps on the send button are ignored. It
	 * goes back to 0 when the time check fails, the server reports failure or the reply cannot be
	 * parsed; on success the screen finishes.
	 */
	private int _flag = 0;

	@Override
	public void onClick(View v) {
		if(v== mBackBut){
			//返回
			finish();
		}else if(v== mGradeSelectTV){
			// The popup is built from lists that another screen loads, so nothing opens until the
			// grade list is filled.
			if(QuestionListWaitForAnswer.gradeList.isEmpty()) return;//年级信息尚未加载
			getPopNianJiXueKeInstance();
			popNianJiXueKe.showAsDropDown(mGradeSelectTV,Xoff,Yoff);
		}else if(v== mTeacherTV){
			//选择老师
			teacherID="";
			mTeacherTV.setText("选择");
			Intent slt_teacher_intent = new Intent(ClassCreate.this , Ask_select_tea.class);
			slt_teacher_intent.putExtra("CallActivity","ClassCreate");
			slt_teacher_intent.putExtra("currentSubjectID",subID);
			startActivityForResult(slt_teacher_intent, 6);
		}else if (v==mSendBut) {
			if (_flag == 1) {
				return;
			}
			_flag = 1;
			String timeStart = mTimeStartET.getText().toString();
			String timeEnd = mTimeEndET.getText().toString();
			// Only the start and end times are checked; every other field is sent as typed, even
			// when empty.
			if (timeStart.length() == 0 || timeEnd.length() == 0) {
				ToastUtil.show(this, "请选择开课时间");
				_flag = 0;
				return;
			}
			excute();
		}else if(v==mDataET){
			L.d("wz","弹出mdata");
			// The date and time dialogs are opened by posting a message to dateandtimeHandler,
			// which calls showDialog.
			Message msg=new Message();
			msg.what=SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(msg);
		}else if(v==mTimeEndET){
			timeType="end";
			Message msg=new Message();
			msg.what=SHOW_TIMEPICK;
			dateandtimeHandler.sendMessage(msg);
		}else if(v==mTimeStartET){
			timeType = "start";
			Message msg=new Message();
			msg.what=SHOW_TIMEPICK;
			dateandtimeHandler.sendMessage(msg);
		}else if(v== btn_slt_zsd){
			// 选择知识点
		    Intent it_sltzsd = new Intent(ClassCreate.this , QuestionTeacherAnswerSltZsd.class);
		    it_sltzsd.putExtra("ClassName","ClassCreate");
		    it_sltzsd.putExtra("currentSubjectID",subID);
		    startActivityForResult(it_sltzsd, REQ_FROM_SLTZSD);
		}else if(v== btn_zsd_1){
			// Tapping a chip removes that knowledge point by blanking its id; the name stays in
			// the table but is ignored once the id is empty.
			PublicValue.SLT_ZSD[0][0] ="";
			btn_zsd_1.setVisibility(View.GONE);
		}else if(v== btn_zsd_2){
			PublicValue.SLT_ZSD[1][0] ="";
			btn_zsd_2.setVisibility(View.GONE);
		}else if(v== btn_zsd_3){
			PublicValue.SLT_ZSD[2][0] ="";
			btn_zsd_3.setVisibility(View.GONE);
		}
	    // Runs after every branch above and rebuilds the comma list from the non-empty ids. Ids
	    // "", "12", "30" give ",12,30", and the leading comma is then stripped to "12,30". With
	    // "5", "", "9" the result is "5,9". Only an empty first slot can produce a leading comma,
	    // so at most one is ever stripped.
	    ci_knowledge="";
		if(!"".equals(PublicValue.SLT_ZSD[0][0])){
			ci_knowledge=PublicValue.SLT_ZSD[0][0];
		}
		if(!"".equals(PublicValue.SLT_ZSD[1][0])){
			ci_knowledge=ci_knowledge+","+PublicValue.SLT_ZSD[1][0];
		}
		if(!"".equals(PublicValue.SLT_ZSD[2][0])){
			ci_knowledge=ci_knowledge+","+PublicValue.SLT_ZSD[2][0];
		}
		if(ci_knowledge.indexOf(",") == 0){
			ci_knowledge=ci_knowledge.substring(1,ci_knowledge.length());
		}
	}

	private void getPopNianJiXueKeInstance() {
		// A popup that already exists is dismissed and then reset to the first stage and the saved
		// grade, not rebuilt.
		if(popNianJiXueKe != null){
			popNianJiXueKe.dismiss();
			UpdataPoup();
		}else{
			initpopNianJiXueKe();
		}
	}
	private void initpopNianJiXueKe() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.activity_gradesubject_list,null);
		// The width is MW_Tab.swidth and the height wraps the three grids.
		popNianJiXueKe = new PopupWindow(popupView, MW_Tab.swidth, LayoutParams.WRAP_CONTENT);
		popNianJiXueKe.setFocusable(true);
		popNianJiXueKe.setTouchable(true);
		popNianJiXueKe.setOutsideTouchable(true);
		// Setting a background drawable is what lets outside touches dismiss the popup on older
		// Android versions.
		popNianJiXueKe.setBackgroundDrawable(new PaintDrawable());
		mGridView1 = (GridView) popupView.findViewById(R.id.listLV1);
		mGridView2 = (GridView) popupView.findViewById(R.id.listLV2);
		mGridView3 = (GridView) popupView.findViewById(R.id.listLV3);
		stageAdapter = new AclassGradeSubjectAdapter(this, QuestionListWaitForAnswer. stageList);
		gradeAdapter = new AclassGradeSubjectAdapter(this, gradeChildList);
		subjectAdapter = new AclassGradeSubjectAdapter(this, subjectChildList);
		popupView.findViewById(R.id.all_subject).setVisibility(View.GONE);	//隐藏全部
		mGridView1.setAdapter(stageAdapter);
		mGridView2.setAdapter(gradeAdapter);
		mGridView3.setAdapter(subjectAdapter);
		// The stage grid is hidden when there is only one stage; stage 0 is still used as the
		// selection.
		if(QuestionListWaitForAnswer. stageList.size() == 1){
			mGridView1.setVisibility(View.GONE);
		}
		// Must come after the three adapters are created, because UpdataPoup sets their selection
		// and notifies them.
		UpdataPoup();
		mGridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// A new stage resets the grade to 0, reloads that stage's grades and loads
				// subjects from the flat subjectList at ID2 * stage + grade. For example, stage 2
				// with grade 0 reads index 2 * ID2. The subject highlight is cleared with -1.
				stageAdapter.setSelectItem(arg2);
				stageAdapter.notifyDataSetChanged();
				stagePosition=arg2;
				gradePosition=0;
				gradeChildList.clear();
				gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(stagePosition));
				gradeAdapter.setSelectItem(0);
				gradeAdapter.notifyDataSetChanged();
				subjectChildList.clear();
				if(QuestionListWaitForAnswer. subjectList.get(QuestionListWaitForAnswer.ID2 * stagePosition + gradePosition) != null){
					subjectChildList.addAll(QuestionListWaitForAnswer.subjectList.get(QuestionListWaitForAnswer.ID2 * stagePosition + gradePosition));
				}
				subjectAdapter.setSelectItem(-1);
				subjectAdapter.notifyDataSetChanged();
			}
		});
		mGridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				gradeAdapter.setSelectItem(arg2);
				gradeAdapter.notifyDataSetChanged();
				gradePosition=arg2;
				// Saves the chosen grade name and position; UpdataPoup reads the name back to
				// preselect the grade the next time the popup opens.
				SharedPreferences preferences = getSharedPreferences("user_grade", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("user_grade",gradeChildList.get(arg2).getName());
				editor.putInt("user_grade_position", arg2);		
		    	editor.commit();
		    	subjectChildList.clear();
		    	// Uses the same ID2 * stage + grade index as the stage handler to load the
		    	// subjects for the new grade.
		    	subjectChildList.addAll(QuestionListWaitForAnswer.subjectList.get(QuestionListWaitForAnswer.ID2 * stagePosition + gradePosition));
				subjectAdapter.setSelectItem(-1);
				subjectAdapter.notifyDataSetChanged();
			}
		});
		mGridView3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				subjectAdapter.setSelectItem(arg2);//设置当前选中的项
				subjectAdapter.notifyDataSetChanged();
				// Choosing a subject completes the selection. The names come from the current
				// stage and grade positions, and subID is read from
				// xuekeID[stage][grade][subject].
				currentStageName = QuestionListWaitForAnswer.stageList.get(stagePosition).getName();
				currentGradeName = gradeChildList.get(gradePosition).getName();
				currentSubjectName = subjectChildList.get(arg2).getName();
				subID = QuestionListWaitForAnswer.xuekeID[stagePosition][ gradePosition][arg2];
				currentSubjectID = subjectChildList.get(arg2).getSubjectId();	
				// If the stage or grade name is empty, the first entry's name is used instead.
				if("".equals(currentStageName)) currentStageName = QuestionListWaitForAnswer.stageList.get(0).getName();
				if("".equals( currentGradeName)) currentGradeName = gradeChildList.get(0).getName();
				if(!currentStageName.equals("") && !currentGradeName.equals("")	&& !currentSubjectName.equals("")) {
					if(popNianJiXueKe !=null){
						popNianJiXueKe.dismiss();
						// When the stage is the "all" label, the caption leaves out the stage
						// name.
						if("全部".equals(currentStageName)){
							mGradeSelectTV.setText(currentGradeName + " " + currentSubjectName+" 辅导");
						}else{
							mGradeSelectTV.setText(currentStageName+" "+currentGradeName+" "+ currentSubjectName+" 辅导");
						}
					}
				}
			}
		});
	}
	
	
	
	public void excute() {
        if(teacherID == null || teacherID.length() == 0){
           teacherID ="0";
        }
		// The callback is registered under the same string that onSceneEnd compares against
		// netSceneId, so the reply reaches this activity.
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/classroomAdd", this);
		// keys and keyvalue pair by index, 16 entries each, so adding or moving a field means
		// changing both arrays in the same position. The password is sent as its MD5 hash, and
		// classroom_from carries the device model.
		String[] keys = {"userid","userpwd","bisu_id","object_name","grade","ci_knowledge","ci_name",
				          "ci_teacherid","ci_startdate","ci_starttime","ci_startend","ci_price","ci_limit","ci_describe","bisc_name","classroom_from"};
		String[] keyvalue = {aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),currentSubjectID,currentSubjectName,currentGradeName,ci_knowledge,mGradeSelectTV.getText().toString(),
				             teacherID,mDataET.getText().toString(),mTimeStartET.getText().toString(),mTimeEndET.getText().toString(),mMoneyET.getText().toString(),mLimitET.getText().toString(),
				             mDetailET.getText().toString(),currentStageName,android.os.Build.MODEL};
		NetPush netScene = new NetPush(keys,keyvalue,"NETID_CLASSROOM_ADD_PUSH","/Home/ClassroomApk/classroomAdd","https://www.classroom.example/index.php/Home/ClassroomApk/classroomAdd");
		NetSceneQueue.getInstance().doScene(netScene);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the callback so replies that arrive after the activity is destroyed are not
		// delivered to it.
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/classroomAdd", this);
	}
	
	// 获取当前日期
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH); // 比实际月份小1，比如二月，mMonth=1
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	
	// 日期控件的日期监听事件
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked date so the next time the dialog opens, onPrepareDialog starts it
			// there.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	// 更新日期显示
	private void updateDateDisplay() {
		// Writes yyyy-MM-dd with zero padding. Calendar months start at 0, so mMonth 1 and mDay 5
		// produce "-02-05".
		mDataET.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	// 获取当前时间
	private void setTimeOfDay() {
		final Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY gives 0 to 23, matching the 24-hour time dialog.
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			// timeType is always set by the start or end click before SHOW_TIMEPICK is posted, so
			// one of the two branches runs.
			if(timeType.equals("start")){
				updateTimeStartDisplay();
				
			}else if(timeType.equals("end")){
				updateTimeEndDisplay();
			}
			
		}
	};

	// 更新时间显示
	private void updateTimeStartDisplay() {
		// The hour is not padded but the minute is, so 9 and 5 show as "9:05".
		// updateTimeEndDisplay uses the same format.
		mTimeStartET.setText(new StringBuilder()
				.append(mHour)
				.append(":")
				.append(mMinute < 10 ? "0" + mMinute : mMinute));
	}


	/**
	 * Created on the main thread, so showDialog runs on the UI thread.
	 */
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DATAPICK:
					showDialog(DATE_DIALOG_ID);
					break;
				case SHOW_TIMEPICK:
					showDialog(TIME_DIALOG_ID);
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DATE_DIALOG_ID:
				dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
						mDay);
				break;
			case TIME_DIALOG_ID:
				// The last argument selects the 24-hour view.
				dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
			default:
				break;
		}
		return dialog;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
			case TIME_DIALOG_ID:
				((TimePickerDialog)dialog).updateTime(mHour,mMinute);
			default:
				break;
		}
		
	}

	private void updateTimeEndDisplay() {
		mTimeEndET.setText(new StringBuilder()
				.append(mHour)
				.append(":")
				.append(mMinute < 10 ? "0" + mMinute : mMinute));
		
    	
	}
	@Override
	public void onSceneStart(String netSceneId) {

	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {

	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
			// scene.toString() is parsed as the JSON reply, which needs a "Result" field and, on
			// failure, a "Msg" field. On success the screen finishes with _flag still 1, so no
			// second submission can start.
			if("https://www.classroom.example/index.php/Home/ClassroomApk/classroomAdd".equals(netSceneId)){
				try {
					JSONObject jsonObj = new JSONObject(scene.toString());
					String Result = jsonObj.getString("Result");
					if("Success".equals(Result)){
						PublicFun.showToast(this, "课程发布成功");
						finish();
					}else {
						_flag = 0;
						PublicFun.showToast(this,jsonObj.getString("Msg"));
					}
				} catch (JSONException e) {
					_flag = 0;
					e.printStackTrace();
				}
			}
	}

	private void UpdataPoup() {
		// Resets the popup to the first stage and its grades, then highlights the grade whose name
		// matches the saved one, which falls back to a fixed default name. If no name matches,
		// gradePosition keeps its previous value.
		stageAdapter.setSelectItem(0);
		stagePosition = 0;
		gradeChildList.clear();
		gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(0));
		SharedPreferences preferences = getSharedPreferences("user_grade", MODE_PRIVATE);
		String user_grade = preferences.getString("user_grade", "一年级");
		for(int i=0;i< gradeChildList.size();i++){
			if(gradeChildList.get(i).getName().equals(user_grade)){
				gradeAdapter.setSelectItem(i);
				gradePosition=i;
				break;
			}
		}
		
		subjectChildList.clear();
		// Because stagePosition is 0 here, subjectList.get(gradePosition) is the same entry as the
		// ID2 * stage + grade index used by the click handlers.
		if(QuestionListWaitForAnswer.subjectList.get(gradePosition) != null){
			subjectChildList.addAll(QuestionListWaitForAnswer.subjectList.get(gradePosition));
		}
		
		gradeAdapter.notifyDataSetChanged();
		stageAdapter.notifyDataSetChanged();
		subjectAdapter.notifyDataSetChanged();
		
	}
}
