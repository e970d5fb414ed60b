/*
 * Screen for sending a question back with a reason. On creation it registers for two server
 * replies, reads the question ids from the starting intent and requests a list of preset reasons,
 * which fill a ListView. Tapping a row copies its text into the input field, and the send button
 * posts that text with the question ids. onSceneEnd tells the two replies apart by their scene id,
 * which is the request URL. A successful send opens QuestionList and closes this screen. Callbacks
 * are registered in onCreate and released in onDestroy.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.beans.EquipmentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionBackInfo extends HsBaseUI implements View.OnClickListener, IOnSceneChange, AdapterView.OnItemClickListener {
	/**
	 * Supplies the user id and password that both requests send.
	 */
	private UserData aData;
	private Button button_backinfo_break,btn_backinfo;
	/**
	 * Read from intent extras in onCreate and sent unchanged with the send request.
	 */
	private String faqs_id,faqs_userID;
	private ListView listView_question_backinfo;
	/**
	 * Filled from the reason-list reply and given by reference to the adapter, so list positions
	 * and indexes in this list match in onItemClick.
	 */
	private List<EquipmentBean> EquipmentBeans=new ArrayList<>();
	private MD5Code md5Code;
	private MyListAdapter mAdapter;
	private AutoCompleteTextView editText_backinfo;
	/**
	 * Application context; the adapter uses it to get the layout inflater.
	 */
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_backinfo);
		mContext= getApplicationContext();
		aData=new UserData(this);
		md5Code=new MD5Code();
		// The return values are not used here; requests read credentials later through getUser_id
		// and getPassword.
		aData.getAccount();
		aData.getuserDate();

		button_backinfo_break=(Button)findViewById(R.id.button_backinfo_break);
		listView_question_backinfo=(ListView)findViewById(R.id.listView_question_backinfo);
		editText_backinfo=(AutoCompleteTextView)findViewById(R.id.editText_backinfo);
		btn_backinfo=(Button)findViewById(R.id.btn_backinfo);
		button_backinfo_break.setOnClickListener(this);
		btn_backinfo.setOnClickListener(this);
		listView_question_backinfo.setOnItemClickListener(this);
		// Registered before getClassData runs so the reply to that request reaches onSceneEnd.
		NetUtil.registerNetCallback("https://www.api.example/index.php/Home/Subject/liyouList", this);
		NetUtil.registerNetCallback("https://www.api.example/index.php/Home/Subject/hulueOrJieda", this);
		// The starting intent must carry both extras for the ids to be set.
		Bundle bunde= getIntent().getExtras();
		faqs_id =bunde.getString("faqs_id");
		faqs_userID =bunde.getString("faqs_userID");
		getClassData();
	}
	/**
	 * Posts the user id and the MD5 of the password. The URL fills all three string arguments of
	 * NetPush and is also the scene id that onSceneEnd matches.
	 */
	private void getClassData() {
		String[] keys = new String[]{"userid","userpwd"};
		String[] keyvalue=new String[]{aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword())};
		String urlString = "https://www.api.example/index.php/Home/Subject/liyouList";
		NetPush netScene = new NetPush(keys,keyvalue,urlString,urlString,
				urlString);
		NetSceneQueue.getInstance().doScene(netScene);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release matches the two registrations in onCreate, so no further replies reach this
		// activity once it is destroyed.
		NetUtil.releaseNetCallbck("https://www.api.example/index.php/Home/Subject/liyouList", this);
		NetUtil.releaseNetCallbck("https://www.api.example/index.php/Home/Subject/hulueOrJieda", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_backinfo_break:
				finish();
				break;
			case R.id.btn_backinfo:
				// The length check rejects an empty field, but text made only of spaces is sent.
				if("".equals(editText_backinfo.getText())||editText_backinfo.getText().toString().length()==0){
					Toast.makeText(this,"请输入退回理由！",Toast.LENGTH_LONG).show();
					return;
				}
				// Keys and values pair by index, seven each; type is always "1" and apptype always
				// "android".
				String[] keys = new String[]{"userid","userpwd","liyou","faqsID","type","faqs_userID","apptype"};
				String[] keyvalue=new String[]{aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),editText_backinfo.getText().toString(),faqs_id,"1",faqs_userID,"android"};
				String urlString = "https://www.api.example/index.php/Home/Subject/hulueOrJieda";
				NetPush netScene = new NetPush(keys,keyvalue,urlString,urlString,
						urlString);
				NetSceneQueue.getInstance().doScene(netScene);
				break;
			default:
				break;
		}
	}

	@Override
	public void onSceneStart(String netSceneId) {

	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {

	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		// Each branch checks its own id, and a reply matches at most one.
		if ("https://www.api.example/index.php/Home/Subject/liyouList".equals(netSceneId)) {
			// The reply text is parsed as JSON with Result, Msg and Content fields.
			String string = scene.toString();
			try {
				JSONObject jsonObj = new JSONObject(string);
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
				} else {
					String Content = jsonObj.getString("Content");
					// Content is compared as text, so both "[]" and "null" count as no data.
					if (!"[]".equals(Content) && !"null".equals(Content)) {
						JSONArray listname = new JSONArray(Content);
						// Each element's sc_value1 becomes one row; rows are added to the list
						// without clearing it first.
						for (int j = 0; j < listname.length(); j++) {
							EquipmentBean bean = new EquipmentBean();
							bean.setTextName(((JSONObject) listname.opt(j)).getString("sc_value1"));
							EquipmentBeans.add(bean);
						}
						mAdapter=new MyListAdapter(EquipmentBeans);
						listView_question_backinfo.setAdapter(mAdapter);
					} else {
						Toast.makeText(this, "无数据！", Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Msg is shown whatever the result; only "Success" moves on to QuestionList and finishes
		// this screen.
		if ("https://www.api.example/index.php/Home/Subject/hulueOrJieda".equals(netSceneId)){
			String string = scene.toString();
			try {
				JSONObject jsonObj = new JSONObject(string);
				String Result= jsonObj.getString("Result");
				Toast.makeText(this,jsonObj.getString("Msg"),Toast.LENGTH_LONG).show();
				if("Success".equals(Result)) {
					startActivity(new Intent(this,QuestionList.class).putExtra("activityName","求助我的"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Replaces the input with the tapped reason; position indexes EquipmentBeans because the
		// adapter wraps that list.
		editText_backinfo.setText("");
		editText_backinfo.setText(EquipmentBeans.get(position).getTextName());
	}
	class MyListAdapter extends BaseAdapter {

		List<EquipmentBean> EquipmentBeanList=new ArrayList<>();

		/**
		 * Keeps the list passed in; the empty list from the field initializer is dropped.
		 */
		public  MyListAdapter(List<EquipmentBean> list){
			EquipmentBeanList=list;
		}
		@Override
		public int getCount() {
			return EquipmentBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row id is the position itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and given a ViewHolder only when no recycled view is passed; a
			// recycled view reuses the holder stored in its tag.
			if (convertView == null) {
				final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.activity_question_backinfo_item, null);
				holder = new ViewHolder();
				holder.textViewName = (TextView)convertView.findViewById(R.id.textView_backinfo);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textViewName.setText(EquipmentBeanList.get(position).getTextName());
			return convertView;
		}
	}
	/**
	 * Caches the row's TextView so getView does not look it up again.
	 */
	static class ViewHolder {
		TextView textViewName;

	}
}
