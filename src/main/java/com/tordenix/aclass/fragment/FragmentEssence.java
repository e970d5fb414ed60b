/*
 * Shows a paged, pull-to-refresh list of questions loaded from a server. onCreateView wires an
 * XListView to an adapter over the shared list and asks for page 1. getFaqsList posts the page
 * number and the text "essence" through the host activity's getParams, then parses the JSON
 * Content array into parallel per-field arrays, and initQuestionData turns them into QuestionItem
 * rows appended to the list. The field current is the shared page cursor used by refresh,
 * load-more and the response handlers, and both pull gestures run through mHandler after a
 * one-second delay.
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

public class FragmentEssence extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	private XListView mListView;

	private MyListAdapter mAdapter = null;

	/**
	 * Page number sent with each request: 1 replaces the list, values above 1 append to it, and -1
	 * marks that a later page came back empty, which stops further load-more requests until a
	 * refresh resets it to 1.
	 */
	private int current = 1;

	/**
	 * The same instance is handed to the adapter, so rows added or cleared here show only after
	 * notifyDataSetChanged.
	 */
	private List<QuestionItem> list = new ArrayList<QuestionItem>();

    /**
     * Hold the reward values of the row being parsed; they are overwritten on each loop pass
     * before being copied into the arrays.
     */
    private String faqs_rewardabeans;
    private String faqs_rewardamoneys;
	/**
	 * Parallel arrays where index i of every array describes the same row of the Content array;
	 * they are reallocated for each non-empty response and set to null once initQuestionData has
	 * copied them.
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
	
	Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.page, null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		mAdapter = new MyListAdapter(list, getActivity(), "essence");
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// The first page is requested as soon as the view exists, with current still at 1.
		getFaqsList();
		return view;
	}

	/**
	 * Drops a refresh or load-more still waiting out its delay: after leaving, getActivity() is
	 * null and getFaqsList could not build its request.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}
	
	public void getFaqsList() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Requires the host activity to be a QuestionListWaitForAnswer; any other host makes this
		// cast throw ClassCastException.
		QuestionListWaitForAnswer questionListWaitForAnswer = (QuestionListWaitForAnswer) getActivity();
		client.post("https://www.questions.example/index.php/Home/SubjectApk/faqsList", questionListWaitForAnswer.getParams(current,"essence"), new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jObject = new JSONObject(content);
					String Result = jObject.getString("Result");
					// Any other Result value leaves the list and the arrays as they are.
					if ("Success".equals(Result)) {
						// Page 1 clears the list first, so a refresh replaces rows instead of
						// duplicating them.
						if (current == 1) {
							list.clear();
						}
						JSONArray Content = jObject.getJSONArray("Content");
						if (Content.length() != 0) {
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
								// A missing key makes getString throw JSONException, caught below,
								// and then no row of this page is added; on page 1 the list stays
								// cleared.
								JSONObject listnamejson = (JSONObject) Content.opt(i);
								String faqs_ids = listnamejson.getString("faqs_id");
								String faqs_contents = listnamejson.getString("faqs_content");
								String faqs_publishimg1s = listnamejson.getString("faqs_publishimg1");
								String faqs_types = listnamejson.getString("faqs_type");
								String user_ids = listnamejson.getString("user_id");
								faqs_rewardabeans = listnamejson.getString("faqs_rewardabean");
								System.out.println("faqs_rewardabeans="+faqs_rewardabeans);
								faqs_rewardamoneys = listnamejson.getString("faqs_rewardamoney");
								String faqs_accepts = listnamejson.getString("faqs_accept");
								// The essence flag is not read from the response; every row gets
								// this fixed text.
								String faqs_essences = "未提供";
								// Read as an int of time and turned into display text by
								// GetTimeUtil.getTime when stored.
								int faqs_createtimes = listnamejson.getInt("faqs_createtime");
								String bisc_stages = listnamejson.getString("bisc_stage");
								String bisc_grades = listnamejson.getString("bisc_grade");
								String bisu_names = listnamejson.getString("bisu_name");
								String user_names = listnamejson.getString("user_name");
								String counts = listnamejson.getString("count");
								String user_headurls = listnamejson.getString("user_headurl");
								String fv_urls = listnamejson.getString("fv_url");
								String fv_timelengths = listnamejson.getString("fv_timelength");
								if (CommonUtil.isNullOrNil(faqs_publishimg1s)) {
									faqs_publishimg1s = "";
								} else {
									faqs_publishimg1s = "https://www.questions.example" + faqs_publishimg1s;
								}
								// A JSON null comes back from getString as the text "null", so it
								// is checked by value and replaced with an empty URL.
								if ("null".equals(user_headurls)) {
									user_headurls = "";
								} else {
									user_headurls = "https://www.questions.example" + user_headurls;
								}
								if ("null".equals(fv_urls) || fv_urls == null || "".equals(fv_urls)) {
									fv_urls = "";
								} else {
									fv_urls = "https://www.questions.example" + fv_urls;
								}
								// Missing video length and comment count are shown as "0".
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
								faqs_rewardamoney[i] = faqs_rewardamoneys;
								faqs_accept[i] = faqs_accepts;
								faqs_essence[i] = faqs_essences;
								faqs_createtime[i] = GetTimeUtil.getTime(faqs_createtimes);
								bisc_stage[i] = bisc_stages;
								bisc_grade[i] = bisc_grades;
								bisu_name[i] = bisu_names;
								user_name[i] = user_names;
								user_headurl[i] = user_headurls;
								fv_url[i] = fv_urls;
								fv_timelength[i] = fv_timelengths;
								count[i] = counts;
							}
							initQuestionData();
						} else {
							// An empty page during load-more means the end was reached: current
							// becomes -1 so later load-more calls skip the request, and the
							// indicators are stopped.
							if (current > 1) {
								Toast.makeText(mListView.getContext(), "没有更多信息了！", Toast.LENGTH_LONG).show();
								current = -1;
								onLoad();
							} else
							{
								// An empty first page empties the visible list.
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
				// The failed page is asked for again by the next load-more.
				if (current > 1) {
					current--;
				}
				onLoad();
				Toast.makeText(mListView.getContext(), "网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is the list header, the position after the last item is the footer
		if (position == 0 || (position - 1) == list.size())
		{
			return;
		}
		QuestionItem question = list.get(position - 1);
		if (question != null)
		{
			// The detail screen receives the question id and its author's user id.
			Intent intent = new Intent(this.getActivity(), QuestionInfo.class).putExtra("faqs_id", question.getFQ_id()).putExtra("user_id",
					question.getFQ_userid());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh()
	{
		// Posted through mHandler so onDestroy can cancel it.
		mHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				current = 1;
				getFaqsList();
				// Runs right after the request is sent, not when it answers, so the refresh
				// indicator stops before new data arrives.
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				// Example: page 3 returns empty, current becomes -1, and the next load-more only
				// stops the footer indicator; a pull-to-refresh sets current back to 1.
				if (current != -1)
				{
					// Incremented before the request; onFailure decrements it again so the same
					// page is retried.
					current++;
					getFaqsList();
				} else
				{
					onLoad();
				}
			}
		}, 1000);
	}

	private void onLoad()
	{
		// Both indicators are stopped whichever gesture started, and the refresh time label is set
		// to a fixed text.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	private void initQuestionData()
	{
		// All arrays were sized together from Content.length(), so faqs_id's length bounds every
		// index.
		for (int i = 0; i < faqs_id.length; i++)
		{
			QuestionItem mQuestion = new QuestionItem();
			mQuestion.setFQ_id(faqs_id[i]);
			mQuestion.setFQ_type(faqs_type[i]);
			mQuestion.setFQ_question(faqs_content[i]);
			mQuestion.setFQ_question_img(faqs_publishimg1[i]);
			// The bean reward is used when present and not "0", and a money reward then overrides
			// it: bean "5", money "0" gives "5"; bean "5", money "10" gives "10".
			if(!CommonUtil.isNullOrNil(faqs_rewardabean[i])&&!"0".equals(faqs_rewardabean[i]))
			{
				mQuestion.setFQ_xuanshang(faqs_rewardabean[i]);
			}
			if(!CommonUtil.isNullOrNil(faqs_rewardamoney[i])&&!"0".equals(faqs_rewardamoney[i]))
			{
				mQuestion.setFQ_xuanshang(faqs_rewardamoney[i]);
			}
			mQuestion.setFQ_caina(faqs_accept[i]);
			mQuestion.setFQ_Time(faqs_createtime[i]);
			// Grade and subject name are joined with one space into a single label.
			mQuestion.setFQ_nianjandxueke(bisc_grade[i]+" "+bisu_name[i]);
			mQuestion.setFQ_pinglun(count[i]);
			mQuestion.setFQ_userid(user_id[i]);
			mQuestion.setFQ_userName(user_name[i]);
			mQuestion.setFQ_userHeadurl(user_headurl[i]);
			mQuestion.setFQ_question_fv_url(fv_url[i]);
			mQuestion.setFQ_question_fv_timelength(fv_timelength[i]);
			mQuestion.setFQ_essence(faqs_essence[i]);
			list.add(mQuestion);
			// The adapter is notified and the indicators are stopped for every row, inside the
			// loop.
			mAdapter.notifyDataSetChanged();
			onLoad();
		}
        // Only reached after a non-empty page, and the next such page reallocates the arrays
        // before filling them.
        clearQuestionArray();
	}

	private void clearQuestionArray()
	{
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

}
