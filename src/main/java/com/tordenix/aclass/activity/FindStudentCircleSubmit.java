/*
 * Lets the user write a post in the forum whose name and id came from the list screen. Pressing
 * post sends the title, content, forum id and the user's credentials through HttpDataTask, and
 * getHttpResult parses the reply. A "Success" result sets RESULT_OK and closes the screen so the
 * list reloads from its first page. Any other result shows the server's Content text and keeps the
 * screen open for another try.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.HttpDataTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;
import com.tordenix.aclass.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindStudentCircleSubmit extends Activity implements BaseActivity {
	
	private Button mBackBut;
	private Button mPostBut;
	private TextView mTitleTV;
	private EditText mPostTitleET;
	private EditText mPostContentET;
	
	private String forumName;
	private String forumId;
	
	private UserData aData;
   	private MD5Code md5Code;
   	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_studentcriclepost);
		
		initData();
		initView();
		initViewData();
		initEvent();
	}
	
	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Without extras, forumName and forumId stay null, and a null forum id is sent as it
			// is.
			this.forumName = bundle.getString("forumName");
			this.forumId = bundle.getString("forumId");
		}
	}

	@Override
	public void initView() {
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mPostTitleET = (EditText) findViewById(R.id.postTitleET);
		mPostContentET = (EditText) findViewById(R.id.postContentET);
		mPostBut = (Button) findViewById(R.id.postBut);
		mBackBut = (Button) findViewById(R.id.backBut);
	}

	@Override
	public void initViewData() {
		mTitleTV.setText(forumName);
	}

	@Override
	public void initEvent() {
		mPostBut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				excute();
			}
			
		});
		
		mBackBut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the default RESULT_CANCELED, so the list
				// screen does not reload.
				FindStudentCircleSubmit.this.finish();
			}
			
		});
	}
	
	@Override
	public Activity getDialogActivity() {
		return this;
	}
	
	@Override
	public void getHttpResult(String result) {
		String Result = null;
		String Content = null;
		if (!isFinishing()) {
			// The text "exception" is the failure signal this method checks for. Any other text is
			// parsed as JSON.
			if (!result.equals("exception")) {
				/** 返回的是JSON字串 解析 **/
				L.d("wz", result);
				try {
					JSONObject obj = new JSONObject(result);
					Result = obj.getString("Result");
					Content = obj.getString("Content");
					// RESULT_OK must be set before finish so the list screen sees it in
					// onActivityResult and refreshes.
					if (Result.equals("Success")) {
						setResult(RESULT_OK);
						ToastUtil.show(FindStudentCircleSubmit.this, "发帖成功！");
						FindStudentCircleSubmit.this.finish();
					} else {
						ToastUtil.show(FindStudentCircleSubmit.this, Content);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Content holds whatever was read before the failure, so it is null if the
					// reply was not valid JSON or had no Content.
					ToastUtil.show(FindStudentCircleSubmit.this, Content);
				}

			} else {
				/** 返回的result异常 提示错误 **/
				ToastUtil.show(FindStudentCircleSubmit.this, R.string.aclass_request_wrong);

			}
		}
	}
	
	public void excute() {
		aData = new UserData(this);
		md5Code =new MD5Code();
		
		aData.getAccount();
		aData.getuserDate();
		
		L.d("wz", "userid=" + aData.getUser_id() + ";forumId=" + forumId);
		
		// params is rebuilt on each press, and the title and content are sent exactly as typed in
		// the two fields.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		// The password goes as its MD5 digest, the same form the list screen sends.
		params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData.getPassword())));
		params.add(new BasicNameValuePair("forum_id", this.forumId));
		params.add(new BasicNameValuePair("post_title", mPostTitleET.getText().toString()));
		params.add(new BasicNameValuePair("post_content", mPostContentET.getText().toString()));
		
		HttpDataTask task = new HttpDataTask(this, "https://www.circle-app.example/index.php/Home/CircleApk/postAdd", params,true);
		task.execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void setIcon(IconBeanImpl result) {
		
	}
}
