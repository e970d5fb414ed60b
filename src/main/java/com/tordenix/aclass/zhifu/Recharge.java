/*
 * Shows the user's A币 balance, lists recharge offers fetched from the server, places an order when
 * an offer is tapped, and links to the card-recharge and record screens. The offer list and orders
 * go through NetSceneQueue, and their replies come back in onSceneEnd keyed by NetId. The balance
 * is fetched separately with AsyncHttpClient on every resume. Every request sends the user id and
 * the MD5 of the stored password. czIds and czNames are filled together, so one list position
 * names the same offer in both.
 */
package com.tordenix.aclass.zhifu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.A_jilu;
import com.tordenix.aclass.activity.Act_pay;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetId;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值：A币余额，充值列表（下单），充值卡充值，充值记录
 */
public class Recharge extends Activity implements IOnSceneChange, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button btn_recharge_back, btn_recharge_card, btn_recharge_record;
	private TextView tv_recharge_abi;
	private ListView lv_recharge_list;
	private UserData aData;
	private MD5Code md5Code;
	/**
	 * Offer ids, kept parallel to czNames so that onItemClick can map a tapped row to its cz_id.
	 */
	private List<String> czIds = new ArrayList<String>();
	private List<String> czNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		btn_recharge_back = (Button) findViewById(R.id.btn_recharge_back);
		btn_recharge_card = (Button) findViewById(R.id.btn_recharge_card);
		btn_recharge_record = (Button) findViewById(R.id.btn_recharge_record);
		tv_recharge_abi = (TextView) findViewById(R.id.tv_recharge_abi);
		lv_recharge_list = (ListView) findViewById(R.id.lv_recharge_list);
		btn_recharge_back.setOnClickListener(this);
		btn_recharge_card.setOnClickListener(this);
		btn_recharge_record.setOnClickListener(this);
		lv_recharge_list.setOnItemClickListener(this);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Both callbacks are registered before the list request is queued. They are released in
		// onDestroy so that a finished screen stops receiving replies.
		NetUtil.registerNetCallback(NetId.NETID_ABLIST_PUSH, this);
		NetUtil.registerNetCallback(NetId.NETID_PRICEORDER_PUSH, this);
		// 充值列表
		String[] keys = { "userid", "userpwd" };
		String[] values = { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()) };
		NetSceneQueue.getInstance().doScene(new NetPush(keys, values, "NETID_ABLIST_PUSH", "", NetId.NETID_ABLIST_PUSH));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is fetched again on every resume, so it is current after coming back from
		// the card-recharge or record screens.
		getAbi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck(NetId.NETID_ABLIST_PUSH, this);
		NetUtil.releaseNetCallbck(NetId.NETID_PRICEORDER_PUSH, this);
	}

	// 获取A币余额
	private void getAbi() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		client.post(NetId.NETID_USERINFO_PUSH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					// Content is a JSON array in string form; cutting off its first and last
					// characters turns [{...}] into {...}, the single user object inside.
					String list = new JSONObject(content).getString("Content");
					JSONObject user = new JSONObject(list.substring(1, list.length() - 1));
					tv_recharge_abi.setText(user.getString("user_amoney"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge_back:
			finish();
			break;
		case R.id.btn_recharge_card:// 充值卡充值
			startActivity(new Intent(this, Act_pay.class));
			break;
		case R.id.btn_recharge_record:// 充值记录
			startActivity(new Intent(this, A_jilu.class));
			break;
		default:
			break;
		}
	}

	// 下单
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] keys = { "userid", "userpwd", "cz_id" };
		// position indexes czIds directly, which works because the adapter was built from czNames
		// in the same order.
		String[] values = { aData.getUser_id(), md5Code.getMD5ofStr(aData.getPassword()), czIds.get(position) };
		NetSceneQueue.getInstance().doScene(new NetPush(keys, values, "NETID_PRICEORDER_PUSH", "", NetId.NETID_PRICEORDER_PUSH));
	}

	@Override
	public void onSceneStart(String netSceneId) {
	}

	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
	}

	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode, String errMsg) {
		try {
			// Each reply is matched by its NetId, and the scene's toString is parsed as the JSON
			// reply.
			if (NetId.NETID_ABLIST_PUSH.equals(netSceneId)) {
				JSONObject jsonObj = new JSONObject(scene.toString());
				// An Error result shows the server's Msg and leaves the current offer list as it
				// was.
				if ("Error".equals(jsonObj.getString("Result"))) {
					Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray list = new JSONArray(jsonObj.getString("Content"));
				// Both lists are cleared together, so a repeated reply replaces the offers instead
				// of appending to them, and ids and labels stay aligned.
				czIds.clear();
				czNames.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					czIds.add(item.getString("cz_id"));
					// A label gives the A币 amount and then the price in yuan; for example,
					// tui_amoney 100 and tui_amount 10 give "100 A币    10元".
					czNames.add(item.getString("tui_amoney") + " A币    " + item.getString("tui_amount") + "元");
				}
				lv_recharge_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, czNames));
			} else if (NetId.NETID_PRICEORDER_PUSH.equals(netSceneId)) {
				// 支付完成才算充值成功，之后刷新余额
				JSONObject jsonObj = new JSONObject(scene.toString());
				// The server's Msg is shown whatever the result, and only Success triggers a
				// balance refresh.
				Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
				if ("Success".equals(jsonObj.getString("Result"))) {
					getAbi();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
