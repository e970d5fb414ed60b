/*
 * Shows a list of teachers fetched from the server and hands the chosen teacher's name and id back
 * to the activity that started it through setResult. onCreate reads the caller's extras and then
 * calls initView and getTeacherList. getTeacherList registers this activity for the request URL
 * and queues the request. onSceneEnd parses the reply into parallel string arrays, builds
 * Ask_Person beans from them and attaches the adapter. A row tap then reads those same arrays by
 * position, so the arrays and teacherList must stay in the same order. onDestroy releases the
 * callback registered under the same URL.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.value.Ask_Person;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 选择老师界面
 */
public class Ask_select_tea extends HsBaseUI implements View.OnClickListener,
		IOnSceneChange {
	/** 选择老师 列表*/
	private ListView lv_teacher_list;
	/** 布局中的按钮*/
	private Button  button_slt_teacher_break, btn_slt_teacher_sys,button_slt_teacher_cancel;
	/**异步加载网络（Web）URL图片*/
    private ImageLoader mImageLoader;
	/** 显示学科老师列表 的自定义适配器*/
	private MyListAdapterTeacher adapterT;
	/**老师信息model*/
	List<Ask_Person> teacherList = new ArrayList<Ask_Person>();

	
	/**接收传递过来的值*/
	private String CallActivity;
	/**
	 * Read from the caller's intent in onCreate.
	 */
	private String currentSubjectID;
	/**
	 * Supplies the user id and password sent with the request; onCreate loads its account data
	 * before getTeacherList reads them.
	 */
	private UserData aData;
	MD5Code md5Code ;
	
	/** 属性字段 */
	private String[] ul_id = { "" };
	/**
	 * Parallel arrays: index j in every array describes the same teacher. Each starts with one
	 * empty entry until a server reply replaces it.
	 */
	private String[] user_id = { "" };
	private String[] user_name = { "" };
	private String[] bisu_nameid = { "" };
	private String[] bisu_name = { "" };
	private String[] user_intro = { "" };
	private String[] user_experience = { "" };
	private String[] mydcount = { "" };
	private String[] dycount = { "" };
	private String[] kkcount = { "" };
	/**
	 * Holds a full image URL, or an empty string when the teacher has none; the adapter shows the
	 * launcher icon for an empty string.
	 */
	private String[] headurl = { "" };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_tiwen_select_tea);
		aData = new UserData(this);
		md5Code = new MD5Code();
		// These loads must run before getTeacherList, which reads the user id and password from
		// aData.
		aData.getAccount();
		aData.getuserDate();
		
		// CallActivity decides which screen the result is labelled for and whether the
		// system-assign button stays visible.
		Intent callerIntent = getIntent();
		CallActivity = callerIntent.getStringExtra("CallActivity");
		currentSubjectID = callerIntent.getStringExtra("currentSubjectID");
		//初始化视图
		initView();
		//加载老师数据
		getTeacherList();
	}

	
	/**
	 * Registers this activity under the request URL before queuing the scene, so onSceneEnd
	 * receives the reply under that same id. The password is sent as its MD5 digest, not as plain
	 * text.
	 */
	private void getTeacherList() {
		String URL = "https://www.school-app.example/index.php/Home/SubjectApk/getTeacherList";
		NetUtil.registerNetCallback(URL, this);
		String[] keys = { "userid","userpwd" };
		String[] keyvalue = { aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword())};
		// keys and keyvalue pair up by index: userid goes with the user id and userpwd with the
		// hashed password.
		NetSceneQueue.getInstance().doScene(new NetPush(keys, keyvalue, "NETID_ASKT_PUSH", "/Home/SubjectApk/getTeacherList",
				URL));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String URL = "https://www.school-app.example/index.php/Home/SubjectApk/getTeacherList";
		// The URL must match the string used in registerNetCallback exactly, or this activity
		// stays registered.
		NetUtil.releaseNetCallbck(URL, this);
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		lv_teacher_list = (ListView) findViewById(R.id.lv_teacher_list);
		button_slt_teacher_break = (Button) findViewById(R.id.button_slt_teacher_break);
		btn_slt_teacher_sys = (Button) findViewById(R.id.btn_slt_teacher_sys);
		button_slt_teacher_break.setOnClickListener(this);
		btn_slt_teacher_sys.setOnClickListener(this);
		//初始化图片加载器
		mImageLoader = ImageLoader.getInstance();
		
		//如果不是从详情页传过来，则不显示系统指定的按钮
		if(!"QuestionInfo".equals(CallActivity)){
			// Only a caller passing "QuestionInfo" gets the system-assign option.
			btn_slt_teacher_sys.setVisibility(View.GONE);	
		}
		
		// arg2 is the row position, and it indexes the parallel arrays directly because
		// initPersonData adds the beans in array order. For example, tapping the third row returns
		// user_name[2] and user_id[2].
		lv_teacher_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent;
				// The target class only labels the intent; setResult delivers it to whichever
				// activity started this one for a result.
				if ("QuestionInfo".equals(CallActivity)) {
					 intent = new Intent(Ask_select_tea.this, QuestionInfo.class);
				}
				else if ("ClassCreate".equals(CallActivity)){
					 intent = new Intent(Ask_select_tea.this, ClassCreate.class);
				}else{
					intent = new Intent(Ask_select_tea.this, QuestionSubmit.class);
				}
				intent.putExtra("teacher_name", user_name[arg2]);
				intent.putExtra("teacher_id", user_id[arg2]);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_slt_teacher_break:
			finish();
			break;
		case R.id.btn_slt_teacher_sys:
			if ("QuestionInfo".equals(CallActivity)) {
				Intent intent = new Intent(Ask_select_tea.this, QuestionInfo.class);
				intent.putExtra("teacher_name", "");
				// An empty name with id "-1" tells QuestionInfo that the system will assign the
				// teacher. Other callers finish without setResult and so receive RESULT_CANCELED.
				intent.putExtra("teacher_id", "-1");
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.btn_slt_teacher_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Required by IOnSceneChange; start and progress events are ignored.
	 */
	@Override
	public void onSceneStart(String netSceneId) {
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
	}

	/**
	 * 请求网络结束后的回调
	 */
	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		
		// The scene id is the request URL, so replies to other registered requests are ignored
		// here.
		if ("https://www.school-app.example/index.php/Home/SubjectApk/getTeacherList".equals(netSceneId)) {
			String teacher = scene.toString();
			// scene.toString() gives the response text; a bare "[]" body is skipped without
			// parsing and leaves the list unchanged.
			if (!"[]".equals(scene.toString())) {
				try {
					JSONObject jsonObj = new JSONObject(teacher);
					String Result = jsonObj.getString("Result");
					// Any Result other than "Error" counts as success; an error shows the server's
					// Msg in a toast instead.
					if (!"Error".equals(Result)) {
					
						String Content = jsonObj.getString("Content");
						// Content arrives as a string holding a JSON array, so it is parsed a
						// second time.
						JSONArray listname = new JSONArray(Content);
				
						// All arrays are reallocated to the reply length, so a reply with 5
						// teachers gives each array indices 0 to 4, matching the list rows.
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

							// opt returns the raw element, which the cast assumes is an object.
							JSONObject listnamejson = (JSONObject) listname.opt(j);
			
							String ul_ids = listnamejson.getString("ul_id");
							String user_ids = listnamejson.getString("user_id");
							String user_names = listnamejson.getString("user_name");
							// The subject id is read from the "user_subject" key, not from a key
							// named after the field.
							String bisu_nameids = listnamejson.getString("user_subject");
							String bisu_names = listnamejson.getString("bisu_name");
							String user_intros = listnamejson.getString("user_intro");
							String user_experiences = listnamejson.getString("user_experience");
							String mydcounts = listnamejson.getString("mydcount");
							String dycounts = listnamejson.getString("dycount");
							String kkcounts = listnamejson.getString("kkcount");
							String sheadurl = listnamejson.getString("user_headurl");
							// A JSON null read with getString comes back as the text "null". A
							// null intro becomes empty, a null subject becomes "全部学科", and a null
							// head path becomes empty.
							if("null".equals(user_intros)){
								user_intros = "";
							}
							if("null".equals(bisu_names)){
								bisu_names = "全部学科";
							}
							if("null".equals(sheadurl)){
								sheadurl = "" ;
							}else{
								// A non-null head path is relative, so the site host is prepended
								// to make the full image URL.
								sheadurl = "https://www.school-app.example"+sheadurl;
							}
								
							ul_id[j] = ul_ids;
							user_id[j] = user_ids;
							user_name[j] = user_names;
							bisu_nameid[j] = bisu_nameids;
							bisu_name[j] = bisu_names;
							user_intro[j] = user_intros;
							mydcount[j] = mydcounts ;
							kkcount[j] = kkcounts ;
							dycount[j] = dycounts ;
							headurl[j] = sheadurl ;
							user_experience[j] = user_experiences ;
						}
						//初始化老师信息Bean
						initPersonData();
						//初始化适配器
						adapterT = new MyListAdapterTeacher(teacherList);
						//显示老师列表信息
						lv_teacher_list.setAdapter(adapterT);

					} else {
						Toast.makeText(Ask_select_tea.this,
								jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// On a parse failure the exception is only logged, and the list keeps whatever
					// adapter it already had.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * @Title: initPersonData
	 * @Description:初始化老师信息Bean
	 */
	private void initPersonData() {
		// Loops over ul_id.length because every parallel array has the same length. It appends one
		// bean per teacher with a fixed level label of "专家教师".
		for (int i = 0; i < ul_id.length; i++) {
			
			Ask_Person mPerson = new Ask_Person();
			mPerson.setTextView_ask_teacher_name(user_name[i]);
			mPerson.setTextView_ask_teacher_Lv("专家教师");
			mPerson.setTextView_ask_teacher_xueke(bisu_name[i]);
			mPerson.setTextView_ask_teacher_xx(user_intro[i]);
			mPerson.setTextView_ask_teacher_myd(mydcount[i]);
			mPerson.setTextView_ask_teacher_dycs(dycount[i]);
			mPerson.setTextView_ask_teacher_kkcs(kkcount[i]);
			mPerson.setTeacher_headurl( headurl[i]);
			teacherList.add(mPerson);
		}

	}

	/**
	 * 
	 * @ClassName: MyListAdapterTeacher
	 * @Description: 显示学科老师列表 的自定义适配器
	 * 
	 */
	class MyListAdapterTeacher extends BaseAdapter {
		/**
		 * Replaced in the constructor by the list passed in, so the adapter reads the activity's
		 * teacherList itself.
		 */
		List<Ask_Person> listPerson = new ArrayList<Ask_Person>();

		public MyListAdapterTeacher(List<Ask_Person> list) {
			this.listPerson = list;
		}

		public int getCount() {
			return listPerson.size();
		}

		public Object getItem(int position) {
			return listPerson.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolderT stored in the view tag, so findViewById runs only when a row view
		 * is first inflated, not when it is recycled.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderT holder=null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) Ask_select_tea.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			}else {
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
			holder.textView_ask_teacher_myd.setText(listPerson.get(position)
							.getTextView_ask_teacher_myd());
			holder.textView_ask_teacher_dycs.setText(listPerson.get(position)
							.getTextView_ask_teacher_dycs());
			holder.textView_ask_teacher_kkcs.setText(listPerson.get(position)
							.getTextView_ask_teacher_kkcs());
			
			
			//显示老师头像
			String Headurl = listPerson.get(position).getTeacher_headurl();
			// An empty URL cancels any pending load on this recycled ImageView before setting the
			// icon, so an image requested for an earlier row cannot arrive later and overwrite it.
			if (!"".equals(Headurl)) {
				mImageLoader.displayImage(Headurl, holder.image_ask_teacher_photo, PublicValue.ImgOptions_NoCache);
			} else {
				mImageLoader.cancelDisplayTask(holder.image_ask_teacher_photo);
				holder.image_ask_teacher_photo.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}

	}


	/**
	 * 
	 * @ClassName: ViewHolderT
	 * @Description: 查询老师列表的控件初始化
	 * 
	 */
	static class ViewHolderT {
		/**
		 * 老师姓名
		 */
		TextView textView_ask_teacher_name;
		/**
		 * 老师级别
		 */
		TextView textView_ask_teacher_Lv;
		/**
		 * 老师学制
		 */
		TextView textView_ask_teacher_xuezhi;
		/**
		 * 老师学科
		 */
		TextView textView_ask_teacher_xueke;
		/**
		 * 老师简介
		 */
		TextView textView_ask_teacher_xx;
		/**
		 * 评分
		 */
		TextView textView_ask_teacher_myd;
		/**
		 * 答疑次数
		 */
		TextView textView_ask_teacher_dycs;
		/**
		 * 开课次数
		 */
		TextView textView_ask_teacher_kkcs;
		/**
		 * 老师照片
		 */
		ImageView image_ask_teacher_photo;
		
	}
	

}
