/*
 * Shows incoming friend requests in a plain list. onCreate runs initView, then initViewData to
 * load the stored account into aData, then initEvent. Only then does it build the adapter, because
 * the user id and the password passed through md5Code come from initViewData. excute sends the
 * request, getHttpResult appends each parsed entry to list, the same list the adapter was given,
 * and downloadIcon then loads icons for those entries.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassMyFriendsRequestListAdapter;
import com.tordenix.aclass.beans.AclassMyFriendsRequestListBean;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.GetListIconAsyncTask;
import com.tordenix.aclass.common.HttpDataTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.Loading;
import com.tordenix.aclass.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsRequestList extends Activity implements BaseActivity {
	private UserData aData;
	private MD5Code md5Code;
	private ListView mListView;
	private Button mBackBut;
	private TextView mTitleTV;
	private LinearLayout mHeaderLL;

	private GetListIconAsyncTask<AclassMyFriendsRequestListBean> getListIconTask;
	private Loading loading;
	private AclassMyFriendsRequestListAdapter adapter;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private List<AclassMyFriendsRequestListBean> list = new ArrayList<AclassMyFriendsRequestListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initData();
		initView();
		initViewData();
		initEvent();
		// aData is set in initViewData rather than in the empty initData, so this line depends on
		// initViewData having run above.
		L.d("wz", "userid=" + aData.getUser_id());
		adapter = new AclassMyFriendsRequestListAdapter(this, list, aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()));
		mListView.setAdapter(adapter);
		excute();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.listLV);
		mBackBut = (Button) findViewById(R.id.backBut);
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		loading = new Loading(this);
		loading.showLoading();
		mTitleTV.setText("新的朋友");
	}

	@Override
	public void initViewData() {
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
	}

	@Override
	public void initEvent() {
		mBackBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is returned to the friends list, which started this screen with
				// startActivityForResult.
				setResult(RESULT_OK);
				finish();
			}
		});
		loading.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading view is reset before retrying, so it replaces the reload state left
				// by a failed request while the new request runs.
				loading.showLoading();
				excute();
			}
		});
	}

	@Override
	public Activity getDialogActivity() {
		return this;
	}

	@Override
	public void getHttpResult(String str) {
		if (isFinishing()) {
			return;
		}
		if (!str.equals("exception")) {
			L.d("wz", str);
			try {
				JSONObject object = new JSONObject(str);
				// Result is not checked here. Any response with a Content array is listed, and one
				// without it throws and shows the empty state through the catch.
				JSONArray array = object.getJSONArray("Content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					AclassMyFriendsRequestListBean reqList = new AclassMyFriendsRequestListBean(json);
					list.add(reqList);
					// The adapter is notified after each added entry, so the list refreshes item
					// by item while parsing.
					adapter.notifyDataSetChanged();
				}
				// With an empty Content array, the list is shown with no rows and the loading view
				// is hidden.
				mListView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				downloadIcon();//解析完json去下载图标
			} catch (Exception e) {
				e.printStackTrace();
				loading.showNoData();
			}
		} else {
			ToastUtil.show(this, R.string.aclass_request_wrong);
			mListView.setVisibility(View.GONE);
			loading.showReload();
		}
	}

	@Override
	public void setIcon(IconBeanImpl bean) {
		
	}

	public void excute() {
		L.d("wz", "userid=" + aData.getUser_id());
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData.getPassword())));
		new HttpDataTask(this, "https://api.example/index.php/Home/UserRelationshipApk/infoDisposeList", params, false).execute("");
	}
	
	/**
	 * 下载图标
	 */
	void downloadIcon(){
		L.d("wz", "downloadIcon()");
		// An earlier icon task is stopped before a new one starts on the same list and adapter, so
		// two tasks never fill icons at once.
		if (getListIconTask != null) {	//download task 可用
			getListIconTask.stop();
		}		
		getListIconTask = new GetListIconAsyncTask<AclassMyFriendsRequestListBean>(list, adapter);
		getListIconTask.execute("");
	}

}
