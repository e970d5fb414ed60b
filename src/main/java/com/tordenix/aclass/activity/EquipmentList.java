/*
 * Shows a paged, pull-to-refresh list of equipment items fetched from the server, which the user
 * can filter by grade, subject and equipment type. onCreate registers this activity as the
 * callback for three request ids. initView queues an equipment-type request and setclassthing
 * queues a page request, and every response comes back through onSceneEnd, which either builds the
 * type menu or parses a page into equipmentList for MyListAdapter to render. The fields start,
 * choose, currentGradeName and currentSubjectID hold the shared query state: each filter change
 * resets start to 1 so the next response replaces the list, while onLoadMore increments it so the
 * response is appended. When launched with activityName "FromUserCenter", the page request goes to
 * the user's own equipment endpoint and its response is parsed from a flatter JSON shape.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.value.Equipment;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback (IOnSceneChange), list pull listener, row click listener and
 * button click listener, so all of these events meet on the same instance fields.
 */
public class EquipmentList extends HsBaseUI implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener, IOnSceneChange {
    private static final String LOGTAG = "by.Fanzhuan_zhuangbei";
    Context mContext;
    private ImageLoader mImageLoader;
    private List<Equipment> equipmentList = new ArrayList<Equipment>();
    private Handler mHandler;
    MD5Code md5Code;
    /**
     * 1-based page index sent as pageIndex. It is reset to 1 on refresh or filter change and
     * incremented on load-more. It is decremented again when a later page comes back empty, and
     * onSceneEnd reads it to decide whether to clear the list before adding rows.
     */
    private int start = 1;
    // 显示科目的年级的对象组
    public List<AclassGradeSubjectBean> gradeChildList = new ArrayList<AclassGradeSubjectBean>();
    // 年级点击时更新的科目
    public List<AclassGradeSubjectBean> subjectChildList = new ArrayList<AclassGradeSubjectBean>();
    private XListView xListView_answer_list;
    private TextView textView_answer_tittle;
    private TextView textView_answer_tittle_b;
    private ImageButton imageView_answer_icon;

    private PopupWindow popNianJiXueKe;

    private AclassGradeSubjectAdapter stageAdapter;
    private AclassGradeSubjectAdapter gradeAdapter;
    private AclassGradeSubjectAdapter subjectAdapter;
    private GridView mGridView1;
    private GridView mGridView2;
    private GridView mGridView3;

    private int stagePosition = 0;// 学段的索引
    private int gradePosition = 0; // 选中的年级索引
    private UserData zData;
    private String currentStageName = "";
    private String currentGradeName = "";
    private String currentSubjectName = "";
    private String currentSubjectID = "";
    private String activityName;
    private MyListAdapter mAdapter;
    private PopMenu popMenu;
    /**
     * Parallel arrays of type labels and type ids, indexed by choose. Slot 0 is the "all" entry
     * with id "0". Until the type response arrives they hold only the single "0" entry, so
     * abiID[0] is always valid.
     */
    private String[] abi = { "0" };
    private String[] abiID = { "0" };
    /**
     * Index of the selected equipment type into abiID; 0 means all types.
     */
    private int choose = 0;
    private String ei_shoptypes;
    /**
     * Sent as pageSize with every page request, so each load-more asks for up to 30 more rows.
     */
    private int size=30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuangbei_class_list);
        mContext = getApplicationContext();
        zData = new UserData(this);
        md5Code = new MD5Code();
        // Loads the stored account into zData before initView and setclassthing read its user id
        // and password.
        zData.getAccount();
        zData.getuserDate();
        Intent intent = getIntent();
        activityName = intent.getStringExtra("activityName");
        // 注册网络回调
        NetUtil.registerNetCallback(
                "https://www.edu-app.example/index.php/Home/EquipmentApk/loadMoreEquipList",
                this);
        NetUtil.registerNetCallback(
                "https://www.edu-app.example/index.php/Home/EquipmentApk/getEquipType",
                this);
        NetUtil.registerNetCallback(
                "https://www.edu-app.example/index.php/Home/EquipmentApk/myEquip",
                this);

        // The dialog is closed by the first response to reach onSceneEnd, whichever request it
        // belongs to.
        ProgressDlg.showDlg(this, "数据获取中...");
        // initView creates mHandler and the list view that onSceneEnd and the pull callbacks need,
        // and queues the type request. The first page is then requested with no grade, subject or
        // type filter.
        initView();
        setclassthing("", "", "", "1");
        // 菜单与年级科目选择
        View view = LayoutInflater.from(this).inflate(R.layout.find_fneglei,
                null);
        // These buttons route to the find_sure and find_casl cases of onClick, which only dismiss
        // popMenu.
        Button find_sure = (Button) view.findViewById(R.id.find_sure);
        Button find_casl = (Button) view.findViewById(R.id.find_casl);
        find_sure.setOnClickListener(this);
        find_casl.setOnClickListener(this);
        findViewById(R.id.button_zhuangbei_break).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the three registrations made in onCreate.
        NetUtil.releaseNetCallbck(
                "https://www.edu-app.example/index.php/Home/EquipmentApk/loadMoreEquipList",
                this);
        NetUtil.releaseNetCallbck(
                "https://www.edu-app.example/index.php/Home/EquipmentApk/getEquipType",
                this);
        NetUtil.releaseNetCallbck(
                "https://www.edu-app.example/index.php/Home/EquipmentApk/myEquip", this);
    }

    // 设置列表的数据
    private void setclassthing(String nianji, String xueke, String wenti,
                               String pages) {
        // The user-center request carries no type filter and always sends an empty grade.
        if ("FromUserCenter".equals(activityName)) { // 在个人中心进入此界面
            String[] keys = { "userid", "userpwd", "pageIndex", "subject",
                    "pageSize", "grade" };
            String[] keyvalue = { zData.getUser_id(),
                    md5Code.getMD5ofStr(zData.getPassword()), pages, xueke,
                    size + "", "" };
            System.out.println("userid=" + zData.getUser_id());
            NetPush netSceneS = new NetPush(keys, keyvalue,
                    "NETID_MYCENTER_EQUIPMENT_LIST_PUSH", "",
                    "https://www.edu-app.example/index.php/Home/EquipmentApk/myEquip");

            NetSceneQueue.getInstance().doScene(netSceneS);
        } else {
            String[] keyss = { "userid", "userpwd", "pageIndex", "subject",
                    "pageSize", "grade", "et_id" };
            String[] keyvalues = { zData.getUser_id(),
                    md5Code.getMD5ofStr(zData.getPassword()), pages, xueke,
                    size + "", currentGradeName, wenti };

            NetPush netSceneS = new NetPush(keyss, keyvalues,
                    "EquipmentApk/loadMoreEquipList", "",
                    "https://www.edu-app.example/index.php/Home/EquipmentApk/loadMoreEquipList");

            NetSceneQueue.getInstance().doScene(netSceneS);
        }
    }

    @Override
    public void onClick(View v) {
        // The title opens the grade/subject popup under the title. The icon shows the type menu
        // only once onSceneEnd has built it from the type response.
        switch (v.getId()) {
            case R.id.textView_zhuangbei_class_tittle:
                getPopNianJiXueKeInstance();
                popNianJiXueKe.showAsDropDown(textView_answer_tittle, 0, 0);
                break;
            case R.id.imageView_zhuangbei_class_icon:
                if (popMenu != null) popMenu.showAsDropDown(v);// 装备类型返回之前没有菜单
                break;
            case R.id.find_casl:
                popMenu.dismiss();
                break;
            case R.id.find_sure:// 点击事件
                popMenu.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Stops both the refresh and the load-more indicators whichever one started. It runs right
     * after the request is queued, not when the response arrives.
     */
    private void onLoad() {
        xListView_answer_list.stopRefresh();
        xListView_answer_list.stopLoadMore();
        xListView_answer_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // 刷新下拉加载
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = 1;
                setclassthing(currentGradeName, currentSubjectID, abiID[choose],
                        "" + start);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // 加载上拉刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances the page. If that page comes back empty, onSceneEnd decrements start
                // again so the next pull asks for the same page.
                start += 1;
                setclassthing(currentGradeName, currentSubjectID, abiID[choose],
                        "" + start);
                onLoad();
            }
        }, 1000);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // List positions are offset by one because the XListView header row counts as position 0,
        // so position 1 maps to equipmentList index 0.
        bundle.putString("ei_id", equipmentList.get(arg2 - 1).getEi_id());
        intent.putExtras(bundle);
        intent.setClass(this, EquipmentInfo.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onSceneStart(String netSceneId) {
    }

    @Override
    public void onSceneLoading(String netSceneId, long total, long current) {

    }

    /**
     * Dispatches on the registered id: the type response rebuilds the type menu, and either page
     * response fills equipmentList.
     */
    @Override
    public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
                           String errMsg) {
        ProgressDlg.cancleDlg();

        if ("https://www.edu-app.example/index.php/Home/EquipmentApk/getEquipType".equals(netSceneId)) {
            // The scene's string form is parsed as the response JSON, which carries a "Result"
            // flag and a "Content" payload.
            String EQUIPSOURCE = scene.toString();
            try {
                String Result;
                JSONObject jsonObj = new JSONObject(EQUIPSOURCE);
                Result = jsonObj.getString("Result");
                if ("Error".equals(Result)) {
                    Toast.makeText(EquipmentList.this, "读取装备类型错误！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    String listnames = jsonObj.getString("Content");
                    JSONArray listname = new JSONArray(listnames);
                    Log.i(LOGTAG, "列表长度" + listname.length());
                    // Arrays are sized one larger than the server list to keep slot 0 for the
                    // "all" entry. For example, three types give abi of length 4 and abiID {"0",
                    // id1, id2, id3}.
                    abi = new String[listname.length() + 1];
                    abiID = new String[listname.length() + 1];
                    abi[0] = "全部";
                    abiID[0] = "0";
                    for (int i1 = 0; i1 < listname.length(); i1++) {
                        JSONObject listnamejson = (JSONObject) listname.opt(i1);
                        String et_id = listnamejson.getString("et_id");
                        String et_typename = listnamejson
                                .getString("et_typename");
                        abi[i1 + 1] = et_typename;
                        abiID[i1 + 1] = et_id;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The menu is built even after an "Error" result or a parse failure, using whatever
            // abi holds at that point. For an "Error" result that is its previous contents.
            popMenu = new PopMenu(this, 0, 0, abi.length);
            popMenu.addItems(abi);
            popMenu.setOnItemClickListener(popmenuItemClickListener);

        } else if ("https://www.edu-app.example/index.php/Home/EquipmentApk/loadMoreEquipList"
                .equals(netSceneId)
                || "https://www.edu-app.example/index.php/Home/EquipmentApk/myEquip"
                .equals(netSceneId)) {
            // Both page endpoints share this parser; only the location of the row array differs.
            String yuyueclass = scene.toString();
            ProgressDlg.cancleDlg();
            try {
                String Result;
                JSONObject jsonObj = new JSONObject(yuyueclass);
                Result = jsonObj.getString("Result");
                if ("Error".equals(Result)) {
                    Toast.makeText(EquipmentList.this, "获取数据出错",
                            Toast.LENGTH_SHORT).show();
                } else {
                    String listnames, newlist;
                    // For the user center, Content is the row array itself. Otherwise Content is
                    // an object whose "list" field holds the array.
                    if ("FromUserCenter".equals(activityName)) {// 在个人中心进入此界面
                        newlist = jsonObj.getString("Content");
                    } else {
                        listnames = jsonObj.getString("Content");
                        JSONObject jsonList = new JSONObject(listnames);
                        newlist = jsonList.getString("list");
                    }
                    // Page 1 replaces the list, and any later page is appended to the rows already
                    // shown.
                    if (start == 1) {
                        equipmentList.clear();
                    }
                    // An empty string, a value matched against "null", or "[]" counts as no rows.
                    // On page 1 this leaves the list cleared; on later pages it shows a "no more"
                    // toast and rolls start back by one.
                    if (newlist.length() == 0 || "null".endsWith(newlist)
                            || newlist.equals("[]")) {
                        if (start > 1) {
                            Toast.makeText(EquipmentList.this, "没有更多信息了！",
                                    Toast.LENGTH_LONG).show();
                            start--;
                            xListView_answer_list.stopLoadMore();
                        }
                    } else {
                        JSONArray listname = new JSONArray(newlist);
                        for (int j = 0; j < listname.length(); j++) {
                            JSONObject listnamejson = (JSONObject) listname
                                    .opt(j);
                            String ei_ids = listnamejson.getString("ei_id");
                            String ei_equipnames = listnamejson
                                    .getString("ei_equipname");
                            // The creation time is read as an integer and later turned back into
                            // one in getView for GetTimeUtil.getTime.
                            int ei_createtimes = listnamejson
                                    .getInt("ei_createtime");
                            ei_shoptypes = listnamejson.getString("ei_shoptype");
                            String ei_costs = listnamejson.getString("ei_cost");
                            String ei_introductions = listnamejson
                                    .getString("ei_introduction");
                            String ei_createusernames = listnamejson
                                    .getString("ei_createusername");
                            String user_headurls = listnamejson
                                    .getString("user_headurl");
                            // A literal "null" avatar becomes an empty string, so getView skips
                            // the image load. Any other value is a path joined onto the site host.
                            if ("null".equals(user_headurls)) {
                                user_headurls = "";
                            } else {
                                user_headurls = "https://www.edu-app.example"
                                        + user_headurls;
                            }
                            String mystatics = "";
                            // Only the general list carries mystatic, so user-center rows keep an
                            // empty rating.
                            if (!"FromUserCenter".equals(activityName)) {
                                mystatics = listnamejson.getString("mystatic");
                            }
                            listnamejson.getString("ei_count");

                            String bisc_grades = listnamejson
                                    .getString("bisc_grade");
                            String receivecounts = listnamejson
                                    .getString("receivecount");
                            String bisu_names = listnamejson
                                    .getString("bisu_name");
                            // Maps the shop type code to the label getView checks: "2" becomes
                            // free and also clears the cost, "3" and "4" become the two currency
                            // labels. Any other code keeps its raw value and is drawn as free.
                            if ("2".equals(ei_shoptypes)) {// 免费装备
                                ei_shoptypes = "免费";
                                ei_costs = "";
                            } else if ("3".equals(ei_shoptypes)) {// 表示A豆装备
                                ei_shoptypes = "A豆";
                            } else if ("4".equals(ei_shoptypes)) {// 表示A币装备
                                ei_shoptypes = "A币";
                            }

                            Equipment mPerson = new Equipment();
                            mPerson.setTextView_zhuangbei_abi(ei_costs);
                            mPerson.setTextView_zhuangbei_biaoti(ei_equipnames);
                            mPerson.setTextView_zhuangbei_class_name(new StringBuilder(bisc_grades).append(" ").append(bisu_names).toString());
                            mPerson.setTextView_zhuangbei_jianjie(ei_introductions);
                            // A rating of "0" is shown as "8.0", though getView hides this label.
                            if (mystatics.equals("0")) {
                                mystatics = "8.0";
                            }

                            mPerson.setTextView_zhuangbei_myd(new StringBuilder("满意度(").append(mystatics).append(")").toString());
                            mPerson.setTextView_zhuangbei_shoucang(receivecounts);
                            mPerson.setTextView_zhuangbei_user_name(ei_createusernames);
                            mPerson.setEi_id(ei_ids);
                            mPerson.setUser_Headurl(user_headurls);
                            // Stored as a string because the Equipment setters take strings;
                            // getView parses it back.
                            mPerson.setTime(Integer.toString(ei_createtimes));
                            mPerson.setbd(ei_shoptypes);
                            equipmentList.add(mPerson);
                        }
                        // The adapter is created only once, and it wraps equipmentList itself, so
                        // later clears and adds show up after notifyDataSetChanged.
                        if (mAdapter == null) {
                            mAdapter = new MyListAdapter(equipmentList);
                            xListView_answer_list.setAdapter(mAdapter);
                        }
                    }
                    // Also runs for an empty page 1, so the cleared list is redrawn.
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

    /**
     * Besides binding views, this creates mHandler, which onRefresh and onLoadMore post to, and
     * queues the equipment-type request whose response builds popMenu.
     */
    public void initView() {
        xListView_answer_list = (XListView) findViewById(R.id.xListView_zhuangbei_class_list);
        xListView_answer_list.setPullLoadEnable(true);

        textView_answer_tittle = (TextView) findViewById(R.id.textView_zhuangbei_class_tittle);
        textView_answer_tittle_b = (TextView) findViewById(R.id.textView_zhuangbei_class_tittle_b);
        textView_answer_tittle.setOnClickListener(this);
        if ("FromUserCenter".equals(activityName)) {
            textView_answer_tittle_b.setText("我的装备");
        }
        imageView_answer_icon = (ImageButton) findViewById(R.id.imageView_zhuangbei_class_icon);
        imageView_answer_icon.setOnClickListener(this);
        xListView_answer_list.setXListViewListener(this);
        xListView_answer_list.setOnItemClickListener(this);
        mHandler = new Handler();
        String[] keys1 = { "userid", "userpwd" };
        String[] keyvalue1 = { zData.getUser_id(),
                md5Code.getMD5ofStr(zData.getPassword()) };

        NetPush netScene = new NetPush(keys1, keyvalue1,
                "NETID_EQUIPSOURCE_PUSH",
                "/Home/EquipmentApk/getEquipType",
                "https://www.edu-app.example/index.php/Home/EquipmentApk/getEquipType");
        NetSceneQueue.getInstance().doScene(netScene);
    }

    public void initViewData() {

    }

    public void initEvent() {

    }

    public Activity getDialogActivity() {
        return this;
    }

    public void setIcon(IconBeanImpl bean) {
    }

    /**
     * 初始化就点击时的效果
     */
    private void initpopNianJiXueKe() {
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.select_nianji, null);
        popNianJiXueKe = new PopupWindow(popupView, MW_Tab.swidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popNianJiXueKe.setFocusable(true);
        popNianJiXueKe.setTouchable(true);
        popNianJiXueKe.setOutsideTouchable(true);

        // A background drawable is set, even a transparent one, because PopupWindow needs one for
        // outside touches and the back key to dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popNianJiXueKe.setBackgroundDrawable(dw);

        mGridView2 = (GridView) popupView.findViewById(R.id.listLV2);
        mGridView3 = (GridView) popupView.findViewById(R.id.listLV3);

        stageAdapter = new AclassGradeSubjectAdapter(this, QuestionListWaitForAnswer.stageList);
        gradeAdapter = new AclassGradeSubjectAdapter(this, gradeChildList);
        subjectAdapter = new AclassGradeSubjectAdapter(this, subjectChildList);

        TextView all_subject = (TextView) popupView
                .findViewById(R.id.all_subject_b);

        mGridView2.setAdapter(gradeAdapter);
        mGridView3.setAdapter(subjectAdapter);
        // 全部科目的点击事件
        all_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                textView_answer_tittle_b.setText("发现装备");
                popNianJiXueKe.dismiss();
                start = 1;
                choose = 0;
                currentGradeName = "";
                currentSubjectID = "";
                setclassthing("", "", "", "1");
            }
        });
        // Must run after the three adapters exist, because it calls setSelectItem on them.
        UpdataPoup();

        // 年级点击事件
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Saves the chosen grade name and index under "user_grade" so UpdataPoup can
                // preselect it next time. The subjects are then taken from the flattened table at
                // gradePosition + ID2 * stagePosition; for stage 0 and grade 2 that is index 2.
                gradeAdapter.setSelectItem(arg2);
                gradeAdapter.notifyDataSetChanged();
                gradePosition = arg2;
                SharedPreferences preferences = getSharedPreferences(
                        "user_grade", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("user_grade", gradeChildList.get(arg2)
                        .getName());
                editor.putInt("user_grade_position", arg2);
                editor.commit();

                subjectChildList.clear();
                subjectChildList
                        .addAll(QuestionListWaitForAnswer.subjectList.get(gradePosition + QuestionListWaitForAnswer.ID2
                                * stagePosition));

                // Clears the subject highlight, since the old index referred to the previous
                // grade's subjects.
                subjectAdapter.setSelectItem(-1);
                subjectAdapter.notifyDataSetChanged();
            }
        });

        // 科目点击事件
        mGridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The subject id comes from the three-level table xuekeID[stage][grade][subject],
                // using the same indexes that filled the grids.
                subjectAdapter.setSelectItem(arg2);
                subjectAdapter.notifyDataSetChanged();
                currentStageName = QuestionListWaitForAnswer.stageList.get(stagePosition).getName();
                currentGradeName = gradeChildList.get(gradePosition).getName();
                currentSubjectName = subjectChildList.get(arg2).getName();
                currentSubjectID = QuestionListWaitForAnswer.xuekeID[stagePosition][gradePosition][arg2];

                // Empty stage or grade names fall back to the first entry of their list.
                if ("".equals(currentStageName)) {
                    currentStageName = QuestionListWaitForAnswer.stageList.get(0).getName();
                }
                if ("".equals(currentGradeName)) {
                    currentGradeName = gradeChildList.get(0).getName();
                }

                if (!currentStageName.equals("") && !currentGradeName.equals("")
                        && !currentSubjectName.equals("")
                        && popNianJiXueKe != null) {
                    popNianJiXueKe.dismiss();
                    textView_answer_tittle_b.setText(new StringBuilder(
                            currentGradeName).append(" ")
                            .append(currentSubjectName).toString());
                    // A new subject resets the page and the type filter to all before the list is
                    // requested.
                    start = 1;
                    choose = 0;
                    setclassthing(currentGradeName, currentSubjectID,
                            abiID[choose], "" + start);
                }
            }
        });
    }

    /**
     * 点击年级时获取弹窗
     *
     * @Title: getPopNianJiXueKeInstance
     */
    private void getPopNianJiXueKeInstance() {
        // Later taps reuse the popup and only refresh the selections from the stored grade; the
        // first tap builds it.
        if (popNianJiXueKe != null) {
            popNianJiXueKe.dismiss();
            UpdataPoup();// 更新popupWindow年级及科目
        } else {
            initpopNianJiXueKe();
        }
    }

    /**
     * Refills the grades for the current stage and preselects the grade saved in preferences,
     * defaulting to the name "一年级". If no name matches, gradePosition keeps its previous value.
     * The subjects for that grade are then loaded, skipping a null table entry.
     */
    private void UpdataPoup() {
        stageAdapter.setSelectItem(stagePosition);
        gradeChildList.clear();
        gradeChildList.addAll(QuestionListWaitForAnswer.gradeList.get(stagePosition));
        SharedPreferences preferences = getSharedPreferences("user_grade",
                Context.MODE_PRIVATE);
        String user_grade = preferences.getString("user_grade", "一年级");
        for (int i = 0; i < gradeChildList.size(); i++) {
            if (gradeChildList.get(i).getName().equals(user_grade)) {
                gradeAdapter.setSelectItem(i);
                gradePosition = i;
                break;
            }
        }

        subjectChildList.clear();
        if (QuestionListWaitForAnswer.subjectList.get(gradePosition + QuestionListWaitForAnswer.ID2 * stagePosition) != null) {
            subjectChildList.addAll(QuestionListWaitForAnswer.subjectList.get(gradePosition + QuestionListWaitForAnswer.ID2 * stagePosition));
        }

        gradeAdapter.notifyDataSetChanged();
        stageAdapter.notifyDataSetChanged();
        subjectAdapter.notifyDataSetChanged();
    }

    /**
     * 数据适配器
     */
    class MyListAdapter extends BaseAdapter {
        HashMap<Integer, View> map = new HashMap<Integer, View>();
        List<Equipment> listPerson = new ArrayList<Equipment>();

        public MyListAdapter(List<Equipment> list) {
            listPerson = list;
            // Sets the activity's image loader, which getView needs before the first row is drawn.
            EquipmentList.this.mImageLoader = ImageLoader.getInstance();
        }

        /**
         * Appends to the same list instance as equipmentList, because the constructor keeps the
         * reference it was given.
         */
        public void Add(Equipment p) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Views are cached by position, so position 5 always reuses the view first built for
            // position 5.
            if (map.get(position) == null) {
                LayoutInflater mInflater = (LayoutInflater) EquipmentList.this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.activity_zhuangbei_myzsd,
                        null);

                holder = new ViewHolder();
                holder.imageView_zhuangbei_user_head = (ImageView) view
                        .findViewById(R.id.imageView_zhuangbei_user_head);
                holder.textView_zhuangbei_class_name = (TextView) view
                        .findViewById(R.id.textView_zhuangbei_class_name);
                holder.textView_zhuangbei_abi = (TextView) view
                        .findViewById(R.id.textView_zhuangbei_abi);
                holder.textView_zhuangbei_biaoti = (TextView) view
                        .findViewById(R.id.textView_zhuangbei_biaoti);

                holder.textView_zhuangbei_jianjie = (TextView) view
                        .findViewById(R.id.textView_zhuangbei_jianjie);
                holder.textView_zhuangbei_user_name = (TextView) view
                        .findViewById(R.id.textView_zhuangbei_user_name);
                holder.TextView_zhuangbei_myd = (TextView) view
                        .findViewById(R.id.TextView_zhuangbei_myd);
                // The rating label is always hidden in this list.
                holder.TextView_zhuangbei_myd.setVisibility(View.GONE);
                holder.textView_zhuangbei_shoucang = (TextView) view
                        .findViewById(R.id.textView_zhuangbei_shoucang);
                holder.creatTimeTV = (TextView) view
                        .findViewById(R.id.creatTimeTV);
                holder.jd_jingdou = (ImageView) view
                        .findViewById(R.id.jd_jingdou);
                holder.jd_jingbi = (ImageView) view.findViewById(R.id.jd_jingbi);
                holder.jd_free = (ImageView) view.findViewById(R.id.jd_free);
                holder.jd_ff = (ImageView) view.findViewById(R.id.jd_ff);

                map.put(position, view);
                view.setTag(holder);
            } else {
                view = map.get(position);
                holder = (ViewHolder) view.getTag();
            }

            // An empty URL skips the load, leaving the image view showing whatever it held before.
            String url = equipmentList.get(position).getUser_Headurl();
            if (!"".equals(url)) {
                EquipmentList.this.mImageLoader.displayImage(url,
                        holder.imageView_zhuangbei_user_head,
                        PublicValue.ImgOptions_NoCache);
            }

            holder.textView_zhuangbei_class_name.setText(listPerson.get(
                    position).getTextView_zhuangbei_class_name());
            holder.textView_zhuangbei_biaoti.setText(listPerson.get(
                    position).getTextView_zhuangbei_biaoti());
            holder.textView_zhuangbei_jianjie.setText(listPerson.get(
                    position).getTextView_zhuangbei_jianjie());
            holder.textView_zhuangbei_user_name.setText(listPerson.get(
                    position).getTextView_zhuangbei_user_name());
            holder.TextView_zhuangbei_myd.setText(listPerson.get(
                    position).getTextView_zhuangbei_myd());
            holder.textView_zhuangbei_shoucang.setText(listPerson.get(
                    position).getTextView_zhuangbei_shoucang());
            holder.creatTimeTV.setText(GetTimeUtil.getTime(Integer
                    .parseInt(listPerson.get(position).getTime())));

            // A shop type of "A豆" or "A币" shows the cost and that currency's icon. Any other value
            // shows the free icon with a blank price.
            if (listPerson.get(position).getbd().equals("A豆")) {
                holder.textView_zhuangbei_abi.setVisibility(View.VISIBLE);
                holder.textView_zhuangbei_abi.setText(listPerson.get(
                        position).getTextView_zhuangbei_abi());
                holder.jd_jingdou.setVisibility(View.VISIBLE);
                holder.jd_jingbi.setVisibility(View.GONE);
                holder.jd_free.setVisibility(View.GONE);
            } else if (listPerson.get(position).getbd().equals("A币")) {
                holder.textView_zhuangbei_abi.setVisibility(View.VISIBLE);
                holder.textView_zhuangbei_abi.setText(listPerson.get(
                        position).getTextView_zhuangbei_abi());
                holder.jd_free.setVisibility(View.GONE);
                holder.jd_jingbi.setVisibility(View.VISIBLE);
                holder.jd_jingdou.setVisibility(View.GONE);
            } else {
                holder.textView_zhuangbei_abi.setVisibility(View.VISIBLE);
                holder.textView_zhuangbei_abi.setText("  ");
                holder.jd_free.setVisibility(View.VISIBLE);
                holder.jd_jingbi.setVisibility(View.GONE);
                holder.jd_jingdou.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * Holds one row's child views and is stored as the row's tag, so a cached row can be rebound
     * without further lookups.
     */
    static class ViewHolder {
        ImageView imageView_zhuangbei_user_head, jd_jingdou, jd_jingbi,jd_free,jd_ff;
        TextView textView_zhuangbei_class_name, textView_zhuangbei_abi,
                textView_zhuangbei_biaoti;
        TextView textView_zhuangbei_jianjie, creatTimeTV,
                textView_zhuangbei_user_name, TextView_zhuangbei_myd,
                textView_zhuangbei_shoucang;
    }

    // 选择类型的点击事件
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            choose = position;
            start = 1;
            setclassthing(currentGradeName, currentSubjectID, abiID[choose],
                    "" + start);
            popMenu.dismiss();
        }

    };
}
