/*
 * Shows one paged leaderboard list inside a tab. The type string chosen at construction is sent to
 * the server as expert, and each request asks for ten rows of the current page. Replies arrive
 * through a Handler that appends rows, records the total and decides when paging stops. Scrolling
 * to the bottom raises page and calls excute again. page, isLastPage, totalRecord and list are the
 * state shared by the scroll listener, the two reload buttons and the handler.
 */
package com.tordenix.aclass.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassRankListAdapter;
import com.tordenix.aclass.beans.AclassRankListBean;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.Const;
import com.tordenix.aclass.common.Footer;
import com.tordenix.aclass.common.GetListIconAsyncTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.Loading;
import com.tordenix.aclass.common.PostStringRunnable;
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.usercenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现中心-学霸排行榜-列表
 */
@SuppressLint({ "Instantiatable", "ValidFragment" })
public class FindRankList extends Fragment implements BaseActivity {
	private ListView mListView;
	private AclassRankListAdapter adapter;
	private List<AclassRankListBean> list = new ArrayList<AclassRankListBean>();
	private Footer footer;
	private Loading loading;
	// One-based page index sent as pageIndex. The scroll listener increments it and the
	// full-screen reload resets it to 1.
	private int page = 1;
	// Set once the server total is reached or there is no data; after that, the scroll listener
	// never requests again.
	private boolean isLastPage = false;
	@SuppressLint("Instantiatable")
	private UserData aData;
	MD5Code md5Code;

	// Read from the Num field on page 1 only, then compared with list.size() on every reply.
	private int totalRecord = 0;
	private GetListIconAsyncTask<AclassRankListBean> getListIconTask;
	private String type;

	public FindRankList() {
	}

	// Stores the type in the arguments, because a fragment the system recreates goes through the
	// no-argument constructor, where the type field stays null.
	@SuppressLint({ "Instantiatable", "ValidFragment" })
	public FindRankList(String s) {
		this.type = s;
		Bundle args = new Bundle();
		args.putString("type", s);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by the one-argument constructor; this overwrites the field
		// from them.
		type = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myView = inflater
				.inflate(R.layout.activity_rank_list, container, false);

		mListView = (ListView) myView.findViewById(R.id.listLV);
		loading = new Loading(myView);
		// initView runs here, before onActivityCreated sets the adapter, so the footer is added
		// first, as older ListView versions require for addFooterView.
		initView();
		initViewData();
		initEvent();
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list = new ArrayList<AclassRankListBean>();
		adapter = new AclassRankListAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		// The first request starts here, once the adapter and list exist for the handler to fill.
		excute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getListIconTask != null) {
			getListIconTask.stop();
		}
	}

	@Override
	public void initData() {
		aData = new UserData(getActivity());
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Rebuilt on every excute so that pageIndex carries the current page. The page size of 10
		// must match the page * 10 check in the scroll listener.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData
				.getPassword())));
		params.add(new BasicNameValuePair("pageIndex", page + ""));
		params.add(new BasicNameValuePair("PageSize", "10"));
		params.add(new BasicNameValuePair("expert", type));
	}

	@Override
	public void initView() {
		footer = new Footer(getActivity());
		loading.showLoading();
		// Added as not selectable, so taps on the footer never reach the item click listener, and
		// position stays a valid index into list.
		mListView.addFooterView(footer.getFooter(), null, false);
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {

		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footer.showLoading();
				// Retries the same page, since page is not changed when a request fails.
				excute();
			}
		});

		loading.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts from the first page when the full-screen loader's reload is tapped.
				page = 1;
				loading.showLoading();
				excute();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), UserInfo.class);
				intent.putExtra("userId", list.get(position).getId());
				intent.putExtra("classtype", "FindRankList");
				startActivity(intent);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.d("view", view.getLastVisiblePosition() + "|"
						+ view.getCount());
				if (isLastPage) {
					L.d("view", "is last page");
					return;
				}
				// Reacts only when the last row, footer included, is visible. Example: on page 1,
				// ten rows plus the footer give a count of 11, which is not below 10, so page
				// becomes 2. Seven rows plus the footer give 8, which is below 10, so no request
				// is sent.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (view.getCount() < page * 10) {
						L.d("view", view.getCount() + "|" + page
								* 10 + "|" + page);
						return;
					}
					L.d("view", "page + 1");
					page++;
					excute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	public Activity getDialogActivity() {
		return null;
	}

	@Override
	public void getHttpResult(String result) {

	}

	List<NameValuePair> params = new ArrayList<NameValuePair>();

	@Override
	public void setIcon(IconBeanImpl result) {

	}

	public void excute() {
		initData();
		// The post runs on a new thread and reports back through handler with MSG_GET_SUCCESS or
		// MSG_GET_FAIL.
		new Thread(
				new PostStringRunnable(
						handler,
						"https://www.study-app.example/index.php/Home/StatisticsApk/loadExpertListData",
						params)).start();
	}

	// Built without a Looper argument, so it runs on the thread that constructed the fragment,
	// normally the main thread, which lets it update views.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops replies that arrive after the fragment has left its activity or while the
			// activity is closing.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (msg.what == Const.MSG_GET_SUCCESS) { // 更新UI
				String content = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.getString("Result").equals("Success")) {
						JSONObject listObj = obj.getJSONObject("Content");
						JSONArray array = listObj.getJSONArray("List");

						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							AclassRankListBean bean = new AclassRankListBean(
									json);
							list.add(bean);
							adapter.notifyDataSetChanged();
						}
						// The total and the switch from loader to list happen only for the first
						// page.
						if (page == 1) {
							totalRecord = listObj.getInt("Num");
							mListView.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
						}
						if (totalRecord == 0 || list.size() == 0) {
							isLastPage = true;
							mListView.setVisibility(View.GONE);
							loading.showNoData();
							return;
						}
						// Example: Num of 23 arrives with page 1. Pages of 10, 10 and 3 grow the
						// list to 10, 20 and 23; at 23 the footer is removed and paging stops.
						if (list.size() >= totalRecord) { // 已经获取全部数据
							footer.setVisibility(View.GONE);
							mListView.removeFooterView(footer.getFooter());
							isLastPage = true;
						}

						adapter.notifyDataSetChanged();
						downloadIcon();
					} else {
						mListView.setVisibility(View.GONE);
						loading.setVisibility(View.VISIBLE);
						loading.showFaile();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error on the first page shows the empty state; the footer reload is
					// offered in either case.
					if (page == 1) {
						loading.showNoData();
					}
					footer.showReload();
				}
			} else if (msg.what == Const.MSG_GET_FAIL) {
				ToastUtil.show(FindRankList.this.getActivity(),
						R.string.aclass_request_wrong);
				// A failure on the first page swaps the list for the full-screen reload. Later
				// pages only offer the footer reload and keep the rows already shown.
				if (page == 1) {
					mListView.setVisibility(View.GONE);
					loading.showReload();
				} else {
					footer.showReload();
				}
			}
		}
	};

	void downloadIcon() {
	}

}
