/*
 * Shows a paged, pull-to-refresh list of classes fetched from the server, filtered by a category
 * menu and by a stage, grade and subject picker. getClassList builds a request from the current
 * page, category and subject ID and queues it on NetSceneQueue. The reply comes back through
 * onSceneEnd, because onCreate registers the activity for the list URL and onDestroy releases it.
 * onSceneEnd parses the JSON into VClass rows in classList, which MyListAdapter renders. The
 * picker reads the static stage, grade and subject tables of QuestionListWaitForAnswer, and the
 * last grade chosen is kept in the "user_grade" preferences file so the picker can select it
 * again.
 */
package com.tordenix.aclass.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.PopMenu;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.AclassGradeSubjectAdapter;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.beans.AclassGradeSubjectBean;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.maxwin.view.XListView.IXListViewListener;
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.value.VClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课程大厅主界面
 * 
 */
@SuppressLint("ResourceAsColor")
public class ClassList extends HsBaseUI implements OnClickListener,
		IXListViewListener, OnItemClickListener, IOnSceneChange {

	private static final String LOGTAG = "by.Fanzhuan_class";
	private static final String SERVICE_HOST = "https://www.classroom-host.example";
	private static final String CLASSROOM_LIST_CMD = "/Home/ClassroomApk/classroomList";
	/**
	 * The full URL is both where the request goes and the scene ID that the onScene callbacks
	 * compare against, so all uses must share this one constant.
	 */
	private static final String CLASSROOM_LIST_URL = SERVICE_HOST + "/index.php" + CLASSROOM_LIST_CMD;
	private TextView textView_answer_tittle;
	private TextView textView_answer_tittle_b;
	private ImageView imageView_answer_icon;

	private XListView xListView_answer_list;
	/**
	 * The adapter is built around this same list object, so clearing or appending here changes
	 * what the list shows after notifyDataSetChanged.
	 */
	private List<VClass> classList = new ArrayList<VClass>();
	private MyListAdapter mAdapter;

	private Handler mHandler;

	/**
	 * Pages start at 1. A refresh or a filter change resets this to 1, load more increments it
	 * before the request, and an empty later page steps it back down.
	 */
	private int CurrPage = 1;

	Context mContext;
	private PopMenu popCategroy;
	private UserData aData;
	private Button button_fanzhuan_break;
	MD5Code md5Code;

	private Button addbutclass;
	private PopupWindow popNianJiXueKe;
	private AclassGradeSubjectAdapter stageAdapter;
	private AclassGradeSubjectAdapter gradeAdapter;
	private AclassGradeSubjectAdapter subjectAdapter;
	private GridView mGridView1;
	private GridView mGridView2;
	private GridView mGridView3;
	/**
	 * These two lists back gradeAdapter and subjectAdapter. They are always refilled in place with
	 * clear and addAll so that the adapters keep seeing the same objects.
	 */
	public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();
	public List<AclassGradeSubjectBean> subjectChildList = new ArrayList<AclassGradeSubjectBean>();
	/**
	 * Indexes into QuestionListWaitForAnswer's tables. A grade's subject list sits at index ID2 *
	 * stagePosition + gradePosition of subjectList.
	 */
	private int stagePosition = 0;
	private int gradePosition = 0;
	private String currentStageName = "";
	private String currentGradeName = "";
	private String currentSubjectName = "";
	/**
	 * Sent as bisc_id. It stays empty, meaning no subject filter, until a subject is tapped in the
	 * picker.
	 */
	private String currentSubjectID = "";

	/**
	 * The chosen label text itself, not its index, is sent as the "type" parameter.
	 */
	private String Categroy[] = { "全部", "老师发布", "学生发布", "可预约" };
	private int chooseleix = 0;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_list);
		mContext = this.getApplicationContext();
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();

		Display display = this.getWindowManager().getDefaultDisplay();
		// Stored in MW_Tab statics. The filter popup later uses swidth as its width.
		MW_Tab.swidth = display.getWidth();
		MW_Tab.sheight = display.getHeight();

		popCategroy = new PopMenu(ClassList.this, 0, 0, Categroy.length);
		popCategroy.addItems(Categroy);
		popCategroy.setOnItemClickListener(popmenuItemClickListener);

		initView();

		// The callback is registered before the first request is queued, so the callbacks for that
		// first request can reach this activity.
		NetUtil.registerNetCallback(CLASSROOM_LIST_URL, this);
		getClassList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This must use the same key as the registration in onCreate to undo it.
		NetUtil.releaseNetCallbck(CLASSROOM_LIST_URL, this);
	}

	/****
	 * 从网络获取课程列表数据
	 */
	private void getClassList() {
		// keys and keyvalue are parallel arrays matched by position. The password goes out as its
		// MD5 hash. For example, the first load sends an empty bisc_id, type "全部" and pageIndex
		// "1".
		String keys[] = { "userid", "userpwd", "bisc_id", "type", "pageIndex" };
		String keyvalue[] = { aData.getUser_id(),
				md5Code.getMD5ofStr(aData.getPassword()), currentSubjectID,
				Categroy[chooseleix], "" + CurrPage };

		NetPush netScene = new NetPush(keys, keyvalue, "NETID_FCLASS_PUSH",
				CLASSROOM_LIST_CMD,
				CLASSROOM_LIST_URL);

		// The call only queues the request. Results arrive later through onSceneStart and
		// onSceneEnd.
		NetSceneQueue.getInstance().doScene(netScene);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_fanzhuan_break:
			finish();
			break;
		case R.id.imageView_fanzhuan_class_icon:
			popCategroy.showAsDropDown(v);
			break;
		case R.id.textView_fanzhuan_class_tittle_b:
			// An empty gradeList means the grade tables have not been loaded yet. Building the
			// popup calls gradeList.get(0), so it must not run until they exist.
			if(QuestionListWaitForAnswer.gradeList.isEmpty()) break;//年级信息尚未加载
			getPopNianJiXueKeInstance();
			// The popup is anchored under the title text, not under the tapped view, using the
			// offsets held in QuestionSubmit.
			popNianJiXueKe.showAsDropDown(textView_answer_tittle, QuestionSubmit.Xoff, QuestionSubmit.Yoff);
			break;
		case R.id.addBut:
			Intent intent = new Intent(this, ClassCreate.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the XListView's header and footer. Callers run it right after queuing a request, so
	 * the pull indicators stop before the data has arrived.
	 */
	private void onLoad() {
		xListView_answer_list.stopRefresh();
		xListView_answer_list.stopLoadMore();
		xListView_answer_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Returning to page 1 makes onSceneEnd clear classList, so a refresh replaces rows
				// instead of appending them.
				CurrPage = 1;
				getClassList();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request. If that page comes back empty,
				// onSceneEnd decrements it again.
				CurrPage++;
				getClassList();
				onLoad();
			}
		}, 1000);

	}

	/****
	 * 点击课程，查看课程详情
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// List positions are one ahead of classList indexes. Tapping the first class row gives
		// arg2 = 1, which reads classList index 0.
		bundle.putString("Content_ci_id", classList.get(arg2 - 1).getCi_id());
		intent.putExtras(bundle);
		intent.setClass(this, ClassInfo.class);
		this.startActivityForResult(intent, 0);
	}

	/** 场景开始 */

	@Override
	public void onSceneStart(String netSceneId) {
		if (CLASSROOM_LIST_URL.equals(netSceneId)) {
			// The progress dialog is shown only for this activity's list request. onSceneEnd
			// closes it.
			ProgressDlg.showDlg(this, "信息获取中......");
		}
	}

	/** 场景进行中 */
	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		if (CLASSROOM_LIST_URL.equals(netSceneId)) {
		}
	}

	/** 场景结束 */
	@SuppressWarnings("unused")
	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		if (CLASSROOM_LIST_URL.equals(netSceneId)) {
			// The dialog is closed first, so it goes away even when parsing fails later. The reply
			// JSON text is read from scene.toString().
			ProgressDlg.cancleDlg();

			String yuyueclass = scene.toString();
			Log.i(LOGTAG, "列表信息" + scene.toString());

			try {
				JSONObject jsonObj = new JSONObject(yuyueclass);
				String Contents = jsonObj.getString("Content");
				String Result = jsonObj.getString("Result");
				// An "Error" result only shows a toast. classList and the adapter are left
				// unchanged.
				if ("Error".equals(Result)) {
					Toast.makeText(this, "获取数据出错", Toast.LENGTH_SHORT).show();
				} else {

					if (CurrPage == 1) {
						// Only the first page clears existing rows. Later pages are appended to
						// them.
						classList.clear();
					}

					if ((Contents.length() == 0 || "null".endsWith(Contents))) {
						// An empty reply on a later page steps CurrPage back. For example, if page
						// 3 is empty, CurrPage returns to 2 and the next load more asks for page 3
						// again.
						if (CurrPage > 1) {
							Toast.makeText(this, "没有更多信息了！", Toast.LENGTH_LONG)
									.show();
							CurrPage--;
						}
					} else {
						// Each entry is read with getString and getInt, which throw JSONException
						// if a field is missing. That jumps to the catch, so rows already added
						// stay in classList but the adapter is not notified.
						JSONArray listname = jsonObj.optJSONArray("Content");
						for (int j = 0; j < listname.length(); j++) {
							JSONObject listnamejson = (JSONObject) listname
									.opt(j);
							String Content_bisu_names = listnamejson
									.getString("bisu_name");
							String Content_bisc_grades = listnamejson
									.getString("bisc_grade");
							String Content_my_counts = listnamejson
									.getString("mydcount"); // 满意度
							String Content_teacher_ids = listnamejson
									.getString("teacher_id"); // 老师ID
							String Content_teacher_names = listnamejson
									.getString("teacher_name"); // 老师名字
							String Content_ci_describes = listnamejson
									.getString("ci_describe"); // 简介
							String Content_ci_limits = listnamejson
									.getString("ci_limit"); // 上限人数
							String Content_ci_prices = listnamejson
									.getString("ci_price"); // A币
							String Content_participants_nums = listnamejson
									.getString("participants_num"); // 已预约人数
							int Content_ci_startends = listnamejson
									.getInt("ci_startend");
							int Content_starttimes = listnamejson
									.getInt("ci_starttime"); // 开始时间
							String Content_names = listnamejson
									.getString("ci_name"); // 课程标题
							String Content_ci_ids = listnamejson
									.getString("ci_id");
							String Content_user_headurs = listnamejson
									.getString("user_headurl"); // 用户头像
							String Content_user_abeans = listnamejson
									.getString("user_abean"); // 用户A币
							String Content_user_names = listnamejson
									.getString("user_name"); // 用户名字
							String Content_user_ids = listnamejson
									.getString("user_id"); // 用户ID
							
							// A literal "null" becomes an empty string, which getView treats as no
							// avatar. Any other value is a path that gets the service host
							// prepended.
							if("null".equals(Content_user_headurs)){
								Content_user_headurs = "";
							}else{
								Content_user_headurs = SERVICE_HOST+Content_user_headurs;
							}

							VClass mPerson = new VClass();
							// Rows store display-ready text. A price of "20" becomes "A币  20", and
							// 3 participants with a limit of 10 becomes "预约 3/10".
							mPerson.setTextView_fanzhuan_abi("A币  "
									+ Content_ci_prices); // 费用
							mPerson.setTextView_fanzhuan_class_name(Content_names); // 课程标题
							mPerson.setTextView_fanzhuan_class_s_jianjie(Content_ci_describes); // 简介
							mPerson.setTextView_fanzhuan_class_time(GetTimeUtil
									.getTime(Content_starttimes)); // 时间
							// When teacher_name is the literal "null", both the teacher name and
							// the satisfaction text are blank.
							mPerson.setTextView_fanzhuan_teacher_myd(Content_teacher_names
									.equals("null") ? "" : "满意度("
									+ Content_my_counts + ")"); // 满意度
							mPerson.setTextView_fanzhuan_teacher_name(Content_teacher_names
									.equals("null") ? ""
									: Content_teacher_names);
							mPerson.setTextView_fanzhuan_user_name(Content_user_names);
							mPerson.setTextView_fanzhuan_yuyueshu("预约 "
									+ Content_participants_nums + "/"
									+ Content_ci_limits);
							mPerson.setCi_id(Content_ci_ids);
							mPerson.setUser_Headurl(Content_user_headurs);

							classList.add(mPerson);
						}
						// The adapter is created on the first non-empty reply and wraps classList
						// directly, so later pages need only a notify.
						if (mAdapter == null) {
							mAdapter = new MyListAdapter(classList);
							xListView_answer_list.setAdapter(mAdapter);
						}
					}
					// The notify also runs for an empty page 1, so a list cleared by a refresh is
					// redrawn as empty.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void initData() {
	}

	public void initView() {
		xListView_answer_list = (XListView) findViewById(R.id.xListView_fanzhuan_class_list);
		// Turns on the footer whose pull calls onLoadMore.
		xListView_answer_list.setPullLoadEnable(true);

		textView_answer_tittle = (TextView) findViewById(R.id.textView_fanzhuan_class_tittle);
		textView_answer_tittle_b = (TextView) findViewById(R.id.textView_fanzhuan_class_tittle_b);
		textView_answer_tittle_b.setOnClickListener(this);

		imageView_answer_icon = (ImageView) findViewById(R.id.imageView_fanzhuan_class_icon);
		imageView_answer_icon.setOnClickListener(this);
		xListView_answer_list.setXListViewListener(this);
		xListView_answer_list.setOnItemClickListener(this);

		addbutclass = (Button) findViewById(R.id.addBut);
		addbutclass.setOnClickListener(this);
		mHandler = new Handler();

		button_fanzhuan_break = (Button) findViewById(R.id.button_fanzhuan_break);
		// The back button is shown and given a listener only when ul_usertype is 2. Otherwise it
		// is invisible and tapping it does nothing.
		if (PublicValue.ul_usertype != 2) {
			button_fanzhuan_break.setVisibility(View.INVISIBLE);
		} else {
			button_fanzhuan_break.setOnClickListener(this);

		}
		mImageLoader = ImageLoader.getInstance();
	}

	public void initViewData() {
	}

	public void initEvent() {
	}

	/** 类型菜单点击监听 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Changing the category keeps the current subject filter and restarts from page 1.
			chooseleix = position;
			textView_answer_tittle.setText(Categroy[position] + " ∨");
			CurrPage = 1;
			getClassList();
			popCategroy.dismiss();
		}
	};

	/******************************************************************* 学科年级筛选功能 ***************************************************************/

	private void initpopNianJiXueKe() {
		// The popup is built only once, on first use, and reused afterwards. Its width is the full
		// screen width stored in onCreate.
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.activity_gradesubject_list, null);
		popNianJiXueKe = new PopupWindow(popupView, MW_Tab.swidth,
				LayoutParams.WRAP_CONTENT);

		popNianJiXueKe.setFocusable(true);
		popNianJiXueKe.setTouchable(true);
		popNianJiXueKe.setOutsideTouchable(true);

		// A background drawable is set, even a transparent one, because PopupWindow needs one for
		// outside touches to dismiss it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popNianJiXueKe.setBackgroundDrawable(dw);

		mGridView1 = (GridView) popupView.findViewById(R.id.listLV1);
		mGridView2 = (GridView) popupView.findViewById(R.id.listLV2);
		mGridView3 = (GridView) popupView.findViewById(R.id.listLV3);

		// The stage grid wraps the static stageList directly. The grade and subject grids wrap
		// this activity's child lists.
		stageAdapter = new AclassGradeSubjectAdapter(this,
				QuestionListWaitForAnswer.stageList);
		gradeAdapter = new AclassGradeSubjectAdapter(this, gradeChildList);
		subjectAdapter = new AclassGradeSubjectAdapter(this, subjectChildList);

		mGridView1.setAdapter(stageAdapter);
		mGridView2.setAdapter(gradeAdapter);
		mGridView3.setAdapter(subjectAdapter);

		// 将全部学科按钮隐藏
		popupView.findViewById(R.id.all_subject).setVisibility(View.GONE);

		// 如果只有一个阶段，则将一级菜单隐藏
		if (QuestionListWaitForAnswer.stageList.size() == 1) {
			mGridView1.setVisibility(View.GONE);
		}

		// This must come after the adapters are created, because UpdataPoup calls setSelectItem on
		// them.
		UpdataPoup();

		mGridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Choosing a stage resets the grade to the first one and refills both child grids.
				// A selection of -1 clears the subject highlight, so no subject counts as chosen
				// yet.
				stageAdapter.setSelectItem(arg2);
				stageAdapter.notifyDataSetChanged();
				stagePosition = arg2;

				gradePosition = 0;
				gradeChildList.clear();
				gradeChildList.addAll(QuestionListWaitForAnswer.gradeList
						.get(stagePosition));
				gradeAdapter.setSelectItem(0);
				gradeAdapter.notifyDataSetChanged();

				subjectChildList.clear();
				// The subject entry for a stage and grade may be null. In that case the subject
				// grid stays empty.
				if (QuestionListWaitForAnswer.subjectList.get(QuestionListWaitForAnswer.ID2
						* stagePosition + gradePosition) != null) {
					subjectChildList
							.addAll(QuestionListWaitForAnswer.subjectList
									.get(QuestionListWaitForAnswer.ID2
											* stagePosition + gradePosition));
				}
				subjectAdapter.setSelectItem(-1);
				subjectAdapter.notifyDataSetChanged();
			}
		});
		mGridView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				gradeAdapter.setSelectItem(arg2);
				gradeAdapter.notifyDataSetChanged();
				gradePosition = arg2;
				/** 记录选中年级 */
				SharedPreferences preferences = getSharedPreferences(
						"user_grade", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				// The grade's name and position are saved synchronously with commit. UpdataPoup
				// looks the grade up again by this name.
				editor.putString("user_grade", gradeChildList.get(arg2)
						.getName());
				editor.putInt("user_grade_position", arg2);
				editor.commit();

				subjectChildList.clear();
				subjectChildList.addAll(QuestionListWaitForAnswer.subjectList
						.get(QuestionListWaitForAnswer.ID2 * stagePosition
								+ gradePosition));
				subjectAdapter.setSelectItem(-1);
				subjectAdapter.notifyDataSetChanged();
			}
		});
		mGridView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The subject ID comes from xuekeID indexed by stage, grade and subject, which
				// mirrors the grid positions.
				subjectAdapter.setSelectItem(arg2);
				subjectAdapter.notifyDataSetChanged();

				currentStageName = QuestionListWaitForAnswer.stageList.get(
						stagePosition).getName();
				currentGradeName = gradeChildList.get(gradePosition).getName();
				currentSubjectName = subjectChildList.get(arg2).getName();
				currentSubjectID = QuestionListWaitForAnswer.xuekeID[stagePosition][gradePosition][arg2];

				// An empty stage or grade name falls back to the first entry of its list.
				if ("".equals(currentStageName)) {
					currentStageName = QuestionListWaitForAnswer.stageList.get(
							0).getName();
				}
				if ("".equals(currentGradeName)) {
					currentGradeName = gradeChildList.get(0).getName();
				}

				// The popup closes and the list reloads only when all three names are non-empty.
				// The reload resets the page to 1 and the category to "全部".
				if (!(currentStageName.equals("")
						|| currentGradeName.equals("") || currentSubjectName
							.equals(""))
						&& popNianJiXueKe != null) {
					popNianJiXueKe.dismiss();
					textView_answer_tittle.setText(currentGradeName + " "
							+ currentSubjectName + " ∨");
					CurrPage = 1;
					chooseleix = 0;
					getClassList();
				}
			}
		});
	}

	private void getPopNianJiXueKeInstance() {
		// When the popup is reused, it is closed and its selection re-synced from preferences
		// before being shown again.
		if (popNianJiXueKe != null) {
			popNianJiXueKe.dismiss();
			UpdataPoup();
		} else {
			initpopNianJiXueKe();
		}
	}

	private void UpdataPoup() {
		// Always resets to the first stage. Because stagePosition is 0,
		// subjectList.get(gradePosition) equals the usual index ID2 * 0 + gradePosition.
		stageAdapter.setSelectItem(0);
		stagePosition = 0;

		gradeChildList.clear();
		gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(0));

		SharedPreferences preferences = getSharedPreferences(
				"user_grade", Context.MODE_PRIVATE);
		// Defaults to "一年级" when no grade has been saved. If no grade name matches, gradePosition
		// and the grade highlight keep their previous values.
		String user_grade = preferences.getString(
				"user_grade", "一年级");
		for (int i = 0; i < gradeChildList.size(); i++) {
			if (gradeChildList.get(i).getName().equals(user_grade)) {
				gradeAdapter.setSelectItem(i);
				gradePosition = i;
				break;
			}
		}
		subjectChildList.clear();
		if (QuestionListWaitForAnswer.subjectList.get(gradePosition) != null) {
			subjectChildList
					.addAll(QuestionListWaitForAnswer.subjectList
							.get(gradePosition));
		}

		gradeAdapter.notifyDataSetChanged();
		stageAdapter.notifyDataSetChanged();
		subjectAdapter.notifyDataSetChanged();
	}

	/**
	 * Renders classList rows. listPerson is the same list object passed in by onSceneEnd.
	 */
	class MyListAdapter extends BaseAdapter {

		List<VClass> listPerson = new ArrayList<VClass>();

		public MyListAdapter(List<VClass> list) {
			listPerson = list;

		}

		/**
		 * Appends to the shared list without notifying, so the caller must call
		 * notifyDataSetChanged.
		 */
		public void Add(VClass p) {
			listPerson.add(p);
		}

		@Override
		public int getCount() {
			return listPerson.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled. The ViewHolder stored as the tag saves
			// repeated view lookups.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.activity_yuyue_myclass, null);

				holder = new ViewHolder();
				holder.textView_fanzhuan_class_name = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_class_name);
				holder.textView_fanzhuan_user_name = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_user_name);
				holder.textView_fanzhuan_yuyueshu = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_yuyueshu);
				holder.textView_fanzhuan_class_s_jianjie = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_class_s_jianjie);

				holder.textView_fanzhuan_class_time = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_class_time);
				holder.textView_fanzhuan_abi = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_abi);
				holder.textView_fanzhuan_teacher_name = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_teacher_name);

				holder.textView_fanzhuan_teacher_myd = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_teacher_myd);
				holder.textView_fanzhuan_abi = (TextView) convertView
						.findViewById(R.id.textView_fanzhuan_abi);
				holder.imageView_fanzhuan_user_head = (ImageView) convertView
						.findViewById(R.id.imageView_fanzhuan_user_head);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The avatar URL is read from classList while the text is read from listPerson. Both
			// refer to the same list.
			String Headurl = classList.get(position).getUser_Headurl();
			if (!"".equals(Headurl)) {
				mImageLoader
						.displayImage(Headurl, holder.imageView_fanzhuan_user_head,
								PublicValue.ImgOptions_NoCache);
			} else {
				// A recycled row may still have a pending or shown image from an earlier item.
				// Cancelling the load and clearing the drawable stops that avatar from showing on
				// a row that has none.
				mImageLoader.cancelDisplayTask(holder.imageView_fanzhuan_user_head);
				holder.imageView_fanzhuan_user_head.setImageDrawable(null);
			}
			holder.textView_fanzhuan_class_name.setText(listPerson.get(position)
					.getTextView_fanzhuan_class_name());
			holder.textView_fanzhuan_user_name.setText(listPerson.get(position)
					.getTextView_fanzhuan_user_name());
			holder.textView_fanzhuan_yuyueshu.setText(listPerson.get(position)
					.getTextView_fanzhuan_yuyueshu());
			holder.textView_fanzhuan_class_s_jianjie
					.setText(listPerson.get(position)
							.getTextView_fanzhuan_class_s_jianjie());
			holder.textView_fanzhuan_abi.setText(listPerson.get(position)
					.getTextView_fanzhuan_abi());

			holder.textView_fanzhuan_teacher_name
					.setText(listPerson.get(position)
							.getTextView_fanzhuan_teacher_name());
			holder.textView_fanzhuan_teacher_myd
					.setText(listPerson.get(position)
							.getTextView_fanzhuan_teacher_myd());
			holder.textView_fanzhuan_class_time
					.setText(listPerson.get(position)
							.getTextView_fanzhuan_class_time());

			return convertView;
		}
	}

	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {

		TextView textView_fanzhuan_class_name;
		TextView textView_fanzhuan_class_s_jianjie;
		TextView textView_fanzhuan_class_time;
		TextView textView_fanzhuan_abi;
		TextView textView_fanzhuan_teacher_name;
		TextView textView_fanzhuan_teacher_myd;
		TextView textView_fanzhuan_user_name;
		TextView textView_fanzhuan_yuyueshu;
		ImageView imageView_fanzhuan_user_head;

	}
}
