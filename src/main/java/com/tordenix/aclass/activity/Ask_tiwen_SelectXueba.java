/*
 * Lets the user pick up to three helpers from a friends list fetched from the server, choose an
 * A-bean reward in a popup, and publish a question. onCreate reads the intent extras, resets the
 * static selection slots and queues the friends-list request. onSceneEnd parses each reply by its
 * request URL: it builds the list adapter, and after a successful publish it posts a message to
 * mhandler, which broadcasts and opens QuestionInfo. The adapter's checkbox listener, the static
 * slot arrays slt_xueba/slt_xueba_id and the counter CheckBoxNum share the selection state, and
 * submit_question reads those slots to build the comma-separated helper IDs. The OK button instead
 * copies checked rows into QuestionSubmit's slots and returns RESULT_OK.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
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
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.value.Ask_Person;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to NetUtil.registerNetCallback with endpoint URLs, and onSceneEnd tells the
 * replies apart by comparing netSceneId against those same URL strings.
 */
public class Ask_tiwen_SelectXueba extends HsBaseUI implements OnClickListener, IOnSceneChange {

	private Button button_slt_xueba_break,button_slt_xueba_cancel,button_slt_xueba_ok;
	private XListView lv_xueba_list;
	private Button ask_tiwen_btn2;
	/**
	 * Rows shown by MyListAdapter; onSceneEnd clears this list and initPersonData refills it from
	 * the parallel temp arrays.
	 */
	List<Ask_Person> xuebaList = new ArrayList<Ask_Person>();
	/**
	 * tempXuebaName, tempChooseXueBa and tempXuebaHeadurl are parallel arrays indexed by list row,
	 * each sized to the length of the reply's Content array.
	 */
	private String[] tempXuebaName;
	private String[] tempChooseXueBa;
	private String[] tempXuebaHeadurl;
	private String[] tempXuebaDengji;
	private String Result,faqsID,xbID,bisc_grade,bisc_stage,teacherID,flage,adouString,question,A_Dou;
    private ImageLoader mImageLoader;
	private Context context;
	private MyListAdapter adapter;

	/**
	 * Number of occupied selection slots; count_xueba sets it at start, the checkbox listener
	 * moves it up and down, and it is compared against MaxCheckBoxNum.
	 */
	private int CheckBoxNum = 0;
	private String userIDList = "";
	private int MaxCheckBoxNum = 3;
	/**
	 * Per-row check state, one entry per adapter row; every new MyListAdapter replaces it with an
	 * all-false array, and get_xueba reads it.
	 */
	private Boolean[] mChecked =new Boolean[0];
	/**
	 * Three static selection slots that outlive any single instance: slot i is in use when
	 * slt_xueba[i] is true, and slt_xueba_id[i] then holds the chosen user id; onCreate resets the
	 * flags and ids but not slt_xueba_name.
	 */
	public static String[] slt_xueba_name = {"","",""};
	public static String[] slt_xueba_id = {"","",""};
	public static boolean[] slt_xueba = new boolean[3];
	private PopupWindow popupWindow;
	/**
	 * Index of the reward tile picked in the popup grid, or -1 while none is picked; adou_cal
	 * refuses to submit at -1.
	 */
	private int selectItem = -1;
	/**
	 * getDate overwrites these with intent extras, which are null when an extra is absent.
	 */
	private String fileId="",src="",fv_id="!@#";
	private UserData aData;
	MD5Code md5Code;
	private String  currentStageName="",currentGradeName="",currentSubjectName="",currentSubjectID="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_tiwen_select_xuba_list);
		// UserData must be created before initView and getDate because the network requests that
		// follow read the user id and password from it.
		aData = new UserData(Ask_tiwen_SelectXueba.this);
		md5Code = new MD5Code();
		
		aData.getAccount();
		aData.getuserDate();
		
		initView();
		getDate();
		// The slots are reset just before count_xueba, so on creation CheckBoxNum stays 0 and
		// userIDList stays empty.
		slt_xueba = new boolean[3];
		slt_xueba_id = new String[]{"","",""};
		count_xueba();
		
		getXuebaList();
		// Registers for publish replies; onDestroy releases this same registration.
		NetUtil.registerNetCallback("https://www.lesson-app.example/index.php/Home/SubjectApk/publish", Ask_tiwen_SelectXueba.this);

		
	}


	/**
	 * Counts the occupied slots and joins their ids with commas, then drops the trailing comma;
	 * for example, flags [true,false,true] with ids "7","","9" give CheckBoxNum 2 and userIDList
	 * "7,9".
	 */
	private void count_xueba() {
		for(int i=0;i<3;i++){
			if(slt_xueba[i]){
				CheckBoxNum++;
				userIDList = userIDList + slt_xueba_id[i] + ",";
			}
		}
		if(userIDList.length()>0){
			userIDList = userIDList.substring(0, userIDList.length()-1);
		}
		
	}
	/**
	 * Copies every checked row into the first free slot of QuestionSubmit's static arrays and
	 * returns how many rows were checked; for example, with rows 0 and 2 checked and all
	 * QuestionSubmit slots free, row 0 goes to slot 0 and row 2 to slot 1, returning 2.
	 */
	private int get_xueba(){
		int iCount = 0;
		for(int i=0;i<mChecked.length;i++){
			if(mChecked[i]){
				iCount++;
				int j = 0;
				for(j=0;j<MaxCheckBoxNum;j++){
					if(!QuestionSubmit.slt_xueba[j])break;
				}
				QuestionSubmit.slt_xueba_name[j] = tempXuebaName[i] ;
				QuestionSubmit.slt_xueba_id[j] = tempChooseXueBa[i];
				QuestionSubmit.slt_xueba[j] = true;
			}
		}
		return iCount;
	}
	/**
	 * Queues a paged friends request carrying the page size, page index, user id and MD5 of the
	 * password; the reply comes back in onSceneEnd under the getFriends URL, and pageIndex 0 asks
	 * for the first 30 entries.
	 */
	private void getXuebaList(){
		NetUtil.registerNetCallback("https://www.lesson-app.example/index.php/Home/SubjectApk/getFriends", Ask_tiwen_SelectXueba.this);

		String keyss[] = new String[]{"pageCount", "pageIndex", "userid", "userpwd"};
		String keyvalues[] = new String[]{pageCount + "", pageIndex + "", aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword())};
		NetPush netScene = new NetPush(keyss, keyvalues, "NETID_FRIENDSLIST_PUSH", "/Home/SubjectApk/getFriends", "https://www.lesson-app.example/index.php/Home/SubjectApk/getFriends");
		NetSceneQueue.getInstance().doScene(netScene);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.lesson-app.example/index.php/Home/SubjectApk/publish", Ask_tiwen_SelectXueba.this);
	}

	public void initView(){
		lv_xueba_list = (XListView) findViewById(R.id.lv_xueba_list);
		button_slt_xueba_break=(Button) findViewById(R.id.button_slt_xueba_break);
		ask_tiwen_btn2=(Button)findViewById(R.id.ask_tiwen_btn2);
		button_slt_xueba_ok=(Button)findViewById(R.id.btn_slt_xueba_ok);
		button_slt_xueba_cancel=(Button)findViewById(R.id.btn_slt_xueba_cancel);
		button_slt_xueba_ok.setOnClickListener(this);
		button_slt_xueba_cancel.setOnClickListener(this);
		button_slt_xueba_break.setOnClickListener(this);
		ask_tiwen_btn2.setOnClickListener(this);

		// 设置下拉刷新的按钮
		mImageLoader = ImageLoader.getInstance();
		// Enables the footer for load-more so onLoadMore can fire.
		lv_xueba_list.setPullLoadEnable(true);
		lv_xueba_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// After a one-second delay, rewinds pageIndex to 0 and ends the refresh animation.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						pageIndex = 0;
						onLoad();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				// After a one-second delay, ends the animations and advances pageIndex unless it
				// is -1.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onLoad();
						if (pageIndex != -1) {
							pageIndex = pageIndex + 1;
						}
					}
				}, 1000);
			}

			private void onLoad() {
				lv_xueba_list.stopRefresh();
				lv_xueba_list.stopLoadMore();
				lv_xueba_list.setRefreshTime("刚刚");
			}
		});
		// Assigned after the listener is created; the listener only reads handler when a refresh
		// or load fires, and by then it is set.
		handler = new Handler();
		// The two true flags pause image loading while the list is scrolled and while it is flung.
		lv_xueba_list.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
	}

	private int pageCount = 30;
	private int pageIndex = 0;
	private Handler handler;
	/**
	 * Reads the subject, question and attachment extras; the question arrives under the key
	 * "qustion".
	 */
	public void getDate(){
		currentGradeName=getIntent().getStringExtra("currentGradeName");
		currentSubjectName=getIntent().getStringExtra("currentSubjectName");
		currentSubjectID=getIntent().getStringExtra("currentSubjectID");
		question=getIntent().getStringExtra("qustion");
		fileId = getIntent().getStringExtra("fileId");
		fv_id = getIntent().getStringExtra("fv_id");
		src = getIntent().getStringExtra("src");
		A_Dou = getIntent().getStringExtra("A_Dou");
		// When the reward balance is missing, empty or the text "null", it is replaced by a
		// message so the popup always shows readable text.
		if(A_Dou == null||A_Dou.equals("")||A_Dou.equals("null")||A_Dou.equals(null)){
			A_Dou = "网络异常，未获取到A豆数量";
		}
		bisc_grade=currentGradeName;
		bisc_stage=currentSubjectName;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_slt_xueba_break:
			finish();
			break;
		case R.id.btn_slt_xueba_ok:
			// Finishes with RESULT_OK only when at least one row is checked; otherwise it shows a
			// toast and stays open.
			if(get_xueba()>0){
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(this, "请您先选择求助的人", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_slt_xueba_cancel:
			finish();
			break;
		case R.id.ask_tiwen_btn2:
			// Builds a new popup on every tap and anchors it bottom-centre to ll_slt_xueba_btn.
			getPopupWindow().showAtLocation((View) findViewById(R.id.ll_slt_xueba_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.update();
			break;
		}
	}
	/**
	 * Posts the credentials and reads user_abean from the reply; Content arrives as a string, and
	 * its first and last characters are cut off, so "[{...}]" becomes "{...}" before it is parsed
	 * as an object.
	 */
	private void getAdou(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr( aData.getPassword()));
		
		client.post("https://www.lesson-app.example/index.php/Home/BaseinfoApk/userBase", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String listnames = jsonObject.getString("Content");
					JSONObject jsonList = new JSONObject(listnames.substring(1, listnames.length()-1));
					System.out.println("获得A豆Content="+jsonList.toString());
					String A_Dou_B =  jsonList.getString("user_abean");
					if(!A_Dou_B.equals("")&&!A_Dou_B.equals("null")&&A_Dou_B.equals(null)){
						
					}
					System.out.println("获得的A豆="+A_Dou);
					System.out.println("获得的A豆="+A_Dou);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			});
	}
	/**
	 * Joins the ids of the occupied slots with commas and sends the question with the chosen
	 * reward; for example, ids "7" and "9" give "7,9" and faqs_type "3".
	 */
	private void submit_question(String fileId1,String src1){
	// 提交问题到服务器
			String xuebaIDS= "";
			for(int j=0;j<slt_xueba.length;j++){
				if(slt_xueba[j]){
					xuebaIDS = xuebaIDS + slt_xueba_id[j] +",";
				}
			}
			Log.i("DE", "%%%%%%"+xuebaIDS);
			try{
			// With no slot occupied the string is empty, substring(0,-1) throws
			// StringIndexOutOfBoundsException, and the catch turns the result into "".
			xuebaIDS = xuebaIDS.substring(0,xuebaIDS.length()-1);
			Log.i("DE", "!!!!!!"+xuebaIDS);
			}catch(StringIndexOutOfBoundsException ex){
				xuebaIDS = "";
				Log.i("DE", "!!!!!!"+xuebaIDS);
			}
			String faqs_type;
			// Type "2" means no helper was picked; type "3" means the question goes to the listed
			// classmates.
			if("".equals(xuebaIDS) || xuebaIDS==null){
				faqs_type= "2";   //等待接答
			}else{
				faqs_type = "3";  // 同学接答
			}
			
			// Keys and values match by position, 13 each; faqs_from carries the device model and
			// faqs_rewardabean carries adouString from the popup.
			String keys[] = new String[]{"userid","userpwd","faqs_leadsubject","faqs_leadsubject_name","faqs_content","faqs_rewardabean","fi_id",
					"faqs_type","xbID","faqs_from","faqs_publishimg1","fv_id","apptype"};
			String keyvalue[] = new String[]{aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),
					currentSubjectID,currentGradeName+" "+ currentSubjectName,question,adouString,fileId1,faqs_type,xuebaIDS,Build.MODEL,src1,fv_id,"android"};
			System.out.println("faqs_leadsubject_name="+currentGradeName+currentSubjectName);
			NetPush netScene = new NetPush(keys, keyvalue, "NETID_UPQUESTS_PUSH", "/Home/SubjectApk/publish", "https://www.lesson-app.example/index.php/Home/SubjectApk/publish");
			NetSceneQueue.getInstance().doScene(netScene);
	}
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	// 网络场景回调
		@Override
		public void onSceneStart(String netSceneId) {
		}

		@Override
		public void onSceneLoading(String netSceneId, long total, long current) {
		}

		@Override
		public void onSceneEnd(final String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
			// The progress dialog is dismissed before any branch runs, so it closes on every
			// reply, including failed ones.
			ProgressDlg.cancleDlg();
			if("https://www.lesson-app.example/index.php/Home/SubjectApk/getFriends".equals(netSceneId)) { // 学霸列表
				String xueba = scene.toString();
				System.out.println("xueba="+xueba);
				// An empty JSON array reply leaves the current list and adapter untouched.
				if ("[]".equals(scene.toString())) {

				} else {
					try {
						JSONObject jsonObj = new JSONObject(xueba);
						JSONArray listname = jsonObj.getJSONArray("Content");
						tempChooseXueBa = new String[(listname.length())];
						tempXuebaName = new String[listname.length()];
						tempXuebaHeadurl = new String[listname.length()];
						for (int j = 0; j < listname.length(); j++) { // 遍历接口内容
							JSONObject listnamejson = (JSONObject) listname.opt(j);

							String Xuser_name = listnamejson.getString("user_name");
							listnamejson.getString("user_realname");
							System.out.println("Xuser_name=" + Xuser_name);
							String Xuser_headurl = listnamejson
									.getString("user_headurl");
							System.out.println("Xuser_headurl=" + Xuser_headurl);
							String Xuser_id = listnamejson.getString("user_id");
							System.out.println("Xuser_id=" + Xuser_id);

							// A "null" head URL becomes empty so the adapter shows the launcher
							// icon; any other value is a relative path and gets the server's base
							// address in front of it.
							if ("null".equals(Xuser_headurl)) {
								Xuser_headurl = "";
							} else {
								Xuser_headurl = "https://www.lesson-app.example" + Xuser_headurl;
							}
							
							tempChooseXueBa[j] = Xuser_id;
							tempXuebaName[j] = Xuser_name;
							tempXuebaHeadurl[j] = Xuser_headurl;
							// The list and adapter are rebuilt on every pass; after the last pass
							// the adapter has one row per Content entry, and building the adapter
							// resets mChecked to all false.
							xuebaList.clear();
							initPersonData();
							adapter = new MyListAdapter(xuebaList);
							lv_xueba_list.setAdapter(adapter);
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if ("https://www.lesson-app.example/index.php/Home/SubjectApk/publishToTeacherSave".equals(netSceneId)) {
				try {
					JSONObject jsonObj = new JSONObject(scene.toString());
					System.out.println("问老师返回值：" + jsonObj.toString());
					String Result = jsonObj.getString("Result");
					// On success it posts message 1 so mhandler broadcasts and opens QuestionInfo,
					// then blanks the pending question fields.
					if ("Success".equals(Result)) {
						CommonUtil.showToast(this, "问题发布成功");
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
			} else if ("https://www.lesson-app.example/index.php/Home/SubjectApk/publish".equals(netSceneId)) {//问学霸
				System.out.println("问学霸返回值："+scene.toString());
				try {
					JSONObject jsonObj = new JSONObject(scene.toString());
					Result = jsonObj.getString("Result");
					// faqsID is read before Result is checked; mhandler later passes it to
					// QuestionInfo.
					faqsID = jsonObj.getString("Content");
					if ("Success".equals(Result)) {
						CommonUtil.showToast(this,"问题发布成功");
						Message message = new Message();
						message.what = 1;
						mhandler.sendMessage(message);
						clear_question();
					} else {
						CommonUtil.showToast(this,jsonObj.getString("Msg"));
						Toast.makeText(Ask_tiwen_SelectXueba.this,
								jsonObj.getString("Msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("https://www.lesson-app.example/index.php/Home/SubjectApk/getFaqsRewardabean".equals(netSceneId)) {//获取悬赏A豆列表
				try {
					JSONObject jsonObj = new JSONObject(scene.toString());
					JSONArray array = jsonObj.getJSONArray("Content");
					// Reward amounts are sorted ascending and labelled with the A-bean suffix, so
					// [20,5,10] becomes "5A豆","10A豆","20A豆"; this reply then queues the request
					// for the teacher fee standards.
					abiOptions = new String[array.length()];
					int[] rewardValues =  new int[array.length()];
					for (int i = 0; i < array.length(); i++) {
						rewardValues[i] = array.getInt(i);
					}
					Arrays.sort(rewardValues);
					int j =0;
					for (int i : rewardValues) {
						String sc_value1 = i + "A豆";
						abiOptions[j]=sc_value1;
						j++;
					}
					//获取老师全部的收费标准
					String keyss[] = new String[]{"userid","userpwd"};
					String keyvalues[] = new String[]{aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword())};
					NetPush netScene = new NetPush(keyss, keyvalues, "NETID_ASK_TEAC_COST_PUSH", "/Home/SubjectApk/getFaqsRewardamoney", "https://www.lesson-app.example/index.php/Home/SubjectApk/getFaqsRewardamoney");
					NetSceneQueue.getInstance().doScene(netScene);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if("https://www.lesson-app.example/index.php/Home/SubjectApk/getFaqsRewardamoney".equals(netSceneId)){//获取悬赏收费标准
				try {
					JSONObject jsonObj = new JSONObject(scene.toString());
					jsonObj.getString("Content");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		/**
		 * After a successful publish, blanks the fields that submit_question and the teacher
		 * request would send.
		 */
		private void clear_question() {
			fileId = "";
			src = "";
			fv_id = "";
			teacherID="";
			question="";
		}
		
		// 用学霸数据填充列表
		private void initPersonData() {
			for (int i = 1; i <= tempChooseXueBa.length; i++) {
				Ask_Person mPerson = new Ask_Person();
				mPerson.setXuebaName(tempXuebaName[i - 1]);
				mPerson.setHeadurl(tempXuebaHeadurl[i - 1]);
				xuebaList.add(mPerson);
			}
		}

		// ListView附带的复选框类适配器
		class MyListAdapter extends BaseAdapter {
			List<Ask_Person> listPerson = new ArrayList<Ask_Person>();

			/**
			 * Replaces the activity-wide mChecked with an all-false array of the list's size, so
			 * every rebuild clears the on-screen checks while the static slots keep their ids.
			 */
			public MyListAdapter(List<Ask_Person> list) {
				super();
				listPerson = list;
				mChecked = new Boolean[list.size()];
				for(int i=0;i<list.size();i++){
					mChecked[i] = false;
				}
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

			/**
			 * Reuses inflated rows through the ViewHolder tag. Because a recycled row keeps its
			 * old checkbox state and listener, both are set again on every bind for the current
			 * position.
			 */
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.activity_select_xuba_item, null);
					holder = new ViewHolder();

					holder.selected = (CheckBox) convertView.findViewById(R.id.checkBox_ask_choose);
					holder.name = (TextView) convertView.findViewById(R.id.textView_ask_name);
					holder.levelText = (TextView) convertView.findViewById(R.id.textView_ask_zhiwu);
					holder.img_xueba_head =(ImageView) convertView.findViewById(R.id.img_xueba_head);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.selected.setChecked(mChecked[position]);
				holder.name.setText(listPerson.get(position).getXuebaName());
				holder.levelText.setText(listPerson.get(position).getXuebaLv());
				String Headurl = listPerson.get(position).getHeadurl();
				// With no URL, any pending load is cancelled so a recycled row cannot later
				// receive the previous row's image, and the launcher icon is shown instead.
				if(!"".equals(Headurl)){
					mImageLoader.displayImage(Headurl, holder.img_xueba_head,PublicValue.ImgOptions_NoCache);
				}else{
					mImageLoader.cancelDisplayTask(holder.img_xueba_head);
					holder.img_xueba_head.setImageResource(R.drawable.ic_launcher);
				}
				// 对选择框的点击进行设置
				holder.selected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// At the limit, a tap that checks a box is undone with a toast; a tap that
						// unchecks frees the slot holding this row's id. With three slots full, a
						// fourth tap leaves that box unchecked.
						if(CheckBoxNum>=MaxCheckBoxNum){ //超过最大选择数
							if(cb.isChecked()){//显示已经选了
								cb.setChecked(false);
								Toast.makeText(getApplicationContext(), "亲，最多选择3名学霸哦", Toast.LENGTH_SHORT).show();
							}else{//未选 则可以取消其他的选择
								int j = Arrays.asList(slt_xueba_id).indexOf(tempChooseXueBa[position]);
								slt_xueba_id[j] = "";
								slt_xueba[j] = false;
								CheckBoxNum--;
								mChecked[position] = false;
							}
						}else{// 小于最大选择数
							if(cb.isChecked()){
								// Below the limit, checking takes the first free slot; flags
								// [true,false,true] give j=1.
								int j = 0;
								while(slt_xueba[j]) j++;
								slt_xueba[j] = true;
								slt_xueba_id[j] = tempChooseXueBa[position];
								CheckBoxNum++;
								
							}else{
								int j = Arrays.asList(slt_xueba_id).indexOf(tempChooseXueBa[position]);
								slt_xueba_id[j] = "";
								slt_xueba[j] = false;
								CheckBoxNum--;
							}
							// Only this branch copies the box state into mChecked; the at-limit
							// branch sets it to false directly.
							mChecked[position] = cb.isChecked();
						}
					}
				});
				return convertView;
			}
		}

		/**
		 * Caches the four views found once per inflated row so getView does not search for them on
		 * every bind.
		 */
		static class ViewHolder {
			ImageView img_xueba_head;
			CheckBox selected;
			TextView name;
			TextView levelText;
		}
		/**
		 * Filled by the reward-list reply with sorted amount labels.
		 */
		private String abiOptions[] = new String[]{};
		/**
		 * Builds the reward popup from six fixed tiles and shows the current balance. Focus,
		 * outside touch and a non-null background let a tap outside the popup dismiss it.
		 */
		public PopupWindow getPopupWindow() {
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			int[] image = { R.drawable.adou_wu, R.drawable.adou_shi, R.drawable.adou_shiwu, R.drawable.adou_ershi,
					R.drawable.adou_wushi, R.drawable.adou_yibai };
			for (int i = 0; i < image.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", image[i]);
				list.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(Ask_tiwen_SelectXueba.this, list,
					R.layout.adou_gridview, new String[] { "image" },
					new int[] { R.id.adou_iv });
			LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mLayoutInflater.inflate(R.layout.pop_adou, null);
			
			GridView my_adou = (GridView)view.findViewById(R.id.my_adou);
			TextView adou_num = (TextView)view.findViewById(R.id.adou_num);
			adou_num.setText("我的A豆："+A_Dou);
			System.out.println("我的A豆："+A_Dou);
			my_adou.setOnItemClickListener(adou_listener);
			my_adou.setAdapter(adapter);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			Button adou_sure = (Button)view.findViewById(R.id.adou_sure);
			adou_sure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This button always submits with a reward of "0A豆", replacing any tile picked
					// earlier, then broadcasts and dismisses the popup.
					adouString = "0A豆";
					submit_question(fileId,src);
					Intent mintent =new Intent(ACTION_NAME_B);
					mintent.putExtra("yaner", "发送广播，相当于在这里传送数据");
					sendBroadcast(mintent);
					popupWindow.dismiss();
				}
			});
			Button adou_cal = (Button)view.findViewById(R.id.adou_cal);
			adou_cal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This button submits only after a tile has been picked, using the amount that
					// tile stored in adouString.
					if (selectItem != -1) {
						submit_question(fileId,src);
					} else {
						Toast.makeText(getApplicationContext(), "请选择你要悬赏的A豆数量",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			return popupWindow;
		}
		/**
		 * Action string shared by both broadcasts, so one receiver hears them both.
		 */
		private final String ACTION_NAME_B = "发送广播";
		/**
		 * Message 1 arrives only after a successful publish: it broadcasts, opens QuestionInfo
		 * with the question id, user id and reward, then finishes this screen.
		 */
		Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1: //发送广播
					Intent i = new Intent(ACTION_NAME_B);
					sendBroadcast(i);
					Intent intent_jieda = new Intent(Ask_tiwen_SelectXueba.this,QuestionInfo.class);
					intent_jieda.putExtra("faqsID", faqsID);
					intent_jieda.putExtra("uer_id", aData.getUser_id());
					intent_jieda.putExtra("adouString", adouString);
					intent_jieda.setFlags(2);
					startActivity(intent_jieda);
					finish();
					break;
				}
			}
		};


		/**
		 * Restores the previously picked tile's plain image, marks the new one and stores its
		 * amount; the three arrays are aligned by position, so position 2 selects the fifteen tile
		 * and "15".
		 */
		OnItemClickListener adou_listener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] strings = { "5","10","15","20","50","100" };
				int[] select_image = { R.drawable.adou_select_wu, R.drawable.adou_select_shi, R.drawable.adou_select_shiwu, R.drawable.adou_select_ershi,
						R.drawable.adou_select_wushi, R.drawable.adou_select_yibai };
				int[] image = { R.drawable.adou_wu, R.drawable.adou_shi, R.drawable.adou_shiwu, R.drawable.adou_ershi,
						R.drawable.adou_wushi, R.drawable.adou_yibai };
				if (selectItem != -1) {
					ImageView nomor=(ImageView) parent.getChildAt(selectItem).findViewById(R.id.adou_iv);
					nomor.setImageResource(image[selectItem]);
				}
				selectItem = position;
				ImageView imageView = (ImageView) view.findViewById(R.id.adou_iv);
				imageView.setImageResource(select_image[position]);
				adouString = strings[position];
			}
		};
}
