/*
 * Shows a parent's children with each child's answer and question statistics. onCreate registers
 * this activity as the callback for the statistics request and then queues that request with the
 * user id and the MD5 of the password. onSceneStart shows a progress dialog. onSceneEnd parses the
 * reply into the static baens list, fills the name list and shows the first child's figures in the
 * expandable list. Tapping a name rebuilds the expandable list for that child and moves the
 * highlight, and selectItem keeps that choice for opening ChildInfo.
 */
package com.tordenix.aclass.parent.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.Activity_bdhz;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildList extends HsBaseUI implements IOnSceneChange,
		View.OnClickListener, AdapterView.OnItemClickListener {

	Context mContext;
	private UserData aData;
	private Button backBut;
	private Button button_add_child;	
	private ListView childUserListView;
	/**
	 * Static and shared: the name adapter is handed this same list object, so clearing and
	 * refilling it in onSceneEnd changes what that adapter shows.
	 */
	public static List<ChildListItemBaen> baens;
	private ExpandableListView userInfoTjExpandableListView;
	/**
	 * Group titles for the expandable list, with the answer title first and the question title
	 * second; every child list built below must add its lists in that same order.
	 */
	private List<String> groupList = new ArrayList<String>();
	private ChildUserNameListItemAdapter mAdapterUser;
	private MD5Code md5Code;
	/**
	 * Index into baens of the highlighted child, kept equal to the name adapter's selection by
	 * onItemClick.
	 */
	private int selectItem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_parent_child_list);

		aData = new UserData(ChildList.this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		baens = new ArrayList<ChildListItemBaen>();

		childUserListView = (ListView) findViewById(R.id.listUserName);
		childUserListView.setOnItemClickListener(this);
		userInfoTjExpandableListView = (ExpandableListView) findViewById(R.id.userInfoTjExpandableListView);
		backBut = (Button) findViewById(R.id.button_break);
		backBut.setVisibility(View.GONE);

		button_add_child = (Button) findViewById(R.id.button_add_child);
		button_add_child.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(ChildList.this, Activity_bdhz.class);
				startActivity(i);
			}
		});

		groupList.add("回答统计");
		groupList.add("提问统计");

		
		// One endpoint string is the key for registering here, for releasing in onDestroy and for
		// matching in onSceneStart and onSceneEnd, and registration is done before the request is
		// queued.
		NetUtil.registerNetCallback("https://www.school.example/index.php/Home/ChildApk/getChildListTJ", this);
		String[] key = new String[] { "userid", "userpwd" };
		// Values pair with key by index: the user id goes under userid and the MD5 of the stored
		// password goes under userpwd.
		String[] keyValue2 = new String[] { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()) };
		NetPush push = new NetPush(key, keyValue2, "HOME/ChildApk/getChildList",
				"", "https://www.school.example/index.php/Home/ChildApk/getChildListTJ");
		NetSceneQueue.getInstance().doScene(push);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/ChildApk/getChildListTJ", this);

	}

	// 查看所选孩子的统计图
	public void onClick(View v) {
		// Guard so nothing opens before the list has loaded, or when selectItem points past the
		// end of baens.
		if (baens.size() > selectItem) {
			Intent intent = new Intent(this, ChildInfo.class);
			intent.putExtra("sid", baens.get(selectItem).getuser_id());
			startActivity(intent);
		}
	}

	
	/**
	 * Expandable adapter over two parallel lists: group i is titled group.get(i) and its rows are
	 * child.get(i), so child needs an entry for every group.
	 */
	public class ExpListAdapter extends BaseExpandableListAdapter {

		private Context context;

		/**
		 * 组元素List
		 */
		private List<String> group;

		/**
		 * 子元素List
		 */
		private List<List<TJValue>> child;

		/**
		 * 组和子元素的构造器
		 * 
		 * @param context
		 * @param group
		 * @param child
		 */
		public ExpListAdapter(Context context, List<String> group,
				List<List<TJValue>> child) {
			this.context = context;
			this.group = group;
			this.child = child;
		}

		@Override
		public int getGroupCount() {

			return group.size();
		}

		/**
		 * 获取指定组中的子元素个数
		 */
		@Override
		public int getChildrenCount(int groupPosition) {

			return child.get(groupPosition).size();
		}

		/**
		 * 获取指定的组对象
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		/**
		 * 获取指定组中的指定子元素对象
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions, which is why hasStableIds reports false.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * 获取显示指定组的视图对象
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String string = group.get(groupPosition);
			// A new view is built only when convertView is null; a recycled one always comes from
			// getGenericView, so the TextView cast holds.
			if (convertView == null) {
				convertView = getGenericView(string);
			}
			((TextView) convertView).setText(string);

			return convertView;
		}

		/**
		 * 获取显示指定组中的指定子元素的视图
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Row text is the name, a colon, then the count, so a TJValue named 语文 with value 3
			// shows as 语文:3.
			String string = child.get(groupPosition).get(childPosition).valueName
					+ ":"
					+ child.get(groupPosition).get(childPosition).value;
			if (convertView == null) {
				convertView = getGenericView(string);
				Log.i("DE", "groupPosition:" + groupPosition + "  "
						+ "childPosition:" + childPosition + "---" + string);
			}
			((TextView) convertView).setText(string);

			return convertView;
		}

		/**
		 * 指定位置上的子元素是否可选中
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * 得到子item需要显示的视图
		 * 
		 * @param string
		 *            显示的字符串
		 * @return
		 */
		private TextView getGenericView(String string) {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			TextView text = new TextView(context);
			text.setLayoutParams(lp);
			// Center the text vertically
			text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			text.setPadding(60, 5, 5, 5);
			text.setTextSize(16);
			text.setText(string);
			return text;
		}

	}

	/**
	 * Rebuilds the statistics for the tapped child: answer list then question list to match
	 * groupList, then a fresh adapter, then every group expanded so both groups show open.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		List<List<TJValue>> child = new ArrayList<List<TJValue>>();
		child.add(baens.get(position).getanswerTJList());
		child.add(baens.get(position).getquestionTJList());

		ExpListAdapter adapter = new ExpListAdapter(this, groupList, child);

		userInfoTjExpandableListView.setAdapter(adapter);

		// Moves the name highlight, and notifyDataSetInvalidated redraws the rows so the old row
		// loses its colour and the new one gains it.
		mAdapterUser.setSelectItem(position);
		selectItem = position;
		mAdapterUser.notifyDataSetInvalidated();

		for (int i = 0; i < adapter.getGroupCount(); i++) {

			userInfoTjExpandableListView.expandGroup(i);

		}

	}

	@Override
	public void onSceneStart(String netSceneId) {
		if ("https://www.school.example/index.php/Home/ChildApk/getChildListTJ".equals(netSceneId)) {
			ProgressDlg.showDlg(this, "数据获取中");
		}
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {

	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		if (netSceneId.equals("https://www.school.example/index.php/Home/ChildApk/getChildListTJ")) {
			// The dialog is closed before parsing, so it goes away even when the reply fails to
			// parse and the JSONException is only printed.
			ProgressDlg.cancleDlg();

			try {
				// The scene's string form is taken as the JSON reply. A Result of Error shows Msg,
				// and any other Result reads Content as an array of children.
				JSONObject jsonObj = new JSONObject(scene.toString());
				String Result = jsonObj.getString("Result");
				if ("Error".equals(Result)) {
					/**
					 * 失败处理
					 */
					Toast.makeText(this, jsonObj.getString("Msg"),
							Toast.LENGTH_LONG).show();
				} else { // 成功处理
					String Content = jsonObj.getString("Content");
					// An empty array arrives as the literal text [], which shows a no-data toast
					// and leaves the current lists as they were.
					if (!"[]".equals(Content)) {
						JSONArray listname = new JSONArray(Content);
						baens.clear();// 标签页与绑定后打开的列表都收到此回复

						for (int j = 0; j < listname.length(); j++) {
							JSONObject listnamejson = (JSONObject) listname
									.opt(j);

							ChildListItemBaen baen = new ChildListItemBaen(
									listnamejson);
							baens.add(baen);
						}

						// A new adapter starts with row 0 highlighted, so the first child's
						// figures are shown below to match. For a Content holding two children,
						// baens holds two entries and entry 0 fills the expandable list.
						mAdapterUser = new ChildUserNameListItemAdapter(this,
								baens);
						childUserListView.setAdapter(mAdapterUser);

						List<List<TJValue>> child = new ArrayList<List<TJValue>>();
						child.add(baens.get(0).getanswerTJList());
						child.add(baens.get(0).getquestionTJList());

						ExpListAdapter adapter = new ExpListAdapter(this,
								groupList, child);

						userInfoTjExpandableListView.setAdapter(adapter);

						for (int i = 0; i < adapter.getGroupCount(); i++) {

							userInfoTjExpandableListView.expandGroup(i);

						}

					} else {
						Toast.makeText(this, "无数据！", Toast.LENGTH_LONG).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
	}
}
