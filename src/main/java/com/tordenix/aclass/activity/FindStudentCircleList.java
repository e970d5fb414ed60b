/*
 * Shows one student-circle forum: a header with the forum's image, name, moderator and post count
 * taken from the launching Intent, and below it a list of posts fetched ten at a time. excute
 * builds the request for the current page and runs PostStringRunnable on a new thread. The reply
 * comes back through handler on the main thread, which appends beans to list, decides whether the
 * last page has been reached and starts icon downloads. Scrolling to the bottom advances page and
 * calls excute again. A RESULT_OK from the post or detail screen clears everything and reloads
 * from page 1.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassStudentCirclePostListAdapter;
import com.tordenix.aclass.beans.AclassStudentCirclePostListBean;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.Const;
import com.tordenix.aclass.common.Footer;
import com.tordenix.aclass.common.GetListIconAsyncTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.Loading;
import com.tordenix.aclass.common.PostStringRunnable;
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FindStudentCircleList extends Activity implements BaseActivity {
	private LinearLayout mHeaderLL;
	private ListView mListView;
	private Loading loading;
	private Footer footer;
	
	private Button mBackBut;
	private Button mPostBut;
	private TextView mTitleTV;

	private ImageView mForumImgIV;
	private TextView mForumNameTV;
	private TextView mForumMainNameTV;
	private TextView mPostNumTV;
	
	private AclassStudentCirclePostListAdapter adapter;
	/**
	 * Backs the adapter. Only handler appends to it and only onActivityResult clears it; item
	 * clicks index it after subtracting the header row.
	 */
	private List<AclassStudentCirclePostListBean> list = new ArrayList<AclassStudentCirclePostListBean>();
	
	private String forumImgUrl;
	private String forumId;
	private String forumName;
	private String forumMainName;
	private String postNum;
	private String title;
	
	private GetListIconAsyncTask<AclassStudentCirclePostListBean> getListIconTask;
	private IconBeanImpl iconBean = new IconBeanImpl();
	private UserData aData;
   	private MD5Code md5Code;
   	/**
   	 * 1-based page number, sent as firstRow. The scroll listener advances it, and reload or
   	 * refresh resets it to 1.
   	 */
   	private int page = 1;
   	/**
   	 * Once true, scrolling to the bottom no longer requests pages until onActivityResult clears
   	 * it.
   	 */
   	private boolean isLastPage = false;
   	/**
   	 * Expected post count parsed from postNum. handler compares list.size() against it to decide
   	 * when paging ends, and a value of 0 ends paging after the first reply.
   	 */
   	private int totalRecord = 0;
   	private List<NameValuePair> params = new ArrayList<NameValuePair>();
   	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentcirclepost_list);
		initData();
		initView();
		initViewData();
		initEvent();
		
		// The header and footer are attached before setAdapter, which older Android versions
		// require. Both are added as non-selectable, so clicks on them are ignored.
		adapter = new AclassStudentCirclePostListAdapter(FindStudentCircleList.this, list);
		mListView.addHeaderView(mHeaderLL, null, false);
		mListView.addFooterView(footer.getFooter(),null,false);
		mListView.setAdapter(adapter);
		
		excute();
	}
	
	/**
	 * Builds the extras that initData reads, so the keys must match. postNum must be a decimal
	 * integer string.
	 */
	public static Bundle getBundle(String forumImgUrl,String forumId,String forumName,String forumMainName,String postNum){
		Bundle bundle = new Bundle();
		bundle.putString("forumImgUrl", forumImgUrl);
		bundle.putString("forumId", forumId);
		bundle.putString("forumName", forumName);
		bundle.putString("forumMainName", forumMainName);
		bundle.putString("postNum", postNum);
		return bundle;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			forumImgUrl = bundle.getString("forumImgUrl");
			forumId = bundle.getString("forumId");
			forumName = bundle.getString("forumName");
			forumMainName = bundle.getString("forumMainName");
			postNum = bundle.getString("postNum");
			// Throws NumberFormatException if postNum is missing or not numeric, which aborts
			// onCreate.
			totalRecord = Integer.parseInt(postNum);
		}
	}

	@Override
	public void initView() {
		mHeaderLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_studentcirclepost_list_header,null);
		
		mListView = (ListView) findViewById(R.id.listLV);
		loading = new Loading(this);
		footer = new Footer(this);

		mBackBut = (Button) findViewById(R.id.backBut);
		mPostBut = (Button) findViewById(R.id.postBut);
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		
		mForumImgIV = (ImageView) mHeaderLL.findViewById(R.id.forumImageIV);
		mForumNameTV = (TextView) mHeaderLL.findViewById(R.id.forumNameTV);
		mForumMainNameTV = (TextView) mHeaderLL.findViewById(R.id.forumMainNameTV);
		mPostNumTV = (TextView) mHeaderLL.findViewById(R.id.postNumTV);
		
		// The loading view stays up until the first page arrives or fails.
		loading.showLoading();
		ImageLoader mImageLoader = ImageLoader.getInstance();
		if (!"".equals(forumImgUrl)) {
			mImageLoader.displayImage(forumImgUrl, mForumImgIV, PublicValue.ImgOptions);
		}
	}

	@Override
	public void initViewData() {
		mForumNameTV.setText(forumName);
		if(PublicFun.isNullOrNil(forumMainName)){
			mForumMainNameTV.setText("版主：" + "无");	
		}else{
			mForumMainNameTV.setText("版主：" + forumMainName);	
		}
		mPostNumTV.setText("帖子：" + postNum);
		
		mTitleTV.setText(forumName);
	}

	@Override
	public void initEvent() {
		mBackBut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				FindStudentCircleList.this.finish();
			}
			
		});
		
		mPostBut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("forumName", forumName);
				bundle.putString("forumId", forumId);
				
				Intent intent = new Intent(FindStudentCircleList.this,FindStudentCircleSubmit.class);
				intent.putExtras(bundle);
				// Request code 0 is shared with the detail screen. onActivityResult does not check
				// it and reloads on any RESULT_OK.
				FindStudentCircleList.this.startActivityForResult(intent,0);
			}
			
		});
		
		footer.setReloadButtonListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retries the current page number, so a failed page 2 is fetched again as page 2.
				footer.showLoading();
				excute();
			}
		});
		
		loading.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The full-screen retry only appears after page 1 failed, so it restarts from the
				// first page.
				page = 1;
				loading.showLoading();
				excute();
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position counts the header row, so the header count is subtracted before
				// indexing list. Position 1 maps to list.get(0).
				Bundle bundle = FindStudentCircleInfo.getBundle(forumId,forumName,list.get(position - mListView.getHeaderViewsCount()).getPostId());
				Intent intent = new Intent(FindStudentCircleList.this,FindStudentCircleInfo.class);
				intent.putExtras(bundle);
				FindStudentCircleList.this.startActivityForResult(intent,0);
			}
			
		});
		
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.d("view", view.getLastVisiblePosition()+"|" + view.getCount());
				// Runs on every scroll-state change. A new page is requested only when the last
				// visible row is the final row and isLastPage is false.
				if(isLastPage == true){
					L.d("view", "is last page");
				}
				else if(view.getLastVisiblePosition() == view.getCount() - 1){
					// load the next page only when the current one came back full
					if(view.getCount() < (page*10)){
						// getCount includes the header and footer rows. On page 1 with ten posts
						// the count is 12, which is not below 10, so page 2 is requested. With 7
						// posts the count is 9 and nothing loads.
						L.d("view", view.getCount()+"|"+(page*10)+"|"+page);
					}else{
						L.d("view", "page + 1");
						// page is bumped before excute so the request asks for the next page.
						// handler later checks page == 1 to tell a first load from a later one.
						page++;
						excute();
					}
				}
			}
			
		});
	}
	
	@Override
	public Activity getDialogActivity() {
		// Returns null because this screen receives its network results through handler, not
		// getHttpResult.
		return null;
	}

	@Override
	public void getHttpResult(String result) {
		
	}
	
	/**
	 * Reads the user id and the MD5 of the stored password fresh from UserData on every call.
	 */
	public void excute() {
		aData = new UserData(this);
		md5Code =new MD5Code();
		
		aData.getAccount();
		aData.getuserDate();
		
		L.d("wz", "userid=" + aData.getUser_id() + ";page=" + page + ";listRows=" + "10" + ";forumId=" + forumId);
		
		// params is rebuilt from scratch for each request so values from earlier pages do not pile
		// up.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData.getPassword())));
		// firstRow carries the page number itself, for example 3 for the third page, while
		// listRows stays fixed at 10.
		params.add(new BasicNameValuePair("firstRow", page + ""));
		params.add(new BasicNameValuePair("listRows", "10"));
		params.add(new BasicNameValuePair("forum_id", this.forumId));

		// PostStringRunnable reports back through handler with MSG_GET_SUCCESS or MSG_GET_FAIL.
		new Thread(new PostStringRunnable(handler, "https://www.circle-app.example/index.php/Home/CircleApk/forum", params)).start();
	}
	
	
	/**
	 * 用于获取网络返回的数据并且更新显示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the screen started finishing are dropped, so no views are
			// touched.
			if (FindStudentCircleList.this.isFinishing()) {
				return;
			}

			if (msg.what == Const.MSG_GET_SUCCESS) {
				String result = msg.obj.toString();
				L.d("wz", result);

				try {
					JSONObject obj = new JSONObject(result);
					
					// Content holding the server's no-posts text or a literal "null" means there
					// are no posts. The empty list is shown and the method returns without setting
					// isLastPage.
					if ("暂无帖子".equals(obj.optString("Content")) || "null".equals(obj.optString("Content"))) {
						mListView.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						footer.setVisibility(View.GONE);
						return;
					}

					// Throws if Content is not an array, which sends control to the catch below.
					JSONArray array = obj.getJSONArray("Content");

					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						AclassStudentCirclePostListBean bean = new AclassStudentCirclePostListBean(json);
						list.add(bean);
						adapter.notifyDataSetChanged();
					}

					// 当数据第一次返回后，隐藏loading图片
					if (page == 1) {
						mListView.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}

					// A post count of 0 ends paging right after the first reply, even if that
					// reply held posts.
					if(totalRecord == 0){
						isLastPage = true;
						loading.setVisibility(View.GONE);
						footer.setVisibility(View.GONE);
						return ;
					}
					
					// 隐藏list底部信息
					if (list.size() >= totalRecord && array.length() < 10) {// 满页之后可能还有打开版块后新发的帖子
						// For example, with totalRecord 23, a third page of 3 posts brings
						// list.size() to 23 with a short page, so the footer goes. With
						// totalRecord 20, a full page 2 reaches 20 but paging stays open.
						footer.setVisibility(View.GONE);
						// Removing the footer lets onActivityResult detect its absence through
						// getFooterViewsCount and add it back.
						mListView.removeFooterView(footer.getFooter());
						isLastPage = true;
					} 
					adapter.notifyDataSetChanged();
					
					// Icons are fetched after every page and cover the whole list.
					downloadIcon();

				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure on the first page switches the loading view to its no-data
					// state. The footer retry is shown in either case.
					if (page == 1) {
						loading.showNoData();
					}
					footer.showReload();
				}
			} else if (msg.what == Const.MSG_GET_FAIL) {
				ToastUtil.show(FindStudentCircleList.this, R.string.aclass_request_wrong);
				// A failed first page hides the list and offers the full-screen retry. Later pages
				// keep the posts already loaded and offer the footer retry.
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
		L.d("wz", "downloadIcon()");
		// Only one icon task runs at a time. The previous one is stopped before a new one starts
		// over the enlarged list.
		if (getListIconTask != null) {
			getListIconTask.stop();
		}

		getListIconTask = new GetListIconAsyncTask<AclassStudentCirclePostListBean>(list, adapter);
		getListIconTask.execute("");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops icon loading so it does not keep updating the adapter after the screen is gone.
		if (getListIconTask != null) {
			getListIconTask.stop();
		}
	}

	@Override
	public void setIcon(IconBeanImpl result) {
		// Replaces the header forum image only when an icon was produced.
		if (result.getIcon() != null) {
			mForumImgIV.setImageDrawable(result.getIcon());
		}
	}
	
	public void setIcon() {
		if (iconBean.getIcon() != null) {
			mForumImgIV.setImageDrawable(iconBean.getIcon());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 刷新帖子列表信息
		 */
		if(resultCode == RESULT_OK){
			L.d("wz", "AclassStudentCirclePostListActivity=" + resultCode);
			// Any RESULT_OK, from either the submit or the detail screen, resets paging and
			// reloads from page 1.
			page = 1;
			isLastPage = false;
			footer.setVisibility(View.VISIBLE);
			footer.showLoading();
			// The footer was removed when the last page was reached. It is added back only if
			// absent, so it never appears twice.
			if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(footer.getFooter(), null, false);
			// list is cleared and the adapter notified before the request, so stale rows never sit
			// alongside the new first page.
			list.clear();
			mListView.setVisibility(View.GONE);
			loading.showLoading();
			adapter.notifyDataSetChanged();
			excute();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key repeats with a nonzero count, so only the first press finishes the
        // screen. It reports RESULT_OK, the same as the back button.
        if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){
        	setResult(RESULT_OK);
        	FindStudentCircleList.this.finish();
            return true;
        }
        else{
            return super.onKeyDown(keyCode, event);
        }
    }
	
}
