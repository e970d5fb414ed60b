/*
 * Builds a feedback screen as a Fragment: the user types a message and submits it with the stored
 * account credentials through HttpDataTask. The task calls back into getHttpResult, which shows
 * the server's Msg and closes the host activity when Result is "Success". Account data is loaded
 * in onActivityCreated, after the views are built in onCreateView.
 */
package com.tordenix.aclass.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.common.BaseActivity;
import com.tordenix.aclass.common.HttpDataTask;
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *意见反馈
 */
public class SysFeedback extends Fragment implements BaseActivity {
	private UserData aData;
	private EditText mContentET;
	private Button mSubmitBut;
	
	/**
	 * This list is reused across submissions and cleared before each one, so old parameters never
	 * carry over.
	 */
	private List<NameValuePair> params =new ArrayList<NameValuePair>();
	private MD5Code md5Code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The two widgets must be found before initEvent runs, because it attaches the click
		// listener to mSubmitBut.
		View myView = inflater.inflate(R.layout.activity_sys_feedback, container, false);
		mContentET=(EditText) myView.findViewById(R.id.contentET);
		mSubmitBut=(Button) myView.findViewById(R.id.submitBut);
		initView();
		initViewData();
		initEvent();
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Runs from onActivityCreated because UserData needs the host activity, which getActivity()
	 * supplies at that point.
	 */
	@Override
	public void initData() {
		aData = new UserData(getActivity());
		md5Code = new MD5Code();
		// 获取字符串
		aData.getAccount();
		aData.getuserDate();
	}

	@Override
	public void initView() {
	
		
	}

	@Override
	public void initViewData() {
	
		
	}

	@Override
	public void initEvent() {
		mSubmitBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				excute();
				
			}
		});
		
	}

	@Override
	public Activity getDialogActivity() {
		
		return getActivity();
	}

	@Override
	public void getHttpResult(String strResult) {
		// The result can arrive after the user has left, so nothing is shown when the fragment is
		// detached or its activity is finishing.
		if(getActivity() != null && !getActivity().isFinishing()){
			// The literal "exception" is the failure marker from HttpDataTask and is shown as the
			// generic request-error message instead of being parsed.
			if (!strResult.equals("exception")) {
				try {
					JSONObject object = new JSONObject(strResult);
					String result = object.getString("Result");
				
					// The server's Msg is shown for both success and error, and only "Success"
					// closes the activity.
					ToastUtil.show(getActivity(), object.getString("Msg"));
					if ("Success".equals(result)) {
						getActivity().finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(getActivity(), R.string.aclass_request_wrong);
				}
			} else {
				ToastUtil.show(getActivity(), R.string.aclass_request_wrong);
			}
		}
		
	}

	@Override
	public void setIcon(IconBeanImpl bean) {
		
		
	}
	
	private void excute(){
		// Text that is empty makes the length test fail, so the "内容不能为空" toast is shown instead of
		// a request.
		if(mContentET.getText().toString() != "" && mContentET.getText().toString().length() != 0){
	     params.clear();
	     params.add(new BasicNameValuePair("userid", aData.getUser_id()));
	     params.add(new BasicNameValuePair("userpwd", md5Code.getMD5ofStr(aData.getPassword())));
	     params.add(new BasicNameValuePair("smi_content", mContentET.getText().toString()));
	     // Passing this as the callback means the server reply is delivered to getHttpResult.
	     new HttpDataTask(this, "https://www.school.example/index.php/Home/MessageApk/yijian", params, true).execute("");
		}else{
			ToastUtil.show(getActivity(), "内容不能为空");
		}
	}

}
