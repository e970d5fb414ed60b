/*
 * Shows the details of one class and lets the current user act on it through a set of server
 * requests. onCreate registers this activity as the callback for eight request ids, reads
 * Content_ci_id from the intent, builds the views and asks for the details through setDate;
 * onDestroy releases the same eight ids. Clicks queue booking, cancelling and invitation requests,
 * and onSceneEnd picks a branch by request id, shows the server's Msg and usually asks for the
 * details again so the screen shows the new state. After a successful addClassroom or addYaoqing,
 * getZSD opens a selection screen that shares data through PublicValue.SLT_ZSD, and
 * onActivityResult sends the chosen values back with the updateknowladge request.
 */
package com.tordenix.aclass.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetClassRoomStudentCancelPush;
import com.tordenix.aclass.base.model.NetClassroomStudentOrderPush;
import com.tordenix.aclass.base.model.NetFanZhuanClassXXPush;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.common.Const;
import com.tordenix.aclass.common.DialogUtil;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.PostStringRunnable;
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class ClassInfo extends HsBaseUI implements IOnSceneChange, View.OnClickListener {


	/**
	 * Id of the class being shown, read from the intent extra of the same name in onCreate and
	 * sent as id or ci_id in every request this screen makes.
	 */
	private String Content_ci_id = "";

	private TextView textView_fanzhuan_class_xx_name;
	private TextView textViewfanzhuan_class_f_teacher_name;
	private TextView textView_fanzhuan_f_Time;
	private TextView textView_fanzhuan_s_teacher_name;
	private TextView textView_fanzhuan_class_s_time;
	private TextView textView_fanzhuan_class_feiyong;
	private TextView textView_fanzhuan_renshu_s;
	private TextView textView_fanzhuan_zhishidian;
	private TextView textView_fanzhuan_class_miaoshu;

	private Button button_fanzhuan_break;
	private TextView textView_fanzhuan_jujueyaoqing;
	private TextView textView_fanzhuan_yaoqing;

	private TextView textView_fanzhuan_quxiaoyuyue;
	private LinearLayout orderLL;
	private LinearLayout orderYaoQing;
	private RelativeLayout unorderLL;
	private TextView textView_fanzhuan_yuyue;
	private TextView textView_fanzhuan_yyzl;
	private TextView textView_fanzhuan_class_time_last;

	/**
	 * Names and full addresses of the Yuxi and Kehou files, filled index by index from the detail
	 * reply. They start as empty arrays, so they are never null before the first reply.
	 */
	private String[] yuxiName = new String[] {};
	private String[] yuxifileS = new String[] {};
	private String[] KehouName = new String[] {};
	private String[] KehoufileS = new String[] {};
	
	private TextView textView_fanzhuan_khcs;
	/**
	 * Taken from Content.CourseInfo.bisc_id in the detail reply and passed by getZSD as
	 * currentSubjectID; stays empty until a detail reply has been parsed.
	 */
	private String bisc_id = "";

	/**
	 * Created only in excute and dismissed by the handler when a reply arrives, and again in
	 * onDestroy; it stays null if excute never ran, hence the null checks.
	 */
	private ProgressDialog mPDialog;
	private UserData aData;
	private MD5Code md5Code;
	
	/**
	 * Request code that links the result handled in onActivityResult to the screen started by
	 * getZSD.
	 */
	public static final int REQ_FROM_SLTZSD = 4;
	
	 /**
	  * Receives the reply posted by the PostStringRunnable that excute starts. It is created with
	  * the activity on the main thread, so handleMessage runs there and may show toasts.
	  */
	 Handler handler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            if (!isFinishing()) { // 避免页面销毁,异步条件执行导致的异常
	                if (mPDialog != null) {
	                    mPDialog.dismiss();
	                }
	                // On success the body is parsed as JSON and its Msg is shown. A body that is
	                // not JSON, or has no Msg, falls to the catch and shows the generic JSON error
	                // text. Other what values only dismiss the dialog.
	                if (msg.what == Const.MSG_GET_SUCCESS) {
	                    String s = msg.obj.toString();
	                    L.d("wz", s);
	                    try {
	                        JSONObject obj = new JSONObject(s);
	                        ToastUtil.show(ClassInfo.this,
	                        		obj.getString("Msg"));
	                        
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        ToastUtil.show(ClassInfo.this,
	                                R.string.aclass_json_wrong);
	                    }
	                } else if (msg.what == Const.MSG_GET_FAIL) {
	                    ToastUtil
	                            .show(ClassInfo.this, R.string.aclass_request_wrong);
	                }
	            }
	        }
	    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_item);
		// Each request id is the full address string. onDestroy releases exactly these eight, so
		// any id added here needs a matching release there.
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/classroomDetial", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/DeleteP", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/AddP", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/addClassroom", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/DeleteClassroom", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/addYaoqing", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/deleteYaoqing", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/ClassroomApk/updateknowladge", this);
		// Callers must start this activity with a Content_ci_id extra. An intent with no extras
		// makes getExtras() return null, and this line throws.
		Content_ci_id = getIntent().getExtras().getString("Content_ci_id");
		aData = new UserData(this);
		md5Code = new MD5Code();
		// Account and user data are loaded before initView and setDate, because initView reads the
		// user type and setDate reads the user id and password from aData.
		aData.getAccount();
		aData.getuserDate();
		initView();
		setDate();

	}

	/**
	 * Asks for the class details. The key and value arrays are paired by index (userid, password
	 * passed through getMD5ofStr, class id) and queued as a NetFanZhuanClassXXPush. The reply
	 * reaches onSceneEnd under the classroomDetial id. This runs again after most successful
	 * actions to refresh the screen.
	 */
	private void setDate() {

		// The log writes a fixed mask instead of the password.
		Log.i("12212112", "?userid=" + aData.getUser_id() + "&"
				+ "userpwd=***"
				+ "&" + "id=" + Content_ci_id);
		String[] keyss = new String[] { "userid", "userpwd", "id" };
		String[] keyvalues = new String[] { aData.getUser_id(),
				md5Code.getMD5ofStr(aData.getPassword()), Content_ci_id };

		NetFanZhuanClassXXPush netSceneS = new NetFanZhuanClassXXPush(
				keyss, keyvalues);
		NetSceneQueue.getInstance().doScene(netSceneS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/classroomDetial", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/DeleteP", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/AddP", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/addClassroom", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/DeleteClassroom", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/addYaoqing", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/deleteYaoqing", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/ClassroomApk/updateknowladge", this);
		// The dialog is also dismissed here, because the handler skips all of its work, including
		// the dismiss, once the activity is finishing.
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
	}

	/**
	 * Binds the views and click listeners, clears the detail fields, and for user type 3 changes
	 * the labels of the book and cancel views. It must run after aData is loaded.
	 */
	private void initView() {
		textView_fanzhuan_class_xx_name = (TextView) findViewById(R.id.textView_fanzhuan_class_xx_name);
		textViewfanzhuan_class_f_teacher_name = (TextView) findViewById(R.id.textViewfanzhuan_class_f_teacher_name);
		textView_fanzhuan_f_Time = (TextView) findViewById(R.id.textView_fanzhuan_f_Time);

		textView_fanzhuan_s_teacher_name = (TextView) findViewById(R.id.textView_fanzhuan_s_teacher_name);
		textView_fanzhuan_class_s_time = (TextView) findViewById(R.id.textView_fanzhuan_class_s_time);
		textView_fanzhuan_class_feiyong = (TextView) findViewById(R.id.textView_fanzhuan_class_feiyong);
		textView_fanzhuan_renshu_s = (TextView) findViewById(R.id.textView_fanzhuan_renshu_s);
		textView_fanzhuan_zhishidian = (TextView) findViewById(R.id.textView_fanzhuan_zhishidian);

		textView_fanzhuan_class_time_last = (TextView) findViewById(R.id.textView_fanzhuan_class_time_last);
		textView_fanzhuan_class_miaoshu = (TextView) findViewById(R.id.textView_fanzhuan_class_miaoshu);

		// 预习资料与课后测试
		textView_fanzhuan_quxiaoyuyue = (TextView) findViewById(R.id.textView_fanzhuan_quxiaoyuyue);
		textView_fanzhuan_quxiaoyuyue.setOnClickListener(this);
		orderLL = (LinearLayout) findViewById(R.id.orderLL);
		unorderLL = (RelativeLayout) findViewById(R.id.unOrderLL);

		textView_fanzhuan_yuyue = (TextView) findViewById(R.id.textView_fanzhuan_yuyue);
		textView_fanzhuan_yuyue.setOnClickListener(this);
		textView_fanzhuan_yyzl = (TextView) findViewById(R.id.textView_fanzhuan_yyzl);
		textView_fanzhuan_yyzl.setOnClickListener(this);

		textView_fanzhuan_khcs = (TextView) findViewById(R.id.textView_fanzhuan_khcs);
		textView_fanzhuan_khcs.setOnClickListener(this);
		button_fanzhuan_break = (Button) findViewById(R.id.button_fanzhuan_break);
		button_fanzhuan_break.setOnClickListener(this);

		// 邀请
		textView_fanzhuan_yaoqing = (TextView) findViewById(R.id.textView_fanzhuan_yaoqing);
		textView_fanzhuan_yaoqing.setOnClickListener(this);
		textView_fanzhuan_jujueyaoqing = (TextView) findViewById(R.id.textView_fanzhuan_jujueyaoqing);
		textView_fanzhuan_jujueyaoqing.setOnClickListener(this);
		orderYaoQing = (LinearLayout) findViewById(R.id.orderYaoQing);

		// Cleared so that only values parsed from the detail reply ever appear in these fields.
		textView_fanzhuan_class_xx_name.setText("");
		textView_fanzhuan_f_Time.setText("");
		textView_fanzhuan_s_teacher_name.setText("");
		textViewfanzhuan_class_f_teacher_name.setText("");
		textView_fanzhuan_class_s_time.setText("");
		textView_fanzhuan_class_feiyong.setText("");
		textView_fanzhuan_renshu_s.setText("");
		textView_fanzhuan_zhishidian.setText("");
		textView_fanzhuan_class_miaoshu.setText("");

		
		
		// The user type is compared as a string. For type 3, onClick sends addClassroom and
		// DeleteClassroom from these two views instead of the student order and cancel pushes, and
		// the labels change to match.
		if (aData.getUl_usertype().equals(String.valueOf(3))) {
			textView_fanzhuan_yuyue.setText("抢课");
			textView_fanzhuan_quxiaoyuyue.setText("取消授课");
		}
		
	}

	@Override
	public void onSceneStart(String netSceneId) {
		String CLASSROOMCHECKUSERLie = "https://www.classroom.example/index.php/Home/ClassroomApk/classroomDetial";
		if (CLASSROOMCHECKUSERLie.equals(netSceneId)) {

		}
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		String CLASSROOMCHECKUSERLie = "https://www.classroom.example/index.php/Home/ClassroomApk/classroomDetial";
		if (CLASSROOMCHECKUSERLie.equals(netSceneId)) {

		}
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		String CLASSROOMAddPUPIL = "https://www.classroom.example/index.php/Home/ClassroomApk/AddP";
		String CLASSROOMDeletePUPIL = "https://www.classroom.example/index.php/Home/ClassroomApk/DeleteP";
		String CLASSROOMAddCLASS = "https://www.classroom.example/index.php/Home/ClassroomApk/addClassroom";
		String CLASSROOMDELETECLASS = "https://www.classroom.example/index.php/Home/ClassroomApk/DeleteClassroom";
		String CLASSROOMaddYaoqing = "https://www.classroom.example/index.php/Home/ClassroomApk/addYaoqing";
		String CLASSROOMdeleteYaoqing = "https://www.classroom.example/index.php/Home/ClassroomApk/deleteYaoqing";
		String CLASSROOMUPDATEKNOWLADGE = "https://www.classroom.example/index.php/Home/ClassroomApk/updateknowladge";
		String CLASSROOMCheckC = "https://www.classroom.example/index.php/Home/ClassroomApk/classroomDetial";

		// In the AddP branch the failure value checked is Fail, while the other branches check
		// Error. Both outcomes show Msg; only a reply that is not Fail reloads the details.
		if (CLASSROOMAddPUPIL.equals(netSceneId)) {
			String classMessage = scene.toString();
			Log.i("12212112", "dsdadsdsa" + classMessage);
			try {
				
				JSONObject jsonObj = new JSONObject(classMessage);
				String Result = jsonObj.getString("Result");
				
				if ("Fail".equals(Result)) {
					Toast.makeText(ClassInfo.this,  jsonObj.getString("Msg"),Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(ClassInfo.this,  jsonObj.getString("Msg"),Toast.LENGTH_SHORT)
					.show();
					setDate();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (CLASSROOMDeletePUPIL.equals(netSceneId)) {
			String classMessage = scene.toString();
			Log.i("12212112", classMessage);
			try {
				JSONObject jsonObj = new JSONObject(classMessage);
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),Toast.LENGTH_SHORT)
					.show();
					setDate();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (CLASSROOMAddCLASS.equals(netSceneId)) {
			String classMessage = scene.toString();
			Log.i("12212112", classMessage);
			try {
				JSONObject jsonObj = new JSONObject(classMessage);
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),Toast.LENGTH_SHORT)
					.show();
					getZSD();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (CLASSROOMDELETECLASS.equals(netSceneId)) {
			String classMessage = scene.toString();
			Log.i("12212112", classMessage);
			try {
				JSONObject jsonObj = new JSONObject(classMessage);
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),Toast.LENGTH_SHORT)
					.show();
					setDate();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (CLASSROOMaddYaoqing.equals(netSceneId)) {
			String classMessage = scene.toString();
			Log.i("12212112", classMessage);
			try {
				JSONObject jsonObj = new JSONObject(classMessage);
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),Toast.LENGTH_SHORT)
					.show();
					getZSD();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (CLASSROOMdeleteYaoqing.equals(netSceneId)) {
			String classMessage = scene.toString();
			Log.i("12212112", classMessage);
			try {
				JSONObject jsonObj = new JSONObject(classMessage);
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),Toast.LENGTH_SHORT)
					.show();
					setDate();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (CLASSROOMUPDATEKNOWLADGE.equals(netSceneId)) {
			String classMessage = scene.toString();
			Log.i("12212112", classMessage);
			try {
				JSONObject jsonObj = new JSONObject(classMessage);
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassInfo.this, jsonObj.getString("Msg"),Toast.LENGTH_SHORT)
					.show();
					setDate();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (CLASSROOMCheckC.equals(netSceneId)) {
			String classMessage = scene.toString();
			Log.i("12212112", classMessage);
			try {
				JSONObject jsonObj = new JSONObject(classMessage);
				String listname = jsonObj.getString("Content");
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(ClassInfo.this, "信息有误！",
							Toast.LENGTH_SHORT).show();
				} else {

					JSONObject jsonObjs = new JSONObject(listname);
					// optString gives an empty string when CourseInfo is missing, and parsing that
					// still throws, so the catch is reached before any field is set.
					String CourseInfo = jsonObjs.optString("CourseInfo");
					JSONObject js = new JSONObject(CourseInfo);
					bisc_id = js.optString("bisc_id");
					String ci_name = jsonObjs.getString("ci_name");
					textView_fanzhuan_class_xx_name.setText(ci_name);
					String fabuname = jsonObjs.getString("user_name");
					textViewfanzhuan_class_f_teacher_name.setText(fabuname);
					// Both times are read as ints for GetTimeUtil.getTime. ci_starttime is later
					// compared with the current time divided by 1000, so it counts seconds.
					int ci_startdate = jsonObjs.getInt("ci_createtime");
					textView_fanzhuan_f_Time.setText(GetTimeUtil.getTime(ci_startdate));
					int ci_starttime = jsonObjs.getInt("ci_starttime");
					textView_fanzhuan_class_s_time.setText(GetTimeUtil.getTime(ci_starttime));
					String ci_price = jsonObjs.getString("ci_price");
					textView_fanzhuan_class_feiyong.setText(ci_price);
					String ci_limit = jsonObjs.getString("ci_limit");
					textView_fanzhuan_renshu_s.setText(ci_limit);
					String ci_knowledge = jsonObjs.getString("Knowledge");
					// Knowledge is handled as the raw text of a JSON string array, and length 2
					// means []. Otherwise the brackets are cut and each comma-separated item loses
					// its first and last character, its quotes. Example: ["a","b"] becomes
					// "a","b", then a and b on separate lines; ["a"] becomes a.
					if(ci_knowledge.length()==2){//为[]时
						textView_fanzhuan_zhishidian.setText("等待老师指定");
					}else{
					String ci_know = ci_knowledge.substring(1, ci_knowledge.length()-1);
					if(ci_know.indexOf(",")!=-1){
						String[] arrString = ci_know.split(",");
						String knowsString="";
						for (int i = 0; i < arrString.length; i++) {
							String _k=arrString[i].substring(1, arrString[i].length()-1)+"\n";
							knowsString = knowsString+_k;
						}
						textView_fanzhuan_zhishidian.setText(knowsString);
					}else{
						textView_fanzhuan_zhishidian.setText(ci_know.substring(1, ci_know.length()-1));
					}}
					String ci_describe = jsonObjs.getString("ci_describe");
					textView_fanzhuan_class_miaoshu.setText(ci_describe);

					String yuxi = jsonObjs.getString("Yuxi");
					String Kehou = jsonObjs.getString("Kehou");
					Log.i("12212112", "yx:" + yuxi);
					Log.i("12212112", "Kehou" + Kehou);
					// getString returns the text null for a JSON null. The block runs when at
					// least one list is present, and a null Yuxi is parsed as an empty array.
					if (!"null".equals(yuxi) || !"null".equals(Kehou)) {
						JSONArray yuxis = new JSONArray("null".equals(yuxi) ? "[]" : yuxi);
						yuxiName = new String[yuxis.length()];
						yuxifileS = new String[yuxis.length()];
						for (int i = 0; i < yuxis.length(); i++) {
							JSONObject listnamejson = (JSONObject) yuxis
									.opt(i);
							String yuxinameString = listnamejson
									.getString("cpd_dataname");
							Log.i("12212112", "yuxinameString:"
									+ yuxinameString);
							String yuxifiles = listnamejson
									.getString("cpd_dataurl");
							yuxiName[i] = yuxinameString;
							Log.i("12212112", "yuxifiles" + yuxifiles);
							// The stored address is a fixed site prefix plus cpd_dataurl, so the
							// reply carries relative paths.
							yuxifileS[i] = "https://www.classroom.example/" + yuxifiles;
						}

						// Content课后测试资料
						if (!Kehou.equals("null")) {
							JSONArray Kehous = new JSONArray(Kehou);
							KehouName = new String[Kehous.length()];
							KehoufileS = new String[Kehous.length()];
							for (int i = 0; i < Kehous.length(); i++) {
								JSONObject listnamejson = (JSONObject) Kehous
										.opt(i);
								String kehounameString = listnamejson
										.getString("cpd_dataname");
								String kehoufiles = listnamejson
										.getString("cpd_dataurl");
								KehouName[i] = kehounameString;
								KehoufileS[i] = "https://www.classroom.example/" + kehoufiles;
							}
							textView_fanzhuan_yyzl.setVisibility(View.VISIBLE);
							textView_fanzhuan_khcs.setVisibility(View.VISIBLE);
							textView_fanzhuan_class_time_last.setVisibility(View.GONE);
						}
					}
					// orderLL unOrderLL 抢课
					if (aData.getUl_usertype().equals(String.valueOf(3))) {
						boolean QuxiaoShouKe = jsonObjs.optBoolean(
								"QuxiaoShouKe");
						boolean QiangKe = jsonObjs.optBoolean("QiangKe");
						boolean YaoQing = jsonObjs.optBoolean("Yaoqing");
						Log.i("QuxiaoShouKe", "QuxiaoShouKe："+QuxiaoShouKe);
						Log.i("QiangKe", "QiangKe："+QiangKe);
						Log.i("YaoQing", "YaoQing："+YaoQing);
						if (QiangKe) {
							orderLL.setVisibility(View.VISIBLE);
							textView_fanzhuan_class_time_last.setText(GetTimeUtil.getTime(ci_starttime)+" 开课");
						} else {
							orderLL.setVisibility(View.GONE);
						}
						if (QuxiaoShouKe) {
							unorderLL.setVisibility(View.VISIBLE);
						} else {
							unorderLL.setVisibility(View.GONE);
						}
						if(!QiangKe&&!QuxiaoShouKe){
							orderLL.setVisibility(View.GONE);
							unorderLL.setVisibility(View.GONE);
						}
						
						if(YaoQing){
							orderYaoQing.setVisibility(View.VISIBLE);
						}else{
							orderYaoQing.setVisibility(View.GONE);
						}

					} else {
						// getBoolean throws when QuxiaoYuYue or YuYue is missing, which ends in
						// the catch. Only YuYue picks the rows: true shows the order row with the
						// start time, false shows the cancel row.
						boolean QuxiaoYuYue = jsonObjs
								.getBoolean("QuxiaoYuYue");
						boolean YuYue = jsonObjs.getBoolean("YuYue");
						Log.i("12212112", "QuxiaoYuYue："+QuxiaoYuYue);
						Log.i("12212112", "YuYue："+YuYue);
						if (!YuYue) {
							orderLL.setVisibility(View.GONE);
							unorderLL.setVisibility(View.VISIBLE);
						} else {
							orderLL.setVisibility(View.VISIBLE);
							unorderLL.setVisibility(View.GONE);
							textView_fanzhuan_class_time_last.setText(GetTimeUtil.getTime(ci_starttime)+" 开课");
						} 

					}
					// Whatever the flags chose, both rows are hidden once the start time has
					// passed. Example: ci_starttime 1000 with a current time of 2000 seconds hides
					// them.
					long currenttime = System.currentTimeMillis()/1000;
					if(ci_starttime<currenttime){
						orderLL.setVisibility(View.GONE);
						unorderLL.setVisibility(View.GONE);
					}

					// Content.teacherInfo 师资力量
					String teacherInfo = jsonObjs.getString("teacherInfo");
					JSONObject teacherInfos = new JSONObject(teacherInfo);
					String teacher_name = teacherInfos.getString("user_name");
					textView_fanzhuan_s_teacher_name.setText(teacher_name);

				}
			} catch (JSONException e) {
				// Every JSONException in this branch, wherever it occurs, puts the same waiting
				// text in the teacher-name view. Fields set before the failure keep their new
				// values and the rest keep their old ones.
				textView_fanzhuan_s_teacher_name.setText("等待老师接单");
			}

		}
	}

	/**
	 * Every action sends userid, the password passed through getMD5ofStr and the class id. The
	 * invite actions send the class id under ci_id instead of id. Replies arrive in onSceneEnd
	 * under the matching request id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_fanzhuan_quxiaoyuyue:
			String[] keyss = new String[] { "userid", "userpwd", "id" };
			String[] keyvalues = new String[] { aData.getUser_id(),
					md5Code.getMD5ofStr(aData.getPassword()), Content_ci_id };
			// For type 3 this cancels through a generic NetPush to DeleteClassroom; other users go
			// through NetClassRoomStudentCancelPush, whose request id is not handled by a branch
			// here.
			if (aData.getUl_usertype().equals(String.valueOf(3))) {
				NetPush netSceneS = new NetPush(keyss, keyvalues,
						"DeleteClassroom", "/Home/ClassroomApk/DeleteClassroom",
						"https://www.classroom.example/index.php/Home/ClassroomApk/DeleteClassroom");
				NetSceneQueue.getInstance().doScene(netSceneS);
			} else {
				NetClassRoomStudentCancelPush netSceneS = new NetClassRoomStudentCancelPush(
						keyss, keyvalues);
				NetSceneQueue.getInstance().doScene(netSceneS);
			}
			break;
		case R.id.textView_fanzhuan_yuyue:
			String[] keys = new String[] { "userid", "userpwd", "id" };
			String[] keyvalue = new String[] { aData.getUser_id(),
					md5Code.getMD5ofStr(aData.getPassword()), Content_ci_id };
			// For type 3 the request goes to addClassroom, whose success leads to getZSD; other
			// users send NetClassroomStudentOrderPush.
			if (aData.getUl_usertype().equals(String.valueOf(3))) {
				NetPush netScene = new NetPush(keys, keyvalue,
						"AddClassroom", "/Home/ClassroomApk/addClassroom",
						"https://www.classroom.example/index.php/Home/ClassroomApk/addClassroom");// addClassroom
				NetSceneQueue.getInstance().doScene(netScene);
			} else {
				NetClassroomStudentOrderPush netScene = new NetClassroomStudentOrderPush(
						keys, keyvalue);
				NetSceneQueue.getInstance().doScene(netScene);
			}

			break;
		case R.id.button_fanzhuan_break:
			// Reports RESULT_OK to the caller whatever happened on this screen.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.textView_fanzhuan_yaoqing:// 邀请
			String[] k = new String[] { "userid", "userpwd", "ci_id" };
			String[] kv = new String[] { aData.getUser_id(),
					md5Code.getMD5ofStr(aData.getPassword()), Content_ci_id };
			NetPush n = new NetPush(k, kv, "AddYaoQing",
					"/Home/ClassroomApk/addYaoqing", "https://www.classroom.example/index.php/Home/ClassroomApk/addYaoqing");
			NetSceneQueue.getInstance().doScene(n);
			break;
		case R.id.textView_fanzhuan_jujueyaoqing:
			String[] ke = new String[] { "userid", "userpwd", "ci_id" };
			String[] kev = new String[] { aData.getUser_id(),
					md5Code.getMD5ofStr(aData.getPassword()), Content_ci_id };
			NetPush net = new NetPush(ke, kev, "DeleteYaoQing",
					"/Home/ClassroomApk/deleteYaoqing", "https://www.classroom.example/index.php/Home/ClassroomApk/deleteYaoqing");
			NetSceneQueue.getInstance().doScene(net);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the AddP request on its own thread instead of through NetSceneQueue. The reply goes to
	 * handler, not to onSceneEnd, and a progress dialog stays up until then.
	 */
	public void excute() {

		mPDialog = DialogUtil.getProgressDialog(this);
		mPDialog.show();

		L.d("wz", "userid=" + aData.getUser_id() + ";userpwd=***");

		L.d("wz", "userid=" + aData.getUser_id() + ";userpwd=***");

		// 这里组拼name=value&...&name=value形式，所以请求接口也是post形式
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same three fields as setDate, sent as form name-value pairs.
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code
				.getMD5ofStr(aData.getPassword())));
		params.add(new BasicNameValuePair("id", Content_ci_id));
		// The runnable gets the handler, so its result is handled on the main thread in
		// handleMessage.
		new Thread(new PostStringRunnable(handler,
				"https://www.classroom.example/index.php/Home/ClassroomApk/AddP", params))
				.start();
	}
	
	/**
	 * 选择知识点
	 */
	private void getZSD()
	{

		// 初始化
		PublicValue.SLT_ZSD[0][0] = "";
		// PublicValue.SLT_ZSD is a static array shared with the selection screen. Rows 0 to 2 are
		// reset so that onActivityResult sees only what that screen writes; a row left empty is
		// skipped there.
		PublicValue.SLT_ZSD[0][1] = "";
		PublicValue.SLT_ZSD[1][0] = "";
		PublicValue.SLT_ZSD[1][1] = "";
		PublicValue.SLT_ZSD[2][0] = "";
		PublicValue.SLT_ZSD[2][1] = "";
		Intent it_sltzsd = new Intent(ClassInfo.this,
				QuestionTeacherAnswerSltZsd.class);

		it_sltzsd.putExtra("ClassName", "ClassInfo");
		// bisc_id comes from the last detail reply and is empty if none has been parsed yet.
		it_sltzsd.putExtra("currentSubjectID", bisc_id);// 主题
		// Started for a result so that onActivityResult can send the selection back.
		this.startActivityForResult(it_sltzsd, REQ_FROM_SLTZSD);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The update is sent for any resultCode. If no row was filled, ci_knowledge stays empty
		// and is sent empty.
		if (requestCode == REQ_FROM_SLTZSD)
		{
			// 选择知识点
			String ci_knowledge ="";
			// Column 0 of each non-empty row is joined with commas. Example: rows a, empty, c give
			// a,c.
			if (!"".equals(PublicValue.SLT_ZSD[0][0]))
				ci_knowledge = PublicValue.SLT_ZSD[0][0];
			if (!"".equals(PublicValue.SLT_ZSD[1][0]))
				ci_knowledge += ","+PublicValue.SLT_ZSD[1][0];
			if (!"".equals(PublicValue.SLT_ZSD[2][0]))
				ci_knowledge += ","+PublicValue.SLT_ZSD[2][0];
			
			// A leading comma appears only when row 0 is empty. Example: rows empty, b, c give
			// ,b,c, which becomes b,c.
			if (ci_knowledge.indexOf(",")==0){
				ci_knowledge = ci_knowledge.substring(1, ci_knowledge.length());// "{$SLT_ZSD[0][0]},{$SLT_ZSD[1][0]},{$SLT_ZSD[2][0]}"
			}
			// 更新知识点
			String[] key = new String[] { "userid", "userpwd", "id" , "ci_id" };
			// Here the joined values go under the key id and the class under ci_id, unlike
			// setDate, which sends the class as id. On success onSceneEnd reloads the details.
			String[] value = new String[] { aData.getUser_id(),
					md5Code.getMD5ofStr(aData.getPassword()), ci_knowledge,
					Content_ci_id };
			NetPush net = new NetPush(key, value, "UpdateKnowLadge",
					"/Home/ClassroomApk/updateknowladge", "https://www.classroom.example/index.php/Home/ClassroomApk/updateknowladge");
			NetSceneQueue.getInstance().doScene(net);

		}

	}
}
