/*
 * Lets the user pick knowledge points from a server tree, keeping picks in the static
 * PublicValue.SLT_ZSD rows, where [0] is the id, [1] the label, and an empty id marks a free slot.
 * On create it counts filled slots into CheckBoxNum, reads the caller name, subject ID and limit
 * from the extras, then fetches the unfiltered tree. onSceneEnd rebuilds zsdList and a fresh
 * ZsdAdapter, whose checkbox clicks keep mChecked and CheckBoxNum in step. OK writes the checked
 * items into free slots and finishes with a result chosen by ClassName; search refetches with a
 * keyword.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.value.ZsdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识点选择
 * 
 */
public class QuestionTeacherAnswerSltZsd extends HsBaseUI implements
		OnClickListener, IOnSceneChange {
	private UserData aData;
	private ZsdAdapter adapter_zsd;
	private Button activity_break, btn_slt_ok, btn_slt_cancel, button_search;
	private TextView zsd_keywords;
	private ListView lv_zsd_list;
	MD5Code md5Code;
	List<ZsdItem> zsdList = new ArrayList<ZsdItem>();
	private int CheckBoxNum = 0;// 选择用户数
	private int MaxCheckBoxNum = 3;// 最大选择知识点个数
	/**
	 * Stays null until the first ZsdAdapter is built; getZsd only indexes it while zsdList is
	 * non-empty, and every non-empty list comes with its adapter.
	 */
	private Boolean[] mChecked = null;
	/**
	 * Picks which result onClick sends back for the OK button; an empty or unknown name falls
	 * through to QuestionTeacherAnswer.
	 */
	private String ClassName = "";
	private String currentSubjectID = "";// 要搜索的科目ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sltzsd_list);

		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();

		initView();
		countZsd();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			ClassName = bundle.getString("ClassName");
			currentSubjectID = bundle.getString("currentSubjectID");
			// Defaults to 3 when the key is absent; countZsd and getZsd still scan three slots
			// whatever this value is.
			MaxCheckBoxNum=bundle.getInt("maxSelect", 3);
		}

		// An empty name parameter asks for the whole tree of the subject.
		getzsdList("");
	}

	// 获取知识点列表
	private void getzsdList(String search_str) {
		NetUtil.registerNetCallback("https://www.school.example/index.php/Home/CommonApk/getKnowtree",this);

		// name carries the search text and bisuid the subject ID.
		String[] keys = { "userid", "userpwd", "name", "bisuid" };
		String[] keyvalue = { aData.getUser_id(),
				md5Code.getMD5ofStr(aData.getPassword()), search_str,
				currentSubjectID };
		NetPush netScene = new NetPush(keys, keyvalue, "NETID_ZSD_TREE",
				"/Home/CommonApk/getKnowtree", "https://www.school.example/index.php/Home/CommonApk/getKnowtree");

		NetSceneQueue.getInstance().doScene(netScene);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/CommonApk/getKnowtree", this);
	}

	public void initView() {
		lv_zsd_list = (ListView) findViewById(R.id.lv_zsd_list);
		activity_break = (Button) findViewById(R.id.activity_break);
		btn_slt_ok = (Button) findViewById(R.id.btn_slt_ok);
		btn_slt_cancel = (Button) findViewById(R.id.btn_slt_cancel);
		zsd_keywords = (TextView) findViewById(R.id.zsd_keywords);
		button_search = (Button) findViewById(R.id.button_search);
		activity_break.setOnClickListener(this);
		button_search.setOnClickListener(this);
		btn_slt_ok.setOnClickListener(this);
		btn_slt_cancel.setOnClickListener(this);
	}

	/**
	 * Counts slots with a non-empty id among the first three; for example, ids "5", "" and "9"
	 * give 2.
	 */
	private void countZsd() {
		for (int i = 0; i < 3; i++) {
			if (!"".equals(PublicValue.SLT_ZSD[i][0])) {
				CheckBoxNum++;
			}
		}
	}

	/**
	 * For each checked item, takes the first slot with an empty id and stores the label and
	 * bikt_id there. The stored label always has both dashes, so N3 "A", N2 "" and N1 "C" store
	 * "A--C", while the list shows "A-C".
	 */
	private void getZsd() {
		for (int i = 0; i < zsdList.size(); i++) {
			if (mChecked[i]) {
				int j = 0;
				for (j = 0; j < 3; j++) {
					if ("".equals(PublicValue.SLT_ZSD[j][0])) {
						break;
					}
				}
				// 前面第一个是N3，后面是N2
				PublicValue.SLT_ZSD[j][1] = zsdList.get(i).getN3() + "-"
						+ zsdList.get(i).getN2() + "-" + zsdList.get(i).getN1();
				PublicValue.SLT_ZSD[j][0] = zsdList.get(i).getBikt_id();

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_break:
			finish();
			break;
		case R.id.button_search:
			// A blank keyword is rejected with a toast; otherwise the box is cleared and the
			// keyboard hidden before the filtered request goes out.
			String TmpStr = zsd_keywords.getText().toString().trim();
			if (CommonUtil.isNullOrNil(TmpStr)) {
				Toast.makeText(QuestionTeacherAnswerSltZsd.this, "请输入搜索条件",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				zsd_keywords.setText("");
				PublicFun.show_soft_keyboard(QuestionTeacherAnswerSltZsd.this,
						false);
				getzsdList(TmpStr);
			}
			break;
		case R.id.btn_slt_ok:
			getZsd();
			Intent itTeacherAnswer = new Intent();
			// The returned intent only names a target class and carries no extras; the chosen
			// points travel through PublicValue.SLT_ZSD.
			if ("ClassCreate".equals(ClassName)) {
				itTeacherAnswer.setClass(QuestionTeacherAnswerSltZsd.this,
						ClassCreate.class);
			} else if ("ClassInfo".equals(ClassName)) {
				itTeacherAnswer.setClass(QuestionTeacherAnswerSltZsd.this,
						ClassInfo.class);
			} else if ("dispatch".equals(ClassName)) {
				// The dispatch caller gets result code 180 with no intent, and the break skips the
				// RESULT_OK path below.
				setResult(180);
				finish();
				break;
			} else {
				itTeacherAnswer.setClass(QuestionTeacherAnswerSltZsd.this,
						QuestionTeacherAnswer.class);
			}
			QuestionTeacherAnswerSltZsd.this
					.setResult(RESULT_OK, itTeacherAnswer);
			finish();
			break;
		case R.id.btn_slt_cancel:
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
		if ("https://www.school.example/index.php/Home/CommonApk/getKnowtree".equals(netSceneId)) {
			try {
				// The old rows are dropped and the adapter notified before parsing, so they
				// disappear even when the reply is an error or empty.
				zsdList.clear();
				// 列表换了，之前的勾选随之清空，按已选的知识点重新计数
				CheckBoxNum = 0;
				countZsd();
				if (adapter_zsd != null) {
					adapter_zsd.notifyDataSetChanged();
				}
				JSONObject jsonObj = new JSONObject(result.toString());
				// A Result of "Error" shows the server Msg; otherwise Content is read as a string
				// and parsed only when it is not "[]".
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					Toast.makeText(QuestionTeacherAnswerSltZsd.this,
							jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
				} else {
					String Content = jsonObj.getString("Content");// 知识点列表
					if (!"[]".equals(Content)) {
						JSONArray listname = new JSONArray(Content);
						for (int j = 0; j < listname.length(); j++) {
							JSONObject listnamejson = (JSONObject) listname
									.opt(j);
							ZsdItem baen = new ZsdItem(listnamejson);
							zsdList.add(baen);
						}
						// A new adapter resets mChecked to all false for the new rows.
						adapter_zsd = new ZsdAdapter(zsdList);
						lv_zsd_list.setAdapter(adapter_zsd);
					} else {
						Toast.makeText(QuestionTeacherAnswerSltZsd.this,
								"无数据！", Toast.LENGTH_LONG).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	static class ViewHolderT {
		TextView tv_n1, tv_n2, tv_n3;
		CheckBox chk_slt;
	}

	class ZsdAdapter extends BaseAdapter {
		List<ZsdItem> zsdlist = new ArrayList<ZsdItem>();

		public ZsdAdapter(List<ZsdItem> list) {
			zsdlist = list;
			mChecked = new Boolean[list.size()];

			for (int i = 0; i < list.size(); i++) {
				mChecked[i] = false;
			}
		}

		@Override
		public int getCount() {
			return zsdlist.size();
		}

		@Override
		public Object getItem(int position) {
			return zsdlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 当没有可利用的Item的时候重新创建一个布局
			ViewHolderT holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.activity_sltzsd_item,
						null);
				// 初始化描述条目的holder
				holder = new ViewHolderT();
				holder.tv_n1 = (TextView) convertView.findViewById(R.id.tv_n1);
				holder.tv_n2 = (TextView) convertView.findViewById(R.id.tv_n2);
				holder.tv_n3 = (TextView) convertView.findViewById(R.id.tv_n3);
				holder.chk_slt = (CheckBox) convertView
						.findViewById(R.id.chk_slt);
				// 将条目的引用保存到条目对象中,有利于下次使用
				convertView.setTag(holder);
			} else {
				// 如果有可以利用的条目
				holder = (ViewHolderT) convertView.getTag();
			}
			// 标题按 N3-N2-N1 拼接，空的部分省略
			String TmpStr = zsdlist.get(position).getN1();
			// Only tv_n1 is filled; for example, N3 "", N2 "B" and N1 "C" show "B-C", and tv_n2
			// and tv_n3 are never set here.
			if (!"".equals(zsdlist.get(position).getN2())) {
				TmpStr = zsdlist.get(position).getN2() + "-" + TmpStr;
			}
			if (!"".equals(zsdlist.get(position).getN3())) {
				TmpStr = zsdlist.get(position).getN3() + "-" + TmpStr;
			}
			holder.tv_n1.setText(TmpStr);
			// 设置check状态的改变
			holder.chk_slt.setChecked(mChecked[position]);
			// A fresh listener per bind captures this position. At the limit, which includes slots
			// filled before the screen opened, a new check is reverted with a toast naming the
			// limit, while an uncheck still lowers the count.
			holder.chk_slt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;

					if (CheckBoxNum >= MaxCheckBoxNum) {// 已达最大选择数
						if (cb.isChecked()) {
							cb.setChecked(false);
							Toast.makeText(getApplicationContext(),
									"最多选择" + MaxCheckBoxNum + "个知识点哦",
									Toast.LENGTH_SHORT).show();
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
}
