/*
 * Lists the current user's original questions page by page in an XListView. onCreate loads the
 * account, builds a StuAdapter over the shared mStuList with the user id and hashed password,
 * wires the refresh and load-more listeners, and requests page 0. Each request posts mPageIndex
 * with a page size of 10. On success, page 0 replaces the list and later pages are appended; on
 * failure, the page index is stepped back. Pull-to-refresh, load-more and a result code of 80 from
 * a child activity all lead to getStudentOriginalList.
 */
package com.tordenix.aclass.original;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentOriginalListActivity extends Activity{
	private XListView mOriginalList;
	
	private UserData zData;
	private MD5Code md5Code;
	
	/**
	 * Zero-based page number sent as pageIndex. onRefresh resets it to 0 and onLoadMore raises it
	 * before requesting, while onFailure lowers it again when it is above 0, so a retry asks for
	 * the same page.
	 */
	int mPageIndex = 0;
	
	/**
	 * Shared by reference with StuAdapter; only the success handler clears it or adds to it.
	 */
	private List<StuOriginalModel> mStuList = new ArrayList<StuOriginalModel>();
	private List<StuOriginalModel> mTempList;
	
	private StuAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_original);

		mOriginalList = (XListView) findViewById(R.id.list);
		// 加载更多禁用
		mOriginalList.setPullLoadEnable(false);

		zData = new UserData(this);
		md5Code = new MD5Code();
		
		zData.getAccount();
		zData.getuserDate();
		// The adapter receives the same user id and getMD5ofStr password value that this screen's
		// requests send.
		mAdapter = new StuAdapter(this,mStuList,zData.getUser_id(),md5Code.getMD5ofStr(zData.getPassword()));
		
		mOriginalList.setAdapter(mAdapter);
		
		initEvent();
		
		ProgressDlg.showDlg(this, "数据加载中...");
		getStudentOriginalList();
	}
	
	private void initEvent() {
		mOriginalList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Starting over at page 0 makes the success handler clear mStuList before adding,
				// so a refresh replaces rather than duplicates.
				mPageIndex = 0;
				getStudentOriginalList();
				onLoad();
			}

			@Override
			public void onLoadMore() {
				// Moves to the next page, for example from 0 to 1 for the second batch of 10.
				mPageIndex++;
				getStudentOriginalList();
				onLoad();
			}
		});

	}
	
	/**
	 * Stops both list indicators and sets the refresh label; it is called from the listeners and
	 * from onActivityResult.
	 */
	private void onLoad() {
		mOriginalList.stopRefresh();
		mOriginalList.stopLoadMore();
		mOriginalList.setRefreshTime("刚刚");
	}
	
	public void getStudentOriginalList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		
		params.put("pageIndex", String.valueOf(mPageIndex));
		// Page size is fixed at 10, matching the threshold below that decides whether more pages
		// may exist.
		params.put("pageCount", "10");
		params.put("userid", zData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(zData.getPassword()));

		client.post("https://www.school-app.example/index.php/Home/OriginalApk/originalOfStudent",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i("DE", content);
						ProgressDlg.cancleDlg();
						JSONObject obj;
						try {
							obj = new JSONObject(content);
							String Result = obj.getString("Result");
							if (Result.equals("Success")) {
								
								JSONArray sub_array = new JSONArray(obj.getString("Content"));
								
								mTempList = new ArrayList<StuOriginalModel>();
								
								for (int i = 0; i < sub_array.length(); i++) {
									StuOriginalModel make = getOriginal(sub_array.get(i).toString());
									if (make != null) mTempList.add(make);

								}

								// Only page 0 clears the list, so refreshes replace the contents
								// while load-more appends.
								if (mPageIndex == 0) {
									mStuList.clear();
								}
								mStuList.addAll(mTempList);
								
								mAdapter.notifyDataSetChanged();
								
								mOriginalList.stopRefresh();
								mOriginalList.stopLoadMore();
								
								// Counts raw array entries, including any that failed to parse. A
								// full page of 10 enables load-more even if the next page turns
								// out to be empty.
								if (sub_array.length() < 10) {
									mOriginalList.setPullLoadEnable(false);
								} else {
									mOriginalList.setPullLoadEnable(true);
								}
								
								mTempList.clear();

							} else {
								// A non-Success result only shows a toast and leaves the list as
								// it was.
								Toast.makeText(StudentOriginalListActivity.this, "获取数据有误!", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							// JSON解析错误
							Toast.makeText(StudentOriginalListActivity.this, "解析错误！", Toast.LENGTH_SHORT).show();

						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ProgressDlg.cancleDlg();
						// Undoes the increment from onLoadMore so the failed page is requested
						// again next time.
						if (mPageIndex > 0) {
							mPageIndex--;
						}
						Toast.makeText(StudentOriginalListActivity.this,
								"网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Builds a StuOriginalModel from one entry's JSON text. Any missing key makes it return null,
	 * and the caller then skips that entry.
	 */
	public StuOriginalModel getOriginal(String original){
		StuOriginalModel origina = new StuOriginalModel();
		JSONObject json;
		try {
			json = new JSONObject(original);
			origina.setOp_accept(json.getString("op_accept"));
			origina.setUser_name(json.getString("user_name"));
			origina.setBisc_grade(json.getString("bisc_grade"));
			origina.setBisu_name(json.getString("bisu_name"));
			origina.setOi_id(json.getString("oi_id"));
			origina.setUser_id(json.getString("user_id"));
			origina.setOi_content(json.getString("oi_content"));
			origina.setOi_content_picture(json.getString("oi_content_picture"));
			origina.setOi_analysis(json.getString("oi_analysis"));
			origina.setOi_analysis_picture(json.getString("oi_analysis_picture"));
			origina.setOi_answer(json.getString("oi_answer"));
 			origina.setOi_answer_picture(json.getString("oi_answer_picture"));
 			origina.setOi_amoney(json.getString("oi_amoney"));
 			origina.setOi_accept(json.getString("oi_accept"));
 			origina.setOi_reply(json.getString("oi_reply"));
 			origina.setBisc_id(json.getString("bisc_id"));
 			origina.setBikt_id(json.getString("bikt_id"));
 			origina.setBidd_id(json.getString("bidd_id"));
 			origina.setOi_createtime(json.getString("oi_createtime"));
 			origina.setOi_updatetime(json.getString("oi_updatetime"));
 			origina.setOi_flag(json.getString("oi_flag"));
 			origina.setOr_id(json.getString("or_id"));
 			origina.setSsi_schoolid(json.getString("ssi_schoolid"));
 			origina.setUser_headurl(json.getString("user_headurl"));
			
			return origina;
		} catch (JSONException e) {
			return null;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 80 from a child activity reloads from page 0; requestCode is not checked.
		if (resultCode == 80) {
			mPageIndex = 0;
			getStudentOriginalList();
			onLoad();
		}
	}
	
	public void back(View v) {
		finish();
	}

}
