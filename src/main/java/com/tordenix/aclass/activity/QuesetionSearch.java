/*
 * Runs a question search screen. It shows saved search terms from a local table, and on a search
 * it saves the new term, asks the remote question-list endpoint for one page of results, and shows
 * them in a pull-to-refresh list. Requests go through NetSceneQueue. The reply comes back through
 * the IOnSceneChange callbacks, where onSceneEnd fills a set of parallel string arrays.
 * initPersonData then turns those arrays into QuestionItem rows appended to persons. The field
 * start holds the page number sent with each request, and refresh, load-more and a new search each
 * change it before calling getFaqsList.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.AllMatchArrayAdapter;
import com.tordenix.aclass.GetTimeUtil;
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
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.value.QuestionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.belraro.aclasshelper.db.table.TableAllSousuo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuesetionSearch extends HsBaseUI implements View.OnClickListener, XListView.IXListViewListener,
                AdapterView.OnItemClickListener,IOnSceneChange{
	private UserData aData;
	private FinalDb database;
	private Button button_question_breaks;
	private Button button_question_sousou;
	private XListView mListView;
	/**
	 * Results from every page loaded so far. A new search and a refresh clear it; load-more only
	 * appends, so the list grows page by page.
	 */
	private List<QuestionItem> persons = new ArrayList<QuestionItem>();
	private Handler mHandler;
	/**
	 * Page number that a refresh goes back to; nothing shown here ever changes it.
	 */
	private static int refreshCnt = 1;
	private ListView mHistoryListView;
	private HistoryAdapter mHistoryAdapter;
	private TextView mHistoryClear;
	private LinearLayout mHistoryContainer;
	private AutoCompleteTextView searchInput;

	private MyListAdapter mAdapter;
	Context mContext;
	private ImageLoader mImageLoader;
	private static final String LOGTAG = "by.FindQuesetion";
	/**
	 * Page number sent as the "page" parameter. It is reset to 1 by a search, set to refreshCnt by
	 * a refresh and incremented by load-more.
	 */
	private int start = 1;
	MD5Code md5Code;

	/**
	 * Every saved search term, read by setDate. initView uses it to build spinnerAdapter and to
	 * decide whether the clear button starts hidden.
	 */
	private String[] allProducts = new String[0];
	private AllMatchArrayAdapter<String> spinnerAdapter;
	/**
	 * This array and the ones below form parallel columns for one response. Index i in each
	 * belongs to the same question, and all are rebuilt together in onSceneEnd.
	 */
	private String[] faqs_id = new String[0];	 
	private String[] faqs_content = new String[0];
	private String[] user_headurl = new String[0];
	private String[] faqs_publishimg1 = new String[0];
	private String[] faqs_type = new String[0];
	private String[] user_id =  new String[0];
	private String[] faqs_rewardabean = new String[0]; 
	private String[] faqs_rewardamoney = new String[0]; 
	private String[] faqs_accept = new String[0]; 
	private String[] faqs_essence = new String[0];
	private String[] faqs_createtime = new String[0];
	private String[] bisc_stage = new String[0];
	private String[] bisc_grade = new String[0];
	private String[] bisu_name = new String[0];
	private String[] user_name = new String[0];
	private String[] count = new String[0];

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_search_list);
		mContext =getApplicationContext();
		// Registers for callbacks under the endpoint string before any request is made;
		// onSceneStart and onSceneEnd filter on this same string.
		NetUtil.registerNetCallback("https://www.qa-portal.example/index.php/Home/SubjectApk/faqsList",this);
		database = FinalDb.create(this);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// setDate must run before initView, because initView reads allProducts.length to hide the
		// clear button.
		setDate();
		initView();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same endpoint string so the queue stops calling back into a finished
		// activity.
		NetUtil.releaseNetCallbck("https://www.qa-portal.example/index.php/Home/SubjectApk/faqsList", this);
	}
	/**
	 * Copies each stored row's search text into allProducts, in the order findAll returns them. An
	 * empty table gives a zero-length array.
	 */
	private void setDate() {
		List<TableAllSousuo> allShops = database.findAll(TableAllSousuo.class);
		allProducts = new String[allShops.size()];
		for(int i=0;i<allShops.size();i++){
			allProducts[i] = allShops.get(i).get_SousuoMsg();
		}
	}
	/**
	 * Builds one QuestionItem per index of the arrays last filled by onSceneEnd and appends it to
	 * persons. It relies on every array having at least faqs_id.length entries.
	 */
	private void initPersonData(){
		for(int i = 1; i<=faqs_id.length; i++){
			QuestionItem mPerson = new QuestionItem();
			mPerson.setFQ_id(faqs_id[i-1]);
			mPerson.setFQ_userid(user_id[i-1]);
			mPerson.setFQ_userHeadurl(user_headurl[i-1]);
			mPerson.setFQ_question_img(faqs_publishimg1[i-1]);
			// The server can send a literal "null" text for the comment count. That case is shown
			// as zero instead.
			if("null".equals(count[i-1])){
				mPerson.setFQ_pinglun("\u8bc4\u8bba  0");
			}else{
				mPerson.setFQ_pinglun("\u8bc4\u8bba  "+count[i-1]);
			}
			mPerson.setFQ_caina(faqs_accept[i-1]);
			mPerson.setFQ_nianjandxueke("\u5e74\u7ea7:"+bisc_grade[i-1]+" \u5b66\u79d1:"+bisu_name[i-1]);
			mPerson.setFQ_question(faqs_content[i-1]);
			mPerson.setFQ_Time(faqs_createtime[i-1]);
			mPerson.setFQ_userName(user_name[i-1]);
			// The bean reward is set only when it is non-empty and not "0". For example, "5" gives
			// "5" followed by the bean suffix.
			if(!CommonUtil.isNullOrNil(faqs_rewardabean[i-1])){
				if(!"0".equals(faqs_rewardabean[i-1])){
					mPerson.setFQ_xuanshang(faqs_rewardabean[i-1]+" A\u8c46");
				}
			}
			// The money reward is checked second. If both rewards are non-zero, this call
			// overwrites the bean text, so money wins.
			if(!CommonUtil.isNullOrNil(faqs_rewardamoney[i-1])){
				if(!"0".equals(faqs_rewardamoney[i-1])){
					mPerson.setFQ_xuanshang(faqs_rewardamoney[i-1]+" A\u5e01");
				}
			}
			persons.add(mPerson);
		}
	}
	private void initView() {
		button_question_breaks = (Button) findViewById(R.id.button_question_break);
		button_question_sousou = (Button)findViewById(R.id.button_question_sousou);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setVisibility(View.GONE);
		mListView.setPullLoadEnable(true);
		mHistoryListView = (ListView)findViewById(R.id.history_item);
		mHistoryClear = (TextView) findViewById(R.id.history_clear);
		mHistoryContainer = (LinearLayout) findViewById(R.id.history);
		searchInput = (AutoCompleteTextView)findViewById(R.id.auto_question_exid); // 搜索的编辑框
		spinnerAdapter = new AllMatchArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_spinner_item, allProducts);
		mHistoryContainer.setVisibility(View.VISIBLE);
		// The history list shows at most 5 terms, although mList holds every stored row.
		mHistoryAdapter = new HistoryAdapter(5);
		mHistoryListView.setAdapter(mHistoryAdapter);
		mHistoryClear.setOnClickListener(this);
		// With no saved terms there is nothing to clear, so the clear button starts hidden.
		if(allProducts.length==0){
			mHistoryClear.setVisibility(View.GONE);
		}

		button_question_breaks.setOnClickListener(this);
		button_question_sousou.setOnClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mHandler = new Handler();
		mImageLoader = ImageLoader.getInstance();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_question_break:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.button_question_sousou:
			mHistoryContainer.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			//保存到搜索历史记录中
			String msg = searchInput.getText().toString().trim();
			// Blank input is not saved, but the search below still runs with an empty "searches"
			// value.
			if(!CommonUtil.isNullOrNil(msg)){
				boolean saveyes=true;
				// Checks against the full stored list, not just the 5 visible rows, so a term is
				// never saved twice.
				for(int i=0;i<mHistoryAdapter.mList.size();i++){
					if(msg.equals(mHistoryAdapter.mList.get(i).get_SousuoMsg())){
						saveyes = false;
						break;
					}
				}
				if(saveyes){ //没有此数据，保存到数据库
					TableAllSousuo tableAllSousuo = new TableAllSousuo();
					tableAllSousuo.set_SousuoMsg(msg);
					database.save(tableAllSousuo);
					//数据库里获取，不用再new一个。
					mHistoryAdapter.mList = database.findAll(TableAllSousuo.class);
					// Reloading from the database keeps mList in step with the table, including
					// the row just saved.
					Collections.reverse(mHistoryAdapter.mList); //反转一下，顺序是从最新到最远
					mHistoryAdapter.notifyDataSetChanged();
				}
			}
			// A new search starts from page 1 with an empty result list.
			persons.clear();
			start = 1;
			getFaqsList();
			break;
		case R.id.history_clear:
			// Empties the table and the in-memory list together so the adapter and storage agree.
			database.deleteAll(TableAllSousuo.class);
			mHistoryAdapter.mList.clear();
			mHistoryAdapter.notifyDataSetChanged();
			mHistoryClear.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends one page request. keys and keyvalue are paired by index, and the filter fields the
	 * screen does not use are sent empty. The password goes as the MD5 digest from md5Code, and
	 * page is start as text.
	 */
	private void getFaqsList(){
		String [] keys = new String[] { "userid", "userpwd", "overall", "searches", "stage", "grade", "subject", "page", "accept", "chargeType" };
		String [] keyvalue = new String[] {aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()),"",
				searchInput.getText().toString().trim(),"","","",start+"","","" };
		// The queue runs the request asynchronously; results come back only through onSceneEnd.
		NetPush netScene = new NetPush(keys,keyvalue,"NETID_FAQSLIST_PUSH","/Home/SubjectApk/faqsList","https://www.qa-portal.example/index.php/Home/SubjectApk/faqsList");
		NetSceneQueue.getInstance().doScene(netScene);
		
	}
	/**
	 * Ends both the pull-down and the pull-up indicators, since either gesture may have started
	 * this cycle, and updates the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("\u521a\u521a");
	}
	@Override
	public void onRefresh() {
		// Waits 2000 ms on the UI handler, then starts over from page refreshCnt with an empty
		// list. onLoad is called right after the request is queued, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = refreshCnt;
				persons.clear();
				getFaqsList();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves to the next page without clearing persons. The reply's items are appended
				// after the existing ones.
				start++;
				getFaqsList();
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Lists saved search terms with the newest first. Tapping a row copies its text into the
	 * search box but does not start a search.
	 */
	private class HistoryAdapter extends BaseAdapter {
		private List<TableAllSousuo> mList;
		private int mMaxCount;
		public HistoryAdapter(int maxCount) {
			mMaxCount = maxCount;
			initSearchHistory();
		}
		/**
		 * The list is reversed after loading, so the row findAll returns last comes first.
		 */
		private void initSearchHistory() {
			mList = database.findAll(TableAllSousuo.class);
			Collections.reverse(mList);
		}
		@Override
		public int getCount() {
			return mList == null || mList.size() == 0 ? 
					0 : 
						((mList.size() <= mMaxCount) ? mList.size() : mMaxCount);
		}
		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Returns the row's table id plus one.
			return mList == null ? 0 :  mList.get(position).getTableId()+1 ;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView holder;
			if(convertView==null){
				convertView = LayoutInflater.from(QuesetionSearch.this).inflate(R.layout.history_message, null);
				holder = (TextView) convertView.findViewById(R.id.historyMessageTextView);
				convertView.setTag(holder);
			}else{
				holder = (TextView) convertView.getTag();
			}
			final int index = position;
			// index is captured as final so the listener can read the row it was built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					searchInput.setText(mList.get(index).get_SousuoMsg());
				}
			});
			holder.setText(mList.get(index).get_SousuoMsg() + "");
			return convertView;
		}
		
		
	}
	
	/**
	 * Renders question rows from the list it is given. A new adapter is created after each
	 * response, which also drops its view cache.
	 */
	class MyListAdapter extends BaseAdapter {

		/**
		 * Caches one inflated row per position. getView ignores convertView and reuses only the
		 * view stored for that same position.
		 */
		HashMap<Integer, View> map = new HashMap<Integer, View>();
		List<QuestionItem> listPerson = new ArrayList<QuestionItem>();

		public MyListAdapter(List<QuestionItem> list) {
			listPerson = list;

		}

		public int getCount() {
			return listPerson.size();
		}

		/**
		 * Always returns null. Clicks are handled through the activity's persons list instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			/* 每一行的视图 */
			if (map.get(position) == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.activity_question_item, null);
				holder = new ViewHolder();
				holder.fq_caina = (TextView) view.findViewById(R.id.fq_caina);
				holder.fq_nianjandxueke = (TextView) view
						.findViewById(R.id.fq_nianjandxueke);
				holder.fq_pinglun = (TextView) view
						.findViewById(R.id.fq_pinglun);
				holder.fq_question = (TextView) view
						.findViewById(R.id.fq_question);
				holder.fq_Time = (TextView) view.findViewById(R.id.fq_Time);
				holder.fq_userName = (TextView) view
						.findViewById(R.id.fq_userName);
				holder.fq_xuanshang = (TextView) view
						.findViewById(R.id.fq_xuanshang);
				holder.button_fq_luyin = (Button) view
						.findViewById(R.id.fq_luyin);
				holder.fq_question_img = (ImageView) view
						.findViewById(R.id.fq_question_img);
				holder.fq_usertouxiang = (ImageView) view
						.findViewById(R.id.fq_usertouxiang);
				holder.button_fq_luyin.setVisibility(View.GONE);
				holder.button_fq_luyin.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Toast.makeText(mContext, "211111111111111111", Toast.LENGTH_SHORT).show();
					}
					
				});
				// The holder is stored as the view's tag so that later calls for this position can
				// skip the findViewById lookups.
				map.put(position, view);
				view.setTag(holder);
			} else {
				view = map.get(position);
				holder = (ViewHolder) view.getTag();
			}

			String Headurl = listPerson.get(position).getFQ_userHeadurl();
			// onSceneEnd stores "" for a missing avatar, so no image load is started then.
			if (!"".equals(Headurl)) {
				mImageLoader.displayImage(Headurl, holder.fq_usertouxiang,
						PublicValue.ImgOptions_NoCache);
			}
			String FQurl = listPerson.get(position).getFQ_question_img();
			// Rows without a question image hide the image view. This matters because a cached row
			// view keeps whatever visibility was set before.
			if (!"".equals(FQurl)) {
				holder.fq_question_img.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(FQurl, holder.fq_question_img,
						PublicValue.ImgOptions);
			}else{
				holder.fq_question_img.setVisibility(View.GONE);
			}
			// The accepted marker is hidden when the accept field equals "2" and shown for any
			// other value.
			if ("2".equals(listPerson.get(position).getFQ_caina())) {
				holder.fq_caina.setVisibility(View.GONE);
			} else {
				holder.fq_caina.setVisibility(View.VISIBLE);
			}
			
			holder.fq_nianjandxueke.setText(listPerson.get(position)
					.getFQ_nianjandxueke());
			holder.fq_pinglun.setText(listPerson.get(position).getFQ_pinglun());
			holder.fq_question
					.setText(listPerson.get(position).getFQ_question());
			holder.fq_Time.setText(listPerson.get(position).getFQ_Time());
			holder.fq_userName.setText(listPerson.get(position)
					.getFQ_userName());
			holder.fq_xuanshang.setText(listPerson.get(position)
					.getFQ_xuanshang());
			return view;
		}

	}

	/**
	 * Holds the child views of one question row so they are looked up only once per inflated row.
	 */
	static class ViewHolder {
		TextView fq_caina; // 是否被采纳
		TextView fq_nianjandxueke; // 年纪和学科
		TextView fq_pinglun; // 网友可以追加一些其他的评论数
		TextView fq_question; // 问题
		TextView fq_Time;
		TextView fq_userName;
		TextView fq_xuanshang; // 悬赏金额或者A豆
		Button button_fq_luyin;
		ImageView fq_question_img;
		ImageView fq_usertouxiang;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is shifted down by one before indexing persons, so list row 1 opens
			// persons[0]. The question id and poster id are passed as extras.
			startActivity(new Intent(this,QuestionInfo.class)
								.putExtra("faqs_id", persons.get(position-1).getFQ_id())
								.putExtra("user_id", persons.get(position-1).getFQ_userid()));
	}
	@Override
	public void onSceneStart(String netSceneId) {
		// Shows a progress dialog only for requests to the question-list endpoint; onSceneEnd
		// dismisses it.
		if("https://www.qa-portal.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)){
			ProgressDlg.showDlg(this, "\u4fe1\u606f\u83b7\u53d6\u4e2d...");
		}
	}
	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		if("https://www.qa-portal.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)){
		}
	}
	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene,int errCode, String errMsg) {
		// Handles the reply for the question-list endpoint. It parses the JSON text from
		// scene.toString(), and on "Success" it rebuilds the parallel arrays from the "Content"
		// array and then appends to persons.
		if("https://www.qa-portal.example/index.php/Home/SubjectApk/faqsList".equals(netSceneId)){
			Log.i(LOGTAG, "\u95ee\u9898\u5217\u8868\uff1a"+scene.toString());
			ProgressDlg.cancleDlg();
			JSONObject jObject;
			try {
				jObject = new JSONObject(scene.toString());
				String Result = jObject.getString("Result");
				if ("Success".equals(Result)) {
					
					JSONArray Content = jObject.getJSONArray("Content");
					
					// Every array is sized to this reply alone. The items of any earlier page
					// survive only in persons.
					faqs_id = new String[Content.length()]; 
					faqs_content = new String[Content.length()];
					user_headurl = new String[Content.length()];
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
					for (int i = 0; i < Content.length(); i++) {
						JSONObject listnamejson = (JSONObject) Content.opt(i);
						String faqs_ids = listnamejson.getString("faqs_id"); 
						String faqs_contents = listnamejson.getString("faqs_content");
						String user_headurls = listnamejson.getString("user_headurl");
						String faqs_publishimg1s = listnamejson.getString("faqs_publishimg1");
						String faqs_types = listnamejson.getString("faqs_type");
						String user_ids = listnamejson.getString("user_id");
						String faqs_rewardabeans = listnamejson.getString("faqs_rewardabean"); 
						String faqs_rewardamoneys = listnamejson.getString("faqs_rewardamoney"); 
						String faqs_accepts = listnamejson.getString("faqs_accept"); 
						String faqs_essences = listnamejson.getString("faqs_essence");
						// The creation time is read as an integer and turned into display text by
						// GetTimeUtil.getTime.
						int faqs_createtimes = listnamejson.getInt("faqs_createtime");
						String bisc_stages = listnamejson.getString("bisc_stage");
						String bisc_grades = listnamejson.getString("bisc_grade");
						String bisu_names = listnamejson.getString("bisu_name");
						String user_names = listnamejson.getString("user_name");
						String counts = listnamejson.getString("count");
							
						// A question image path that is the literal "null" or empty becomes "",
						// which the adapter reads as "no image". Any other path is prefixed with
						// the site root.
						if (!"null".equals(faqs_publishimg1s) && !"".equals(faqs_publishimg1s)) {
							faqs_publishimg1s = "https://www.qa-portal.example" + faqs_publishimg1s;
						}else{
							faqs_publishimg1s = "";
						}
						// For the avatar, only a literal "null" becomes "". Any other value is
						// prefixed with the site root.
						if("null".equals(user_headurls)){
							user_headurls= "";
						}else{
							user_headurls = "https://www.qa-portal.example" + user_headurls;
						}
						
						faqs_id[i] = faqs_ids; 
						faqs_content[i] = faqs_contents;
						user_headurl[i] = user_headurls;
						faqs_publishimg1[i] = faqs_publishimg1s;
						faqs_type[i] = faqs_types;
						user_id[i] = user_ids;
						faqs_rewardabean[i] = faqs_rewardabeans; 
						faqs_rewardamoney[i] = faqs_rewardamoneys; 
						faqs_accept[i] = faqs_accepts; 
						faqs_essence[i] = faqs_essences;
						faqs_createtime[i] = GetTimeUtil.getTime(faqs_createtimes);
						bisc_stage[i] = bisc_stages;
						bisc_grade[i] = bisc_grades;
						bisu_name[i] = bisu_names;
						user_name[i] = user_names;
						count[i]= counts;
					}
					// Appends the new items to persons, then rebinds a fresh adapter over the
					// whole accumulated list.
					initPersonData();
					mAdapter = new MyListAdapter(persons);
					mListView.setAdapter(mAdapter);
				}else {
					// When Result is anything other than "Success", the server's "Msg" text is
					// shown and the current list is left unchanged.
					Toast.makeText(this, jObject.getString("Msg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
		
}
