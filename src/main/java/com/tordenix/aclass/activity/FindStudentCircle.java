/*
 * Lists the circle categories of the discovery centre. onCreate registers this activity as the
 * network callback for URL_CIRCLE, then queues a NetPush request with the user id, hashed password
 * and usertype 2. NetSceneQueue runs the request, and the reply comes back in onSceneEnd, which
 * parses the Content array into beans, shows the list and starts an icon download task. Tapping a
 * row opens FindStudentCircleList with that circle's details, and onDestroy releases the callback.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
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

/**
 * 发现中心-学霸圈子分类列表
 */
public class FindStudentCircle extends Activity implements BaseActivity,IOnSceneChange{
	private ListView mListView;
	private AclassStudentCircleClassifyListAdapter adapter;
	private List<AclassStudentCircleClassifyBean> list = new ArrayList<AclassStudentCircleClassifyBean>();
	private UserData aData;
	MD5Code md5Code;
	/**
	 * Holds the current icon task so that downloadIcon can stop it before starting another.
	 */
	private GetListIconAsyncTask<AclassStudentCircleClassifyBean> getListIconTask;
	private Loading loading;
	private Button mBackBut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_circle_list);
		initData();
		initView();
		initViewData();
		initEvent();
		// Registered before doScene, so the reply for URL_CIRCLE finds this activity as its
		// callback.
		initRegisterNetPush();
		String[] key = new String[]{"userid", "userpwd", "usertype"};
		String[] keyValue2 = new String[]{aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()),"2"};
		// URL_CIRCLE is also the key used to register and release the callback and the id
		// onSceneEnd compares against.
		NetPush netPush = new NetPush(key, keyValue2, "CircleApk/index", "", URL_CIRCLE);
		NetSceneQueue.getInstance().doScene(netPush);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initRegisterNetPush and uses the same URL_CIRCLE key.
		NetUtil.releaseNetCallbck(URL_CIRCLE, this);
	}
	
	public void initRegisterNetPush(){
		NetUtil.registerNetCallback(URL_CIRCLE, this);
	}

	@Override
	public void initData() {
		aData = new UserData(FindStudentCircle.this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		L.d("wz", "userid="+aData.getUser_id());
		
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData
				.getPassword())));
		params.add(new BasicNameValuePair("usertype", "2"));
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.listLV);
		mBackBut = (Button) findViewById(R.id.backBut);
		// Loading is built from the activity and starts in its loading state; only onSceneEnd
		// hides it or switches it to the failure state.
		loading = new Loading(FindStudentCircle.this);
		loading.showLoading();
		adapter = new AclassStudentCircleClassifyListAdapter(
				FindStudentCircle.this, list);
		mListView.setAdapter(adapter);
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {
		mBackBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindStudentCircle.this.finish();
			}
		});
		
		loading.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resends the same request as onCreate; the reply still arrives in onSceneEnd
				// through the callback registered there.
				loading.showLoading();
				String[] key = new String[]{"userid", "userpwd", "usertype"};
				String[] keyValue2 = new String[]{aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()),"2"};
				NetSceneQueue.getInstance().doScene(new NetPush(key, keyValue2, "CircleApk/index", "", URL_CIRCLE));
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// position indexes list directly, because this ListView has no header or footer.
				AclassStudentCircleClassifyBean bean = list.get(position);
				Bundle bundle = FindStudentCircleList.getBundle(
						bean.getIconurl(), bean.getForumId(),
						bean.getForumName(), bean.getForumMainName(),bean.getPostNum());
				Intent intent = new Intent(FindStudentCircle.this,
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

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	private static final String URL_CIRCLE = "https://www.study-app.example/index.php/Home/CircleApk/index";

	void downloadIcon() {
		L.d("wz", "downloadIcon()");
		// Stops the previous task before replacing it, so at most one icon task started here runs
		// at a time.
		if (getListIconTask != null) {
			getListIconTask.stop();
		}
		getListIconTask = new GetListIconAsyncTask<AclassStudentCircleClassifyBean>(
				list, adapter);
		getListIconTask.execute("");
	}
	
	@Override
	public void onSceneStart(String netSceneId) {
		
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		// Other scene ids are ignored, so replies to other requests never touch this list.
		if (netSceneId.equals(URL_CIRCLE)) {
			// The scene's toString is taken as the JSON reply body, with the rows in its Content
			// array.
			String content = scene.toString();
			L.d("wz", content);
			try {
				JSONArray array = new JSONObject(content).getJSONArray("Content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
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

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		
	}

}
