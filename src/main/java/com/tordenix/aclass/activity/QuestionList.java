/*
 * Shows a paged list of questions fetched from the server and lets the user narrow it by stage,
 * grade and subject. getFaqsList sends the user id, the MD5 of the password, a mode taken from the
 * launching title, the filter names and the page number. The reply arrives in onSceneEnd, which
 * fills parallel string arrays. initQuestionData turns those arrays into QuestionItem rows
 * appended to questionList, which MyListAdapter draws. CurrPage is shared by refresh, load-more,
 * filter changes and deletion: page 1 replaces the list, higher pages append, and -1 stops further
 * loading. The grade/subject popup reads static lists held by QuestionListWaitForAnswer.
 */
package com.tordenix.aclass.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.PopMenu;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassGradeSubjectAdapter;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.value.QuestionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的消息回答列表
public class QuestionList extends HsBaseUI implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener,IOnSceneChange {
	private final static String LOGTAG = "by.Message_MyHuiDa";
	private XListView mListView;
	private UserData aData;
	MD5Code md5Code;
	/**
	 * Backing list for MyListAdapter; the adapter holds this same list object, so clearing or
	 * appending here shows up after notifyDataSetChanged.
	 */
	private List<QuestionItem> questionList = new ArrayList<QuestionItem>();// listview数据
	Context mContext;
	private ImageLoader mImageLoader;
	private Handler mHandler;
	private Button button_question_breaks;
	private TextView tv_question_list_title;
	private ImageView img_filter_icon ;
	private PopMenu popMenu = null;// 弹出选项菜单
	private MyListAdapter mAdapter = null;

	/**
	 * Page to request next. A page-1 reply clears questionList before appending; -1 means an empty
	 * page came back after the first one, and load-more then stops until something resets it to 1.
	 */
	private int CurrPage = 1;
	private String activityName;
	/**
	 * Parallel arrays: index i in every array describes the same question. onSceneEnd fills them
	 * all with the reply's length, and initQuestionData reads them and then nulls them.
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
	private String[] faqs_back = new String[0];
	/**
	 * Temporaries for the reward fields of the JSON object currently being parsed; each loop pass
	 * overwrites them before copying into the arrays.
	 */
	private String faqs_rewardabeans;
	private String faqs_rewardamoneys;
	/**
	 * Items of popMenu in display order; the clicked index is stored in choosepop.
	 */
	private String[] filterLabels = {"全部问题","悬赏问题","学友问题","精华答疑","求助我的"};
	private String[] filterIds = {"all","reward","xueyou","essence","turnme"};
	
	/**
	 * Set to the popMenu position on a click and reset to 0 whenever the grade/subject filter
	 * changes.
	 */
	private int choosepop = 0; // 筛选模块判断条件
	private PopupWindow popNianJiXueKe;
	/**
	 * Offsets passed to showAsDropDown when the grade/subject popup opens under the title.
	 */
	private int Xoff = 0;
	private int Yoff = 18;
	/**
	 * Screen width, used as the width of the grade/subject popup.
	 */
	private int width;
	private int height;
	private GridView mGridView1, mGridView2, mGridView3;

	private AclassGradeSubjectAdapter stageAdapter;
	private AclassGradeSubjectAdapter gradeAdapter;
	private AclassGradeSubjectAdapter subjectAdapter;
	/**
	 * Grade and subject lists for the currently chosen stage and grade. They are cleared and
	 * refilled in place, because gradeAdapter and subjectAdapter keep references to these exact
	 * lists.
	 */
	public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();
	public List<AclassGradeSubjectBean> subjectChildList = new ArrayList<AclassGradeSubjectBean>();
	/**
	 * Together these pick the subject list at index ID2 * stagePosition + gradePosition in
	 * QuestionListWaitForAnswer.subjectList.
	 */
	private int stagePosition = 0; // 学段
	private int gradePosition = 0; // 年级
	/**
	 * Filter values sent as stage, grade and subject; empty strings, the initial state and what
	 * the all-subjects button restores, send no filter.
	 */
	private String currentStageName = "";
	private String currentGradeName = "";
	private String currentSubjectName = "";
	private String currentSubjectID = "";
	/**
	 * Copied from the launching intent's flags on every request and forwarded to QuestionInfo when
	 * a row is opened.
	 */
	private int flage = 0;  //全部问题，求助我的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		mContext = getApplicationContext();
		
		// The title both labels the screen and selects the overall mode in getFaqsList.
		activityName = getIntent().getStringExtra("activityName");
		
		// initData must run before initView, because initView hands mImageLoader to the scroll
		// listener. initView must run before the first request, because its reply fills mListView.
		initData();
		initView();
		getFaqsList();		
	}
	public void initData(){
		aData = new UserData(this);
		md5Code = new MD5Code();
		
		// Loads the stored account so getUser_id and getPassword have values for every request
		// built later.
		aData.getAccount();
		aData.getuserDate();
		
		Display display  = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		//全部问题，悬赏问题，学友问题，精华问题
		popMenu = new PopMenu(this,0,0,filterLabels.length);
		popMenu.addItems(filterLabels);
		
		popMenu.setOnItemClickListener(popmenuItemClickListener);	
		
		mImageLoader = ImageLoader.getInstance();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerNetCallback in getFaqsList, using the same URL as the key, so
		// replies stop reaching this activity once it is gone.
		NetUtil.releaseNetCallbck("https://www.questions.example/index.php/Home/SubjectApk/faqsList", this);
	}

	private void clearQuestionArray() {		
		// Drops the parsed arrays once their contents live in QuestionItem objects. onSceneEnd
		// allocates fresh arrays before writing again, so these nulls are never read.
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
		faqs_back = null;

	}

	private void initQuestionData() {
		// Builds one row per index; every array must have at least faqs_id.length entries, which
		// onSceneEnd ensures by sizing them all from the same reply.
		for (int i = 0; i < faqs_id.length; i++) {
			QuestionItem mQuestion = new QuestionItem();
			mQuestion.setFQ_id(faqs_id[i]);
			mQuestion.setFQ_question(faqs_content[i]);
			mQuestion.setFQ_question_img(faqs_publishimg1[i]);
			
			// Money overrides beans when both are set. For example, bean "5" and money "2" give
			// "2"; bean "5" and money "0" give "5"; if both are "0" or empty, the reward is never
			// set.
			if(!CommonUtil.isNullOrNil(faqs_rewardabean[i])&&!"0".equals(faqs_rewardabean[i])){
				mQuestion.setFQ_xuanshang(faqs_rewardabean[i]);
			}
			if(!CommonUtil.isNullOrNil(faqs_rewardamoney[i])&&!"0".equals(faqs_rewardamoney[i])){
				mQuestion.setFQ_xuanshang(faqs_rewardamoney[i]);
			}

			mQuestion.setFQ_caina(faqs_accept[i]);
			mQuestion.setFQ_Time(faqs_createtime[i]);
			// Grade and subject are joined with one space for the row's label.
			mQuestion.setFQ_nianjandxueke(bisc_grade[i] + " " + bisu_name[i]);
			mQuestion.setFQ_pinglun(count[i]);
			mQuestion.setFQ_userid(user_id[i]);
			mQuestion.setFQ_userName(user_name[i]);
			mQuestion.setFQ_userHeadurl(user_headurl[i]);
			mQuestion.setFQ_question_fv_url(fv_url[i]);
			mQuestion.setFQ_question_fv_timelength(fv_timelength[i]);
			mQuestion.setFQ_essence(faqs_essence[i]);
			mQuestion.setFQ_type(faqs_type[i]);
			mQuestion.setFaqs_back(faqs_back[i]);

			mQuestion.setCount(count[i]); // 评论数
			
			// Always appends; only onSceneEnd on page 1 clears, so page 2 lands after page 1.
			questionList.add(mQuestion);

		}
		clearQuestionArray();
	}

	private void initView() {
		button_question_breaks = (Button) findViewById(R.id.button_question_break);
		tv_question_list_title = (TextView)findViewById(R.id.tv_question_list_title);
		img_filter_icon = (ImageView)findViewById(R.id.img_filter_icon);
		button_question_breaks.setOnClickListener(this);
		tv_question_list_title.setOnClickListener(this);
		img_filter_icon.setOnClickListener(this);
		
		// An invisible view takes no clicks, so the popMenu branch in onClick cannot be reached
		// from the screen while this holds.
		img_filter_icon.setVisibility(View.INVISIBLE);
		
		
		// The trailing ∨ marks the title as a dropdown; the all-subjects button restores the same
		// format.
		tv_question_list_title.setText(activityName +"∨");
		
		mListView = (XListView) findViewById(R.id.xListView);
		// Enables pull-up loading, which drives onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mHandler = new Handler();
		// The image loader pauses while the list is scrolled or flung and resumes when scrolling
		// stops.
		mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,true,true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_question_break:
			finish();
			break;
		case R.id.tv_question_list_title:
			// The popup's setup reads gradeList.get(0), so it is not built until
			// QuestionListWaitForAnswer has filled the grade data.
			if(QuestionListWaitForAnswer.gradeList.isEmpty()) break;//年级信息尚未加载
			// On the first call this builds the popup; later calls only dismiss the existing one,
			// which is then shown again with its earlier selections.
			getPopNianJiXueKeInstance();
			popNianJiXueKe.showAsDropDown(tv_question_list_title, Xoff, Yoff);
			break;			
		case R.id.img_filter_icon:
			popMenu.showAsDropDown(v);
			break;		
		default:
			break;
		}
	}
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Restarting at page 1 makes the reply replace the list instead of appending to it.
			choosepop = position;
			CurrPage = 1;
			getFaqsList();
			
			popMenu.dismiss();
		}
	};

	private void getFaqsList() {

		String ActName = "";

		// Maps the four known titles to the overall parameter; any other title sends an empty
		// string.
		if ("我的提问".equals(activityName)) {
			ActName = "ask";
		} else if ("我的回答".equals(activityName)) {
			ActName = "answer";
		} else if ("求助我的".equals(activityName)) {
			ActName = "turnMe";
		} else if ("我来答，赚A豆".equals(activityName)) {
			ActName = "我来答，赚A豆";
		}

		flage = getIntent().getFlags();
		// Registered before every request; the reply is routed to onSceneEnd, which matches it by
		// this same URL.
		NetUtil.registerNetCallback("https://www.questions.example/index.php/Home/SubjectApk/faqsList", this);
		// Keys and values pair by position, so both arrays must keep the same order and length;
		// the page number is sent as text.
		String[] keys = new String[] { "userid", "userpwd", "overall", "stage", "grade","subject","page" };			// 与URL中的key要一一对应
		String[] keyvalue = new String[] { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()), ActName, currentStageName, currentGradeName,
				currentSubjectName, CurrPage + "" }; // 与URL中的key值要一一对应
		// The request is queued rather than sent inline, so the reply always arrives later through
		// onSceneEnd.
		NetPush netScene = new NetPush(keys, keyvalue,"NETID_FAQSLIST_PUSH","/Home/SubjectApk/faqsList",
				"https://www.questions.example/index.php/Home/SubjectApk/faqsList");
		NetSceneQueue.getInstance().doScene(netScene);
	}
	private void onLoad() {
		// Stops both the refresh and the load-more indicators, whichever one is active.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {	
		// After a one-second delay, resets to page 1 and queues the request. onLoad then stops the
		// spinner straight away, before the reply arrives.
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
				// -1 is set in onSceneEnd when a page after the first comes back empty. For
				// example, if page 3 is empty, CurrPage becomes -1 and later pulls only stop the
				// spinner.
				if (CurrPage != -1) {
					CurrPage++;
					getFaqsList();
				}
			}
		}, 1000);
	}
	/**
	 * Draws questionList rows. Every visibility is set both ways because recycled rows keep
	 * whatever state the previous row left.
	 */
	class MyListAdapter extends BaseAdapter {
		List<QuestionItem> listQuestion = new ArrayList<QuestionItem>();

		public MyListAdapter(List<QuestionItem> list1) {

			listQuestion = list1;
		}

		@Override
		public int getCount() {
			return listQuestion.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is its position in listQuestion.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// The first use of a row inflates it and caches its child views in a ViewHolder tag;
			// recycled rows reuse that holder.
			ViewHolder holder = null;
			if (convertView == null) {

				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.activity_question_item, null);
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
				holder.jd_jingbi = (ImageView) convertView
						.findViewById(R.id.jd_jingbi);
				holder.jd_jingdou = (ImageView) convertView
						.findViewById(R.id.jd_jingdou);
				// 删除题目
				holder.jd_del = (ImageView) convertView
						.findViewById(R.id.jd_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//头像地址
			String Headurl = listQuestion.get(position)
					.getFQ_userHeadurl();
			// An empty avatar URL cancels any load still pending for this recycled ImageView, so
			// an earlier row's avatar cannot arrive late, and shows the launcher icon.
			if (!"".equals(Headurl)) {
				mImageLoader.displayImage(Headurl,
						holder.fq_usertouxiang, PublicValue.ImgOptions_NoCache);
			} else {
				mImageLoader.cancelDisplayTask(holder.fq_usertouxiang);
				holder.fq_usertouxiang.setImageResource(R.drawable.ic_launcher);
			}
			//问题图片
			String FQurl = listQuestion.get(position)
					.getFQ_question_img();
			// onSceneEnd turns a missing image path into "", so an empty string here means the
			// question has no picture.
			if (!"".equals(FQurl)) {
				holder.fq_question_img.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(FQurl, 
						holder.fq_question_img, PublicValue.ImgOptions);				
			} else {
				holder.fq_question_img.setVisibility(View.GONE);
			}
			// An accept value of "2" hides the label; any other value shows it.
			if (listQuestion.get(position).getFQ_caina().equals("2")) {
				holder.fq_caina.setVisibility(View.GONE);
			} else {
				holder.fq_caina.setVisibility(View.VISIBLE);
			}
			// A count of "0" blanks the number and hides the icon. INVISIBLE keeps its layout
			// space, so rows stay aligned.
			if (!"0".equals(listQuestion.get(position)
					.getFQ_pinglun())) {
				holder.fq_pinglun.setText(listQuestion.get(
						position).getFQ_pinglun());
				holder.img_pinglun.setVisibility(View.VISIBLE);
			} else {
				holder.fq_pinglun.setText("");
				holder.img_pinglun.setVisibility(View.INVISIBLE);
			}
			final String  FQ_fv_url = listQuestion.get(position).getFQ_question_fv_url();
			// With a voice clip, the button reads the padded length plus a quote mark; a length of
			// 12 shows as six spaces then 12".
			if ("".equals(FQ_fv_url)) {
				holder.button_fq_luyin.setVisibility(View.GONE);
			} else {				
				final String  TimeLength =listQuestion.get(position).getFQ_question_fv_timelength();
				holder.button_fq_luyin.setVisibility(View.VISIBLE);
				holder.button_fq_luyin.setText("      "+TimeLength+"\"");

				holder.button_fq_luyin.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						if (FQ_fv_url!=null&&!"".equals(FQ_fv_url)) {
							Toast.makeText(getApplicationContext(), "播放录音", Toast.LENGTH_LONG).show();	
							PublicFun.playmp3(FQ_fv_url);
						} else {
							Toast.makeText(getApplicationContext(), "无音频文件！无法播放", Toast.LENGTH_SHORT).show();							
						}						

					}
				});

			}
			holder.fq_nianjandxueke.setText(listQuestion.get(
					position).getFQ_nianjandxueke());
			holder.fq_question.setText(listQuestion.get(position)
					.getFQ_question());
			holder.fq_Time.setText(listQuestion.get(position)
					.getFQ_Time());
			holder.fq_userName.setText(listQuestion.get(position).getFQ_userName());

			// A reward shows one icon: jingbi when the type is "4", jingdou otherwise. Without a
			// reward, both icons and the amount are hidden.
			if (listQuestion.get(position).getFQ_xuanshang() != null
					&& listQuestion.get(position).getFQ_xuanshang() != "null"
					&& listQuestion.get(position).getFQ_xuanshang() != "0") {
				// 判断悬赏是A币还是A豆
				if (listQuestion.get(position).getFQ_type().equals("4")) {

					holder.jd_jingbi.setVisibility(View.VISIBLE);
					holder.jd_jingdou.setVisibility(View.GONE);

					holder.fq_xuanshang.setVisibility(View.VISIBLE);
					holder.fq_xuanshang.setText(listQuestion.get(position).getFQ_xuanshang());

				} else {
					holder.jd_jingbi.setVisibility(View.GONE);
					holder.jd_jingdou.setVisibility(View.VISIBLE);

					holder.fq_xuanshang.setVisibility(View.VISIBLE);
					holder.fq_xuanshang.setText(listQuestion.get(position).getFQ_xuanshang());
				}
			} else {
				holder.jd_jingdou.setVisibility(View.GONE);
				holder.fq_xuanshang.setVisibility(View.GONE);
				holder.jd_jingbi.setVisibility(View.GONE);
			}

			// 删除我的提问的题
			if (listQuestion.get(position).getFQ_userid()
					.equals(aData.getUser_id())) {
				if (listQuestion.get(position).getFQ_type().equals("4") && listQuestion.get(position).getFaqs_back().equals("3")) {
					holder.jd_del.setVisibility(View.GONE);
				} else if (listQuestion.get(position).getFQ_type().equals("4") || listQuestion.get(position).getCount().equals("0")) {
					holder.jd_del.setVisibility(View.VISIBLE);
				} else {
					holder.jd_del.setVisibility(View.GONE);
				}
				// 删除提问的题
				holder.jd_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Captures this row's position, so the dialog always targets the question
						// shown in the clicked row.
						getDialog(listQuestion.get(position)
								.getFQ_id());
					}
				});

			} else {
				holder.jd_del.setVisibility(View.GONE);
			}

			return convertView;

		}

	}

	/**
	 * Per-row cache of child views, stored in the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	static class ViewHolder {
		TextView fq_nianjandxueke;// 年级和学科
		TextView fq_question;// 题的内容
		TextView fq_Time;// 到问题的时间间隔
		TextView fq_userName;// 提问题人名字
		Button button_fq_luyin;// 录音按钮
		TextView fq_xuanshang;// 悬赏
		TextView fq_pinglun;// 评论数
		TextView fq_caina;// 是否被求助
		ImageView fq_question_img;// 问题图片
		ImageView fq_usertouxiang;// 头像
		ImageView img_pinglun;// 评论数背景图
		ImageView jd_jingbi, jd_jingdou;// A币达和A豆的图片
		// 删除题目
		ImageView jd_del;

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions reported by the list are one higher than the questionList index, so they are
		// reduced by one; the id, the flags and the asker's id go to QuestionInfo.
		startActivity(new Intent(this, QuestionInfo.class).putExtra(
				"faqs_id", questionList.get(arg2 - 1).getFQ_id())
				.putExtra("flage", flage).putExtra("user_id",questionList.get(arg2 - 1).getFQ_userid()));

	}

	private void initpopNianJiXueKe() {
		View popupView = LayoutInflater
				.from(QuestionList.this)
				.inflate(
						R.layout.activity_gradesubject_list,
						null);
		// Full screen width and height. Focusable and outside-touchable, with a background
		// drawable set, let a touch outside close it.
		popNianJiXueKe = new PopupWindow(popupView, width, ViewGroup.LayoutParams.MATCH_PARENT); // 创建一个PopuWindow对象
		popNianJiXueKe.setFocusable(true);
		popNianJiXueKe.setTouchable(true);
		popNianJiXueKe.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popNianJiXueKe.setBackgroundDrawable(dw);
		mGridView1 = (GridView) popupView.findViewById(R.id.listLV1);
		mGridView2 = (GridView) popupView.findViewById(R.id.listLV2);
		mGridView3 = (GridView) popupView.findViewById(R.id.listLV3);
		TextView all_subject = (TextView) popupView
				.findViewById(R.id.all_subject);

		// The stage adapter reads the static stage list directly; the grade and subject adapters
		// read the local child lists refilled on each pick.
		stageAdapter = new AclassGradeSubjectAdapter(
				QuestionList.this, QuestionListWaitForAnswer.stageList);
		gradeAdapter = new AclassGradeSubjectAdapter(
				QuestionList.this, gradeChildList);
		subjectAdapter = new AclassGradeSubjectAdapter(
				QuestionList.this, subjectChildList);
		mGridView1.setAdapter(stageAdapter);
		mGridView2.setAdapter(gradeAdapter);
		mGridView3.setAdapter(subjectAdapter);
		// With a single stage there is nothing to choose, so the stage grid is hidden.
		if (QuestionListWaitForAnswer.stageList.size() == 1) {
			mGridView1.setVisibility(View.GONE);
			// 学段是1的时候，算是隐藏头标
		}

		// Applies the initial selection before any listener can fire.
		UpdataPoup();

		// 全部学科按钮的监听
		all_subject
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears all three filter names so the next request is unfiltered, and
						// restarts at page 1.
						tv_question_list_title.setText(activityName + "∨");
						popNianJiXueKe.dismiss();
						currentStageName = "";
						currentGradeName = "";
						currentSubjectName = "";
						choosepop = 0;
						CurrPage = 1;
						getFaqsList();						
					}
				});

		mGridView1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// A new stage resets the grade to 0, reloads its grades and loads the
						// subjects at ID2 * stage + 0. For example, with ID2 of 3 and stage 2,
						// that is index 6. The subject highlight is cleared with -1.
						stageAdapter.setSelectItem(arg2);
						stageAdapter.notifyDataSetChanged();
						stagePosition = arg2;
						gradePosition = 0;
						gradeChildList.clear();
						gradeChildList
								.addAll(QuestionListWaitForAnswer.gradeList
										.get(stagePosition));
						gradeAdapter.setSelectItem(0);
						gradeAdapter.notifyDataSetChanged();

						subjectChildList.clear();
						subjectChildList
								.addAll(QuestionListWaitForAnswer.subjectList
										.get(QuestionListWaitForAnswer.ID2
												* stagePosition
												+ gradePosition));
						subjectAdapter.setSelectItem(-1);
						subjectAdapter.notifyDataSetChanged();
					}
				});

		mGridView2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						gradeAdapter.setSelectItem(arg2);
						gradeAdapter.notifyDataSetChanged();
						gradePosition = arg2;

						subjectChildList.clear();
						// Some grade/subject slots may hold null; then the subject grid is left
						// empty instead of being filled.
						if (QuestionListWaitForAnswer.subjectList
								.get(QuestionListWaitForAnswer.ID2
										* stagePosition
										+ gradePosition) != null) {
							subjectChildList
									.addAll(QuestionListWaitForAnswer.subjectList
											.get(QuestionListWaitForAnswer.ID2
													* stagePosition
													+ gradePosition));

						}
						subjectAdapter.setSelectItem(-1);
						subjectAdapter.notifyDataSetChanged();
					}
				});

		mGridView3
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						subjectAdapter.setSelectItem(arg2);
						subjectAdapter.notifyDataSetChanged();
						// The names sent to the server come from the current positions. Nothing is
						// sent until a subject is tapped, so stage and grade taps alone only
						// change the grids.
						currentStageName = QuestionListWaitForAnswer.stageList
								.get(stagePosition).getName();
						currentGradeName = gradeChildList.get(gradePosition)
								.getName();
						currentSubjectName = subjectChildList.get(arg2)
								.getName();
						// Indexed by stage, grade and subject position, so xuekeID must mirror the
						// shapes of the stage, grade and subject lists.
						currentSubjectID = QuestionListWaitForAnswer.xuekeID[stagePosition][gradePosition][arg2];

						// Empty names fall back to the first entry of their list.
						if ("".equals(currentStageName)) {
							currentStageName = QuestionListWaitForAnswer.stageList
									.get(0).getName();
						}
						if ("".equals(currentGradeName)) {
							currentGradeName = gradeChildList.get(0).getName();
						}
						// The request is sent only when all three names are non-empty; otherwise
						// the popup stays open with nothing sent.
						if (currentStageName.equals("")
								|| currentGradeName.equals("")
								|| currentSubjectName.equals("")) {
						} else {

							if (popNianJiXueKe != null) {
								popNianJiXueKe.dismiss();
								// The title now shows the chosen grade and subject in place of the
								// launching title.
								tv_question_list_title.setText(currentGradeName + " "+ 
										currentSubjectName + " ∨");
								choosepop = 0;
								CurrPage = 1;
								getFaqsList();
							}

						}
					}
				});

	}

	// 获得年级学科对象
	private void getPopNianJiXueKeInstance() {

		// The popup is built once and kept, so its grids and positions survive between openings.
		if (popNianJiXueKe != null) {
			popNianJiXueKe.dismiss();
		} else {
			initpopNianJiXueKe();
		}

	}

	// 设置选中的项
	private void UpdataPoup() {
		// 设置第一项选中
		stageAdapter.setSelectItem(0);

		// The initial grades are stage 0's, matching the initial stage highlight.
		gradeChildList.clear();
		gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(0));
		// Preselects the grade saved under "user_grade", falling back to a default name. If no
		// grade matches, gradePosition keeps its current value.
		SharedPreferences preferences = getSharedPreferences("user_grade",
				Context.MODE_PRIVATE);
		String user_grade = preferences.getString("user_grade",
				"一年级");
		for (int i = 0; i < gradeChildList.size(); i++) {
			if (gradeChildList.get(i).getName().equals(user_grade)) {
				gradeAdapter.setSelectItem(i);
				gradePosition = i;
				break;
			}
		}

		subjectChildList.clear();

		// With stage 0, ID2 * 0 + gradePosition is just gradePosition, so this index agrees with
		// the formula used in the listeners.
		if (QuestionListWaitForAnswer.subjectList.get(gradePosition) != null) {
			subjectChildList
					.addAll(QuestionListWaitForAnswer.subjectList
							.get(gradePosition));
		}
		gradeAdapter.notifyDataSetChanged();

		stageAdapter.notifyDataSetChanged();
		subjectAdapter.notifyDataSetChanged();

	}
	@Override
	public void onSceneStart(String netSceneId) {
		if("https://www.questions.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)){
			
		}
	}
	@Override
	public void onSceneLoading(String netSceneId, long totalLen, long curLen) {
		if("https://www.questions.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)){
			
		}
	}
	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		// Other requests may share this callback, so only the faqsList reply is handled.
		if("https://www.questions.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)){
			try {
				// The scene's text is parsed as the JSON reply, with Result, Content and Msg
				// fields.
				JSONObject jObject = new JSONObject(scene.toString());
				String Result = jObject.getString("Result");
				System.out.println("问题列表==" + jObject.toString());
				if ("Success".equals(Result)) {
					// Page 1 clears first, so a refresh, a filter change or a deletion replaces
					// the rows instead of duplicating them.
					if (CurrPage == 1) {
						questionList.clear(); // 如果是第一页，清空

					}
					JSONArray Content = jObject.getJSONArray("Content");
					// All arrays are sized to the reply, so index i lines up across them for
					// initQuestionData.
					if (Content.length() != 0) {
						faqs_id = new String[Content.length()];
						faqs_content = new String[Content.length()];
						faqs_publishimg1 = new String[Content.length()];
						faqs_type = new String[Content.length()];
						faqs_back = new String[Content.length()];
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
							String faqs_ids = listnamejson
									.getString("faqs_id");
							String faqs_contents = listnamejson
									.getString("faqs_content");
							String faqs_publishimg1s = listnamejson
									.getString("faqs_publishimg1");
							String faqs_types = listnamejson
									.getString("faqs_type");
							
							String faqs_backs = listnamejson
									.getString("faqs_back");
							
							String user_ids = listnamejson
									.getString("user_id");
							faqs_rewardabeans = listnamejson
									.getString("faqs_rewardabean");
							
							faqs_rewardamoneys = listnamejson
									.getString("faqs_rewardamoney");
							System.out.println("QuestionList faqs_rewardabeans== " + faqs_rewardabeans);
							System.out.println("QuestionList faqs_rewardamoneys== " + faqs_rewardamoneys);
							String faqs_accepts = listnamejson
									.getString("faqs_accept");
							// Essence is not read from the reply; every row gets this fixed text.
							String faqs_essences = "未提供";
							// The creation time arrives as an integer and is turned into display
							// text by GetTimeUtil.getTime.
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
							// Server paths are relative, so the host is prepended; "/a.jpg"
							// becomes the host followed by "/a.jpg". "null" or "" become "", which
							// getView reads as no picture.
							if ("null".equals(faqs_publishimg1s)
									|| "".equals(faqs_publishimg1s)) {
								faqs_publishimg1s = "";
							} else {
								// 图片地址
								faqs_publishimg1s = "https://www.questions.example"
										+ faqs_publishimg1s;
							}
							if ("null".equals(user_headurls)) {
								user_headurls = "";
							} else {
								// 头像地址
								user_headurls = "https://www.questions.example"
										+ user_headurls;
							}
							if ("null".equals(fv_urls)||fv_urls == null||"".equals(fv_urls)) {
								fv_urls = "";
							} else {
								// 语音地址
								fv_urls = "https://www.questions.example" + fv_urls;
							}
							// A "null" length or count becomes "0"; a count of "0" hides the
							// comment badge in getView.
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
							faqs_back[i] = faqs_backs;
							user_id[i] = user_ids;
							faqs_rewardabean[i] = faqs_rewardabeans;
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
							System.out.println("countcountcount===" + count[i]);
						}
						// Turns the arrays into rows and nulls them, so the next page needs fresh
						// arrays.
						initQuestionData();
						// The adapter is made on the first non-empty reply and kept; later replies
						// rely on the notify below.
						if(mAdapter==null){
							mAdapter = new MyListAdapter(
									questionList);
							mListView.setAdapter(mAdapter);
						} 
					} else {
						// An empty page after the first sets the -1 sentinel that stops load-more.
						// An empty first page leaves CurrPage at 1 with the list already cleared.
						if (CurrPage > 1) {
							Toast.makeText(QuestionList.this,
									"没有更多信息了！", Toast.LENGTH_LONG)
									.show();
							CurrPage = -1;
						}
					}			
					
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}
					
				} else {

					// Any Result other than Success shows the server's Msg; the list and the page
					// stay as they were.
					Toast.makeText(QuestionList.this,
							jObject.getString("Msg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// 删除问题
	public void F_Del(String faqs_id) {
		// Sends the same credential pair as the list request, plus the question id.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		params.put("faqs_id", faqs_id);
		client.post("https://www.questions.example/index.php/Home/SubjectApk/del_faqs", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jObject = new JSONObject(content);
							if (jObject.getString("Result").equals("Success")) {
								// After a successful delete, page 1 is reloaded so the deleted row
								// disappears and paging starts over.
								CurrPage = 1;
								getFaqsList();
							} else {
								Toast.makeText(QuestionList.this.getApplicationContext(),"删除问题失败，请重试",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A network failure only reaches the base handler; the list is left unchanged.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	// 弹出框
	// id 删除问题id
	public void getDialog(String s) {

		// Copied into a final local so the button listener can capture it.
		final String id = s;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				QuestionList.this);
		builder.setIcon(R.drawable.lg);
		builder.setTitle(" 提示");
		builder.setMessage("确定要删除此问题吗？" + "\n");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete request is sent only after the user confirms.
				F_Del(id);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});
		// show builds the dialog itself, so the result of create is not needed.
		builder.create();
		builder.show();
	}

	/**
	 * Posts type "5" with the user's credentials to the task endpoint; success and failure are
	 * handled by the base class only, so nothing on screen changes.
	 */
	public void post() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", "5");
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		client.post("https://www.questions.example/index.php/Home/UserInfoApk/task", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

					}

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}
				});
	}
}
