/*
 * Shows one original question, chosen by the "oid" intent extra, with its replies listed below it.
 * onCreate loads the stored account, builds the list and a DetailAdapter over the shared mStuList,
 * then shows a progress dialog and sends a single POST. On success the handler fills a header view
 * from the question's fields and pictures and adds it above the list. It then parses each reply
 * with getOriginal and appends the results to mStuList before notifying the adapter.
 * Pull-to-refresh is off and load-more starts disabled, so the request is made once per creation
 * of the activity.
 */
package com.tordenix.aclass.original;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生原创详情
 *
 */
public class StudentDetailAcivity extends Activity {
	/**
	 * The question is added to this list as a header view after the request succeeds, and the
	 * replies fill the adapter rows beneath it.
	 */
	private XListView mOriginalList;

	private UserData zData;
	private MD5Code md5Code;
	private ImageLoader imageLoader;

	/**
	 * Passed by reference to DetailAdapter and only ever grown by addAll in the success handler,
	 * so new rows appear after notifyDataSetChanged.
	 */
	private List<ReplayModel> mStuList = new ArrayList<ReplayModel>();
	/**
	 * Scratch list rebuilt for each response and cleared once its items have been copied into
	 * mStuList.
	 */
	private List<ReplayModel> mTempList;

	private DetailAdapter detailAdapter;
	private TextView dispatchcontent;
	private TextView textView_message_all_little;
	/**
	 * Question id read from the "oid" extra in initData and sent as oi_id; it is null when the
	 * extra is absent.
	 */
	private String oi_id ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacher_original);

		zData = new UserData(this);
		md5Code = new MD5Code();

		// Called before getData reads getUser_id and getPassword for the request parameters.
		zData.getAccount();
		zData.getuserDate();
		imageLoader = ImageLoader.getInstance();
		// Must run before getData, because the success handler uses the mOriginalList and
		// detailAdapter that initData creates.
		initData();

		// The dialog is closed by ProgressDlg.cancleDlg in both onSuccess and onFailure.
		ProgressDlg.showDlg(this, "数据加载中...");
		getData();
	}
	
	private void initData(){
		textView_message_all_little =(TextView) findViewById(R.id.textView_message_all_little);
		dispatchcontent =(TextView) findViewById(R.id.dispatchcontent);
		dispatchcontent.setVisibility(View.GONE);
		textView_message_all_little.setText("题目详情");
		mOriginalList = (XListView) findViewById(R.id.list);
		oi_id=getIntent().getStringExtra("oid");
		// 加载更多禁用
	    mOriginalList.setPullLoadEnable(false);
	    mOriginalList.setPullRefreshEnable(false);
	    // The adapter wraps mStuList itself, so later additions to that list reach it without
	    // setting a new adapter.
	    detailAdapter = new DetailAdapter(this,mStuList);
	    mOriginalList.setAdapter(detailAdapter);
	}
	/**
	 * 获取原创详情数据
	 */
	private void getData() {
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("oi_id",oi_id);
		params.put("userid", zData.getUser_id());
		// The password is sent after passing through md5Code.getMD5ofStr, the same value the list
		// screen sends.
		params.put("userpwd", md5Code.getMD5ofStr(zData.getPassword()));

		// The reply is expected to be JSON with "Result" and "Content"; any Result other than
		// "Success" leaves the screen empty and shows no message.
		client.post("https://www.school-app.example/index.php/Home/OriginalApk/originalInfo",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ProgressDlg.cancleDlg();
						JSONObject obj;
						try {
							obj = new JSONObject(content);
							String Result = obj.getString("Result");
							if (Result.equals("Success")) {
								// "Content" holds the question object as a JSON string, so it is
								// parsed a second time.
								JSONObject json = new JSONObject(obj.getString("Content"));
								View headView =View.inflate(StudentDetailAcivity.this, R.layout.original_detail, null);
								TextView subject = (TextView) headView.findViewById(R.id.subject);
								TextView time = (TextView) headView.findViewById(R.id.time);
								TextView textview_abi = (TextView) headView.findViewById(R.id.textview_abi);
								TextView tvcontent = (TextView) headView.findViewById(R.id.content);
								TextView teachername = (TextView) headView.findViewById(R.id.teachername);
								TextView number = (TextView) headView.findViewById(R.id.number);
								TextView tvexplain =(TextView) headView.findViewById(R.id.tvexplain);
								TextView tvanswer = (TextView) headView.findViewById(R.id.tvanswer);
								ImageView imageview_user_head = (ImageView) headView.findViewById(R.id.imageview_user_head);
								ImageView imgexplain =(ImageView) headView.findViewById(R.id.imgexplain);
								ImageView imganswer =(ImageView) headView.findViewById(R.id.imganswer);
								ImageView img_content = (ImageView) headView.findViewById(R.id.img_content);
								// getString turns a JSON null into the text "null", which is why
								// the picture checks below test for "null" as well as for empty.
								String content_picture=json.getString("content_picture");
								String analysis_picture=json.getString("analysis_picture");
								String answer_picture=json.getString("answer_picture");
								String oi_analysis=json.getString("oi_analysis");
								String oi_answer= json.getString("oi_answer");
								String user_headurl=json.getString("user_headurl");
								
								tvexplain.setText(oi_analysis);
								tvanswer.setText(oi_answer);
								
								subject.setText(json.getString("grade"));
								subject.append(" "+json.getString("subject"));
								// oi_createtime must be an integer string; a non-numeric value
								// raises NumberFormatException rather than JSONException.
								time.setText(GetTimeUtil.getTime(Integer.parseInt(json.getString("oi_createtime"))));
								textview_abi.setText(json.getString("oi_amoney"));
								tvcontent.setText(json.getString("oi_content"));
								teachername.setText(json.getString("user_name"));
								number.setText(json.getString("oi_accept"));
								// The avatar path is relative and gets the server host prefixed.
								// When it is missing, the head image keeps its layout default and
								// stays visible, unlike the three pictures below, which are
								// hidden.
								if (!"null".equals(user_headurl)&&!TextUtils.isEmpty(user_headurl)) {
									imageview_user_head.setTag(user_headurl);
									imageLoader.displayImage("https://www.school-app.example"+user_headurl,imageview_user_head,PublicValue.ImgOptions_NoCache);
								}
								// Picture names are appended to the upload path, so "a.jpg" loads
								// from .../upload/a.jpg. An empty or "null" name hides the view
								// instead.
								if (!"null".equals(content_picture)&&!TextUtils.isEmpty(content_picture)) {
									img_content.setTag(content_picture);
									imageLoader.displayImage("https://www.school-app.example/upload/"+content_picture,img_content,PublicValue.ImgOptions_NoCache);
								}else{
									img_content.setVisibility(View.GONE);
								}
								if (!"null".equals(analysis_picture)&&!TextUtils.isEmpty(analysis_picture)) {
									img_content.setTag(analysis_picture);
									imageLoader.displayImage("https://www.school-app.example/upload/"+analysis_picture,imgexplain,PublicValue.ImgOptions_NoCache);
								}else{
									imgexplain.setVisibility(View.GONE);
								}
								if (!"null".equals(answer_picture)&&!TextUtils.isEmpty(answer_picture)) {
									img_content.setTag(answer_picture);
									imageLoader.displayImage("https://www.school-app.example/upload/"+answer_picture,imganswer,PublicValue.ImgOptions_NoCache);
								}else{
									imganswer.setVisibility(View.GONE);
								}
								// The header goes above the reply rows and is added on each
								// successful response.
								mOriginalList.addHeaderView(headView);
								
								// "reply" is also a JSON string holding an array. Entries that
								// getOriginal cannot parse come back null and are skipped.
								JSONArray sub_array = new JSONArray(json.getString("reply"));
								
								mTempList = new ArrayList<ReplayModel>();
								
								for (int i = 0; i < sub_array.length(); i++) {
									ReplayModel make = getOriginal(sub_array.get(i).toString());
									if (make != null) mTempList.add(make);

								}
								mStuList.addAll(mTempList);
								detailAdapter.notifyDataSetChanged();
							    mOriginalList.stopRefresh();
							    mOriginalList.stopLoadMore();
							    // Fewer than 10 parsed replies keeps load-more disabled; for
							    // example, 3 replies leaves it off, while 10 or more turns it on.
							    if(mTempList.size()<10)
							    	mOriginalList.setPullLoadEnable(false);
							    else
							    	mOriginalList.setPullLoadEnable(true);
							    // Clearing leaves mStuList intact, since addAll already copied the
							    // references into it.
							    mTempList.clear();

							}
							
						} catch (JSONException e) {

						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ProgressDlg.cancleDlg();
						Toast.makeText(StudentDetailAcivity.this,
								"网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Builds a ReplayModel from one reply's JSON text. Every field is read with getString, so a
	 * single missing key makes the whole reply come back null instead of a partly filled model.
	 */
	public ReplayModel getOriginal(String original){
		ReplayModel origina = new ReplayModel();
		JSONObject json;
		try {
			json = new JSONObject(original);
			origina.setUser_name(json.getString("user_name"));
			origina.setOr_flag(json.getString("or_flag"));
			origina.setOr_updatetime(json.getString("or_updatetime"));
			origina.setOi_id(json.getString("oi_id"));
			origina.setSsi_schoolid(json.getString("ssi_schoolid"));
			origina.setOr_content(json.getString("or_content"));
			origina.setOr_createtime(json.getString("or_createtime"));
			origina.setUser_id(json.getString("user_id"));
			origina.setUser_headurl(json.getString("user_headurl"));
			origina.setFi_url(json.getString("fi_url"));
			origina.setOr_picture(json.getString("or_picture"));
			origina.setOr_id(json.getString("or_id"));
			
			return origina;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Click handler that closes this screen.
	 */
	public void back(View v) {
		finish();
	}
	
}
