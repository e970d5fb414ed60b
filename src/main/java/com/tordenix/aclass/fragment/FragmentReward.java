/*
 * Shows a paged, pull-to-refresh list of reward questions fetched from the server, and opens a
 * question's detail screen when a row is tapped. getFaqsList posts the page number and the kind
 * "reward", using parameters built by the host activity, which must be a
 * QuestionListWaitForAnswer. On success it copies each JSON record into parallel per-field arrays;
 * initQuestionData then turns those arrays into QuestionItem rows, appends them to the list that
 * backs the adapter, and clears the arrays. The field current holds the page: 1 replaces the rows,
 * higher values append, and -1 marks that a later page came back empty. onRefresh and onLoadMore
 * run after a one-second delay through mHandler, whose pending callbacks are dropped in onDestroy.
 */
package com.tordenix.aclass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.R;
import com.tordenix.aclass.activity.QuestionInfo;
import com.tordenix.aclass.activity.QuestionListWaitForAnswer;
import com.tordenix.aclass.adapter.MyListAdapter;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.value.QuestionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentReward extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView mListView;//XListView控件
	private MyListAdapter mAdapter=null;//自定义适配器
	/**
	 * Page sent with each request; it becomes -1 after an empty later page, which stops onLoadMore
	 * from fetching until onRefresh sets it back to 1.
	 */
	private int current=1;//当前页
	/**
	 * This same instance is given to the adapter, so rows are cleared or added in place and then
	 * announced with notifyDataSetChanged.
	 */
	private List<QuestionItem> list=new ArrayList<QuestionItem>();//listview的list数据源
	
	/**
	 * Parallel arrays: index i of each one holds a field of the i-th record of the latest
	 * response; they are sized per response, filled in getFaqsList and set to null by
	 * clearQuestionArray.
	 */
	private String[] faqs_id={};//提问ID
	private String[] faqs_content={};//提问内容
	private String[] faqs_publishimg1={};//提问图片
	private String[] faqs_type={};//提问类型
	private String[] user_id={};//提问人ID
	private String[] faqs_rewardabean={};//悬赏的答题豆
	private String[] faqs_rewardamoney={};//悬赏的金额
	private String[] faqs_accept={};//采纳的问题
	private String[] faqs_essence={};//教师回答情况
	private String[] faqs_createtime={};//提问发布时间
	private String[] bisc_stage={};//提问者年级
	private String[] bisc_grade={};//提问者学段
	private String[] bisu_name={};//提问者科目
	private String[] user_name={};//提问者
	private String[] fv_url={};//语音
	private String[] fv_timelength={};//语音时长
	private String[] user_headurl={};//用户头像
	private String[] count={};//评论数
	/**
	 * Delays refresh and load-more by one second; its queued runnables are removed in onDestroy.
	 */
	Handler mHandler=new Handler();
	
	/**
	 * Hold the reward values of the record being parsed; each is copied into its array slot within
	 * the same loop pass.
	 */
	private String faqs_rewardabeans;//悬赏金额或取消悬赏的判断
	private String faqs_rewardamoneys;//悬赏金额或取消悬赏的判断
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page, null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		mAdapter=new MyListAdapter(list, getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		// Enables the list footer, through which XListView calls onLoadMore.
		mListView.setPullLoadEnable(true);
		getFaqsList();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes delayed refresh and load-more runnables so they do not run against a destroyed
		// fragment.
		mHandler.removeCallbacksAndMessages(null);
	}

	// 从服务器获取数据--提问列表
	public void getFaqsList(){
		AsyncHttpClient client = new AsyncHttpClient();
		// The cast requires the host activity to be QuestionListWaitForAnswer, which builds the
		// request parameters from the page and the kind.
		QuestionListWaitForAnswer answer=(QuestionListWaitForAnswer) getActivity();
		client.post("https://www.qa-site.example/index.php/Home/SubjectApk/faqsList", answer.getParams(current,"reward"), new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jObject=new JSONObject(content);
					String Result=jObject.getString("Result");
					if ("Success".equals(Result)){
						// Only a first-page response replaces earlier rows; later pages are
						// appended.
						if (current == 1)
							list.clear();
						JSONArray Content=jObject.getJSONArray("Content");
						if (Content.length()!=0) {
							// Arrays are recreated at the exact record count for each non-empty
							// response, because clearQuestionArray left them null.
							faqs_id=new String[Content.length()];
							faqs_content=new String[Content.length()];
							faqs_publishimg1=new String[Content.length()];
							faqs_type=new String[Content.length()];
							user_id=new String[Content.length()];
							faqs_rewardabean=new String[Content.length()];
							faqs_rewardamoney=new String[Content.length()];
							faqs_accept=new String[Content.length()];
							faqs_essence=new String[Content.length()];
							faqs_createtime=new String[Content.length()];
							bisc_stage=new String[Content.length()];
							bisc_grade=new String[Content.length()];
							bisu_name=new String[Content.length()];
							count=new String[Content.length()];
							user_name=new String[Content.length()];
							fv_url=new String[Content.length()];
							fv_timelength=new String[Content.length()];
							user_headurl=new String[Content.length()];
							for (int i = 0; i < Content.length(); i++) {
								JSONObject listnamejson = (JSONObject) Content.opt(i);
								String faqs_id = listnamejson.getString("faqs_id");//提问ID
								String faqs_content = listnamejson.getString("faqs_content");//提问内容
								String faqs_publishimg1 = listnamejson.getString("faqs_publishimg1");//提问图片
								String faqs_type = listnamejson.getString("faqs_type");//提问类型
								String user_id = listnamejson.getString("user_id");//提问人ID
								faqs_rewardabeans = listnamejson.getString("faqs_rewardabean");//悬赏的答题豆
								System.out.println("faqs_rewardabeans="+faqs_rewardabeans);
								faqs_rewardamoneys = listnamejson.getString("faqs_rewardamoney");//悬赏的金额
								String faqs_accept = listnamejson.getString("faqs_accept");//采纳的问题
								String faqs_essence="未提供";//教师回答情况
								// Creation time is read as an int and formatted by GetTimeUtil
								// when it is stored.
								int faqs_createtime = listnamejson.getInt("faqs_createtime");//提问发布时间
								String bisc_stage = listnamejson.getString("bisc_stage");//提问者年级
								String bisc_grade = listnamejson.getString("bisc_grade");//提问者学段
								String bisu_name = listnamejson.getString("bisu_name");//提问者科目
								String user_name = listnamejson.getString("user_name");//提问者
								String count = listnamejson.getString("count");//评论数
								String user_headurl = listnamejson.getString("user_headurl");//用户头像
								String fv_url = listnamejson.getString("fv_url");//语音
								String fv_timelength = listnamejson.getString("fv_timelength");//语音时长
								
								// Relative paths from the server get the site's base address as a
								// prefix, and an absent image becomes an empty string.
								if (CommonUtil.isNullOrNil(faqs_publishimg1)) {
									faqs_publishimg1="";
								}else {
									faqs_publishimg1="https://www.qa-site.example"+faqs_publishimg1;
								}
								// JSON null reaches getString as the text "null", so it is treated
								// as no avatar.
								if ("null".equals(user_headurl)) {
									user_headurl="";
								}else {
									user_headurl="https://www.qa-site.example"+user_headurl;
								}
								if("null".equals(fv_url)||fv_url==null||"".equals(fv_url)){
									fv_url="";
								}else{
									fv_url="https://www.qa-site.example"+fv_url;
								}
								// Missing voice length and comment count default to "0", so the
								// row still shows a number.
								if ("null".equals(fv_timelength)) {
									fv_timelength="0";
								}
								if ("null".equals(count)) {
									count="0";
								}
								// FragmentReward.this is needed because the loop's local variables
								// shadow these fields.
								FragmentReward.this.faqs_id[i] = faqs_id;//提问ID
								FragmentReward.this.faqs_content[i] = faqs_content;//提问内容
								FragmentReward.this.faqs_publishimg1[i] = faqs_publishimg1;//提问图片
								FragmentReward.this.faqs_type[i] = faqs_type;//提问类型
								FragmentReward.this.user_id[i] = user_id;//提问人ID
								FragmentReward.this.faqs_rewardabean[i] = faqs_rewardabeans;//悬赏的答题豆
								FragmentReward.this.faqs_rewardamoney[i] = faqs_rewardamoneys;//悬赏的金额
								FragmentReward.this.faqs_accept[i] = faqs_accept;//采纳的问题
								FragmentReward.this.faqs_essence[i] = faqs_essence;//教师回答
								FragmentReward.this.faqs_createtime[i] = GetTimeUtil.getTime(faqs_createtime);//提问发布时间
								FragmentReward.this.bisc_stage[i] = bisc_stage;//提问者年级
								FragmentReward.this.bisc_grade[i] = bisc_grade;//提问者学段
								FragmentReward.this.bisu_name[i] = bisu_name;//提问者科目
								FragmentReward.this.user_name[i] = user_name;//提问者
								FragmentReward.this.user_headurl[i] = user_headurl;//用户头像
								FragmentReward.this.fv_url[i] = fv_url;//语音
								FragmentReward.this.fv_timelength[i] = fv_timelength;//语音时长
								FragmentReward.this.count[i] = count;//评论数
							}
							initQuestionData();
						} else {
							// On a later page, an empty result shows a notice, marks the end with
							// -1 and stops the footer; on page 1 it clears the list, so no rows
							// are shown.
							if (current > 1) {
								Toast.makeText(mListView.getContext(), "没有更多信息了！", Toast.LENGTH_LONG).show();
								current = -1;
								onLoad();
							} else {
								list.clear();
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Rolls the page back so the next load-more asks for the same page again; for
				// example, if page 3 fails, current becomes 2, and the next load-more requests 3
				// again.
				if (current > 1) {
					current--;
				}
				onLoad();
				Toast.makeText(mListView.getContext(), "网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	// listview中的item点击跳转提问内容界面
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 and position list.size()+1 are the list's header and footer rows, so data
		// rows map to list index arg2-1.
		if (arg2 == 0 || arg2 - 1 == list.size())
			return;
		QuestionItem mQuestionItem = list.get(arg2 - 1);
		if (mQuestionItem != null) {
			// The detail screen receives the question ID and the asker's ID as extras.
			startActivity(new Intent(getActivity(), QuestionInfo.class).putExtra("faqs_id", mQuestionItem.getFQ_id())
					.putExtra("user_id", mQuestionItem.getFQ_userid()));
		}
	}
	
	// 从服务器获取数据--刷新当前页
	public void onRefresh() {
		// After the one-second delay, the page is reset to 1, so the response replaces all rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				current = 1;
				getFaqsList();
				onLoad();
			}
		}, 1000);
	}

	// 获取更多数据
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Once -1 marks the end, only the loading footer is stopped and no request is
				// sent.
				if (current != -1) {
					current = current + 1;
					getFaqsList();
				} else {
					onLoad();
				}
			}
		}, 1000);
	}

	/**
	 * Ends both the pull-refresh and load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	// 刷新显示列
		private void initQuestionData(){
			// Reads the arrays filled by the latest successful response, in the server's order.
			for (int i = 0; i < faqs_id.length; i++) {
				QuestionItem mQuestion = new QuestionItem();
				mQuestion.setFQ_id(faqs_id[i]);//设置提问ID
				mQuestion.setFQ_type(faqs_type[i]);
				mQuestion.setFQ_question(faqs_content[i]);//设置提问内容
				mQuestion.setFQ_question_img(faqs_publishimg1[i]);//设置提问图片
				// Beans are set first and money afterwards, so a non-zero money value wins: beans
				// "5" with money "0" shows 5, while beans "5" with money "2" shows 2.
				if ((!CommonUtil.isNullOrNil(faqs_rewardabean[i]))&&
						!"0".equals(faqs_rewardabean[i])) {
					mQuestion.setFQ_xuanshang(faqs_rewardabean[i]);//设置悬赏的答题豆
				}
				if ((!CommonUtil.isNullOrNil(faqs_rewardamoney[i]))&&
						!"0".equals(faqs_rewardamoney[i])) {
					mQuestion.setFQ_xuanshang(faqs_rewardamoney[i]);//设置悬赏的金额
				}
				mQuestion.setFQ_caina(faqs_accept[i]);//设置采纳的问题
				mQuestion.setFQ_Time(faqs_createtime[i]);//设置提问发布时间
				// The displayed label joins grade and subject with a space.
				mQuestion.setFQ_nianjandxueke(bisc_grade[i]+" "+bisu_name[i]);//设置提问者科目
				mQuestion.setFQ_pinglun(count[i]);//设置评论数
				mQuestion.setFQ_userid(user_id[i]);//设置提出问题人ID
				mQuestion.setFQ_userName(user_name[i]);//设置提问人
				mQuestion.setFQ_userHeadurl(user_headurl[i]);//设置提问人头像
				mQuestion.setFQ_question_fv_url(fv_url[i]);//设置提问人语音
				mQuestion.setFQ_question_fv_timelength(fv_timelength[i]);//设置提问人语音时长
				mQuestion.setFQ_essence(faqs_essence[i]);//设置教师回复情况
				list.add(mQuestion);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
			// Once the rows are built, the arrays are released; the next non-empty response
			// creates new ones.
			clearQuestionArray();//刷新完毕，清空数组
		}
		
		//刷新完毕，清空数组
		private void clearQuestionArray(){
			faqs_id=null;
			faqs_content=null;
			faqs_publishimg1=null;
			faqs_type=null;
			user_id=null;
			faqs_rewardabean=null;
			faqs_rewardamoney=null;
			faqs_accept=null;
			faqs_essence=null;
			faqs_createtime=null;
			bisc_stage=null;
			bisc_grade=null;
			bisu_name=null;
			count=null;
			user_name=null;
			fv_url=null;
			fv_timelength=null;
			user_headurl=null;
		}
	
}
