/*
 * Searches questions by keyword and shows them in a paged list with pull-to-refresh. Tapping the
 * search icon resets to page 1 and calls getFaqsList, which registers this activity as the network
 * callback and queues a request. onSceneEnd parses the JSON reply into parallel per-field arrays,
 * and initQuestionData turns them into QuestionItem objects appended to QuestionList.
 * MyListAdapter renders that shared list by reference. CurrPage carries the paging state across
 * refresh, load-more and category taps. A second reply branch parses a stage, grade and subject
 * tree into the static lists and the xuekeID table.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.PopMenu;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassGradeSubjectAdapter;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.value.QuestionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Q_search extends Activity implements IOnSceneChange, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private static final String LOGTAG = "by.Message_MyHuiDa";
	private XListView mListView;
	private Handler mHandler;
	private List<QuestionItem> QuestionList = new ArrayList<QuestionItem>();
	private MyListAdapter mAdapter = null;
	private Button button_my_setting_break, button_question_breaks;
	/**
	 * Page number sent to the server. 1 makes the next reply replace QuestionList, and -1 is set
	 * when a later page comes back empty so that onLoadMore stops asking.
	 */
	private int CurrPage = 1;
	private UserData aData;

	/**
	 * Parallel arrays indexed by reply row, all allocated to the reply's length, read by
	 * initQuestionData and then nulled by clearQuestionArray.
	 */
	private String[] faqs_id = new String[0];
	private String[] faqs_content = new String[0];
	private String[] faqs_publishimg1 = new String[0];
	private String[] faqs_type = new String[0];
	private String[] user_id = new String[0];
	private String[] faqs_rewardabean = new String[0];
	private String[] faqs_rewardamoney = new String[0];
	private String[] faqs_accept = new String[0];
	private String[] faqs_essence = new String[0];
	private String[] faqs_createtime = new String[0];
	private String[] bisc_stage = new String[0];
	private String[] bisc_grade = new String[0];
	private String[] bisu_name = new String[0];
	private String[] user_name = new String[0];
	private String[] fv_url = new String[0];
	private String[] fv_timelength = new String[0];
	private String[] user_headurl = new String[0];
	private String[] count = new String[0];
	/**
	 * Categroy labels and CategroyId values match by index; choosepop picks the id sent as the
	 * "overall" parameter, and the default 0 sends "all".
	 */
	private String[] Categroy = { "全部问题", "悬赏问题", "学友问题", "精华答疑" };
	private String[] CategroyId = { "all", "reward", "xueyou", "essence" };

	Context mContext;
	
	private int choosepop = 0;
	private PopMenu popCategroy;
	private int Xoff = 0;
	private int Yoff = 18;
	private ImageLoader mImageLoader;

	private TextView all_subject;// 全部问题
	private GridView mGridView1, mGridView2, mGridView3;
	private AclassGradeSubjectAdapter stageAdapter, gradeAdapter,subjectAdapter;
	/**
	 * Static, so these lists outlive this activity instance; they are filled only by the
	 * grade-info branch of onSceneEnd.
	 */
	public static List<AclassGradeSubjectBean> stageList = new ArrayList<AclassGradeSubjectBean>();// 学段
	public static List<List<AclassGradeSubjectBean>> gradeList = new ArrayList<List<AclassGradeSubjectBean>>();// 年级
	public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();// 年级的集合
	public static List<List<AclassGradeSubjectBean>> subjectList = new ArrayList<List<AclassGradeSubjectBean>>();// 学科
	public List<AclassGradeSubjectBean> subjectChildList = new ArrayList<AclassGradeSubjectBean>();// 学科的集合
	/**
	 * Subject ids addressed as [stage][grade][subject], sized from ID1, ID2 and ID3 when the
	 * grade-info reply arrives.
	 */
	public static String xuekeID[][][] = new String[0][][];
	/**
	 * ID1 is the stage count of the last reply, while ID2 and ID3 are running maxima of grades per
	 * stage and subjects per grade; they only ever grow, because each is replaced only by a larger
	 * length.
	 */
	public static int ID1=0;
	public static int ID2=0;
	public static int ID3=0;
	private PopupWindow popNianJiXueKe;
	private ImageView img_filter_icon;// 筛选条件
	private ImageView jd_jingdou;
	private ImageView iv_q_search;	
	private EditText et_q_search;
	
	private int stagePosition=0;
	private int gradePosition=0;
	MD5Code md5Code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_search);
		init();
		// mContext is assigned after init, which is enough because only the adapter's getView
		// reads it, and the adapter is created in a later reply handler.
		mContext = this.getApplicationContext();
		initData();
	}

	public void init() {
		mListView = (XListView) findViewById(R.id.xListView_search);
		// Enables the footer that triggers onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		mHandler = new Handler();
		
		et_q_search = (EditText) findViewById(R.id.et_q_search);
		iv_q_search = (ImageView)findViewById(R.id.iv_q_search);
		
		button_my_setting_break = (Button) findViewById(R.id.button_my_setting_break);
		button_my_setting_break.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_q_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is trimmed, so input of only spaces becomes "" and shows the toast
				// without sending a request.
				quesiton_search = et_q_search.getText().toString().trim();
				if (quesiton_search!=null&&!quesiton_search.equals("")) {
					System.out.println("quesiton_search==" + quesiton_search);

					// Resetting to page 1 makes the reply replace the list instead of appending to
					// it.
					CurrPage = 1;
					getFaqsList();
					
				}else{
					Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	

	public void initData() {
		aData = new UserData(this);
		md5Code = new MD5Code();
		// Return values are discarded, so these calls matter only for their effect on aData, whose
		// user id and password getFaqsList reads.
		aData.getAccount();
		aData.getuserDate();

		Display display = getWindowManager().getDefaultDisplay();
		// Writes the display size into MW_Tab's static fields.
		MW_Tab.swidth = display.getWidth();
		MW_Tab.sheight = display.getHeight();
		mImageLoader = ImageLoader.getInstance();
	}

	/** 释放网络连接资源 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both reply callbacks and dismisses the shared progress dialog, so no reply
		// handler runs against a finished activity.
		NetUtil.releaseNetCallbck("https://www.site.example/index.php/Home/SubjectApk/faqsList", this);
		NetUtil.releaseNetCallbck("https://www.site.example/index.php/Home/CommonApk/getGradeInfo", this);	
		ProgressDlg.cancleDlg();
	}

	/**
	 * After conversion the arrays are nulled. The next non-empty reply allocates new ones before
	 * any use, and an empty reply never touches them.
	 */
	private void clearQuestionArray() {
		faqs_id = null;
		faqs_content = null;
		faqs_publishimg1 = null;
		faqs_type = null;
		user_id = null;
		faqs_rewardabean = null;
		faqs_rewardamoney = null;
		faqs_accept = null;
		faqs_essence = null;
		faqs_createtime = null;
		bisc_stage = null;
		bisc_grade = null;
		bisu_name = null;
		count = null;
		user_name = null;
		fv_url = null;
		fv_timelength = null;
		user_headurl = null;

	}

	/**
	 * Loops over faqs_id's length, so every other array must be at least that long, which the
	 * shared allocation in onSceneEnd guarantees.
	 */
	private void initQuestionData() {
		for (int i = 0; i < faqs_id.length; i++) {
			QuestionItem mQuestion = new QuestionItem();
			mQuestion.setFQ_id(faqs_id[i]);
			mQuestion.setFQ_question(faqs_content[i]);
			mQuestion.setFQ_question_img(faqs_publishimg1[i]);
			// The coin reward is set first and the money reward overrides it when non-empty and
			// not "0". For example, bean "5" with money "0" gives "5", and bean "5" with money "3"
			// gives "3".
			if (!CommonUtil.isNullOrNil(faqs_rewardabean[i])
					&& !"0".equals(faqs_rewardabean[i])) {
				mQuestion.setFQ_xuanshang(faqs_rewardabean[i]);
			}
			if (!CommonUtil.isNullOrNil(faqs_rewardamoney[i])
					&& !"0".equals(faqs_rewardamoney[i])) {
				mQuestion.setFQ_xuanshang(faqs_rewardamoney[i]);
			}
			mQuestion.setFQ_caina(faqs_accept[i]);
			mQuestion.setFQ_Time(faqs_createtime[i]);
			// Grade and subject are joined with one space into a single label.
			mQuestion.setFQ_nianjandxueke(bisc_grade[i] + " " + bisu_name[i]);
			mQuestion.setFQ_pinglun(count[i]);
			mQuestion.setFQ_userid(user_id[i]);
			mQuestion.setFQ_userName(user_name[i]);
			mQuestion.setFQ_userHeadurl(user_headurl[i]);
			mQuestion.setFQ_question_fv_url(fv_url[i]);
			mQuestion.setFQ_question_fv_timelength(fv_timelength[i]);
			mQuestion.setFQ_essence(faqs_essence[i]);
			mQuestion.setFQ_type(faqs_type[i]);

			// Appends, so page 2 rows follow page 1 rows in the same list.
			QuestionList.add(mQuestion);
		}

		clearQuestionArray();
	}
	
	/**
	 * The last searched keyword. Refresh, load-more and category changes all resend it, so they
	 * keep the same filter.
	 */
	private String quesiton_search;
	
	private void getFaqsList() {
		// Registration happens before queueing, so the start, loading and end callbacks for this
		// request reach this activity. The same full URL string keys registerNetCallback,
		// releaseNetCallbck and the checks in each onScene method.
		NetUtil.registerNetCallback("https://www.site.example/index.php/Home/SubjectApk/faqsList", this);
		String[] keys = { "userid", "userpwd", "overall", "stage", "grade",
				"subject", "page", "searches" };
		// Values pair with keys by position. The password is passed through md5Code, and the page
		// number is turned into a string.
		String[] keyvalue = { aData.getUser_id(),
				md5Code.getMD5ofStr(aData.getPassword()), CategroyId[choosepop],
				currentStageName, currentGradeName, currentSubjectName,
				CurrPage + "", quesiton_search };

		NetPush netScene = new NetPush(keys, keyvalue,
				"NETID_FAQSLIST_PUSH", "/Home/SubjectApk/faqsList",
				"https://www.site.example/index.php/Home/SubjectApk/faqsList");
		// Queued; the reply arrives later through onSceneEnd, not as a return value.
		NetSceneQueue.getInstance().doScene(netScene);
	}

	@Override
	public void onSceneStart(String netSceneId) {
		if ("https://www.site.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)) {
			// The first list request runs without the progress dialog; every later one shows it
			// until onSceneEnd cancels it.
			if(!first_load){
				ProgressDlg.showDlg(this, "信息获取中......");
			}else{
				first_load = false;
			}
			
		}

	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		if ("https://www.site.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)) {

		}
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		// Cancelled for every finished request, whichever endpoint it came from.
		ProgressDlg.cancleDlg();
		if ("https://www.site.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)) {
			// Released after each reply; getFaqsList registers again each time, so registration
			// and release come in one pair per request.
			NetUtil.releaseNetCallbck("https://www.site.example/index.php/Home/SubjectApk/faqsList", this);

			try {
				// The reply must be a JSON object with a Result field, plus Content on success or
				// Msg otherwise; anything else throws and is only printed.
				JSONObject jObject = new JSONObject(scene.toString());

				String Result = jObject.getString("Result");

				if ("Success".equals(Result)) {

					// The list is cleared before parsing, so a page-1 reply that then fails on a
					// missing field leaves the list empty.
					if (CurrPage == 1) {
						QuestionList.clear();
					}

					JSONArray Content = jObject.getJSONArray("Content");

					// An empty page past the first sets CurrPage to -1, which blocks load-more. An
					// empty first page leaves the list cleared, and the notify at 415 redraws it
					// empty.
					if (Content.length() == 0) {
						if (CurrPage > 1) {
							Toast.makeText(this, "没有更多信息了！",
									Toast.LENGTH_LONG).show();
							CurrPage = -1;
						} else {
							ProgressDlg.cancleDlg();
							Toast.makeText(this, "没有相关问题",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// Every array gets the reply's length, so indexes from the loop below line
						// up across all fields.
						faqs_id = new String[Content.length()];
						faqs_content = new String[Content.length()];
						faqs_publishimg1 = new String[Content.length()];
						faqs_type = new String[Content.length()];
						user_id = new String[Content.length()];
						faqs_rewardabean = new String[Content.length()];
						faqs_rewardamoney = new String[Content.length()];
						faqs_accept = new String[Content.length()];
						faqs_essence = new String[Content.length()];
						faqs_createtime = new String[Content.length()];
						bisc_stage = new String[Content.length()];
						bisc_grade = new String[Content.length()];
						bisu_name = new String[Content.length()];
						count = new String[Content.length()];
						user_name = new String[Content.length()];
						fv_url = new String[Content.length()];
						fv_timelength = new String[Content.length()];
						user_headurl = new String[Content.length()];
						for (int i = 0; i < Content.length(); i++) {

							JSONObject listnamejson = (JSONObject) Content
									.opt(i);
							// getString throws JSONException when a key is absent, which abandons
							// the whole page at the catch below, before any row is converted.
							String faqs_ids = listnamejson.getString("faqs_id");
							String faqs_contents = listnamejson
									.getString("faqs_content");
							String faqs_publishimg1s = listnamejson
									.getString("faqs_publishimg1");
							String faqs_types = listnamejson
									.getString("faqs_type");
							String user_ids = listnamejson
									.getString("user_id");
							// Stored in instance fields rather than locals, so after the loop they
							// hold the last row's reward values.
							faqs_rewardabeans = listnamejson
									.getString("faqs_rewardabean");
							System.out.println("faqs_rewardabeans="
									+ faqs_rewardabeans);
							faqs_rewardamoneys = listnamejson
									.getString("faqs_rewardamoney");
							String faqs_accepts = listnamejson
									.getString("faqs_accept");
							// Essence is always this fixed text and is never read from the reply.
							String faqs_essences = "未提供";
							// The timestamp is read as an int and formatted by GetTimeUtil.getTime
							// when stored at 397.
							int faqs_createtimes = listnamejson
									.getInt("faqs_createtime");
							String bisc_stages = listnamejson
									.getString("bisc_stage");
							String bisc_grades = listnamejson
									.getString("bisc_grade");
							String bisu_names = listnamejson
									.getString("bisu_name");
							String user_names = listnamejson
									.getString("user_name");
							String counts = listnamejson.getString("count");
							String user_headurls = listnamejson
									.getString("user_headurl");

							String fv_urls = listnamejson.getString("fv_url");
							String fv_timelengths = listnamejson
									.getString("fv_timelength");
							// A relative image path gets the site base prepended; an empty one
							// becomes "", which the adapter uses to hide the image view.
							if (CommonUtil.isNullOrNil(faqs_publishimg1s)) {
								faqs_publishimg1s = "";
							} else {
								faqs_publishimg1s = "https://www.site.example"
										+ faqs_publishimg1s;
							}
							// org.json's getString returns the text "null" for a JSON null.
							// Mapping it to "" makes the adapter show the default avatar.
							if ("null".equals(user_headurls)) {
								user_headurls = "";
							} else {
								user_headurls = "https://www.site.example"
										+ user_headurls;
							}
							// An empty audio URL hides the recording button in the adapter.
							if ("null".equals(fv_urls) || fv_urls == null
									|| "".equals(fv_urls)) {
								fv_urls = "";
							} else {
								fv_urls = "https://www.site.example" + fv_urls;
							}
							// Missing durations and comment counts become "0", which the adapter
							// treats as nothing to show for counts.
							if ("null".equals(fv_timelengths)) {
								fv_timelengths = "0";
							}
							if ("null".equals(counts)) {
								counts = "0";
							}

							faqs_id[i] = faqs_ids;
							faqs_content[i] = faqs_contents;
							faqs_publishimg1[i] = faqs_publishimg1s;
							faqs_type[i] = faqs_types;
							user_id[i] = user_ids;
							faqs_rewardabean[i] = faqs_rewardabeans;
							System.out.println("faqs_rewardabeans22="
									+ faqs_rewardabeans);
							faqs_rewardamoney[i] = faqs_rewardamoneys;
							faqs_accept[i] = faqs_accepts;
							faqs_essence[i] = faqs_essences;
							faqs_createtime[i] = GetTimeUtil
									.getTime(faqs_createtimes);
							bisc_stage[i] = bisc_stages;
							bisc_grade[i] = bisc_grades;
							bisu_name[i] = bisu_names;
							user_name[i] = user_names;
							user_headurl[i] = user_headurls;
							fv_url[i] = fv_urls;
							fv_timelength[i] = fv_timelengths;
							count[i] = counts;
						}
						// Converts the arrays into QuestionList items and then nulls the arrays.
						initQuestionData();
						// The adapter is made once, on the first non-empty reply, and wraps
						// QuestionList itself, so later appends only need notifyDataSetChanged.
						if (mAdapter == null) {
							mAdapter = new MyListAdapter(QuestionList);
							mListView.setAdapter(mAdapter);
						}
					}

					// This also runs for an empty first page, so a cleared list is redrawn.
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();

				} else {
					// On a non-Success result, the server's Msg text is shown as is.
					Toast.makeText(this, jObject.getString("Msg"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if ("https://www.site.example/index.php/Home/CommonApk/getGradeInfo".equals(netSceneId)) {
			NetUtil.releaseNetCallbck("https://www.site.example/index.php/Home/CommonApk/getGradeInfo", this);
	
			try {
				JSONObject jObject = new JSONObject(scene.toString());
				String Result = jObject.getString("Result");
				
				if ("Success".equals(Result)) {					
					if(jObject.getJSONArray("Content").length()==0){
						Toast.makeText(this, "没有信息", Toast.LENGTH_LONG)
						.show();
					}else{
						try {
							 JSONArray array = jObject.getJSONArray("Content");	
							
							// The first pass only sizes the table. For example, two stages with 3
							// and 6 grades, whose largest grade has 4 subjects, give xuekeID as
							// [2][6][4], unless ID2 or ID3 are already larger.
							ID1=array.length();
							 for (int i=0;i<array.length();i++) {
							     JSONObject json = array.getJSONObject(i);
							     JSONArray array1=json.getJSONArray("bisc_grade");

							     if(ID2<array1.length()){
									ID2=array1.length();
								}
								 for(int j=0;j<array1.length();j++){
								 JSONObject json1 = array1.getJSONObject(j);
								
						 			JSONArray array2=json1.getJSONArray("subjectList");
						 			 if(ID3<array2.length()){
											ID3=array2.length();
										}
								 }
							 }
							
						     xuekeID=new String[ID1][ID2][ID3];
							
							stageList.clear();
							  for (int i=0;i<array.length();i++) {
							      JSONObject json = array.getJSONObject(i);
							      // The result is discarded; a missing key throws and lands in the
							      // catch at 499, which shows a toast.
							      json.getString("bisc_stage");
							      AclassGradeSubjectBean bean = new AclassGradeSubjectBean(json, "bisc_stage");
							      stageList.add(bean);
							      JSONArray array1=json.getJSONArray("bisc_grade");
							
							      List<AclassGradeSubjectBean> newgradeChildList = new ArrayList<AclassGradeSubjectBean>();
							 	 for(int j=0;j<array1.length();j++){
							 		 JSONObject json1 = array1.getJSONObject(j);
							 		 json1.getString("bisc_grade");
							 		 AclassGradeSubjectBean bean1 = new AclassGradeSubjectBean(json1, "bisc_grade");
						             newgradeChildList.add(bean1);
							
						 			JSONArray array2=json1.getJSONArray("subjectList");
						 			
						 			List<AclassGradeSubjectBean> newsubjectChildList = new ArrayList<AclassGradeSubjectBean>();
						 			for(int k=0;k<array2.length();k++){
						 				JSONObject json2 = array2.getJSONObject(k);
						 			
						 				AclassGradeSubjectBean bean2 = new AclassGradeSubjectBean(json2, "bisu_name");
						     			newsubjectChildList.add(bean2);
						     			
						     			// Each subject's id is stored at its stage, grade and
						     			// subject index, all within the sizes found above.
						     			xuekeID[i][j][k]=bean2.getId();					     			
						     		
							   		 }
						 			// subjectList is flat, with one entry per grade across all
						 			// stages.
						 			subjectList.add(newsubjectChildList);
						 		 }
							 	// Pads with null so each stage takes exactly ID2 slots, putting a
							 	// grade's subjects at index stage*ID2+grade. For example, with ID2
							 	// 6, stage 0 with 3 grades adds 3 lists then 3 nulls, and stage 1
							 	// grade 2 lands at index 8.
							 	for (int m=array1.length();m<ID2;m++){
						 			subjectList.add(null);
						 		}
						     gradeList.add(newgradeChildList);					
							  }
								
							
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(this, "不存在字段名");
						}
					
					}
			
				}  else {
					Toast.makeText(this, jObject.getString("Msg"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		
	}

	/**
	 * Holds the same list object as QuestionList, so changes to that list show here after a
	 * notify.
	 */
	class MyListAdapter extends BaseAdapter {
		HashMap<Integer, String> url_map = new HashMap<Integer, String>();
		HashMap<Integer, String> head_url_map = new HashMap<Integer, String>();
		List<QuestionItem> listQuestion = new ArrayList<QuestionItem>();

		public MyListAdapter(List<QuestionItem> list) {
			listQuestion = list;
		}

		@Override
		public int getCount() {
			return listQuestion.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null, so row data is read from the list by position, as onItemClick
			// does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycles rows. A new view is inflated once and its child views are cached in a
			// ViewHolder tag; a reused view gets its holder back from the tag.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.activity_question_item, null);
				holder = new ViewHolder();

				holder.fq_caina = (TextView) convertView
						.findViewById(R.id.fq_caina);
				holder.fq_nianjandxueke = (TextView) convertView
						.findViewById(R.id.fq_nianjandxueke);
				holder.fq_pinglun = (TextView) convertView
						.findViewById(R.id.fq_pinglun);
				holder.fq_question = (TextView) convertView
						.findViewById(R.id.fq_question);
				holder.fq_Time = (TextView) convertView
						.findViewById(R.id.fq_Time);
				holder.fq_userName = (TextView) convertView
						.findViewById(R.id.fq_userName);
				holder.fq_xuanshang = (TextView) convertView
						.findViewById(R.id.fq_xuanshang);
				holder.button_fq_luyin = (Button) convertView
						.findViewById(R.id.fq_luyin);
				holder.fq_question_img = (ImageView) convertView
						.findViewById(R.id.fq_question_img);
				holder.fq_usertouxiang = (ImageView) convertView
						.findViewById(R.id.fq_usertouxiang);
				holder.img_pinglun = (ImageView) convertView
						.findViewById(R.id.img_pinglun);

				holder.jd_jingdou = (ImageView) convertView
						.findViewById(R.id.jd_jingdou);
				holder.jd_jingbi = (ImageView) convertView
						.findViewById(R.id.jd_jingbi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String Headurl = listQuestion.get(position).getFQ_userHeadurl();
			// A non-empty avatar URL is loaded without caching. Otherwise any pending load on this
			// recycled view is cancelled, so an earlier row's image cannot arrive late, and the
			// default icon is set.
			if (!"".equals(Headurl)) {
				mImageLoader.displayImage(Headurl, holder.fq_usertouxiang,
						PublicValue.ImgOptions_NoCache);
			} else {
				mImageLoader.cancelDisplayTask(holder.fq_usertouxiang);
				holder.fq_usertouxiang.setImageResource(R.drawable.ic_launcher);
			}
			String FQurl = listQuestion.get(position).getFQ_question_img();
			if ("试试看吧".equals(holder.fq_question)) {
				Toast.makeText(Q_search.this, "here", Toast.LENGTH_SHORT).show();
			}
			// The question picture is shown only when its URL is non-empty, and hidden with GONE
			// so it takes no space.
			if (!"".equals(FQurl)) {
				holder.fq_question_img.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(FQurl, holder.fq_question_img,
						PublicValue.ImgOptions);
			} else {
				holder.fq_question_img.setVisibility(View.GONE);
			}

			// The accept marker is hidden only when the value is "2".
			if (listQuestion.get(position).getFQ_caina().equals("2")) {
				holder.fq_caina.setVisibility(View.GONE);
			} else {
				holder.fq_caina.setVisibility(View.VISIBLE);
			}
			// The comment count and its icon are shown unless the count is "0"; INVISIBLE keeps
			// the icon's space in the layout.
			if (!"0".equals(listQuestion.get(position).getFQ_pinglun())) {
				holder.fq_pinglun.setText(listQuestion.get(position)
						.getFQ_pinglun());
				holder.img_pinglun.setVisibility(View.VISIBLE);
			} else {
				holder.fq_pinglun.setText("");
				holder.img_pinglun.setVisibility(View.INVISIBLE);
			}
			// Final so the click listener can capture it. A new listener is set on each bind,
			// replacing the one from the row this view showed before.
			final String FQ_fv_url = listQuestion.get(position)
					.getFQ_question_fv_url();
			if ("".equals(FQ_fv_url)) {
				holder.button_fq_luyin.setVisibility(View.GONE);
			} else {
				String TimeLength = listQuestion.get(position)
						.getFQ_question_fv_timelength();
				holder.button_fq_luyin.setVisibility(View.VISIBLE);
				// Shows the duration after seven spaces with a trailing quote mark, so "12"
				// becomes `       12"`.
				holder.button_fq_luyin.setText("       " + TimeLength + "\"");

				holder.button_fq_luyin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ((FQ_fv_url == null) || ("".equals(FQ_fv_url))) {
							Toast.makeText(getApplicationContext(),
									"无音频文件！无法播放", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(), "播放录音",
									Toast.LENGTH_LONG).show();
							PublicFun.playmp3(FQ_fv_url);
						}
					}
				});
			}
			holder.fq_nianjandxueke.setText(listQuestion.get(position)
					.getFQ_nianjandxueke());
			holder.fq_question.setText(listQuestion.get(position)
					.getFQ_question());
			holder.fq_Time.setText(listQuestion.get(position).getFQ_Time());
			holder.fq_userName.setText(listQuestion.get(position)
					.getFQ_userName());

			if ((listQuestion.get(position).getFQ_xuanshang() == null)
					|| (listQuestion.get(position).getFQ_xuanshang() == "null")
					|| (listQuestion.get(position).getFQ_xuanshang() == "0")) {
				
				holder.jd_jingdou.setVisibility(View.GONE);
				holder.fq_xuanshang.setVisibility(View.GONE);
				holder.jd_jingbi.setVisibility(View.GONE);

			} else {
				// Type "4" shows the jingbi icon, and any other type shows the jingdou icon, next
				// to the reward amount.
				holder.jd_jingbi.setVisibility("4".equals(listQuestion.get(position)
						.getFQ_type()) ? View.VISIBLE : View.GONE);
				holder.jd_jingdou.setVisibility("4".equals(listQuestion.get(position)
						.getFQ_type()) ? View.GONE : View.VISIBLE);
				holder.fq_xuanshang.setVisibility(View.VISIBLE);
				holder.fq_xuanshang.setText(listQuestion.get(position)
						.getFQ_xuanshang());

			}

			System.out.println("A豆数量="
					+ listQuestion.get(position).getFQ_xuanshang());

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so getView does not repeat findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView fq_caina;
		TextView fq_nianjandxueke;
		TextView fq_pinglun;
		TextView fq_question;
		ImageView fq_question_img;
		TextView fq_Time;
		TextView fq_userName;
		TextView fq_xuanshang;
		Button button_fq_luyin;
		ImageView fq_usertouxiang;
		ImageView img_pinglun;

		ImageView jd_jingdou;
		ImageView jd_jingbi;

	}

	private void onLoad() {
		// Returns the header and footer to their idle state and sets the refresh-time label.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Runs on the main thread after one second. onLoad is called right after the request is
		// queued, not after the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CurrPage = 1;
				getFaqsList();

				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoad();
				// -1 means the server already returned an empty page, so no further page is
				// requested.
				if (CurrPage != -1) {
					CurrPage++;
					getFaqsList();
				}
			}
		}, 1000);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position == 0) {

		} else {
			// Subtracts one for the header row, so list position 1 maps to QuestionList index 0.
			startActivity(new Intent(this, QuestionInfo.class).putExtra(
					"faqs_id", QuestionList.get(position - 1).getFQ_id()).putExtra(
					"user_id", QuestionList.get(position - 1).getFQ_userid()));
		}
	}

	/**
	 * The tapped row index becomes the category index into CategroyId, and the list reloads from
	 * page 1 before the menu is closed.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			choosepop = position;
			CurrPage = 1;
			getFaqsList();
			popCategroy.dismiss();
		}
	};

	private String faqs_rewardabeans;
	private String faqs_rewardamoneys;
	private boolean first_load = true;

	// 学段年级
	private String currentStageName = "";
	/**
	 * Sent as the stage, grade and subject filters with every list request.
	 */
	private String currentGradeName = "";
	private String currentSubjectName = "";
	private String currentSubjectID = "";
}
