package com.tordenix.aclass.parent.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.FindStudentCircleList;
import com.tordenix.aclass.adapter.AclassStudentCircleClassifyListAdapter;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.beans.AclassStudentCircleClassifyBean;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.GetListIconAsyncTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.Loading;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyListActivity extends Activity implements BaseActivity,IOnSceneChange {

	private ListView mListView;
	private UserData aData;
	MD5Code md5Code;
	private Button mBackBut;
	private TextView titleTv;
	private List<AclassStudentCircleClassifyBean> list = new ArrayList<AclassStudentCircleClassifyBean>();
	private AclassStudentCircleClassifyListAdapter adapter;
	private Loading loading; // 等待控件
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	private GetListIconAsyncTask<AclassStudentCircleClassifyBean> getListIconTask;
	private NetPush sence;	// 取家长圈列表的请求，重新加载时再发一次
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tabs);
		setContentView(R.layout.activity_student_circle_list);
		initData();
		initView();
		initViewData();
		initEvent();
		initRegisterNetPush();
		String[] key = { "userid", "userpwd","usertype" };

		String[] keyValue2 = { aData.getUser_id(),
				md5Code.getMD5ofStr(aData.getPassword()),"3" };
		
		// ID，密码，Type
		sence = new NetPush(key, keyValue2, "CircleApk/index", "",
				"https://www.school.example/index.php/Home/CircleApk/index");
		NetSceneQueue.getInstance().doScene(sence);
	}

	public void initRegisterNetPush() {
		NetUtil.registerNetCallback("https://www.school.example/index.php/Home/CircleApk/index", this);
	}

	@Override
	public void initData() {
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		L.d("wz", "userid=" + aData.getUser_id());
		L.d("wz", "userid=" + aData.getUser_id());
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData
				.getPassword())));
		params.add(new BasicNameValuePair("usertype", "2"));
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.listLV);
		mBackBut = (Button) findViewById(R.id.backBut);
		loading = new Loading(this);
		loading.showLoading();
		adapter = new AclassStudentCircleClassifyListAdapter(this, list);
		mListView.setAdapter(adapter);
		titleTv = (TextView) findViewById(R.id.textView_fanzhuan_class_tittle);
	}

	@Override
	public void initViewData() {
		titleTv.setText("家长圈");
	}

	@Override
	public void initEvent() {

		mBackBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading.showLoading();
				NetSceneQueue.getInstance().doScene(sence);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AclassStudentCircleClassifyBean bean = list.get(position);
				Bundle bundle = FindStudentCircleList.getBundle(
						bean.getIconurl(), bean.getForumId(),
						bean.getForumName(), bean.getForumMainName(),
						bean.getPostNum());
				Intent intent = new Intent(ClassifyListActivity.this,
						FindStudentCircleList.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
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

	@Override
	public void setIcon(IconBeanImpl bean) {

	}

	void downloadIcon() {
		L.d("wz", "downloadIcon()");
		if (getListIconTask != null) {
			getListIconTask.stop();
		}
		getListIconTask = new GetListIconAsyncTask<AclassStudentCircleClassifyBean>(list,
				adapter);
		getListIconTask.execute("");
	}

	@Override
	public void onSceneStart(String netSceneId) {

	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/CircleApk/index", this);
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		if (netSceneId.equals("https://www.school.example/index.php/Home/CircleApk/index")) {
			String s =  scene.toString();
			L.d("wz",s);
			try {
				JSONObject json0 = new JSONObject(s);
				JSONArray json_content = json0.getJSONArray("Content");
				for (int i = 0; i < json_content.length(); i++) {
					JSONObject json = json_content.getJSONObject(i);
					AclassStudentCircleClassifyBean bean = new AclassStudentCircleClassifyBean(
							json);
					list.add(bean);
					adapter.notifyDataSetChanged();
				}
				mListView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				downloadIcon();
			} catch (Exception e) {
				e.printStackTrace();
				mListView.setVisibility(View.GONE);
				loading.showFaile();
			}
		}
	}
}
