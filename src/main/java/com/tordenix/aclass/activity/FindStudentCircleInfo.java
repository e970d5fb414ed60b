/*
 * Shows one student-circle post with its replies as a paged list, and lets the user add a reply or
 * open the submit screen. onCreate runs the init steps and wraps the list with a header view
 * holding the post and a footer holding the paging loader, then calls excute(). excute() starts
 * two requests. The post request comes back through getHttpResult, which sets hostBean and calls
 * setUI. The reply-page request comes back through handler, which appends to list and decides when
 * the last page is reached. page, isLastPage, list and hostBean are shared between these
 * callbacks, and a successful reply or submit resets them before reloading.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassStudentCirclePostReplyListAdapter;
import com.tordenix.aclass.beans.AclassStudentCirclePostReplyHostBean;
import com.tordenix.aclass.beans.AclassStudentCirclePostReplyListBean;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.Const;
import com.tordenix.aclass.common.DialogUtil;
import com.tordenix.aclass.common.Footer;
import com.tordenix.aclass.common.GetIconTask;
import com.tordenix.aclass.common.GetListIconAsyncTask;
import com.tordenix.aclass.common.HttpDataTask;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to HttpDataTask and GetIconTask, and the BaseActivity methods below
 * (getDialogActivity, getHttpResult, setIcon) are the callbacks those tasks are given.
 */
public class FindStudentCircleInfo extends Activity implements BaseActivity{
	private ListView mListView;
	/**
	 * mHeaderLL is inflated and scrolls inside the list. mTopHeaderLL is a fixed copy in the
	 * activity layout with the same child ids, shown only while there are no replies.
	 */
	private LinearLayout mHeaderLL,mTopHeaderLL;
	// Loading 加载中 / 加载失败重试
	private Loading loading;
	// 底部 分页加载中 / 分页加载失败
	private Footer footer;
	/**
	 * The adapter keeps this same list instance, so it is always cleared and filled in place and
	 * never reassigned.
	 */
	private List<AclassStudentCirclePostReplyListBean> list = new ArrayList<AclassStudentCirclePostReplyListBean>();
	private AclassStudentCirclePostReplyListAdapter adapter;
	
	private ImageLoader mImageLoader;
	private Button mBackBut,mPostBut,mReplyBut;
	private TextView mTitleTV,mUserNameTV,mCreateTimeTV,mPostTitleTV,mPostContentTV,mZanTV,mPostNumTV;
	private TextView mTopUserNameTV,mTopCreateTimeTV,mTopPostTitleTV,mTopPostContentTV,mTopZanTV,mTopPostNumTV;
	private EditText mReplyContentET;
	private ImageView mUserImgIV,mTopUserImgIV;
	private String forumName,forumId;
	private ProgressDialog mPDialog;
	private UserData aData;
	private MD5Code md5Code;
	// 当前分页页码
	private int page = 1;
	//是否到最后一页了
	private boolean isLastPage = false;
	// 总数据量
	private int totalRecord = 0;
	private GetListIconAsyncTask<AclassStudentCirclePostReplyListBean> getListIconTask;
	// 帖子头部数据
	private AclassStudentCirclePostReplyHostBean hostBean;
	private String title,postId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_studentcirclepostreply_list);
		// Order matters: initViewData reads forumName from initData and mTitleTV from initView,
		// and initEvent needs the footer and loading objects that initView creates.
		initData();
		initView();
		initViewData();
		initEvent();
		
		adapter = new AclassStudentCirclePostReplyListAdapter(this, list);
		// ListView 添加头部（帖子的数据）和底部（“重试”、“加载中...”）
		mListView.addHeaderView(mHeaderLL, null, false);
		mListView.addFooterView(footer.getFooter(), null, false);
		mListView.setAdapter(adapter);
		excute();
	}
	
	@Override
	public void initData() {
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		
		// Without extras all three ids stay null. The title then shows empty until getHttpResult
		// fills it from "forum_name".
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			forumName = bundle.getString("forumName");
			postId = bundle.getString("postId");
			forumId = bundle.getString("forumId");
		}
	}

	@Override
	public void initView() {
		mHeaderLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_studentcirclepostreply_list_header, null);
		
		mUserImgIV = (ImageView) mHeaderLL.findViewById(R.id.userImgIV);
		mUserNameTV = (TextView) mHeaderLL.findViewById(R.id.userNameTV);
		mCreateTimeTV = (TextView) mHeaderLL.findViewById(R.id.createTimeTV);
		mPostTitleTV = (TextView) mHeaderLL.findViewById(R.id.postTitleTV);
		mPostContentTV = (TextView) mHeaderLL.findViewById(R.id.postContentTV);
		mZanTV = (TextView) mHeaderLL.findViewById(R.id.zanTV);
		mPostNumTV = (TextView) mHeaderLL.findViewById(R.id.postNumTV);
		
		// mHeaderLL was inflated without a parent and is not in the window yet, so these lookups
		// resolve to the copies in the activity's own layout.
		mTopHeaderLL = (LinearLayout) findViewById(R.id.headerTopLL);
		mTopUserImgIV = (ImageView) findViewById(R.id.userImgIV);
		mTopUserNameTV = (TextView) findViewById(R.id.userNameTV);
		mTopCreateTimeTV = (TextView) findViewById(R.id.createTimeTV);
		mTopPostTitleTV = (TextView) findViewById(R.id.postTitleTV);
		mTopPostContentTV = (TextView) findViewById(R.id.postContentTV);
		mTopZanTV = (TextView) findViewById(R.id.zanTV);
		mTopPostNumTV = (TextView) findViewById(R.id.postNumTV);
		
		mListView = (ListView) findViewById(R.id.listLV);
		loading = new Loading(this);
		footer = new Footer(this);
		mBackBut = (Button) findViewById(R.id.backBut);
		mPostBut = (Button) findViewById(R.id.postBut);
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mReplyBut = (Button) findViewById(R.id.replyBut);
		mReplyContentET = (EditText) findViewById(R.id.replyContentET);
		
		// The loading overlay stays up until setUI hides it.
		loading.showLoading();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public void initViewData() {
		mTitleTV.setText(forumName);
	}

	@Override
	public void initEvent() {
		mBackBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		mReplyBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box only shows a toast and sends nothing. Text made only of spaces is
				// still sent.
				if(mReplyContentET.getText().length()==0 || mReplyContentET.getText().equals("") ){
					ToastUtil.show(FindStudentCircleInfo.this, "回复内容不能为空");
				}else{
					mPDialog = DialogUtil.getProgressDialog(FindStudentCircleInfo.this);
					mPDialog.show();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", aData.getUser_id()));
					// The password goes through md5Code.getMD5ofStr, the same way excute() sends
					// it.
					params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData.getPassword())));
					params.add(new BasicNameValuePair("post_id", postId));
					params.add(new BasicNameValuePair("pr_content", mReplyContentET.getText().toString()));
					// Runs on a background thread, and the outcome is delivered to replyHandler.
					new Thread(new PostStringRunnable(replyHandler, "https://www.school.example/index.php/Home/CircleApk/postReplyAdd", params)).start();
					PublicFun.show_soft_keyboard(FindStudentCircleInfo.this, false);
					// The keyboard is hidden and the box cleared right away, before the server
					// answers.
					mReplyContentET.setText("");
				}
			}
		});
		mBackBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		// Opens the submit screen for this forum. A RESULT_OK return reloads the list in
		// onActivityResult, which does not check the request code.
		mPostBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("forumName", forumName);
				bundle.putString("forumId", forumId);
				Intent intent = new Intent(FindStudentCircleInfo.this,FindStudentCircleSubmit.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		
		
		footer.setReloadButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the same page, since page was already advanced when it first failed.
				footer.showLoading();
				excute();
			}
		});

		loading.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A full reload always starts again from page 1.
				page = 1;
				loading.showLoading();
				excute();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.d("view", view.getLastVisiblePosition()+"|"+view.getCount());
				PublicFun.show_soft_keyboard(FindStudentCircleInfo.this, false);	

					if (isLastPage) {
						L.d("view","is last page");
					} else {
						// Paging starts only when the last row, which is the footer, is visible.
						// getCount includes the header and footer. Example: page 1 with 10 replies
						// gives 12 rows, and 12 is not below 10, so page becomes 2. With page 2
						// and 20 replies, 22 rows trigger page 3.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if ( view.getCount() < page * 10) {
								L.d("view",view.getCount()+"|"+page * 10+"|"+page);
							} else {
								L.d("view","page + 1");
								++page;
								excute();
							}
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
		return this;
	}

	@Override
	public void getHttpResult(String result) {
		// Responses that arrive after finish() are dropped so no views are touched.
		if(!isFinishing()){
			// A result equal to "exception" is treated as a network failure.
			if (!result.equals("exception")) {
				L.d("wz",result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("Result").equals("Success")) {
						JSONArray one = object.getJSONArray("Content");
	
						// Each element replaces hostBean, so the last one wins. The title is
						// filled from "forum_name" only when it is empty or reads "null".
						for (int i = 0; i < one.length(); i++) {
							JSONObject order = one.getJSONObject(i);
							hostBean = new AclassStudentCirclePostReplyHostBean(order);
							if("".equals(mTitleTV.getText().toString()) || "null".equals(mTitleTV.getText().toString()) || mTitleTV.getText().toString() == null){
								mTitleTV.setText(order.getString("forum_name"));
							}
						}
						/* 设置帖子头数据 */
						setUI(hostBean);
						/* 下载发帖人头像 */
						new GetIconTask(FindStudentCircleInfo.this, hostBean)
								.execute(hostBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(this, "帖子头异常");
				}
	
			} else {
				ToastUtil.show(this, "帖子头网络异常");
			}
		}

	}
	/* 获取数据 */
	public void excute() {
		// Every call sends both requests, so the post data is fetched again with each reply page.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> params2 = new ArrayList<NameValuePair>();
		L.d("wz","userid="+aData.getUser_id()+";page="+page+";listRows=10；postId="+postId);
		
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData.getPassword())));
		// firstRow carries the page number rather than a row offset. listRows is fixed at 10, the
		// same size the paging checks below rely on.
		params.add(new BasicNameValuePair("firstRow", page+""));
		params.add(new BasicNameValuePair("listRows", "10"));
		params.add(new BasicNameValuePair("postId", postId));
		
		params2.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params2.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData.getPassword())));
		params2.add(new BasicNameValuePair("postId", md5Code.getMD5ofStr(aData.getPassword())));
		new HttpDataTask(this, "https://www.school.example/index.php/Home/CircleApk/post", params, false).execute("");
		new Thread(new PostStringRunnable(handler, "https://www.school.example/index.php/Home/CircleApk/postReply", params)).start();		
	}
	//回复
	Handler replyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isFinishing()){
				if (mPDialog != null) {
					mPDialog.dismiss();
				}
				if(msg.what==Const.MSG_GET_SUCCESS){
					String result = msg.obj.toString();
					L.d("wz","s");
					try {
						JSONObject object = new JSONObject(result);
						if(object.getString("Result").equals("Success")){
							ToastUtil.show(FindStudentCircleInfo.this, "回复成功");
							// A successful reply resets paging, puts the footer back if the last
							// page removed it, empties the list and hides it behind the loader.
							// handler shows the list again when page 1 arrives.
							page = 1;
							isLastPage = false;
							footer.setVisibility(View.VISIBLE);
							footer.showLoading();
							if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(footer.getFooter(), null, false);
							list.removeAll(list);
							loading.showLoading();
							mListView.setVisibility(View.GONE);
							excute();
						}else{
							// On a non-Success result, "Content" holds the message text that is
							// shown.
							ToastUtil.show(FindStudentCircleInfo.this, object.getString("Content"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(FindStudentCircleInfo.this, R.string.aclass_request_wrong);
					}
				}else if(msg.what==Const.MSG_GET_FAIL){
					ToastUtil.show(FindStudentCircleInfo.this, R.string.aclass_request_wrong);
				}
			}

		}

	};
	/* 消息接口 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(!isFinishing()){
				if (msg.what == Const.MSG_GET_SUCCESS) {
					
					String result = msg.obj.toString();
					L.d("wz",result);
	
					try {
						JSONObject object = new JSONObject(result);
	
						if (object.optString("Result").equals("Success")) {
							
							JSONArray one = object.getJSONArray("Content");
							
							for (int i = 0; i < one.length(); i++) {
								JSONObject order = one.getJSONObject(i);
								AclassStudentCirclePostReplyListBean bean = new AclassStudentCirclePostReplyListBean(order);
								list.add(bean);
	
								adapter.notifyDataSetChanged();
							}
							// The top header is shown only when there are no replies at all. setUI
							// chooses which header copy to fill from this visibility, so it must
							// be set before the call below.
							if (list.size() == 0) {
								mTopHeaderLL.setVisibility(View.VISIBLE);
							} else {
								mTopHeaderLL.setVisibility(View.GONE);
							}
							if (hostBean != null) setUI(hostBean);
							if (page == 1) {
								mListView.setVisibility(View.VISIBLE);
							}
							// 最后一页
							if (one.length() < 10) {
								footer.setVisibility(View.GONE);
								mListView.removeFooterView(footer.getFooter());
								isLastPage = true;
							}
	
							adapter.notifyDataSetChanged();
							downloadIcon();
						} else {
							mListView.setVisibility(View.VISIBLE);
							footer.setVisibility(View.GONE);
							mListView.removeFooterView(footer.getFooter());
							isLastPage = true;
						}
	
					} catch (Exception e) {	
						e.printStackTrace();
						
						// A parse error on the first page shows the no-data state. The footer
						// always switches to retry.
						if (page == 1) {
							loading.showNoData();
						}
						footer.showReload();
					}
	
				} else if (msg.what == Const.MSG_GET_FAIL) {
					ToastUtil.show(FindStudentCircleInfo.this, R.string.aclass_request_wrong);
	
					// A network failure on page 1 uses the full-screen reload. Later pages keep
					// their loaded rows and offer retry in the footer, and page is left unchanged.
					if (page == 1) {
						mListView.setVisibility(View.GONE);
						loading.showReload();
					} else {
						footer.showReload();
					}
				} 
			} 
		}
	};
	void downloadIcon() {
	}

	/* Activity 销毁 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getListIconTask != null)
			getListIconTask.stop();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			L.d("wz","AclassStudentCirclePostListActivity="+resultCode);
			page = 1;
			isLastPage = false;
			footer.setVisibility(View.VISIBLE);
			footer.showLoading();
			if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(footer.getFooter(), null, false);
			list.removeAll(list);
			adapter.notifyDataSetChanged();
			excute();
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A single back press, not a repeat, sets RESULT_OK like the back button does. Returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setIcon(IconBeanImpl result) {
		if (result.getIcon() != null) {
			mUserImgIV.setBackgroundDrawable(result.getIcon());
		}

		mTopUserImgIV.setBackgroundDrawable(result.getIcon());
	}
	/**
	 * Unescapes only these four entities before Html.fromHtml. Example:
	 * "&lt;p&gt;hi&nbsp;there&lt;/p&gt;" becomes "<p>hi there</p>".
	 */
	public static String Decode(String aText) 
    {   
        String result = aText; 

        result = result.replace("&gt;", ">"); 
        result = result.replace("&lt;", "<");  
        result = result.replace("&nbsp;", " ");
        result = result.replace("&quot;", "\"");
           
        return result; 
    } 
	/**
	 * Returns an empty URLDrawable at once with zero bounds. When the image loads, the bitmap is
	 * stored, the bounds are set to its size, and mPostContentTV's text is set again so the layout
	 * accounts for the new size.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            final URLDrawable urlDrawable = new URLDrawable();  
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {  
                  
                @Override  
                public void onLoadingComplete(String imageUri, View view,  
                        Bitmap loadedImage) {  
                    urlDrawable.bitmap = loadedImage;  
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());  
                    mPostContentTV.invalidate();  
                    mPostContentTV.setText(mPostContentTV.getText());  
                }  
            });  
            return urlDrawable;  
        }  
    };  
	/**
	 * Fills whichever header copy is visible. createTime must be numeric, because parseInt throws
	 * otherwise, and both callers catch that as a general exception. The head image path is
	 * appended to the site host. The loading overlay is hidden last.
	 */
	public void setUI(AclassStudentCirclePostReplyHostBean bean) {
		if(mTopHeaderLL.getVisibility() == View.GONE){
			mUserNameTV.setText(bean.getUserName());
			mCreateTimeTV.setText(GetTimeUtil.getTime(Integer.parseInt(bean.getCreateTime())));
			mPostTitleTV.setText(bean.getPostTitle());
			mPostContentTV.setText(Html.fromHtml(Decode(bean.getPostContent()),imageGetter,null));
			mZanTV.setText(bean.getZanNum());
			mPostNumTV.setText("  "+bean.getPostNum());
			
			mImageLoader.displayImage("https://www.school.example"+bean.getUserHead(), mUserImgIV,PublicValue.ImgOptions_NoCache);
		}else{
			mTopUserNameTV.setText(bean.getUserName());
			mTopCreateTimeTV.setText(GetTimeUtil.getTime(Integer.parseInt(bean.getCreateTime())));
			mTopPostTitleTV.setText(bean.getPostTitle());
			mTopPostContentTV.setText(Html.fromHtml(Decode(bean.getPostContent()),imageGetter,null));
			mTopZanTV.setText(bean.getZanNum());
			mTopPostNumTV.setText(bean.getPostNum());
			
			mImageLoader.displayImage("https://www.school.example"+bean.getUserHead(), mTopUserImgIV,PublicValue.ImgOptions_NoCache);
		}
		loading.setVisibility(View.GONE);
	}
	/**
	 * Draws the bitmap at the origin once onLoadingComplete has set it, and draws nothing before
	 * that.
	 */
	class URLDrawable extends BitmapDrawable {  
        protected Bitmap bitmap;  

        @Override  
        public void draw(Canvas canvas) {  
            if(bitmap != null) {  
                canvas.drawBitmap(bitmap, 0, 0, getPaint());  
            }  
        }  
    }  
	/**
	 * Builds the extras that initData reads, so the keys here must match the ones read there.
	 */
	public static Bundle getBundle(String forumId, String forumName, String postId) {
        Bundle bundle=new Bundle();
        bundle.putString("forumId",forumId);
        bundle.putString("forumName", forumName);
        bundle.putString("postId", postId);
        return bundle;
    }
}
