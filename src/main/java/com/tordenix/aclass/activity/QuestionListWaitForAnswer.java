/*
 * Shows the answer list screen: a sliding tab bar of question fragments plus a stage/grade/subject
 * filter popup. onCreate loads the user, builds the tabs, and sends two queued network requests,
 * one for the question list and one for the grade tree; results come back through the
 * IOnSceneChange callbacks, keyed by request URL. The grade reply is flattened into static stage,
 * grade and subject lists that the popup's three grids read. Picking a subject stores the names in
 * fields that getParams sends, then refreshes whichever tab is showing.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.sliding.AbSlidingTabView;
import com.tordenix.aclass.AsyncHttp.RequestParams;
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
import com.tordenix.aclass.common.ToastUtil;
import com.tordenix.aclass.common.WeiZhangFeiUtil;
import com.tordenix.aclass.fragment.FragmentAll;
import com.tordenix.aclass.fragment.FragmentEssence;
import com.tordenix.aclass.fragment.FragmentReward;
import com.tordenix.aclass.fragment.FragmentXueyou;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks and for network scene events; onSceneEnd parses only the grade reply,
 * while for the question request it only closes the progress dialog.
 */
public class QuestionListWaitForAnswer extends HsBaseUI implements OnClickListener,IOnSceneChange{
	
	Context mContext;
	
	private Button button_question_breaks;
	private AbSlidingTabView slidingTabView;
	
	private TextView tv_question_list_title;
	private ImageView img_filter_icon;
	
	MD5Code md5Code;
	private UserData aData;
	/**
	 * Display labels for the category menu. Each index lines up with CategroyId, so the chosen
	 * position selects the "overall" value sent to the server.
	 */
	private String[] Categroy = new String[] { "全部问题", "悬赏问题", "学友问题", "精华答疑"  };
	private String[] CategroyId = { "all", "reward", "xueyou", "essence" };
	private PopMenu popCategroy;
    /**
     * Index into CategroyId for the current category; 0 means "all", and it is reset to 0 whenever
     * the grade/subject filter changes.
     */
    private int choosepop = 0;
    
	private FragmentAll allFragment ;
	private FragmentReward rewardFragmen ;
	private FragmentXueyou xueyFragment ;
	private FragmentEssence essencefFragment;
	
	/**
	 * Offsets passed to showAsDropDown, so the filter popup opens 18 px below the title text.
	 */
	private int Xoff = 0;
	private int Yoff = 18;
	
	//PopupNianJiXueKe
	private PopupWindow popNianJiXueKe;
	/**
	 * Grids for stage, grade and subject, created once with the popup and reused afterwards.
	 */
	private GridView mGridView1;
	private GridView mGridView2;
	private GridView mGridView3;
 
   	/**
   	 * Stage entries from the last grade reply. The list is static, so every instance of this
   	 * screen shares and rebuilds the same lists.
   	 */
   	public static List<AclassGradeSubjectBean> stageList = new ArrayList<AclassGradeSubjectBean>();
  	/**
  	 * One list of grades per stage, in the same order as stageList.
  	 */
  	public static List<List<AclassGradeSubjectBean>> gradeList = new ArrayList<List<AclassGradeSubjectBean>>();
   	/**
   	 * Grades of the selected stage. The grade adapter holds this very list, so it is refilled in
   	 * place rather than replaced.
   	 */
   	public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();
   	/**
   	 * Subject lists in a flat layout indexed by ID2 * stage + grade, with null padding for stages
   	 * that have fewer than ID2 grades.
   	 */
   	public static List<List<AclassGradeSubjectBean>> subjectList = new ArrayList<List<AclassGradeSubjectBean>>();
   	/**
   	 * Subjects of the selected grade, refilled in place for the same reason as gradeChildList.
   	 */
   	public List<AclassGradeSubjectBean> subjectChildList = new ArrayList<AclassGradeSubjectBean>();
   	
   	/**
   	 * Subject ids indexed [stage][grade][subject]. It starts empty and is sized ID1 x ID2 x ID3
   	 * when the grade reply arrives; cells that a stage or grade does not fill stay null.
   	 */
   	public static String xuekeID[][][] = new String[0][0][0];	
   	
   	private AclassGradeSubjectAdapter stageAdapter;
	private AclassGradeSubjectAdapter gradeAdapter;
	private AclassGradeSubjectAdapter subjectAdapter;
	
	/**
	 * ID1 counts stages, ID2 is the largest grade count of any stage, and ID3 is the largest
	 * subject count of any grade. ID2 and ID3 are only ever raised, never lowered.
	 */
	public static int ID1 = 0;
	public static int ID2 = 0;
	public static int ID3 = 0;

	/**
	 * Selected rows in the stage and grade grids; both return to 0 on each new stage choice and
	 * each popup refresh.
	 */
	private int stagePosition = 0;
	private int gradePosition = 0;
	
	/**
	 * Filter values sent as stage, grade and subject by getFaqsList and getParams; empty strings
	 * send no filter value.
	 */
	private String currentStageName = "";
	private String currentGradeName = "";
	private String currentSubjectName = "";
	private String currentSubjectID = "";
	/**
	 * Suppresses the progress dialog for the first question request only.
	 */
	private boolean first_load = true;
	private TextView all_subject;
    /**
     * Page number sent with requests. It is 0 for the first load and is set to 1 whenever a filter
     * or category changes.
     */
    protected int CurrPage = 0;
    
    /**
     * Tab currently shown, updated by the pager listener and used to pick which fragment to
     * refresh.
     */
    private int pageIndex = 0;
	/**
	 * initData must run before initView and the requests, because the tab setup and both requests
	 * read aData and md5Code.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		
		mContext = getApplicationContext();
	
		initData();
		initView();
		getFaqsList();
		getGradeInfo();
		
	}
	/**
	 * Asks for the stage/grade/subject tree using the user id and the MD5 of the stored password.
	 * The reply arrives in onSceneEnd, which unregisters this callback once it is handled.
	 */
	private void getGradeInfo(){
		NetUtil.registerNetCallback("https://api.service.example/index.php/Home/CommonApk/getGradeInfo", this);
		String keys[] = new String[] { "userid", "userpwd" };
		String keyvalue[] = new String[] { aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword())};
		NetPush netScene = new NetPush(keys, keyvalue, "NETID_NIANJIXUEKE_PUSH","/Home/CommonApk/getGradeInfo", "https://api.service.example/index.php/Home/CommonApk/getGradeInfo");
		NetSceneQueue.getInstance().doScene(netScene);
	}
	/**
	 * Loads the stored account into aData and records the screen size in MW_Tab, which later sets
	 * the popup width. It also builds the category menu with one row per Categroy label.
	 */
	public void initData(){
		aData=new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		
		//获取屏幕长宽 
		Display display = this.getWindowManager().getDefaultDisplay();
		MW_Tab.swidth = display.getWidth();
		MW_Tab.sheight = display.getHeight();
		
		popCategroy = new PopMenu(this,0,0,Categroy.length);
        popCategroy.addItems(Categroy);
        popCategroy.setOnItemClickListener(popmenuItemClickListener);

	}
	
	@Override
	protected void onResume(){
		super.onResume();
		WeiZhangFeiUtil.isTransparentCalled(QuestionListWaitForAnswer.this,Transparent.QUESTION_LIST_WAIT_FOR_ANSWER);
	}
	@Override
	protected void onDestroy (){
		super.onDestroy();
		// Both callbacks are released here. The grade callback may already be gone, since
		// onSceneEnd releases it after the reply.
		NetUtil.releaseNetCallbck("https://api.service.example/index.php/Home/SubjectApk/faqsList", this);
		NetUtil.releaseNetCallbck("https://api.service.example/index.php/Home/CommonApk/getGradeInfo", this);
	}
	
	private void initView(){
		button_question_breaks = (Button) findViewById(R.id.button_question_break);
		button_question_breaks.setVisibility(View.GONE);
		tv_question_list_title = (TextView)findViewById(R.id.tv_question_list_title);
		
		img_filter_icon = (ImageView)findViewById(R.id.img_filter_icon);
		
		button_question_breaks.setOnClickListener(this);
		tv_question_list_title.setOnClickListener(this);
		img_filter_icon.setOnClickListener(this);
		findViewById(R.id.tv_question_search).setOnClickListener(this);
		tv_question_list_title.setText("解答");
		slidingTabView = (AbSlidingTabView) findViewById(R.id.ab_sliding);
		InitTabView();
	}
	/**
	 * Builds the tabs according to aData's user type. Type "3" gets three tabs and never creates
	 * xueyFragment, so for that user tab 2 is the essence tab. The null check on xueyFragment in
	 * the refresh code then sends pageIndex 2 to essencefFragment. Other types get four tabs.
	 */
	public void InitTabView() {
		allFragment = new FragmentAll();
		rewardFragmen = new FragmentReward();
		essencefFragment = new FragmentEssence();
		String type = aData.getUl_usertype();
		
		// A limit of 4 keeps every tab's fragment alive while switching.
		slidingTabView.getViewPager().setOffscreenPageLimit(4);// 预加载4页
		slidingTabView.setTabTextColor(Color.DKGRAY);// 设置正常页签文字的颜色
		slidingTabView.setTabSelectColor(0xff0fa1f0);// 设置选中页签文字的颜色
		 slidingTabView.setTabPadding(0, 10, 0, 10);             // 设置tab内边距
	        slidingTabView.setTabBackgroundResource(R.drawable.tab_bg);      // 设置tab背景图
	        // 设置tab文本大小
	        slidingTabView.setTabTextSize(14);
	     //不同用户的类型
	    if(type.equals("3")){
	    	slidingTabView.addItemView("全部问题", allFragment);// 添加tab标题
	        slidingTabView.addItemView("悬赏问题", rewardFragmen);// 添加tab标题
	        slidingTabView.addItemView("精华答疑", essencefFragment);// 添加tab标题
	    }else{
	    	xueyFragment = new FragmentXueyou();
	    	slidingTabView.addItemView("全部问题", allFragment);// 添加tab标题
	        slidingTabView.addItemView("悬赏问题", rewardFragmen);// 添加tab标题
	        slidingTabView.addItemView("学友问题", xueyFragment);// 添加tab标题
	        slidingTabView.addItemView("精华答疑", essencefFragment);// 添加tab标题
	    }
	    slidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
	    	@Override
            public void onPageSelected(int arg0) {
            	// Only the selected index is tracked; scroll events are ignored.
            	pageIndex = arg0;
            }
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {        
            }
            @Override  
            public void onPageScrollStateChanged(int arg0) {
			}
	 });
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_question_break:
			this.finish();
			break;
		case R.id.img_filter_icon:
			// gradeList is filled only by a successful grade reply; without it UpdataPoup's
			// gradeList.get(0) would have nothing to read.
			if(gradeList.isEmpty()) break;// 年级学科还没取到
			getPopNianJiXueKeInstance();
			// The popup is built or refreshed first, then anchored under the title.
			popNianJiXueKe.showAsDropDown(tv_question_list_title, Xoff, Yoff);
			break;
		case R.id.tv_question_search:
			startActivity(new Intent(this, QuesetionSearch.class));
			break;
		}
	}
	
	// 获取问题列表数据
	private void getFaqsList() {
		// Registers for callbacks under the request URL, then queues the request with the current
		// category id, filter names, and CurrPage as a string.
		NetUtil.registerNetCallback("https://api.service.example/index.php/Home/SubjectApk/faqsList", this);
		String keys[] = new String[] { "userid", "userpwd", "overall","stage","grade","subject","page" };
		String keyvalue[] = new String[] { aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),CategroyId[choosepop],currentStageName,currentGradeName,currentSubjectName,CurrPage+""};
		NetPush netScene = new NetPush(keys, keyvalue, "NETID_FAQSLIST_PUSH","/Home/SubjectApk/faqsList", "https://api.service.example/index.php/Home/SubjectApk/faqsList");
		NetSceneQueue.getInstance().doScene(netScene);
	}

	@Override
	public void onSceneStart(String netCallId) {
		// The first question request runs while the screen is still opening, so it shows no dialog
		// and only clears first_load. Later requests show a progress dialog that onSceneEnd
		// cancels.
		if("https://api.service.example/index.php/Home/SubjectApk/faqsList".equals(netCallId)){
			if(!first_load) {
				ProgressDlg.showDlg(QuestionListWaitForAnswer.this, "信息获取中......");
			}
			else {
				first_load = false;
			}
		}
		
	}

	@Override
	public void onSceneLoading(String netCallId, long totalSize, long curSize) {
		if("https://api.service.example/index.php/Home/SubjectApk/faqsList".equals(netCallId)){
		}
	}
	/**
	 * Builds the filter popup once: full screen width from MW_Tab, focusable, closed by outside
	 * touches, with a transparent background.
	 */
	private void initpopNianJiXueKe(){
		View popupView = LayoutInflater.from(this)
		.inflate(R.layout.activity_gradesubject_list, null);
		popNianJiXueKe = new PopupWindow(popupView,MW_Tab.swidth,LayoutParams.MATCH_PARENT);
		popNianJiXueKe.setFocusable(true);
		popNianJiXueKe.setTouchable(true);
		popNianJiXueKe.setOutsideTouchable(true);
		// The literal is 0, a fully transparent color.
		ColorDrawable dw = new ColorDrawable(00000);
		popNianJiXueKe.setBackgroundDrawable(dw);
		
		
		//界面处理
		mGridView1 = (GridView) popupView.findViewById(R.id.listLV1);
   		mGridView2 = (GridView) popupView.findViewById(R.id.listLV2);
   		mGridView3 = (GridView) popupView.findViewById(R.id.listLV3);
   		all_subject = (TextView) popupView.findViewById(R.id.all_subject);
   		 
   		// The adapters hold the shared list objects directly, so the grids are updated by
   		// clear/addAll followed by notifyDataSetChanged.
   		stageAdapter = new AclassGradeSubjectAdapter(this,stageList);
   		gradeAdapter = new AclassGradeSubjectAdapter(this,gradeChildList);
   		subjectAdapter = new AclassGradeSubjectAdapter(this,subjectChildList);
   		mGridView1.setAdapter(stageAdapter);
   		mGridView2.setAdapter(gradeAdapter);
   		mGridView3.setAdapter(subjectAdapter);
   		
   		//设置监听
   		all_subject.setOnClickListener(new OnClickListener() {
			// Clears every filter, returns to the "all" category on page 1, then refreshes the
			// visible tab.
			@Override
			public void onClick(View arg0) {
				tv_question_list_title.setText("解答");
				popNianJiXueKe.dismiss();
				currentStageName = "";
				currentGradeName = "";
				currentSubjectName = "";
				choosepop = 0;
				CurrPage = 1;
				// Tab order is all, reward, xueyou, essence; any other index goes to the essence
				// fragment.
				if(pageIndex ==0)
					allFragment.onRefresh();
				else if(pageIndex ==1)
					rewardFragmen.onRefresh();
				else if(pageIndex ==2 && xueyFragment != null)
					xueyFragment.onRefresh();
				else
					essencefFragment.onRefresh();
			}
		});
   		// 只有一个学段时隐藏学段列表
   		if(stageList.size() == 1)
   		{
   			// A single stage needs no stage choice, so its grid is hidden and stage 0 stays
   			// selected.
   			mGridView1.setVisibility(View.GONE);
   		}
   		
   		// Selects stage 0 and the saved grade before the listeners are attached.
   		UpdataPoup();
   		
   		mGridView1.setOnItemClickListener(new OnItemClickListener() {
   			
   			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
   					long arg3) {
   				// Switching stage resets the grade to the first row and clears the subject
   				// highlight (-1), so no old subject appears chosen.
   				stageAdapter.setSelectItem(arg2);  
                stageAdapter.notifyDataSetChanged();  
   				stagePosition = arg2;
   				gradePosition = 0;
   				gradeChildList.clear();
   				gradeChildList.addAll(gradeList.get(stagePosition));
   				
   				gradeAdapter.setSelectItem(0);  
   				gradeAdapter.notifyDataSetChanged();  
   				
   				subjectChildList.clear();
   				// Example: with ID2 = 6, stage 1 grade 0 reads entry 6. A null entry is padding,
   				// so the subject grid is left empty.
   				if(subjectList.get(ID2 * stagePosition + gradePosition)!= null) 
   				{
   					subjectChildList.addAll(subjectList.get(ID2 * stagePosition + gradePosition));
   				}
   				
   				subjectAdapter.setSelectItem(-1);  
                subjectAdapter.notifyDataSetChanged();  
   			}
   		});
   		
   		mGridView2.setOnItemClickListener(new OnItemClickListener() {
   			
   			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
   				gradeAdapter.setSelectItem(arg2);  
                gradeAdapter.notifyDataSetChanged();  
   				// The chosen grade name and row are saved so the next popup refresh can preselect
   				// that grade by name.
   				gradePosition = arg2;
   				
   				// 存储用户选择的年级
   					SharedPreferences preferences = 
   			    	getSharedPreferences("user_grade", Context.MODE_PRIVATE);
   					Editor editor = preferences.edit();
   				editor.putString("user_grade", gradeChildList.get(arg2).getName());
   				editor.putInt("user_grade_position", arg2);
   				// commit writes synchronously before the subject grid is refilled.
   				editor.commit();
   				
   			    subjectChildList.clear();
   				// Uses the same flat index as the stage listener.
   				subjectChildList.addAll(subjectList.get(ID2 * stagePosition + gradePosition));
   				subjectAdapter.setSelectItem(-1);  
   				subjectAdapter.notifyDataSetChanged();  
   			}
   		});
   		
   		mGridView3.setOnItemClickListener(new OnItemClickListener() {
   			
   			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
   				subjectAdapter.setSelectItem(arg2);  
                subjectAdapter.notifyDataSetChanged();  
   				
                // Names come from the current selections; an empty stage or grade name falls back
                // to the first entry of its list.
                currentStageName = stageList.get(stagePosition).getName();
                currentGradeName = gradeChildList.get(gradePosition).getName();
                currentSubjectName = subjectChildList.get(arg2).getName();
                // The raw click position indexes xuekeID, which works because the grade reply
                // fills subjectList and xuekeID in the same order.
                currentSubjectID = xuekeID[stagePosition][gradePosition][arg2];
                if("".equals(currentStageName)) {
                	currentStageName = stageList.get(0).getName();
                }
                
                if("".equals(currentGradeName)) {
                	currentGradeName = gradeChildList.get(0).getName();
                }
   				// The popup closes and the title becomes "grade subject" only when all three names
   				// are non-empty; the visible tab is refreshed either way.
   				if(!currentStageName.equals("")&&!currentGradeName.equals("")&&!currentSubjectName.equals("")&&popNianJiXueKe != null){
                    popNianJiXueKe.dismiss();
                    tv_question_list_title.setText(currentGradeName + " " +currentSubjectName);
                    choosepop = 0;
                    CurrPage = 1;
                }
                if(pageIndex ==0)
                	allFragment.onRefresh();
				else if(pageIndex ==1)
					rewardFragmen.onRefresh();
				else if(pageIndex ==2 && xueyFragment != null)
					xueyFragment.onRefresh();
				else
					essencefFragment.onRefresh();
   			}
   		});
	}
	/**
	 * Reuses an existing popup after dismissing it and reloading its selections, and builds it on
	 * first use.
	 */
	private void getPopNianJiXueKeInstance() {
		if (popNianJiXueKe != null) {
			popNianJiXueKe.dismiss();
			UpdataPoup();
		} 
		else {
			initpopNianJiXueKe();
		}
	}
	
	@Override
	public void onSceneEnd(String netCallId, NetSceneBase baseScene, int errCode, String errMsg) {
		// The dialog is cancelled for any finished request, including the question list.
		ProgressDlg.cancleDlg();
		if("https://api.service.example/index.php/Home/CommonApk/getGradeInfo".equals(netCallId)){
			// The grade tree is requested once per screen, so its callback is dropped as soon as
			// the reply arrives.
			NetUtil.releaseNetCallbck("https://api.service.example/index.php/Home/CommonApk/getGradeInfo", this);
			try {
				// The scene's string form is parsed as JSON with Result, Content and Msg fields;
				// any Result other than Success shows Msg.
				JSONObject jObject = new JSONObject(baseScene.toString());
				String Result = jObject.getString("Result");
				if("Success".equals(Result)){
					JSONArray Content = jObject.getJSONArray("Content");
					if(Content.length() == 0){
						Toast.makeText(this, "没有信息", Toast.LENGTH_LONG).show();
					}else{
						try {
							JSONArray array = jObject.getJSONArray("Content");
							// This first pass only measures: ID1 gets the stage count, ID2 the
							// largest grade array, and ID3 the largest subjectList, so the id
							// array can hold every stage.
							ID1 = array.length();
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								
								JSONArray gradeItem = json.getJSONArray("bisc_grade");
								 if(ID2 < gradeItem.length()){
									 ID2 = gradeItem.length();
								 }
								
								 for (int j = 0; j <gradeItem.length(); j++) {
									JSONObject json1 = gradeItem.getJSONObject(j);
									JSONArray subjectItem = json1.getJSONArray("subjectList");
									
									if(ID3 < subjectItem.length()){
										 ID3 = subjectItem.length();
									 }
								}
							}
							
							// Example: two stages with 6 and 3 grades and at most 9 subjects give
							// a 2 x 6 x 9 array.
							xuekeID = new String[ID1][ID2][ID3];
							
							// The shared lists are emptied before the rebuild, so a repeated reply
							// does not append duplicates.
							stageList.clear();
							gradeList.clear();
							subjectList.clear();
							
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								
								AclassGradeSubjectBean stageItem = new AclassGradeSubjectBean(json,"bisc_stage");
								stageList.add(stageItem);
								
								JSONArray gradeItem = json.getJSONArray("bisc_grade");
								List<AclassGradeSubjectBean> newgradeChildList = new ArrayList<AclassGradeSubjectBean>();
								 
								 for (int j = 0; j < gradeItem.length(); j++) {
									JSONObject json1 = gradeItem.getJSONObject(j);
									
									AclassGradeSubjectBean gradeItem1 = new AclassGradeSubjectBean(json1,"bisc_grade");
									newgradeChildList.add(gradeItem1);
									
									JSONArray subjectItem = json1.getJSONArray("subjectList");
									List<AclassGradeSubjectBean> newsubjectChildList = new ArrayList<AclassGradeSubjectBean>();
									 
									for (int k = 0; k <subjectItem.length(); k++) {
										JSONObject json2 = subjectItem.getJSONObject(k);
										
										AclassGradeSubjectBean subjectItem1 = new AclassGradeSubjectBean(json2,"bisu_name");
										newsubjectChildList.add(subjectItem1);
										
										// Ids go in the same [stage][grade][subject] positions
										// that the grids use.
										xuekeID[i][j][k] = subjectItem1.getId();
									}
									
									subjectList.add(newsubjectChildList);
								}
								 
								 // 补齐到ID2个，使subjectList可按 ID2 * 学段 + 年级 定位
								 for (int k = gradeItem.length(); k < ID2; k++) {
									 // Example: with ID2 = 6, a stage with 3 grades adds 3 nulls,
									 // so stage 1 starts at entry 6.
									 subjectList.add(null);
								}
								gradeList.add(newgradeChildList);
							}
						}  catch (Exception e) {
					        // A missing field or bad index ends parsing here, leaving the lists as
					        // far as they got.
					        e.printStackTrace();
					        ToastUtil.show(this, "不存在字段名");
					    }
					   
					}
				}else{
					Toast.makeText(this, jObject.getString("Msg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resets the popup to stage 0, then looks up the grade name saved by the grade grid,
	 * defaulting to "一年级". If no name matches, grade 0 stays selected.
	 */
	private void UpdataPoup(){
		// 更新界面内容
		stageAdapter.setSelectItem(0);  
		stagePosition = 0;
		gradePosition = 0;
		gradeAdapter.setSelectItem(0);
		gradeChildList.clear();
		gradeChildList.addAll(gradeList.get(0));
		
		SharedPreferences preferences = 
    	getSharedPreferences("user_grade", Context.MODE_PRIVATE);
		
		String user_grade = preferences.getString("user_grade", "一年级");
		for (int i = 0; i < gradeChildList.size(); i++) {
			if(gradeChildList.get(i).getName().equals(user_grade)){
				gradeAdapter.setSelectItem(i);  
				gradePosition = i;
				break;
			}
		}
			
		subjectChildList.clear();
		// With stage 0, the flat index ID2 * 0 + grade is just the grade position.
		if(subjectList.get(gradePosition)!= null) 
		{
			subjectChildList.addAll(subjectList.get(gradePosition));
		}
		
		gradeAdapter.notifyDataSetChanged();  
		stageAdapter.notifyDataSetChanged();  
		subjectAdapter.notifyDataSetChanged();  
	}
	
	 /**
	  * Picking a category moves to page 1 and reissues the question request at once, unlike the
	  * grade filter, which refreshes a fragment.
	  */
	 OnItemClickListener popmenuItemClickListener = new OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> arg0, View arg1,
                 int arg2, long arg3) {
             choosepop = arg2;
             CurrPage = 1;
             getFaqsList();
             popCategroy.dismiss();
         }
	 }; 
	   	 /**
	   	  * Builds the same filter fields as getFaqsList for a given page and category id. The
	   	  * CurrPage parameter shadows the field of that name, so the field is not read here.
	   	  */
	   	 public RequestParams getParams(int CurrPage, String overall) {
	   	    	RequestParams params = new RequestParams();
	   	    	params.put("userid", aData.getUser_id());
	   			params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
	   			params.put("overall",overall);
	   			params.put("stage",currentStageName);
		   		params.put("grade",currentGradeName);
		   		params.put("subject",currentSubjectName);
	   			params.put("page", ""+CurrPage);
				return params;
	   	   }
}
