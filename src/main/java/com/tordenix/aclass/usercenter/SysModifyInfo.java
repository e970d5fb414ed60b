/*
 * Lets the user view and edit their profile. onCreate registers callbacks for three endpoints and
 * then queues a user-base request; a Success reply fills the name, nickname, birthday, blood-type,
 * school, grade and social-account fields and the sex radio buttons. The birthday comes from a
 * managed DatePickerDialog opened through a Handler message. The school comes from
 * SchoolModifyInfo, started with startActivityForResult. The grade comes from a two-grid popup fed
 * by the static stage and grade lists of QuestionListWaitForAnswer. Save stores the grade text
 * locally and queues every field, plus schoolId and modify_sex, as a save request; a Success reply
 * finishes with RESULT_OK.
 */
package com.tordenix.aclass.usercenter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.MW_Tab;
import com.tordenix.aclass.activity.QuestionListWaitForAnswer;
import com.tordenix.aclass.activity.QuestionSubmit;
import com.tordenix.aclass.adapter.AclassGradeSubjectAdapter;
import com.tordenix.aclass.base.model.NetSaveUserInfomationPush;
import com.tordenix.aclass.base.model.NetUserInfomationPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysModifyInfo extends HsBaseUI implements View.OnClickListener,IOnSceneChange{
	/**
	 * This is the date the picker opens on. mMonth is zero-based, as Calendar and DatePicker use
	 * it, so updateDateDisplay adds 1.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
	/**
	 * SHOW_DATAPICK is the Handler message code. DATE_DIALOG_ID is the managed-dialog id passed to
	 * showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
	private Button button_modify_break,button_modify_save;
	private TextView textView_modify_Time,textView_modify_nianj,textView_modify_school;
	private EditText editText_modify_Name,editText_modify_xuex,editText_modify_nicheng,
	editTextmodify_QQ,editText_weibo,editText_renren;
	private RadioGroup m_RadioGroup;
	private RadioButton m_Radio1,m_Radio2;
	private LinearLayout linearLayout_nianji,linearLayout_school;
	
	private AclassGradeSubjectAdapter stageAdapter,gradeAdapter;
	public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();
	
	private GridView mGridView1,mGridView2;
	/**
	 * These hold the last chosen stage and grade in the popup. jiaoyuString and nianjiString keep
	 * their names and stay empty until a grid item is tapped.
	 */
	private int stagePosition = 0,gradePosition = 0;
	private String jiaoyuString = "",nianjiString = "";
	private PopupWindow popNianJiXueKe;
	private int popHeight = 0;
	
	private UserData aData;
	MD5Code md5Code;
	/**
	 * Set to "1" for the man button and "0" for woman. It starts empty until the profile reply or
	 * a radio change sets it, and it is sent as user_sex on save.
	 */
	private String modify_sex = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_information);
		aData = new UserData(SysModifyInfo.this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Seeds the picker with today, so the first dialog opens on the current day.
		setDateTime();
		// Callbacks are keyed by these endpoint strings. onDestroy releases the same three keys,
		// and onSceneEnd compares against them, so all three places must match exactly.
		NetUtil.registerNetCallback("https://www.study-app.example/index.php/Home/BaseinfoApk/userBase", this);
		NetUtil.registerNetCallback("https://www.study-app.example/index.php/Home/SubjectApk/getTeacherList", this);
        NetUtil.registerNetCallback("https://www.study-app.example/index.php/Home/UserInfoApk/saveUserInfo", this);
		// initView must run before the request is queued, because the reply handler writes into
		// the views that initView looks up.
		initView();
		String[] keyss = {"userid", "userpwd","byUserId","userType"};
		// The password is sent as its MD5 digest, and the user id fills both userid and byUserId.
		String[] keyvaluee = {aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()),aData.getUser_id(),"2"};
		NetUserInfomationPush netScenet = new NetUserInfomationPush(keyss,keyvaluee);
		NetSceneQueue.getInstance().doScene(netScenet);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.study-app.example/index.php/Home/BaseinfoApk/userBase", this);
		NetUtil.releaseNetCallbck("https://www.study-app.example/index.php/Home/SubjectApk/getTeacherList", this);
        NetUtil.releaseNetCallbck("https://www.study-app.example/index.php/Home/UserInfoApk/saveUserInfo", this);
	}
	private void initView() {
		button_modify_break = (Button)findViewById(R.id.button_modify_break);
		button_modify_save = (Button)findViewById(R.id.button_modify_save);
		m_RadioGroup = (RadioGroup)findViewById(R.id.radioGroup_modify_sex);
		m_Radio1 = (RadioButton)findViewById(R.id.man);
		m_Radio2 = (RadioButton)findViewById(R.id.woman);
		editText_modify_Name = (EditText)findViewById(R.id.editText_modify_Name);
		editText_modify_nicheng = (EditText)findViewById(R.id.editText_modify_nicheng);
		textView_modify_Time = (TextView)findViewById(R.id.textView_modify_Time);
		editText_modify_xuex = (EditText)findViewById(R.id.editText_modify_xuex);
		textView_modify_school = (TextView)findViewById(R.id.textView_modify_school);
		textView_modify_nianj = (TextView)findViewById(R.id.textView_modify_nianj);
		editTextmodify_QQ = (EditText)findViewById(R.id.editTextmodify_QQ);
		editText_weibo = (EditText)findViewById(R.id.editText_weibo);
		editText_renren = (EditText)findViewById(R.id.editText_renren);
		button_modify_break.setOnClickListener(SysModifyInfo.this);
		textView_modify_Time.setOnClickListener(SysModifyInfo.this);
		textView_modify_school.setOnClickListener(SysModifyInfo.this);
		textView_modify_nianj.setOnClickListener(SysModifyInfo.this);
		// Every check change, including the setChecked calls made when the profile reply arrives,
		// rewrites modify_sex, so it follows the visible button.
		m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == m_Radio2.getId()) {
					modify_sex = "0";
				} else {
					modify_sex = "1";
				}
			}
		});
		button_modify_save.setOnClickListener(SysModifyInfo.this);
		
		linearLayout_nianji = (LinearLayout)findViewById(R.id.linearLayout_nianji);
		linearLayout_school = (LinearLayout)findViewById(R.id.school_layout);
		// For a user type of "4" the grade and school rows are hidden, but their text views still
		// feed the save request.
		if(aData.getUl_usertype().equals(String.valueOf(4))){
			linearLayout_nianji.setVisibility(View.GONE);
			linearLayout_school.setVisibility(View.GONE);
		}
	}
	@Override
	public void onSceneStart(String netSceneId) {
		if("https://www.study-app.example/index.php/Home/BaseinfoApk/userBase".equals(netSceneId)){
		}
	}
	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		if("https://www.study-app.example/index.php/Home/BaseinfoApk/userBase".equals(netSceneId)){
		}
	}
	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		if("https://www.study-app.example/index.php/Home/BaseinfoApk/userBase".equals(netSceneId)){
			// The scene's toString is parsed as the JSON body. Result is compared with "Success";
			// Content is the data array on success and a message string otherwise.
			String backString = scene.toString();
			try {
				JSONObject jsonObject = new JSONObject(backString);
				String Result = jsonObject.getString("Result");
				if("Success".equals(Result)){
					JSONArray jsonarr = jsonObject.optJSONArray("Content");
					// Only the first element of the Content array is read.
					JSONObject contents = (JSONObject) jsonarr.get(0);
					editText_modify_Name.setText(contents.getString("user_realname"));
					editText_modify_nicheng.setText(contents.getString("user_name"));
					// A birthday of the literal text "null" or "0" is shown blank.
					if("null".equals(contents.getString("user_brith"))||"0".equals(contents.getString("user_brith"))){
						textView_modify_Time.setText("");
					}else{
						textView_modify_Time.setText(contents.getString("user_brith"));
					}
					// The server sends missing values as the text "null". Each one becomes an
					// empty string, so it is neither shown nor sent back on save.
					editText_modify_xuex.setText("null".equals(contents.getString("user_bloodtype"))?"":contents.getString("user_bloodtype"));
					textView_modify_school.setText("null".equals(contents.getString("bis_name"))?"":contents.getString("bis_name"));
					// schoolId is kept apart from the displayed bis_name because save sends the
					// id, not the name.
					schoolId = "null".equals(contents.getString("user_school"))?"":contents.getString("user_school");
					textView_modify_nianj.setText("null".equals(contents.getString("user_grade"))?"":contents.getString("user_grade"));
					editTextmodify_QQ.setText("null".equals(contents.getString("ul_qq"))?"":contents.getString("ul_qq"));
					editText_weibo.setText("null".equals(contents.getString("ul_twitter"))?"":contents.getString("ul_twitter"));
					editText_renren.setText("null".equals(contents.getString("ul_renren"))?"":contents.getString("ul_renren"));
					// Any value other than "1" checks woman and sets modify_sex to "0".
					if("1".equals(contents.getString("user_sex"))){
						m_Radio1.setChecked(true);
						modify_sex = "1";
					}else{
						m_Radio2.setChecked(true);
						modify_sex = "0";
					}
				}else{
					String content = jsonObject.getString("Content");
                    Toast.makeText(SysModifyInfo.this, content, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed reply only prints the stack trace, and fields set before the
				// exception keep their new text.
				e.printStackTrace();
			}
		}
		if("https://www.study-app.example/index.php/Home/UserInfoApk/saveUserInfo".equals(netSceneId)){
            String backString = scene.toString();
            try {
                JSONObject jsonObject = new JSONObject(backString);
                String Result = jsonObject.getString("Result");
            	// Content is read before the success check, so a reply without it goes straight to
            	// the catch and neither finishes nor toasts.
            	String Content = jsonObject.getString("Content");
                if("Success".equals(Result)){
                    // RESULT_OK is set before finish so the caller receives it. The toast below
                    // still shows Content on both outcomes.
                    SysModifyInfo.this.setResult(RESULT_OK);
                    SysModifyInfo.this.finish();
                }
                Toast.makeText(SysModifyInfo.this, Content, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_modify_break:
					// Back also reports RESULT_OK, so the caller cannot tell leaving from saving
					// by the result code alone.
					SysModifyInfo.this.setResult(RESULT_OK);
					finish();
				break;
			case R.id.textView_modify_Time:
					// The date dialog is opened by a message to dateandtimeHandler, which calls
					// showDialog(DATE_DIALOG_ID).
					Message msg1 = new Message();
			        msg1.what = SHOW_DATAPICK;
			        dateandtimeHandler.sendMessage(msg1);
				break;
			case R.id.textView_modify_school:
					Intent schoolChose = new Intent(this,SchoolModifyInfo.class);
					startActivityForResult(schoolChose,REQUEST_SCHOOL);
				break;
			case R.id.textView_modify_nianj:
					// With no grade data loaded, the popup is not built, because
					// initpopNianJiXueKe reads gradeList.get(0).
					if(QuestionListWaitForAnswer.gradeList.isEmpty()) break;//年级信息尚未加载
					// The first tap builds the popup; later taps dismiss the existing instance
					// before it is shown again below.
					getPopNianJiXueKeInstance();
					getWindowManager().getDefaultDisplay().getHeight();
					popNianJiXueKe.showAsDropDown(textView_modify_nianj,QuestionSubmit.Xoff, 0);
				break;
			case R.id.button_modify_save:
					String[] keys = {"userid", "userpwd","user_realname","user_name","user_brith","user_bloodtype","user_grade","user_school","ul_qq","ul_twitter","ul_renren","user_sex"};
					// keys and keyvalue pair up by index, so a new field needs an entry at the
					// same position in both. For example, index 7 pairs user_school with schoolId,
					// not with the displayed school name.
					String[] keyvalue = {aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()),editText_modify_Name.getText().toString(),editText_modify_nicheng.getText().toString(),textView_modify_Time.getText().toString(),editText_modify_xuex.getText().toString(),textView_modify_nianj.getText().toString(),schoolId,editTextmodify_QQ.getText().toString(),editText_weibo.getText().toString(),editText_renren.getText().toString(),modify_sex};
					// The grade text is stored before the request is queued, so it is kept even if
					// the save fails.
					saveNianJi();
					NetSaveUserInfomationPush netScenet = new NetSaveUserInfomationPush(keys,keyvalue);
					NetSceneQueue.getInstance().doScene(netScenet);
				break;
			default:
				break;
		}
	}
	private final int REQUEST_SCHOOL = 1208;
	private String requestSchool = null;
    /**
     * Starts empty. It is set from user_school by the profile reply or from school_id by the
     * picker, and it is sent as is on save.
     */
    private String schoolId = "";
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only an OK result from the school picker updates the name and schoolId; a cancelled pick
		// leaves both unchanged.
		if (arg0 == REQUEST_SCHOOL && arg1 == RESULT_OK) {
			requestSchool = arg2.getStringExtra("school_select");
            schoolId = arg2.getStringExtra("school_id");
			textView_modify_school.setText(requestSchool);
			textView_modify_school.setTextColor(Color.BLACK);
		}
	}
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // The managed dialog is created once, on first show, with the date fields current at
            // that moment.
            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,mDay);
        }
        return null;
    }
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    };
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            // Keeping the picked date makes it the starting date the next time the dialog opens.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };
    /** 更新日期显示 */
    private void updateDateDisplay() {
        // Pads month and day to two digits. For example, mMonth 2 and mDay 5 give "03" and "05",
        // while mMonth 10 gives "11" as is.
        textView_modify_Time.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
    }
    /** 设置日期显示为今天 */
    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }
    Handler dateandtimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_DATAPICK:
                showDialog(DATE_DIALOG_ID);
                break;
            }
        }
    };
    private void getPopNianJiXueKeInstance() {
		// A popup that already exists is reused, which keeps the grid selections from the last
		// visit.
		if (popNianJiXueKe != null) {
			popNianJiXueKe.dismiss();
		} else {
			initpopNianJiXueKe();
		}
	}
	private void initpopNianJiXueKe() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(R.layout.activity_gradesubject_list_1,
				null);
		popNianJiXueKe = new PopupWindow(popupView, MW_Tab.swidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		popNianJiXueKe.setFocusable(true);
		popNianJiXueKe.setTouchable(true);
		popNianJiXueKe.setOutsideTouchable(true);
		
		
		// A background drawable lets an outside tap or a back press dismiss the popup on older
		// platform versions.
		popNianJiXueKe.setBackgroundDrawable(new PaintDrawable());

		mGridView1 = (GridView) popupView.findViewById(R.id.listLV1);
		mGridView2 = (GridView) popupView.findViewById(R.id.listLV2);
		
		stageAdapter = new AclassGradeSubjectAdapter(this,QuestionListWaitForAnswer.stageList);
		gradeAdapter = new AclassGradeSubjectAdapter(this,gradeChildList);
		mGridView1.setAdapter(stageAdapter);
		mGridView2.setAdapter(gradeAdapter);
		
		// With a single stage, the stage grid is hidden and only that stage's grades are offered.
		if(QuestionListWaitForAnswer.stageList.size() == 1){
			mGridView1.setVisibility(View.GONE);
		}
		// gradeChildList backs gradeAdapter, so it is refilled in place rather than replaced. It
		// starts with stage 0's grades, matching the first stage selected below.
		gradeChildList.clear();
		gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(0));
		stageAdapter.setSelectItem(0);
		gradeAdapter.setSelectItem(0);
		stageAdapter.notifyDataSetChanged();
		gradeAdapter.notifyDataSetChanged();
		mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				stageAdapter.setSelectItem(arg2);
				stageAdapter.notifyDataSetChanged();
				stagePosition = arg2;
				// Changing stage resets the grade selection to the first entry and loads that
				// stage's grades. gradeList is indexed in parallel with stageList.
				gradePosition = 0;
				jiaoyuString = QuestionListWaitForAnswer.stageList.get(stagePosition).getName();
				gradeChildList.clear();
				gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(stagePosition));
				gradeAdapter.setSelectItem(0);
				gradeAdapter.notifyDataSetChanged();
			}
		});
		mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				gradeAdapter.setSelectItem(arg2);
				gradeAdapter.notifyDataSetChanged();
				gradePosition = arg2;
				nianjiString = gradeChildList.get(gradePosition).getName();
				// jiaoyuString stays empty until a stage is tapped, so under the default stage
				// only the grade name is shown. Otherwise the text is the stage, a space, then the
				// grade.
				if("".equals(jiaoyuString)){
					textView_modify_nianj.setText(nianjiString);
					textView_modify_nianj.setTextColor(Color.BLACK);
				}else{
					textView_modify_nianj.setText(jiaoyuString+" "+nianjiString);
					textView_modify_nianj.setTextColor(Color.BLACK);
				}
				popNianJiXueKe.dismiss();
			}
		});
	}
	private void saveNianJi() {
        // Writes the displayed grade text into the private "user_grade" preferences file under the
        // key of the same name. commit writes synchronously.
        SharedPreferences preferences = getSharedPreferences("user_grade", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_grade", textView_modify_nianj.getText().toString());
        editor.commit();
    }
}
