/*
 * Shows one category of in-app messages, chosen by the activityName extra, as a paged
 * pull-to-refresh list, and opens a detail screen when a row is tapped. setDate picks the endpoint
 * for that category and queues a NetPush scene. The reply comes back through onSceneEnd, which
 * appends the page to ten parallel String arrays, copies the new entries into the Messages list
 * and hands that list to MyListAdapter. Refresh resets pageIndex and clears Messages before
 * fetching again, while load-more raises pageIndex so the next reply is appended after the rows
 * already shown. The parallel arrays and Messages must stay aligned by index, because onItemClick
 * and the adapter read both by row position. The read-all button sends a separate request through
 * AsyncHttpClient and, on success, marks every loaded row read on the device.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.value.MessageModel;
import com.tordenix.aclass.value.PublicValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the list and acts as the network callback for every message endpoint. It also
 * handles button taps, row taps, and the XListView pull-to-refresh and load-more events.
 */
public class MessageList extends HsBaseUI implements IOnSceneChange, View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Application context, set in onCreate; the adapter inflates rows through it and the
	 * JSON-error toast is shown with it.
	 */
	Context mContext;
	private XListView ListView_Message_all_list;
	/**
	 * Category label passed in by the caller; it becomes the screen title and is the key every
	 * if-chain in this class compares against.
	 */
	private String activityName = "";
	private TextView textView_message_all_little;
	private Button button_message_all_break;
	private TextView tv_setreadall;
	private UserData aData;
	private MyListAdapter mAdapter;
	/**
	 * Rows shown by the adapter. MyListAdapter stores this same list object, so clearing or
	 * appending here changes what the list displays once notifyDataSetChanged runs.
	 */
	private List<MessageModel> Messages = new ArrayList<MessageModel>();
	private Handler mmHandler;
	private MD5Code md5Code;
	/**
	 * Taken from the last row parsed by the first branch of onSceneEnd, and sent by AsyncHttp as
	 * the read-all filter together with typeState.
	 */
	private String msgType;	
	private String typeState;
	private static final String LOGTAG = "by.Message_Ask_ME";
	/**
	 * Parallel arrays filled by onSceneEnd: entry k of each array belongs to the same message as
	 * Messages.get(k), and they grow through Arrays.copyOf as pages arrive.
	 */
	private String[] send_user_name = {};
	private String[] mi_typename = {};
	private String[] mi_type = {};
	private String[] send_user_headurl = {};
	private String[] mi_content = {};
	private String[] mi_createtime = {};
	private String[] mi_tableid = {};
	private String[] mi_senduserid = {};
	private String[] mi_isread = {};
	private String[] id={};
	
	private ImageLoader mImageLoader;

	/**
	 * Zero-based page number sent with each request; refresh sets it back to 0 and each load-more
	 * adds one.
	 */
	private int pageIndex = 0;
	/**
	 * Number of rows asked for per page.
	 */
	private int pageCount = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_all_list);
		this.mContext = getApplicationContext();
		// The launching Intent must carry extras with an activityName entry; getExtras returns
		// null when there are none, and this line then throws.
		activityName = this.getIntent().getExtras().getString("activityName");
		aData = new UserData(this);
		md5Code = new MD5Code();



		// These two calls run before setDate, whose request reads the user id and password from
		// aData.
		aData.getAccount();
		aData.getuserDate();
		initView();
		setDate();
	}

	/**
	 * Binds the views and shows activityName as the title. It wires the back and read-all buttons,
	 * the pull-down refresh, the load-more footer and row taps to this activity.
	 */
	private void initView() {
		textView_message_all_little = (TextView) findViewById(R.id.textView_message_all_little);
		button_message_all_break = (Button) findViewById(R.id.button_message_all_break);
		ListView_Message_all_list = (XListView) findViewById(R.id.ListView_Message_all_list);
		tv_setreadall = (TextView) findViewById(R.id.tv_setreadall);
		button_message_all_break.setOnClickListener(this);
		
		textView_message_all_little.setText(activityName);
		mImageLoader = ImageLoader.getInstance();
		tv_setreadall.setOnClickListener(this);
		ListView_Message_all_list.setPullLoadEnable(true);
		ListView_Message_all_list.setXListViewListener(this);
		ListView_Message_all_list.setOnItemClickListener(this); 
		mmHandler = new Handler();
		// The Universal Image Loader listener pauses avatar loading while the list scrolls and
		// while it flings, so passing rows quickly does not start a download for each one.
		ListView_Message_all_list.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));

	}

	
	private void clearQuestionArray(){
		send_user_name = null;
		send_user_headurl = null;
		mi_content = null;
		mi_createtime = null;
		mi_tableid = null;
		mi_senduserid = null;
		id = null;
		mi_typename = null;
		mi_type = null;
		mi_isread = null;
		
	}
	/**
	 * Appends a MessageModel for each array entry that has no row yet. For example, with 50 rows
	 * in Messages and arrays of length 70, i runs 51..70 and copies entries 50..69. The helper and
	 * xuezhixueke fields are always set empty, and each row keeps its entry's table id and read
	 * flag.
	 */
	private void initMessageData(){
		for (int i = Messages.size() + 1; i <= send_user_name.length; i++) {
			MessageModel mMessage = new MessageModel();
			mMessage.setTextView_message_all_who(send_user_name[i-1]);
			mMessage.setTextView_message_all_who(send_user_name[i-1]);
			mMessage.setTextView_message_all_helpformme("");
			mMessage.setTextView_message_all_xuezhixueke("");
			mMessage.setTextView_message_all_saySomething(mi_content[i-1]);
			mMessage.setTextView_message_all_time(mi_createtime[i-1]);
			mMessage.table_id=mi_tableid[i-1];
			mMessage.setMi_isread(mi_isread[i - 1]);
			Messages.add(mMessage);
		}
	}
	/**
	 * The back button finishes the activity; the read-all text view sends the setReadAll request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_message_all_break:
			finish();
			break;
			case R.id.tv_setreadall:
				AsyncHttp();
				break;
			default :
				break;
		}
	}
	/**
	 * Turns four HTML entities back into characters before getView passes the text to
	 * Html.fromHtml. For example, "a &lt;b&gt;" becomes "a <b>", which fromHtml then reads as
	 * markup.
	 */
	public static String Decode(String par) {   
	    String s = par.replace("&gt;", ">");  
	    s = s.replace("&lt;", "<");  
	    s = s.replace("&nbsp;", " ");  
	    s = s.replace("&quot;", "\"");   
	    return s;  
	}  

	/**
	 * Opens the detail screen for the tapped row according to activityName; a category not listed
	 * in the chain does nothing on tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// list positions are shifted by one because of the XListView header
		int index = (position==0?position:position-1);

		
		// These three categories open QuestionInfo for the row's table id with the signed-in
		// user's id; the next branch passes the message sender's id instead.
		if( "回答我的".equals(activityName )||"回答被采纳".equals(activityName)||"回答被评论".equals(activityName)){
			startActivity(new Intent(this,QuestionInfo.class).putExtra("faqs_id", mi_tableid[position-1]).putExtra("user_id", aData.getUser_id()));
		}else if("求助我的".equals(activityName)){
			startActivity(new Intent(this,QuestionInfo.class).putExtra("faqs_id", mi_tableid[position-1]).putExtra("user_id", mi_senduserid[position-1]));
		}else if ( "即将开课".equals(activityName)|| "课堂预约".equals(activityName)) {
			// Class categories open ClassInfo with the row's table id as the class id.
			startActivity(new Intent(this, ClassInfo.class).putExtra("Content_ci_id", mi_tableid[position-1]));
		}else if ("私信".equals(activityName)) {
			// Private-message rows open MessageToMe for the conversation with the sender, passing
			// the sender's id and name.
			startActivity(new Intent(this,MessageToMe.class).putExtra("mi_senduserid", mi_senduserid[position-1]).putExtra("mi_sendusername", send_user_name[position-1]));
		}else if ("学生圈".equals(activityName)) {
			// This branch and the next open FindStudentCircleInfo for the row's table id, started
			// for a result with request code 0.
			Bundle b= FindStudentCircleInfo.getBundle("", "", Messages.get(position-1).table_id);
			Intent intent=new Intent(this, FindStudentCircleInfo.class);
			intent.putExtras(b);
			startActivityForResult(intent, 0);
		}else if ("家长圈".equals(activityName)) {
			Bundle b= FindStudentCircleInfo.getBundle("", "", Messages.get(index).table_id);
			Intent intent=new Intent(this, FindStudentCircleInfo.class);
			intent.putExtras(b);
			startActivityForResult(intent, 0);
		}else if ("系统消息".equals(activityName)) {
			// System-message rows pass the title, content, avatar URL and message id to
			// MessageSys, all taken from the same array index.
			startActivity(new Intent(this, MessageSys.class).putExtra("mi_title", send_user_name[position-1]).putExtra("mi_content", mi_content[position-1]).putExtra("send_user_headurl", send_user_headurl[position-1]).putExtra("id", id[position-1]));
		}
		
	}

	@Override
	public void onSceneStart(String netSceneId) {
	}
	@Override
	public void onSceneLoading(String netSceneId, long total, long current) {
	}

	/**
	 * Releases the callback for each of the nine endpoints that setDate registers; this list must
	 * match the one in setDate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/getHuidaWode", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/getQiuzhuWode", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/HuidaCaina", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/HuidaPinglun", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/JijiangKaike", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/KetangYuyue", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/Sixin", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/Xueshengquan", this);
		NetUtil.releaseNetCallbck("https://www.classroom.example/index.php/Home/MessageApk/Xitong", this);
	}

	/**
	 * Builds and queues one list request for the current category and pageIndex. Each call
	 * registers this activity for all nine endpoints, then sends the user id, the MD5 hash of the
	 * password, pageIndex and pageCount as parallel key and value arrays.
	 */
	private void setDate(){
		String url=null;
		String callBackName=null;
		String API=null;
		
		
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/getHuidaWode", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/getQiuzhuWode", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/HuidaCaina", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/HuidaPinglun", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/JijiangKaike", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/KetangYuyue", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/Sixin", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/Xueshengquan", this);
		NetUtil.registerNetCallback("https://www.classroom.example/index.php/Home/MessageApk/Xitong", this);
		// Keys and values pair by index, so a new parameter must be added at the same position in
		// both arrays.
		String key[] = { "userid", "userpwd", "pageIndex", "pageCount"};
		String value[] = { aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()), pageIndex + "", pageCount + ""};


		 // Each category fixes the relative path, the full API string and the callback name; the
		 // API string is what onSceneEnd compares to choose how to parse the reply.
		 if ("回答我的".equals(activityName)) {
			url="/Home/MessageApk/getHuidaWode";
			API="https://www.classroom.example/index.php/Home/MessageApk/getHuidaWode";
			callBackName="NETID_HUIDA_PUSH";
			
		} else if ( "求助我的".equals(activityName)) {
			url="/Home/MessageApk/getQiuzhuWode";
			API="https://www.classroom.example/index.php/Home/MessageApk/getQiuzhuWode";
			callBackName="NETID_QIUZHU_PUSH";
			
		}else if ( "回答被采纳".equals(activityName)) {
			url="/Home/MessageApk/HuidaCaina";
			API="https://www.classroom.example/index.php/Home/MessageApk/HuidaCaina";
			callBackName="NETID_CAINA_PUSH";
			
		}else if ("回答被评论".equals(activityName)) {
			url="/Home/MessageApk/HuidaPinglun";
			API="https://www.classroom.example/index.php/Home/MessageApk/HuidaPinglun";
			callBackName="NETID_HUIDAPINGLUN_PUSH";
			
		}else if ("即将开课".equals(activityName)) {
			url="/Home/MessageApk/JijiangKaike";
			API="https://www.classroom.example/index.php/Home/MessageApk/JijiangKaike";
			callBackName="NETID_KAIKE_PUSH";
			
		}else if ("课堂预约".equals(activityName)) {
			url="/Home/MessageApk/KetangYuyue";
			API="https://www.classroom.example/index.php/Home/MessageApk/KetangYuyue";
			callBackName="NETID_KETANG_PUSH";
			
		}else if ("私信".equals(activityName)) {
			url="/Home/MessageApk/Sixin";
			API="https://www.classroom.example/index.php/Home/MessageApk/Sixin";
			callBackName="NETID_SIXIN_PUSH";
			
		}else if ("学生圈".equals(activityName)) {
			url="/Home/MessageApk/Xueshengquan";
			API="https://www.classroom.example/index.php/Home/MessageApk/Xueshengquan";
			callBackName="NETID_XUESHENGQUAN_PUSH";
			
		}else if ("系统消息".equals(activityName)) {
			url="/Home/MessageApk/Xitong";
			API="https://www.classroom.example/index.php/Home/MessageApk/Xitong";
			callBackName="NETID_XITONG_PUSH";
			
		}else if ("家长圈".equals(activityName)) {
			// This category reuses the Xueshengquan endpoint and callback name of the category
			// above, so both get the same parsing in onSceneEnd.
			url="/Home/MessageApk/Xueshengquan";
			API="https://www.classroom.example/index.php/Home/MessageApk/Xueshengquan";
			callBackName="NETID_XUESHENGQUAN_PUSH";
			
		}
		// An activityName that matches no branch leaves url, API and callBackName null when the
		// scene is built.
		NetPush netScene = new NetPush(key, value,callBackName,url,API);
		// The request runs in the background; the reply arrives later through onSceneEnd.
		NetSceneQueue.getInstance().doScene(netScene);
	}

	/**
	 * Parses a list reply, whose JSON must hold Result. On "Error", its Msg is shown in a toast,
	 * and a Content of "[]" or "null" gives the no-data toast. Otherwise Content is parsed as an
	 * array of message objects and appended after the rows already loaded.
	 */
	@Override
	public void onSceneEnd(String API, NetSceneBase scene, int errCode, String errMsg) {
		JSONObject jsonObjj;
		// Every endpoint except Xitong goes through this branch. Here the row title is
		// send_user_name, the body is mi_title, and mi_typename and mi_type are stored as well.
		if ("https://www.classroom.example/index.php/Home/MessageApk/getHuidaWode".equals(API)||"https://www.classroom.example/index.php/Home/MessageApk/getQiuzhuWode".equals(API)||"https://www.classroom.example/index.php/Home/MessageApk/HuidaCaina".equals(API)||
			"https://www.classroom.example/index.php/Home/MessageApk/HuidaPinglun".equals(API)||"https://www.classroom.example/index.php/Home/MessageApk/JijiangKaike".equals(API)||"https://www.classroom.example/index.php/Home/MessageApk/KetangYuyue".equals(API)
			||"https://www.classroom.example/index.php/Home/MessageApk/Sixin".equals(API)||"https://www.classroom.example/index.php/Home/MessageApk/Xueshengquan".equals(API)) {
			String string = scene.toString();
			Log.i(LOGTAG, "回答我的列表："+string);
			System.out.println("消息列表 "+"string="+string);
			try {
				jsonObjj = new JSONObject(scene.toString());
				String Result=jsonObjj.getString("Result");
				System.out.println("消息列表 "+"Result="+Result);
				if ("Error".equals(Result)) {
					Toast.makeText(this, jsonObjj.getString("Msg"), Toast.LENGTH_LONG).show();
				}else {
					String Content=jsonObjj.getString("Content");
					if ("[]".equals(Content)||"null".equals(Content)) {
						Toast.makeText(this, "无数据！", Toast.LENGTH_LONG).show();
					}else {
						// For example, with 50 rows shown and a page of 20 objects, each array is
						// resized to 70, and j runs 50..69 while reading listname entries 0..19.
						// After a refresh Messages is empty, so n is 0 and copyOf cuts the arrays
						// down to the new page.
						JSONArray listname=new JSONArray(Content);
						System.out.println("消息列表 "+"listname="+listname);
						int n = Messages.size();// 之前各页的行保留在前面
						send_user_name = Arrays.copyOf(send_user_name, n + listname.length());
						mi_typename = Arrays.copyOf(mi_typename, n + listname.length());
						mi_type = Arrays.copyOf(mi_type, n + listname.length());
						send_user_headurl = Arrays.copyOf(send_user_headurl, n + listname.length());
						mi_content = Arrays.copyOf(mi_content, n + listname.length());
						mi_createtime = Arrays.copyOf(mi_createtime, n + listname.length());
						mi_tableid = Arrays.copyOf(mi_tableid, n + listname.length());
						mi_senduserid = Arrays.copyOf(mi_senduserid, n + listname.length());
						mi_isread = Arrays.copyOf(mi_isread, n + listname.length());
						id = Arrays.copyOf(id, n + listname.length());
						for (int j = n; j < send_user_name.length; j++) {
							JSONObject listnamejson = (JSONObject) listname.opt(j - n);
							String send_user_names = listnamejson.getString("send_user_name");
							String send_user_headurls = listnamejson.getString("send_user_headurl");
							String mi_contents = listnamejson.getString("mi_title");
							// mi_createtime is read as an int, and GetTimeUtil.getTime turns it
							// into the display string.
							int mi_createtimes = listnamejson.getInt("mi_createtime");
							String mi_tableids = listnamejson.getString("mi_tableid");
							String mi_senduserids = listnamejson.getString("mi_senduserid");
							String mi_typenames = listnamejson.getString("mi_typename");
							String mi_types = listnamejson.getString("mi_type");
							// Overwritten on every row, so after the loop typeState and msgType
							// hold the last row's values, which AsyncHttp sends with the read-all
							// request.
							typeState =  listnamejson.getString("mi_type");
							msgType =  listnamejson.getString("mi_typename");
							id[j] = listnamejson.getString("mi_id");
							mi_tableid[j]=mi_tableids;
							mi_senduserid[j] = mi_senduserids;
							mi_isread[j] = listnamejson.getString("mi_isread");
							send_user_name[j] = send_user_names;
							// Avatar paths arrive relative and are prefixed with the site host
							// here.
							send_user_headurl[j] = "https://www.classroom.example" + send_user_headurls;
							mi_content[j] = mi_contents;
							mi_typename[j] = mi_typenames;
							mi_type[j] = mi_types;
							mi_createtime[j] = GetTimeUtil.getTime(mi_createtimes);
						}
						// initMessageData must run after the arrays are filled, since it copies
						// entries from n onward into new Messages rows.
						initMessageData();
						// This branch builds a new adapter on every reply over the same Messages
						// list, and setAdapter installs it.
						mAdapter = new MyListAdapter(Messages);
						ListView_Message_all_list.setAdapter(mAdapter);
						ListView_Message_all_list.setOnItemClickListener(this);

					}
				}
			} catch (JSONException e) {
				// In this branch a JSONException is only logged, with no toast, unlike the branch
				// below.
				e.printStackTrace();
			}
		}   else {
			// Xitong replies take this branch. The title comes from mi_title, the body from
			// mi_content and the avatar from rec_user_headurl, and mi_typename and mi_type are
			// neither resized nor filled.
			String string = scene.toString();
			System.out.println("消息列表 "+"string="+string);
			try {
				jsonObjj = new JSONObject(string);
				String Result=jsonObjj.getString("Result");
				System.out.println("消息列表 "+"Result="+Result);
				if ("Error".equals(Result)) {
					Toast.makeText(this, jsonObjj.getString("Msg"), Toast.LENGTH_LONG).show();
				}else {
					String Content=jsonObjj.getString("Content");
					if ("[]".equals(Content)||"null".equals(Content)) {

						Toast.makeText(this, "无数据！", Toast.LENGTH_LONG).show();
					}else {
						JSONArray listname=new JSONArray(Content);
						System.out.println("消息列表 "+"listname="+listname);
						int n = Messages.size();// 之前各页的行保留在前面
						send_user_name = Arrays.copyOf(send_user_name, n + listname.length());
						send_user_headurl = Arrays.copyOf(send_user_headurl, n + listname.length());
						mi_content = Arrays.copyOf(mi_content, n + listname.length());
						mi_createtime = Arrays.copyOf(mi_createtime, n + listname.length());
						mi_tableid = Arrays.copyOf(mi_tableid, n + listname.length());
						mi_senduserid = Arrays.copyOf(mi_senduserid, n + listname.length());
						mi_isread = Arrays.copyOf(mi_isread, n + listname.length());
						id = Arrays.copyOf(id, n + listname.length());
						for (int j = n; j < send_user_name.length; j++) {
							JSONObject listnamejson = (JSONObject) listname.opt(j - n);
							String send_user_names = listnamejson.getString("mi_title");
							String send_user_headurls = listnamejson.getString("rec_user_headurl");
							String mi_contents = listnamejson.getString("mi_content");
							int mi_createtimes = listnamejson.getInt("mi_createtime");
							String mi_tableids = listnamejson.getString("mi_tableid");
							String mi_senduserids = listnamejson.getString("mi_senduserid");
							mi_isread[j] = listnamejson.getString("mi_isread");
							id[j] = listnamejson.getString("mi_id");
							mi_tableid[j]=mi_tableids;
							mi_senduserid[j] = mi_senduserids;
							send_user_name[j] = send_user_names;
							send_user_headurl[j] = "https://www.classroom.example" + send_user_headurls;
							mi_content[j] = mi_contents;
							mi_createtime[j] = GetTimeUtil.getTime(mi_createtimes);
						}
						initMessageData();
						// Later pages reuse the existing adapter and only tell it that the list
						// changed; setAdapter below installs it either way.
						if(mAdapter == null)
							mAdapter = new MyListAdapter(Messages);
						else
							mAdapter.notifyDataSetChanged();
						ListView_Message_all_list.setAdapter(mAdapter);
						ListView_Message_all_list.setOnItemClickListener(this);

					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key is logged and reported to the user with a short
				// toast.
				e.printStackTrace();
				Toast.makeText(mContext, "json数据格式异常，解析出错", Toast.LENGTH_SHORT).show();
			}
		} 
	}
	/**
	 * Stops both the pull-down and load-more indicators and sets the header's last-refresh label.
	 * It runs right after setDate queues the request, not when the reply arrives.
	 */
	private void onLoad() {
		ListView_Message_all_list.stopRefresh();
		ListView_Message_all_list.stopLoadMore();
		ListView_Message_all_list.setRefreshTime("刚刚");
	}

	/**
	 * After a one-second delay on mmHandler, created on the UI thread in initView, this resets to
	 * page 0, empties Messages and fetches again. The adapter is notified at once, so the list is
	 * empty until the first page returns.
	 */
	@Override
	public void onRefresh() {
		mmHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 0;
				Messages.clear();
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
				setDate();
				onLoad();
			}
		}, 1000);
	}

	/**
	 * After a one-second delay, this asks for the next page. For example, the first load-more
	 * after opening sends pageIndex 1, and the reply is appended after the existing rows.
	 */
	@Override
	public void onLoadMore() {
		mmHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				onLoad();
				if (pageIndex != -1) {
					pageIndex = pageIndex + 1;
					setDate();
				}
			}
		}, 1000);
	}

	/**
	 * Adapter over Messages that fills each row with an avatar, title, body, time and unread dot.
	 */
	class MyListAdapter extends BaseAdapter {

		List<MessageModel> listMessage = new ArrayList<MessageModel>();
		/**
		 * Keeps one inflated View per position for the adapter's lifetime. convertView is never
		 * reused, so each position is inflated once and afterwards looked up here.
		 */
		HashMap<Integer, View> map = new HashMap<Integer, View>();

		public MyListAdapter(List<MessageModel> list) {
			listMessage = list;
		}
		@Override
		public int getCount() {
			return listMessage.size();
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
			View view = null;
			ViewHolder holder = null;
			if (map.get(position) == null) {
				LayoutInflater inflater = (LayoutInflater) (mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

				view = inflater.inflate(R.layout.activity_message_all_item, null);
				holder = new ViewHolder();
				holder.imageView_message_heads = (ImageView) view.findViewById(R.id.imageView_message_heads);
				holder.img_red = (ImageView) view.findViewById(R.id.img_red);
				holder.textView_message_all_who = (TextView) view.findViewById(R.id.textView_message_all_who);
				holder.textView_message_all_helpformme=(TextView ) view.findViewById(R.id.textView_message_all_helpformme);
				holder.textView_message_all_saySomething = (TextView) view.findViewById(R.id.textView_message_all_saySomething);
				holder.textView_message_all_time = (TextView) view.findViewById(R.id.textView_message_all_time);
				holder.textView_message_all_xuezhixueke=(TextView ) view.findViewById(R.id.textView_message_all_xuezhixueke);
				map.put(position, view);
				view.setTag(holder);
			} else {
				view = map.get(position);
				holder = (ViewHolder) view.getTag();
			}
			// The avatar comes from send_user_headurl at the row position modulo the array length,
			// which keeps the index inside the array; with no URLs loaded, avatar stays "".
			String avatar="";
			if(send_user_headurl.length>0){
				avatar = send_user_headurl[position%send_user_headurl.length];
			}

			mImageLoader.displayImage(avatar, holder.imageView_message_heads, PublicValue.ImgOptions_NoCache);

			holder.textView_message_all_who.setText(listMessage.get(position).getTextView_message_all_who());
			// Message text is entity-decoded, then parsed as HTML with no image getter or tag
			// handler, so inline markup in the body is shown styled.
			holder.textView_message_all_saySomething.setText(Html.fromHtml(Decode(listMessage.get(position).getTextView_message_all_saySomething()),null,null));
			holder.textView_message_all_time.setText(listMessage.get(position).getTextView_message_all_time());
			// An mi_isread of "1" hides the red unread dot and any other value shows it; read-all
			// sets every row to "1".
			if(listMessage.get(position).getMi_isread().equals("1")){
				holder.img_red.setVisibility(View.GONE);
			}else{
				holder.img_red.setVisibility(View.VISIBLE);
			}
			// System-message rows hide the two extra text views. Other categories show them, but
			// initMessageData always fills them with empty text.
			if ("系统消息".equals(activityName)) {
				holder.textView_message_all_helpformme.setVisibility(View.GONE);
				holder.textView_message_all_xuezhixueke.setVisibility(View.GONE);
			} else {
				holder.textView_message_all_helpformme.setText(listMessage.get(position).getTextView_message_all_helpformme() );
				holder.textView_message_all_xuezhixueke.setText(listMessage.get(position).getTextView_message_all_xuezhixueke());
			}
			return view;
		}

	}

	/**
	 * Posts setReadAll with the user id, hashed password, msgType and typeState. When no list
	 * reply has set msgType, fixed default values for both are sent.
	 */
	private void AsyncHttp(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
			params.put("userid", aData.getUser_id());
			params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
			
			if (msgType == null) {
				msgType = "系统消息提醒";
				typeState ="2";
			}
			params.put("msgtype", msgType);
			params.put("typestate", typeState);
			
			System.out.println("msgtype=" +msgType);
			System.out.println("typestate=" +typeState);

			client.post("https://www.classroom.example/index.php/Home/MessageApk/setReadAll", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					
					try {
						JSONObject obj = new JSONObject(content);
						// Only a Result of "Success" updates the screen: every loaded row is
						// marked read and the adapter refreshes, which hides all unread dots.
						if(obj.getString("Result").equals("Success")){

							for (int i = 0; i < Messages.size(); i++) {
								Messages.get(i).setMi_isread("1");
							}
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}

				}
				// A network failure shows a retry toast and leaves the read flags unchanged.
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					
					Toast.makeText(getApplicationContext(),"清除失败，请重试 ", Toast.LENGTH_SHORT).show();
				}
			});

	}
	/**
	 * Subviews of one row, stored as the row View's tag so a cached row can be filled again
	 * without findViewById.
	 */
	static class ViewHolder {
		ImageView imageView_message_heads;
		ImageView img_red;

		TextView textView_message_all_who;

		TextView textView_message_all_helpformme;

		TextView textView_message_all_saySomething;

		TextView textView_message_all_time;

		TextView textView_message_all_xuezhixueke;
	}

}
