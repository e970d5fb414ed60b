/*
 * Shows the user's recharge order records as a paged, pull-to-refresh list. getRecord queues a
 * request through NetSceneQueue, with the endpoint URL as the callback key, and onSceneEnd parses
 * the reply into RechargeBean items that are appended to the list behind the adapter. Refresh
 * resets to page 1; load more advances pageIndex until an empty page sets it to -1. The callback
 * is released in onDestroy.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.zhifu.RechargeBean;
import com.tordenix.aclass.zhifu.RechargedAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_jilu extends Activity implements IOnSceneChange,
        XListView.IXListViewListener {
	private UserData aData;
	private MD5Code md5Code;
    private XListView listView;

    private List<RechargeBean> beans;
    /**
     * Collects one page of parsed beans, which are then appended to beans and cleared.
     */
    private List<RechargeBean> beansTemp; // 刷新加载临时数据

    private RechargedAdapter mAdapter;
    private ImageLoader mImageLoader;

    private int user_id = 0;

    /**
     * One-based page number sent with every request; -1 marks that the last page was reached.
     */
    private int pageIndex = 1; // 默认加载第一页
    private int pageCount = 10;

    private Handler mmHandler;
    private Button  breakBut;
    private LinearLayout iv_pay;
    
    private TextView textView_fanzhuan_jilu;
    private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_jilu);

        aData = new UserData(this);
        md5Code = new MD5Code();
        
        // 获取账号信息
        aData.getAccount();
        
        // 获取用户数据
        aData.getuserDate();

        
        beans = new ArrayList<RechargeBean>();

        // The request is queued before init; onSceneEnd depends on listView and beansTemp, which
        // init creates, and init also replaces beans with a fresh list.
        getRecord();

        init();
        
    }

    private void init() {
        breakBut = (Button) this.findViewById(R.id.breakBut);
        listView = (XListView) this.findViewById(R.id.chongzhiRecordList);
        
        mImageLoader = ImageLoader.getInstance();

        listView.setPullLoadEnable(true); // 开启加载更多模式
        listView.setXListViewListener(this);
        mmHandler = new Handler();
        beans = new ArrayList<RechargeBean>();
        beansTemp = new ArrayList<RechargeBean>(); // 临时数据存放处
        // 在这里设置xlistview显示位置
        listView.mHeaderView.setHorizontalGravity(2);

        // Pauses image loading while the list is scrolled or flung.
        listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
                true, true));

        breakBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                A_jilu.this.finish();
            }
        });
    }

    public void getRecord() {
    	// The URL serves as the callback key, matched in onSceneEnd and released in onDestroy;
    	// every page request registers it again.
    	NetUtil.registerNetCallback("https://api.example/index.php/Home/AlipayApk/getOrderList",this);
		String[] key={"userid","userpwd","pageIndex"};
		// The values line up by position with key, and pageIndex is sent as a string.
		String[] keyValue2 = {aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()),pageIndex+""};
		NetPush push=new NetPush(key,keyValue2,"","","https://api.example/index.php/Home/AlipayApk/getOrderList");
		NetSceneQueue.getInstance().doScene(push);
		
	}

    @Override
    public void onSceneStart(String netSceneId) {

    }

    @Override
    public void onSceneLoading(String netSceneId, long total, long current) {

    }

    @Override
    public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
            String errMsg) {

        // Callbacks for other scene ids are ignored.
        if (netSceneId.equals("https://api.example/index.php/Home/AlipayApk/getOrderList")) {
            try {
                // The scene's string form is parsed as the response body.
                JSONObject jsonObj = new JSONObject(scene.toString());
				String Result=jsonObj.getString("Result");
    			// An "Error" result shows the server's "Msg" and leaves the list unchanged.
    			if("Error".equals(Result)){
    			Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
    			}else{
    				String Content=jsonObj.getString("Content");
    				
    				
    				// An empty page is detected only by the exact text "[]".
    				if(!"[]".equals(Content)){
    					JSONArray listname = new JSONArray(Content);
    					
    					for (int j = 0; j < listname.length(); j++) {

							JSONObject listnamejson = (JSONObject) listname
									.opt(j);
							RechargeBean baen=new RechargeBean(listnamejson);
							
							beansTemp.add(baen);
    					}
    					// The first non-empty page creates the adapter over beans; later pages
    					// append to the same list and notify.
    					if (mAdapter == null) {
                            beans.addAll(beansTemp);
                            mAdapter = new RechargedAdapter(beans, this);
                            listView.setAdapter(mAdapter);
                        } else {
                            beans.addAll(beansTemp);
                            mAdapter.notifyDataSetChanged();
                        }

                        beansTemp.clear(); // 刷新之后，清空临时数据
                        
                        return;
    					}else {
    						// For example, if page 3 returns "[]", the user is told there is
    						// nothing more and pageIndex becomes -1, so further load-more requests
    						// are skipped until a refresh.
    						if (pageIndex > 1) {
                                Toast.makeText(this, "没有更多信息了！", Toast.LENGTH_LONG)
                                        .show();
                                this.pageIndex = -1; // 已至最后一页
                            } else {
                                Toast.makeText(this, "无数据！", Toast.LENGTH_LONG).show();
                            }
    						
						}
    			}
        
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetUtil.releaseNetCallbck("https://api.example/index.php/Home/AlipayApk/getOrderList", this);
    }

    @Override
    public void onRefresh() {
        // Runs on the main thread after a 1000 ms delay; the list is cleared and notified before
        // the new request, so old rows disappear first.
        mmHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageIndex = 1;
                beans.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                getRecord();
                // The indicators stop as soon as the request is queued, not when data arrives.
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mmHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
                // While pageIndex is -1, no request is made; onRefresh resets it to 1.
                if (pageIndex != -1) {
                    pageIndex++;
                    getRecord();
                }
            }
        }, 1000);
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }
}
