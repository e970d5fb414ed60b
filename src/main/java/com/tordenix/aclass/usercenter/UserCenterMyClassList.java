/*
 * Shows one tab of the user's classroom list, either the "yuyue" or the "jieshu" kind, fetched
 * page by page from a server. initData registers this fragment as the network callback for its
 * url, and getClassList queues a request with the user id, the password after md5Code.getMD5ofStr
 * and the current page. The reply arrives in onSceneEnd, keyed by that url, which parses the JSON,
 * appends beans to the list behind the adapter and starts icon loading. The fields page, flag,
 * isLastPage and totalRecord carry paging state between pull-to-refresh, load-more, scroll and
 * reload actions.
 */
package com.tordenix.aclass.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.ClassInfo;
import com.tordenix.aclass.adapter.AclassMyCenterMyClassRoomAdapter;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.beans.AclassMyCenterMyClassRoomBean;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.Const;
import com.tordenix.aclass.common.Footer;
import com.tordenix.aclass.common.GetListIconAsyncTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.Loading;
import com.tordenix.aclass.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *我的课堂列表
 **/
@SuppressLint({ "Instantiatable", "ValidFragment" })
public class UserCenterMyClassList extends Fragment implements XListView.IXListViewListener, BaseActivity,IOnSceneChange{
	private static final String LOGTAG = "by.AclassRoomList";
	private XListView mListView;
	private AclassMyCenterMyClassRoomAdapter adapter;
	// Backing list shared with the adapter and the icon task; onActivityCreated replaces it just
	// before building the adapter, so both see the same instance.
	private List<AclassMyCenterMyClassRoomBean> list = new ArrayList<AclassMyCenterMyClassRoomBean>();
	// Sent as pageIndex; load-more raises it, and an empty reply on a later page steps it back
	// down.
	private int page = 1;  // 页数从1开始
	private Handler mHandler;
	// Set once the list holds totalRecord items, or for "yuyue" when nothing came back; the scroll
	// listener then stops asking for pages.
	private boolean isLastPage = false;
	// Read from the reply's "Count" only while page is 1, and compared against list.size() on
	// every reply.
	private int totalRecord = 0;
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	
	private GetListIconAsyncTask<AclassMyCenterMyClassRoomBean> getListIconTask;
	private Loading loading;
	private Footer footer;
	// Hold the ci_id of each item in the latest "yuyue" and "jieshu" replies; each reply with
	// content replaces the array wholesale.
	private String[] Content_ci_id_yueyue = new String[]{};
	private String[] Content_ci_id_jieshu = new String[]{};
	
	private String type;
	private String url;
	
	private UserData aData;
	MD5Code md5Code;
	
	
	// onSceneEnd clears the list on the next reply and sets this back to 0, so refreshed data
	// replaces the old rows instead of extending them.
	private int flag = 0;   //1 刷新时
	
	public UserCenterMyClassList(){
		// 系统重建时用：类型和地址在 onCreate 里从参数取回
	}
	
	@SuppressLint("Instantiatable")
	public UserCenterMyClassList(String type){
		this.type=type;
		// Any type other than "yuyue" or "jieshu" leaves url null, and that null then goes into
		// the arguments, the callback registration and every request.
		if(type.equals("yuyue")){
			url = "https://www.school.example/index.php/Home/ClassroomApk/classroomYuyue";
		}else if (type.equals("jieshu")) {
			url = "https://www.school.example/index.php/Home/ClassroomApk/classroomJieshu";   
		}
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("url", url);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getString("type");
		url = getArguments().getString("url");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.activity_mycenter_myclassroom_list,container,false);
		mListView = (XListView)myView.findViewById(R.id.listLV);
		mListView.setPullLoadEnable(true);  // 可加载更多
		mListView.setXListViewListener(this);
		loading = new Loading(myView);
		initView();
		initViewData();
		initEvent();
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActivity().setTitle("我的课堂");
		// A fresh list each time the activity is created, so a recreated view starts empty.
		list = new ArrayList<AclassMyCenterMyClassRoomBean>();
		adapter = new AclassMyCenterMyClassRoomAdapter(this.getActivity(), this.list, type);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Position is offset by one from the list, so position 1 is list index 0; the
				// result of the started activity comes back to onActivityResult here.
				bundle.putString("Content_ci_id",list.get(position-1).getClassroomId());
				intent.putExtras(bundle);
				intent.setClass(getActivity(), ClassInfo.class);
				startActivityForResult(intent, 0);
			}
		});
		
		initData();
		
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(getListIconTask != null)
			getListIconTask.stop();
	}
	
	
	@Override
	public void initData() {
		// Reads the stored account on every call, so a reload or new page uses whatever
		// credentials are saved at that moment; registration for replies to url happens before the
		// request is queued.
		aData=new UserData(getActivity());
		md5Code = new MD5Code();
		aData.getAccount();
		
		aData.getuserDate();
		L.d("wz", "userid="+aData.getUser_id() + ";userpwd=***");
		L.d("wz", "userid="+aData.getUser_id() + ";userpwd=***");
		NetUtil.registerNetCallback(url, this);
		
		getClassList();
	}
	
	private void getClassList() {
		String[] keys = new String[]{"userid", "userpwd", "pageIndex"};   
		// The page number goes as text, e.g. page 3 becomes "3".
		String[] keyvalue = new String[]{aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()), page + ""};  // 这里页数从1开始
		// The url doubles as the scene id that onSceneEnd compares against to pick its parser.
		NetPush netScene = new NetPush(keys, keyvalue, url,url,url);
		
		NetSceneQueue.getInstance().doScene(netScene);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck(url, this);
	}

	@Override
	public void initView() {
		mHandler = new Handler();
		footer = new Footer(this.getActivity());
		// The loading view stays until the first page arrives and onSceneEnd hides it.
		loading.showLoading();
	}

	@Override
	public void initViewData() {
		
	}

	@Override
	public void initEvent() {
		
		// Retries the current page without resetting it, after a failed parse showed the reload
		// button.
		footer.setReloadButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				footer.showLoading();
				initData();
			}
		});
		
		loading.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full-screen reload starts again from the first page.
				page = 1;
				loading.showLoading();
				initData();
			}
		});
		
		// initEvent runs from onCreateView, before onActivityCreated, so the listener set there
		// replaces this one.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		
		// 滑动监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.d("view", view.getLastVisiblePosition()  + "|" + view.getCount());
				
				// Only when scrolling changes state with the last row visible does it ask for
				// more.
				if(isLastPage) {
					L.d("view", "is last page");
				} else if(view.getLastVisiblePosition() == view.getCount() - 1) { 
					// For example with page 2 and a page size of 10, a count of 15 is below 20 so
					// no request is made, while 20 or more moves to page 3.
					if(view.getCount() < page * Const.PAGE_SIZE) {
						//已经显示为最后一条了，不需要在请求
						L.d("view", view.getCount()  + "|" + page * Const.PAGE_SIZE + "|" + page);
					} else {
						L.d("view", "page + 1");
						page++;
						initData();
					}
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void getHttpResult(String result) {

	}

	
	void downloadIcon() {
		L.d("wz", "downloadIcon()");
		// Stops the previous task before starting one over the current list and adapter.
		if(getListIconTask != null) {
			getListIconTask.stop();
		}
		getListIconTask = new GetListIconAsyncTask<AclassMyCenterMyClassRoomBean>(list, adapter);
		getListIconTask.execute("");
		
	}

	@Override
	public void setIcon(IconBeanImpl result) {
	}

	@Override
	public void onSceneStart(String netSceneId) {
		
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		// Replies can arrive after the fragment has left its activity; they are dropped then
		// rather than touching views.
		if(getActivity() == null || getActivity().isFinishing())
			return;
		// A refresh clears rows only now, when its reply arrives, so the old rows stay visible
		// while it loads.
		if(flag == 1){
			list.clear();
			flag = 0;
		}
		// Each reply is matched to an endpoint by its scene id; the type check inside keeps a bean
		// only when this fragment shows that kind.
		if("https://www.school.example/index.php/Home/ClassroomApk/classroomYuyue".equals(netSceneId)){
			String string = scene.toString();
			try {
				JSONObject obj = new JSONObject(string);
				String status = obj.getString("Result");
				if(status.equals("Success")){
					String Content = obj.getString("Content");
					//加载完处理内容(如果Content为null,我的课堂列表不会执行循环)
					if(!"null".equals(Content)){
						JSONArray array = obj.getJSONArray("Content");
						Log.i("wz", "array:"+array.toString());
						Log.i("wz", "array.length():"+array.length());
						Content_ci_id_yueyue = new String[array.length()];
						for(int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Log.i("wz", "json:"+json);
							String content_ci_ids = json.getString("ci_id");
							Content_ci_id_yueyue[i] = content_ci_ids;
							AclassMyCenterMyClassRoomBean bean = new AclassMyCenterMyClassRoomBean(json);
							
							if("yuyue".equals(type)){
								list.add(bean);
							}
							adapter.notifyDataSetChanged();
						}
						// Count is read only on the first page; later pages reuse the stored
						// total.
						if(page == 1){
							totalRecord = obj.getInt("Count");
							Log.i("wz", "totalRecord:"+totalRecord);
							mListView.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
						}
						
						// A zero total or empty list marks the end and returns before the adapter
						// refresh and icon download, so scrolling cannot keep requesting.
						if(totalRecord == 0 || list.size() == 0) {
							// 防止进入取一个数据的死循环
							isLastPage = true;
							return;
						} else if(list.size() >= totalRecord) {
							// 到了最后一条数据
							footer.setVisibility(View.GONE);
							mListView.removeFooterView(footer.getFooter());
							isLastPage = true;
						}
						adapter.notifyDataSetChanged();
						downloadIcon();
						
					}
					//加载完没有内容
					else{
						// An empty later page undoes the load-more increment: load-more moved page
						// 3 to 4, the empty reply sets it back to 3.
						if(page > 1) {
							Toast.makeText(getActivity(), "没有更多信息了！", Toast.LENGTH_LONG).show();
							page--;
						}
						loading.setVisibility(View.GONE);
						footer.setVisibility(View.GONE);
					}
				    
				}
				//加载失败
				else {
					// Any result other than "Success" hides the list and shows the failure view.
					mListView.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					loading.showFaile();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
				// A parse failure on the first page shows the no-data view; on any page the footer
				// offers a reload.
				if(page == 1) {
					loading.showNoData(); //加载失败
				}
				footer.showReload();
			}
		}
		
		// Same flow as the "yuyue" branch, but an empty later page leaves the footer visible.
		if("https://www.school.example/index.php/Home/ClassroomApk/classroomJieshu".equals(netSceneId)){
			String string = scene.toString();
			try {
				JSONObject obj = new JSONObject(string);
				String status = obj.getString("Result");
				if(status.equals("Success")){
					String Content = obj.getString("Content");
					//正常加载完内容
					if(!"null".equals(Content)){
						JSONArray array = obj.getJSONArray("Content");
						Log.i("wz", "array:"+array.toString());
						Log.i("wz", "array.length():"+array.length());
						Content_ci_id_jieshu = new String[array.length()];
						  for(int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								Log.i("wz", "json:"+json);
								String content_ci_ids = json.getString("ci_id");
								Content_ci_id_jieshu[i] = content_ci_ids;
							    AclassMyCenterMyClassRoomBean bean = new AclassMyCenterMyClassRoomBean(json);
							    
							    if("jieshu".equals(type)){
									list.add(bean);
								}
							    adapter.notifyDataSetChanged();
						  }
						  if(page == 1){
								totalRecord = obj.getInt("Count");
								Log.i("wz", "totalRecord:"+totalRecord);
								//加载内容,有数据显示
								mListView.setVisibility(View.VISIBLE);
								loading.setVisibility(View.GONE);
							}
						  
						  // With a total of 0 this test still holds, so paging ends here as the
						  // zero-total case does in the other branch.
						  if(list.size() >= totalRecord) {
								// 到了最后一条数据
								footer.setVisibility(View.GONE);
								mListView.removeFooterView(footer.getFooter());
								isLastPage = true;
							}
						  adapter.notifyDataSetChanged();
						  downloadIcon();
						
					}else{
						//从第二页开始加载
						if(page > 1) {
							Toast.makeText(getActivity(), "没有更多信息了！", Toast.LENGTH_LONG).show();
							page--;
						}
						loading.setVisibility(View.GONE);
					}
				    
				}else {
					mListView.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					loading.showFaile();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				if(page == 1) {
					loading.showNoData(); //加载失败
				}
				footer.showReload();
			}
	   }
	}
	
	// Stops both indicators and stamps the refresh time; callers run it right after queueing, so
	// the indicators end before the reply arrives.
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a one-second delay, restarts from page 1 and sets flag so the reply replaces the
		// list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				flag = 1;
				getClassList(); 
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// After a one-second delay asks for the next page; an empty reply later reverses the
		// increment in onSceneEnd.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getClassList();
				onLoad();
			}
		}, 1000);
	}
}
