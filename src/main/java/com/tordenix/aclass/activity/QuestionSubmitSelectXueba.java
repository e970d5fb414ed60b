/*
 * Lets the user pick up to three helpers to answer a question together, using the static slot
 * arrays in QuestionSubmit as shared state. On create it counts the slots already filled into
 * CheckBoxNum and userIDList, then requests the candidate list, sending those IDs along.
 * onSceneEnd parses the reply into parallel arrays and rows shown by MyListAdapter, whose checkbox
 * clicks keep mChecked and CheckBoxNum in step. The OK button copies rows checked here into free
 * slots and returns RESULT_OK; the back and cancel buttons just finish.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.value.Ask_Person;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学霸进行共同答疑
 * 
 */
public class QuestionSubmitSelectXueba extends HsBaseUI implements OnClickListener, IOnSceneChange {

	private UserData aData;
	private Button button_slt_xueba_ok, button_slt_xueba_cancel,
			button_slt_xueba_break;
	private ListView lv_xueba_list;
	List<Ask_Person> xuebaList = new ArrayList<Ask_Person>();
	private MyListAdapter adapter;
	private int CheckBoxNum = 0;// 选择用户数
	private String userIDList = "";// ---已选规划好的用户ID列表
	private int MaxCheckBoxNum = 3;// 最大选择学霸人数
	/**
	 * One flag per list row, indexed like xuebaList and the temp arrays; each new MyListAdapter
	 * replaces it, and it starts empty so get_xueba returns 0 before any data arrives.
	 */
	private Boolean[] mChecked = new Boolean[0];

	/**
	 * Parallel arrays indexed by position in the reply's Content array: tempChooseXueBa holds
	 * user_id, tempXuebaName user_name, tempXuebaDengji user_realname and tempXuebaHeadurl the
	 * absolute avatar address or an empty string.
	 */
	private String tempChooseXueBa[], tempXuebaName[], tempXuebaDengji[],
			tempXuebaHeadurl[];
	private String bisc_grade, bisc_stage, question, xbID;
	MD5Code md5Code;

	private String currentStageName = "";
	private String currentGradeName = "";
	private String currentSubjectName = "";
	private String currentSubjectID = "";
	private String fileId = "";
	private String src = "";
	private String fv_id = "!@#";

	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_xuba_list);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();

		initView();
		count_xueba();// 获取用户答疑选择的学霸的个数
		getXuebaList();
	} 
	/**
	 * Reads the intent extras into the fields; getStringExtra yields null for an absent key, so a
	 * missing extra leaves that field null rather than its initial value.
	 */
	public void getDate(){
		currentGradeName = getIntent().getStringExtra("currentGradeName");
		currentSubjectName = getIntent().getStringExtra("currentSubjectName");
		currentSubjectID = getIntent().getStringExtra("currentSubjectID"); 
		question = getIntent().getStringExtra("qustion");
		fileId = getIntent().getStringExtra("fileId"); 
		fv_id = getIntent().getStringExtra("fv_id");
		src = getIntent().getStringExtra("src");

		bisc_grade = currentGradeName;
		bisc_stage = currentSubjectName;
	}
	
	/**
	 * Scans the three static slots; for example, if slots 0 and 2 hold ids "12" and "40",
	 * CheckBoxNum becomes 2 and userIDList becomes "12,40" once the trailing comma is cut off. It
	 * must run before getXuebaList, which sends userIDList.
	 */
	private void count_xueba() {
		for (int i = 0; i < 3; i++) {
			if (QuestionSubmit.slt_xueba[i]) {
				CheckBoxNum++;
				userIDList += QuestionSubmit.slt_xueba_id[i] + ",";
			}
		}
		if (userIDList.length() > 0) {
			userIDList = userIDList.substring(0, userIDList.length() - 1);
		}
	}

	/**
	 * For each row checked on this screen, finds the first slot whose flag is false and writes the
	 * row's name, id and flag there. For example, with slot 0 already taken and rows 1 and 3
	 * checked, row 1 goes to slot 1, row 3 to slot 2, and 2 is returned.
	 */
	private int get_xueba() {

		int iCount = 0;
		for (int i = 0; i < mChecked.length; i++) {
			if (mChecked[i]) {
				iCount++;
				int j = 0;
				for (j = 0; j < MaxCheckBoxNum; j++) {
					if (!QuestionSubmit.slt_xueba[j]) {
						break;
					}
				}
				QuestionSubmit.slt_xueba_name[j] = tempXuebaName[i];
				QuestionSubmit.slt_xueba_id[j] = tempChooseXueBa[i];
				QuestionSubmit.slt_xueba[j] = true;
			}
		}
		return iCount;
	}

	// 获取学霸列表
	private void getXuebaList() {
		// The callback is keyed by the same string that onSceneEnd compares against netSceneId,
		// and onDestroy releases it under that key.
		NetUtil.registerNetCallback(
				"https://www.school.example/index.php/Home/SubjectApk/getendsAndXueBa", this);

		String[] keyss = { "wbName", "userIDList", "userid", "userpwd" };
		// The password is sent as its MD5 digest, never in plain form.
		String[] keyvalues = { "!@#", userIDList, aData.getUser_id(),
				md5Code.getMD5ofStr(aData.getPassword()) };
		NetPush netScene = new NetPush(keyss, keyvalues, "NETID_ASKX_PUSH",
				"/Home/SubjectApk/getendsAndXueBa",
				"https://www.school.example/index.php/Home/SubjectApk/getendsAndXueBa");
		// Queues the request; the reply arrives later through onSceneEnd.
		NetSceneQueue.getInstance().doScene(netScene);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/SubjectApk/getendsAndXueBa",
				this);
	}

	public void initView() {
		lv_xueba_list = (ListView) findViewById(R.id.lv_xueba_list);
		button_slt_xueba_break = (Button) findViewById(R.id.button_slt_xueba_break);
		button_slt_xueba_ok = (Button) findViewById(R.id.btn_slt_xueba_ok);
		button_slt_xueba_cancel = (Button) findViewById(R.id.btn_slt_xueba_cancel);

		button_slt_xueba_break.setOnClickListener(this);
		button_slt_xueba_ok.setOnClickListener(this);
		button_slt_xueba_cancel.setOnClickListener(this);

		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_slt_xueba_break:
			finish();
			break;
		case R.id.btn_slt_xueba_ok:
			// Only rows checked on this screen count, so slots filled on an earlier visit alone
			// still produce the toast instead of a result.
			if (get_xueba() > 0) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, "请您先选择求助的人", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_slt_xueba_cancel:
			finish();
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
	public void onSceneEnd(String netSceneId, NetSceneBase result, int nErrCode,
			String errMsg) {
		if ("https://www.school.example/index.php/Home/SubjectApk/getendsAndXueBa".equals(netSceneId)) {
			String xueba = result.toString();
			// A raw "[]" reply is skipped and no adapter is set, so the list stays empty.
			if (!"[]".equals(result.toString())) {
				try {
					JSONArray listname = new JSONObject(xueba)
							.getJSONArray("Content");
					tempChooseXueBa = new String[listname.length()];
					tempXuebaName = new String[listname.length()];
					tempXuebaDengji = new String[listname.length()];
					tempXuebaHeadurl = new String[listname.length()];
					for (int j = 0; j < listname.length(); j++) {
						JSONObject listnamejson = (JSONObject) listname.opt(j);
						String Xuser_name = listnamejson
								.getString("user_name");
						String Xuser_realname = listnamejson
								.getString("user_realname");
						String Xuser_headurl = listnamejson
								.getString("user_headurl");
						String Xuser_id = listnamejson
								.getString("user_id");
						// A head URL of the literal text "null" becomes empty, which makes the
						// adapter show the launcher icon; any other value is a path that gets the
						// site host prefixed.
						if ("null".equals(Xuser_headurl)) {
							Xuser_headurl = "";
						} else {
							Xuser_headurl = "https://www.school.example" + Xuser_headurl;
						}
						tempChooseXueBa[j] = Xuser_id;
						tempXuebaDengji[j] = Xuser_realname;
						tempXuebaName[j] = Xuser_name;
						tempXuebaHeadurl[j] = Xuser_headurl;
						// Clearing before initPersonData keeps rows from piling up, and the new
						// adapter resets every check to false.
						xuebaList.clear();
						initPersonData();
						adapter = new MyListAdapter(xuebaList);
						lv_xueba_list.setAdapter(adapter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds one Ask_Person per array entry in the same order; the user id is not copied into the
	 * person, so get_xueba reads it from tempChooseXueBa by the same index.
	 */
	private void initPersonData() {
		for (int i = 1; i <= tempChooseXueBa.length; i++) {
			Ask_Person mPerson = new Ask_Person();
			mPerson.setXuebaName(tempXuebaName[i - 1]);
			mPerson.setXuebaLv(tempXuebaDengji[i - 1]);
			mPerson.setHeadurl(tempXuebaHeadurl[i - 1]);
			xuebaList.add(mPerson);
		}

	}

	class MyListAdapter extends BaseAdapter {

		List<Ask_Person> listPerson = new ArrayList<Ask_Person>();

		public MyListAdapter(List<Ask_Person> list) {
			listPerson = list;

			// Sizing mChecked to the list here keeps its indices aligned with listPerson for
			// getView and get_xueba.
			mChecked = new Boolean[list.size()];

			for (int i = 0; i < list.size(); i++) {
				mChecked[i] = false;
			}
		}

		@Override
		public int getCount() {
			return listPerson.size();
		}

		@Override
		public Object getItem(int position) {
			return listPerson.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.activity_select_xuba_item, null);

				holder = new ViewHolder();
				holder.selected = (CheckBox) convertView
						.findViewById(R.id.checkBox_ask_choose);
				holder.name = (TextView) convertView
						.findViewById(R.id.textView_ask_name);
				holder.lV = (TextView) convertView
						.findViewById(R.id.textView_ask_zhiwu);
				holder.img_xueba_head = (ImageView) convertView.findViewById(R.id.img_xueba_head);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Check state comes from mChecked, not from the recycled view, so a reused row never
			// shows another row's tick.
			holder.selected.setChecked(mChecked[position]);
			holder.name.setText((listPerson.get(position)).getXuebaName());
			holder.lV.setText((listPerson.get(position)).getXuebaLv());
			
			String Headurl = listPerson.get(position).getHeadurl();
			// For an empty address the pending load on this recycled ImageView is cancelled, so an
			// earlier request cannot overwrite the default icon.
			if (!"".equals(Headurl))
			{
				mImageLoader.displayImage(Headurl,holder.img_xueba_head,PublicValue.ImgOptions_NoCache);
			} else {
				mImageLoader.cancelDisplayTask(holder.img_xueba_head);
				holder.img_xueba_head.setImageResource(R.drawable.ic_launcher);
			}
			
			holder.selected.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;

					// CheckBoxNum also counts slots filled before this screen opened. With 2 prior
					// picks and one row checked here it is 3, so checking another row is undone
					// with a toast, while unchecking still lowers the count and clears the flag.
					if (CheckBoxNum >= MaxCheckBoxNum) {// 已达最大选择数
						if (cb.isChecked()) {
							cb.setChecked(false);
							Toast.makeText(getApplicationContext(),
									"最多选择3名学霸哦", Toast.LENGTH_SHORT).show();
						} else {
							CheckBoxNum = CheckBoxNum - 1;
							mChecked[position] = false;
						}

					} else {
						if (cb.isChecked()) {
							CheckBoxNum = CheckBoxNum + 1;
						} else {
							CheckBoxNum = CheckBoxNum - 1;
						}
						mChecked[position] = cb.isChecked();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		CheckBox selected;
		TextView name;
		TextView lV;
		ImageView img_xueba_head;
	}
}
