/*
 * Lets the user pick a school by drilling down through four server lists: provinces, then cities,
 * then areas, then schools. initData registers the activity as the callback for each list request
 * and sends the province request. onSceneEnd parses each reply into its bean list, binds it to a
 * spinner or the list view, and attaches a listener. That listener's selection sends the
 * next-level request with the chosen bia_id. Picking a school ends the activity with the school
 * name and id as its result, and every request carries the user id and the MD5 of the stored
 * password.
 */
package com.tordenix.aclass.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.adapter.ModifySchoolListAdapter;
import com.tordenix.aclass.adapter.getSchoolSpinnerAdapter;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.beans.AreaBean;
import com.tordenix.aclass.beans.CityBean;
import com.tordenix.aclass.beans.ProvinceBean;
import com.tordenix.aclass.beans.SchoolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolModifyInfo extends HsBaseUI implements IOnSceneChange{
	private ListView mschoolListView = null;
	TextView textView = null;
	
	/**
	 * Each list holds the last parsed reply for its level; a spinner or list position is used
	 * directly as an index into the matching list, so positions stay valid only while the list
	 * matches what its adapter was built on.
	 */
	private List<ProvinceBean> provceList = new ArrayList<ProvinceBean>();
	private List<CityBean> cityList = new ArrayList<CityBean>();
	private List<AreaBean> areaList = new ArrayList<AreaBean>();
	private List<SchoolBean> schoolList = new ArrayList<SchoolBean>();
	/**
	 * Bia ids of the current selections, each sent as the biaId parameter of the next-level
	 * request.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;

	/**
	 * Shared by the three spinners; each reply replaces it with a new adapter over that level's
	 * list.
	 */
	getSchoolSpinnerAdapter adapter = null;


	private Button button_back = null;
	 
	private UserData aData;
	MD5Code md5Code;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_school);
		
		// initView must run first, because the replies handled in onSceneEnd write to the spinners
		// and list view it looks up.
		initView();
		initData();

	}
	//初始化数据
	private void initData(){
		 aData = new UserData(SchoolModifyInfo.this);
		 md5Code =new MD5Code();
		 // Called before getUser_id and getPassword are read below; the return value here is not
		 // used.
		 aData.getAccount();//获取用户名
		 aData.getuserDate();
		 
		
		// Each address is both the callback key here and the netSceneId that onSceneEnd compares
		// against; onDestroy releases the same four.
		NetUtil.registerNetCallback("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getProvinceList", this);
	    NetUtil.registerNetCallback("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getCityListByBiaId", this);
	    NetUtil.registerNetCallback("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getAreaListByBiaId", this);
	    NetUtil.registerNetCallback("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getSchoolListByBiaId", this);
		

		 // The province request needs only credentials; the city, area and school requests add
		 // biaId.
		 String [] keyss ={"userid","userpwd"};
			String [] keyvaluee={aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword())};
			NetPush netScene = new NetPush(keyss, keyvaluee, "NETID_SCHOOLLIST_PUSH","/Home/BaseinfoApk/getProvinceList","https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getProvinceList");
			NetSceneQueue.getInstance().doScene(netScene);
		 

	}
	//初始化控件
	private void initView(){
		province_spinner = (Spinner) findViewById(R.id.province_spinner);//获取定义的省份下拉框的控件
		city_spinner = (Spinner) findViewById(R.id.xian_spinner);//县下拉框控件
		county_spinner = (Spinner) findViewById(R.id.area_spinner);//县城下拉框控件
		mschoolListView = (ListView) findViewById(R.id.schoollist);
		button_back = (Button) findViewById(R.id.button_modify_break);
		
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
				
			}
		});
	}
	//动态加载spinner
		private void loadSpinner(){

			// Replaces any earlier listener, since this runs on every province reply; a Spinner
			// normally reports its initial selection once laid out, so the first province's cities
			// are requested without user action.
			province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the spinner position, which matches provceList because the adapter
					// was built over it.
					provinceId = provceList.get(arg2).getBia_id();
					
					 String [] keyss ={"userid","userpwd","biaId"};
						String [] keyvaluee={aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),provinceId};
						NetPush netScene = new NetPush(keyss, keyvaluee, "NETID_XIANLIST_PUSH","/Home/BaseinfoApk/getCityListByBiaId","https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getCityListByBiaId");
						NetSceneQueue.getInstance().doScene(netScene);
				
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
		private void loadAreaSpinner(){
			city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					// Selecting a city requests that city's areas; the area reply then binds the
					// county spinner.
					cityId = cityList.get(arg2).getBia_id();
					
					 String [] keyss ={"userid","userpwd","biaId"};
						String [] keyvaluee={aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),cityId};
						NetPush netScene = new NetPush(keyss, keyvaluee, "NETID_AREALIST_PUSH","/Home/BaseinfoApk/getAreaListByBiaId","https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getAreaListByBiaId");
						NetSceneQueue.getInstance().doScene(netScene);
				
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
		private void loadSchoolList(){
			county_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					// Selecting an area requests its schools, which the school reply puts into the
					// list view.
					areaId = areaList.get(arg2).getBia_id();
					
					 String [] keyss ={"userid","userpwd","biaId"};
						String [] keyvaluee={aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),areaId};
						NetPush netScene = new NetPush(keyss, keyvaluee, "NETID_SCHOOLLIST2_PUSH","/Home/BaseinfoApk/getSchoolListByBiaId","https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getSchoolListByBiaId");
						NetSceneQueue.getInstance().doScene(netScene);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
		private void listViewSetonClick(){
			
			mschoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					// The row position indexes schoolList, the list that ModifySchoolListAdapter
					// was built on.
					String school = schoolList.get(arg2).getBis_name();
					String school_id = schoolList.get(arg2).getBis_id();
					Intent intent = new Intent();
					intent.putExtra("school_select", school);
					intent.putExtra("school_id", school_id);
					// The caller reads the school name and id from the extras school_select and
					// school_id when the result code is RESULT_OK.
					setResult(RESULT_OK, intent);
					finish();
					
				}
			});
		}
	/**
	 * Start and progress events are ignored, so nothing is shown while a request is in flight.
	 */
	@Override
	public void onSceneStart(String netSceneId) {
		
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
		
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		// Each branch clears its list, parses the reply and keeps entries only when Result is
		// Success, otherwise the list stays empty; the province and city branches still bind that
		// empty list.
		if("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getProvinceList".equals(netSceneId)){//获取省份信息
			 String backString = scene.toString();
			try {
				provceList.clear();
				 JSONObject jsonObject = new JSONObject(backString);
				 // getString throws JSONException when Result is missing, and the catch only logs
				 // it, so the spinner's adapter is not replaced.
				 String Result = jsonObject.getString("Result");
				 if ("Success".equals(Result)) {
					 JSONArray jsonArray = jsonObject.optJSONArray("Content");
					 for (int i = 0; i < jsonArray.length(); i++) {
						 JSONObject temp = (JSONObject) jsonArray.get(i);
						 ProvinceBean province = new ProvinceBean();

						 province.setBia_id(temp.getString("bia_id"));
						 province.setBia_province(temp.getString("bia_province"));
						 province.setBia_sort(temp.getString("bia_sort"));
						 provceList.add(province);
					 }
				 }
				 adapter = new getSchoolSpinnerAdapter(SchoolModifyInfo.this, provceList);
				 adapter.notifyDataSetChanged();
				 province_spinner.setAdapter(adapter);
				 // Resets to the first province; loadSpinner must come after setAdapter so that
				 // its listener indexes the freshly filled list.
				 province_spinner.setSelection(0);
				 loadSpinner();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		
		}else if("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getCityListByBiaId".equals(netSceneId)){//县
			 String backString = scene.toString();
	
		try {
			cityList.clear();
			 JSONObject jsonObject = new JSONObject(backString);
			 String Result = jsonObject.getString("Result");
			 if ("Success".equals(Result)) {
				
				 JSONArray jsonArray = jsonObject.optJSONArray("Content");
				 for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject temp = (JSONObject) jsonArray.get(i);
					 CityBean city = new CityBean();

					 city.setBia_id(temp.getString("bia_id"));
					 city.setBia_city(temp.getString("bia_city"));
					 city.setBia_sort(temp.getString("bia_sort"));

					 cityList.add(city);
				 }
			 }
			 adapter = new getSchoolSpinnerAdapter(SchoolModifyInfo.this, cityList);
			 adapter.notifyDataSetChanged();
			 city_spinner.setAdapter(adapter);
			 // Only the city spinner's listener is set here; the county spinner is bound when the
			 // area reply arrives.
			 loadAreaSpinner();
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		}else if("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getAreaListByBiaId".equals(netSceneId)){//县城
			 String backString = scene.toString();
			
		try {
			areaList.clear();
			JSONObject jsonObject = new JSONObject(backString);
			 String Result = jsonObject.getString("Result");
			 if ("Success".equals(Result)) {
				 JSONArray jsonArray = jsonObject.optJSONArray("Content");
				 for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject temp = (JSONObject) jsonArray.get(i);
					 AreaBean area = new AreaBean();

					 area.setBia_id(temp.getString("bia_id"));
					 area.setBia_area(temp.getString("bia_area"));
					 area.setBia_sort(temp.getString("bia_sort"));
					 areaList.add(area);
				 }
			 }
			// Unlike the other levels, an empty area list leaves the county spinner, its listener
			// and the school list untouched.
			if(areaList.size()!=0){
				 adapter = new getSchoolSpinnerAdapter(SchoolModifyInfo.this, areaList);
				 adapter.notifyDataSetChanged();
				 county_spinner.setAdapter(adapter);
				loadSchoolList();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}else if("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getSchoolListByBiaId".equals(netSceneId)){
			
			 String backString = scene.toString();
					
				try {
					schoolList.clear();
					JSONObject jsonObject = new JSONObject(backString);
					 String Result = jsonObject.getString("Result");
					 if ("Success".equals(Result)) {
						 JSONArray jsonArray = jsonObject.optJSONArray("Content");
						 for (int i = 0; i < jsonArray.length(); i++) {
							 JSONObject temp = (JSONObject) jsonArray.get(i);
							 SchoolBean area = new SchoolBean();

							 area.setBis_id(temp.getString("bis_id"));
							 area.setBis_name(temp.getString("bis_name"));
							 schoolList.add(area);
							 System.out.println("学校列表返回值jsonArray=="+area.getBis_name());
						 }
					 }
					 // This local adapter shadows the spinner adapter field, which keeps its last
					 // spinner adapter.
					 ModifySchoolListAdapter adapter = new ModifySchoolListAdapter(SchoolModifyInfo.this, schoolList);
					 System.out.println("schoolList.size()=="+schoolList.size());
					 mschoolListView.setAdapter(adapter);
					 listViewSetonClick();
					 // Must follow setAdapter, since the helper measures rows through the list
					 // view's current adapter.
					 setListViewHeightBasedOnChildren(mschoolListView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}
	/**
	 * Assigned in initView, then used by onSceneEnd and the selection listeners.
	 */
	private Spinner province_spinner;
	private Spinner city_spinner;
	private Spinner county_spinner;
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with the four registrations in initData.
		NetUtil.releaseNetCallbck("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getProvinceList", this);
		NetUtil.releaseNetCallbck("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getCityListByBiaId", this);
		NetUtil.releaseNetCallbck("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getAreaListByBiaId", this);
		NetUtil.releaseNetCallbck("https://www.schoolinfo.example/index.php/Home/BaseinfoApk/getSchoolListByBiaId", this);
	}
	 /**
     * 辅助方法
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        // Sums the unconstrained height of every row, each built fresh via getView with no
        // recycled view, so that the list view is sized to show all rows without scrolling itself.
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three 100-pixel rows with 2-pixel dividers
        // give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
	
}
