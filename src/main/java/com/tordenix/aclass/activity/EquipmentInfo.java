/*
 * Shows the details of one equipment item picked by the "ei_id" intent extra, and lets the user
 * collect it, give it up, or download its suit files. The activity is the network callback for
 * three endpoint URLs, registered in onCreate and released in onDestroy. The netSceneId passed to
 * onSceneStart and onSceneEnd picks the branch for each URL. The mystatic flag is set only through
 * setBtnText and decides which request a tap on the toggle view sends. Tapping a list row asks for
 * confirmation, then downloads the file on a background thread into the external cache directory
 * and opens it. Failures come back to the UI thread through handler messages -1 and -2.
 */
package com.tordenix.aclass.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.beans.EquipmentBean;
import com.tordenix.aclass.value.NetworkProber;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentInfo extends HsBaseUI implements IOnSceneChange,View.OnClickListener {
	
	private ListView ListView_list;
	private TextView textView_zhuangbei_xx_name, textView_zhuangbei_fabuzhe_name,
			textView_zhuangbei_fabu_time, textView_zhuangbei_feiyong,
			textView_zhuangbei_feiyong_jingdou,textView_zhuangbei_feiyong_jingbi,textView_zhuangbei_feiyong_free,
			textView_zhuangbei_xx_2, textView_zhuangbei_shoucang;
	private ImageLoader mImageLoader;
	private  ImageView  imageView_pic;
	private UserData aData;
	Context mContext;
	/**
	 * Stays empty until onCreate reads the extra; it is then sent with every request.
	 */
	private String ei_id = "";
	/**
	 * Temporaries that hold the name and full URL of the suit last parsed in onSceneEnd.
	 */
	private String textName ,esi_suiturl;
	/**
	 * True when the server's "mystatic" field is not "0" or a receive request has succeeded;
	 * onClick reads it to choose the endpoint.
	 */
	private boolean mystatic;
	MD5Code md5Code;
	private MyListAdapter mAdapter;
	/**
	 * Backs the list adapter and is indexed by row position in showUpdataDialog and downLoadApk,
	 * so row i maps to EquipmentBeans.get(i).
	 */
	private List<EquipmentBean> EquipmentBeans = new ArrayList<EquipmentBean>();

	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuangbei_xx);
		NetUtil.registerNetCallback("https://www.courseware.example/index.php/Home/EquipmentApk/equipmentDetail", this);
		NetUtil.registerNetCallback("https://www.courseware.example/index.php/Home/EquipmentApk/receiveEquipment", this);
		NetUtil.registerNetCallback("https://www.courseware.example/index.php/Home/EquipmentApk/giveUpEquipment", this);
		// getExtras() must not be null, so the activity must be started with an "ei_id" extra.
		ei_id = this.getIntent().getExtras().getString("ei_id");
		mContext = getApplicationContext();
		aData = new UserData(this);
		md5Code = new  MD5Code();
		// Loads the account and user data into aData before initView reads getUl_usertype and
		// before the credentials are read for the request.
		aData.getAccount();
		aData.getuserDate();
       // Must run before the request is queued, because the callbacks write into the views that
       // initView looks up.
       initView();
		// Keys and values pair by index: the user id, the password hashed by getMD5ofStr, and
		// ei_id.
		String[] keys = { "userid", "userpwd", "ei_id"};
		String[] keyvalue = { aData.getUser_id(),   md5Code.getMD5ofStr(aData.getPassword()),ei_id };
		NetPush netScene = new NetPush(keys, keyvalue, "EquipmentApk/equipmentDetail", "",
				"https://www.courseware.example/index.php/Home/EquipmentApk/equipmentDetail");
		NetSceneQueue.getInstance().doScene(netScene);
		
		//返回
		findViewById(R.id.button_zhuangbei_break).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the three callbacks from onCreate, matched by the same URL strings.
		NetUtil.releaseNetCallbck("https://www.courseware.example/index.php/Home/EquipmentApk/equipmentDetail", this);
		NetUtil.releaseNetCallbck("https://www.courseware.example/index.php/Home/EquipmentApk/receiveEquipment", this);
		NetUtil.releaseNetCallbck("https://www.courseware.example/index.php/Home/EquipmentApk/giveUpEquipment", this);
	}

	private void initView() {
		ListView_list = (ListView) findViewById(R.id.ListView_list);
		textView_zhuangbei_xx_name = (TextView) findViewById(R.id.textView_zhuangbei_xx_name);
		textView_zhuangbei_fabuzhe_name = (TextView) findViewById(R.id.textView_zhuangbei_fabuzhe_name);
		textView_zhuangbei_fabu_time = (TextView) findViewById(R.id.textView_zhuangbei_fabu_time);
		textView_zhuangbei_feiyong = (TextView) findViewById(R.id.textView_zhuangbei_feiyong);
		
		textView_zhuangbei_feiyong_free = (TextView) findViewById(R.id.textView_zhuangbei_feiyong_free);
		textView_zhuangbei_feiyong_jingbi = (TextView) findViewById(R.id.textView_zhuangbei_feiyong_jingbi);
		textView_zhuangbei_feiyong_jingdou = (TextView) findViewById(R.id.textView_zhuangbei_feiyong_jingdou);
		textView_zhuangbei_xx_2 = (TextView) findViewById(R.id.TextView_zhuangbei_xx2);
		textView_zhuangbei_shoucang = (TextView) findViewById(R.id.textView_zhuangbei_shoucang);
		imageView_pic=(ImageView) findViewById(R.id.imageView_pic);
		// A tap on the toggle view goes to this activity's onClick.
		textView_zhuangbei_shoucang.setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
			   //判断添加是否需要隐藏
			   if(aData.getUl_usertype().equals(String.valueOf(3))){
				textView_zhuangbei_shoucang.setVisibility(View.GONE);
			}
		ListView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int index, long arg3) {
				
				// Connectivity is checked before the confirm dialog. With no network it posts what
				// = -2 instead, and the handler shows the network toast.
				if(NetworkProber.isNetworkAvailable(EquipmentInfo.this)){
				showUpdataDialog(index);
				}else {
					Message msg = new Message();
					msg.what = -2;
					handler.sendMessage(msg);
				}
			
			}

		});
	}

	@Override
	public void onSceneStart(String netSceneId) {
		// Shows a progress dialog chosen by the request that started: "fetching data" for the
		// detail request, "submitting data" for give-up and receive. The matching branch of
		// onSceneEnd cancels it.
		if ("https://www.courseware.example/index.php/Home/EquipmentApk/equipmentDetail".equals(netSceneId)) {
	ProgressDlg.showDlg(this,"数据获取中");
		} else if ("https://www.courseware.example/index.php/Home/EquipmentApk/giveUpEquipment".equals(netSceneId)) {
	ProgressDlg.showDlg(this,"数据提交中");
		} else if ("https://www.courseware.example/index.php/Home/EquipmentApk/receiveEquipment".equals(netSceneId)) {
	ProgressDlg.showDlg(this, "数据提交中");
		}

	}

	@Override
	public void onSceneLoading(String netSceneId,long total,  long current) {
		
	}
	/**
	 * Sets the toggle label and records the state in mystatic, so the label and the action of the
	 * next tap always agree. The label reads "click to discard" when collected and "click to
	 * collect" otherwise.
	 */
	private void setBtnText(boolean _mystatic) {
		if (_mystatic) {
			textView_zhuangbei_shoucang.setText("点击丢弃");
		} else {
			textView_zhuangbei_shoucang.setText("点击收藏");
		}
		mystatic = _mystatic;

	}
	@SuppressLint("NewApi")
	@Override
	public void onSceneEnd(String netSceneId, NetSceneBase scene,
			int errCode,  String errMsg) {
		if ("https://www.courseware.example/index.php/Home/EquipmentApk/equipmentDetail".equals(netSceneId)) {
			// The scene's toString is parsed as the JSON reply. When "Result" is "Success",
			// "Content" is a string that holds more JSON.
			String backMessage =scene.toString();
			try {
				JSONObject jsonObj = new JSONObject(backMessage);
				String Result = jsonObj.getString("Result");
				if ("Success".equals(Result)) {
					ProgressDlg.cancleDlg();
					JSONObject contents = new JSONObject(jsonObj.getString("Content"));;
					textView_zhuangbei_xx_name.setText(contents.getString("bisc_grade")+" "+contents.getString("bisu_name")+" "+
					contents.getString("ei_equipname"));
					textView_zhuangbei_fabuzhe_name.setText(contents.getString("user_name"));
					// ei_createtime is read as an int and formatted by GetTimeUtil.getTime.
					textView_zhuangbei_fabu_time.setText(GetTimeUtil.getTime(contents.getInt("ei_createtime")));
				    // ei_shoptype picks the visible cost label. "2" shows only the free label. "3"
				    // fills in ei_cost and shows the jingdou label. "4" fills in ei_cost and shows
				    // the jingbi label. Any other value leaves these views as laid out.
				    if ("2".equals(contents.getString("ei_shoptype"))) {
				    	textView_zhuangbei_feiyong_free.setVisibility(View.VISIBLE);
						textView_zhuangbei_feiyong_jingdou.setVisibility(View.GONE);
						textView_zhuangbei_feiyong_jingbi.setVisibility(View.GONE);
					}
					else if ("3".equals(contents.getString("ei_shoptype"))) {
						textView_zhuangbei_feiyong.setText(contents.getString("ei_cost"));
						textView_zhuangbei_feiyong_jingdou.setVisibility(View.VISIBLE);
						textView_zhuangbei_feiyong_jingbi.setVisibility(View.GONE);
					}
					else if ("4".equals(contents.getString("ei_shoptype"))) {
						textView_zhuangbei_feiyong.setText(contents.getString("ei_cost"));
						textView_zhuangbei_feiyong_jingbi.setVisibility(View.VISIBLE);
						textView_zhuangbei_feiyong_jingdou.setVisibility(View.GONE);
					}
					textView_zhuangbei_xx_2.setText(contents.getString("ei_introduction"));
					// An empty ei_img hides the image. Otherwise the relative path is appended to
					// the site root and loaded by ImageLoader with PublicValue.ImgOptions.
					if ("".equals(contents.getString("ei_img"))) {
						imageView_pic.setVisibility(View.GONE);
					}
					else {
					mImageLoader.displayImage("https://www.courseware.example"+contents.getString("ei_img"), imageView_pic,
							PublicValue.ImgOptions);
					}
					// esiList arrives as a string, and the literal "[]" means no suits. Each
					// element becomes a bean named by esi_suitname, whose URL is the site root, a
					// "/", then esi_suiturl. For example, "files/a.ppt" becomes the root followed
					// by "/files/a.ppt". Beans are appended to EquipmentBeans, then a new adapter
					// is set.
					if (!"[]".equals(contents.getString("esiList"))) {
						JSONArray jsonArray = new JSONArray(contents.getString("esiList"));
						for (int i = 0; i < jsonArray.length(); i++) {
							EquipmentBean bean = new EquipmentBean();
							JSONObject listnamejson = (JSONObject) jsonArray.opt(i);	
							textName =listnamejson.getString("esi_suitname");
							esi_suiturl="https://www.courseware.example/"+listnamejson.getString("esi_suiturl");
							bean.setTextName(textName);
							bean.setSuitUrl(esi_suiturl);
							EquipmentBeans.add(bean);
						}
						mAdapter = new MyListAdapter(EquipmentBeans);
						ListView_list.setAdapter(mAdapter);	
					}
					else {
						EquipmentBeans.clear();
						}
					// Any mystatic value other than "0" counts as collected.
					setBtnText(!"0".equals(contents.getString("mystatic")));//根据收藏状态设置按钮文字
				} else {
					ProgressDlg.cancleDlg();
					Toast.makeText(this, "信息获取错误", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				ProgressDlg.cancleDlg();
				e.printStackTrace();
			}
		} else if ("https://www.courseware.example/index.php/Home/EquipmentApk/giveUpEquipment".equals(netSceneId)) {
			// The dialog is cancelled before parsing, so it closes even when the reply cannot be
			// parsed.
			ProgressDlg.cancleDlg();
			String backMessage = scene.toString();
			try {
				JSONObject jsonObj = new JSONObject(backMessage);
				 System.out.println("NETID_ZHFANG_PUSH="+jsonObj.toString());
				String Result = jsonObj.getString("Result");
				// On success the toggle switches to the not-collected state, so the next tap sends
				// receiveEquipment. A reply other than "Success" changes nothing.
				if ("Success".equals(Result)) {
					
					Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
					setBtnText(false);							
					Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("https://www.courseware.example/index.php/Home/EquipmentApk/receiveEquipment".equals(netSceneId)) {
			ProgressDlg.cancleDlg();
			String backMessage = scene.toString();
			try {
				JSONObject jsonObj = new JSONObject(backMessage);
               System.out.println("NETID_ZHLING_PUSH="+jsonObj.toString());
				String Result = jsonObj.getString("Result");
				if ("Success".equals(Result)) {
					
					Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_SHORT).show();
					// On success the toggle switches to collected. On any other Result the
					// server's Msg is shown and mystatic is left unchanged.
					setBtnText(true);
							
				} 
				else {
					Toast.makeText(this, jsonObj.getString("Msg")+"     ", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
					}

	}
	/**
	 * Holds the list it is given, the same instance as EquipmentBeans, and shows only each suit's
	 * name per row.
	 */
	class MyListAdapter extends BaseAdapter {

		List<EquipmentBean> listEquipment = new ArrayList<EquipmentBean>();

		public MyListAdapter(List<EquipmentBean> list) {
		listEquipment	=list;
		}

		@Override
		public int getCount() {
			return listEquipment.size();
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
			// A row is inflated only when there is no recycled view. Its text view is cached in a
			// ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				// Inflates through mContext, the application context stored in onCreate.
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.activity_zhuangbei_xx_item, null);
				holder = new ViewHolder();
				holder. TextView_zhuangbei_taozhuang = (TextView) convertView.findViewById(R.id.TextView_zhuangbei_taozhuang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder. TextView_zhuangbei_taozhuang.setText(listEquipment.get(position).getTextName());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView TextView_zhuangbei_taozhuang;		
	}
	
	@Override
	public void onClick(View v) {
		// Only the toggle view is handled here. mystatic picks the endpoint, and onSceneEnd later
		// flips the flag through setBtnText. Both requests send the same three credential fields
		// as the detail request.
		switch (v.getId()) {
		case R.id.textView_zhuangbei_shoucang:
			if (!mystatic) {
				String[] keys = { "userid", "userpwd", "ei_id"};
				String[] keyvalue = { aData.getUser_id(),   md5Code.getMD5ofStr(aData.getPassword()),ei_id };			
				NetPush netScene = new NetPush(keys, keyvalue,"EquipmentApk/receiveEquipment", "", "https://www.courseware.example/index.php/Home/EquipmentApk/receiveEquipment");
				NetSceneQueue.getInstance().doScene(netScene);
			}
			else {
				String[] keys = { "userid", "userpwd", "ei_id"};
				String[] keyvalue = { aData.getUser_id(),   md5Code.getMD5ofStr(aData.getPassword()),ei_id };			
				NetPush netScene = new NetPush(keys, keyvalue,"EquipmentApk/giveUpEquipment", "", "https://www.courseware.example/index.php/Home/EquipmentApk/giveUpEquipment");
				NetSceneQueue.getInstance().doScene(netScene);
			}
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * 弹出Dialog信息
	 */
	protected void showUpdataDialog(final int index) {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setIcon(R.drawable.lg);
		builer.setTitle("课件下载");
		// Off Wi-Fi the prompt warns before downloading. Both prompts show the suit name followed
		// by PublicFun.getEndName of the suit URL with "?" appended.
		if (!NetworkProber.isWifi(this)) {
			builer.setMessage("您当前不是wifi环境，请问您将继续下载" + "\n\n"
					+ EquipmentBeans.get(index).getTextName()
					+ PublicFun.getEndName(EquipmentBeans.get(index).getSuitUrl() + "?"));
		} else {
			builer.setMessage("您确认下载 " + "\n" + EquipmentBeans.get(index).getTextName()
					+ PublicFun.getEndName(EquipmentBeans.get(index).getSuitUrl() + "?"));
		}
		builer.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming starts the download for the same row index.
				downLoadApk(index);
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * 从服务器下载课件
	 */
	protected void downLoadApk(final int index) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		// Horizontal style lets getFileFromServer set the maximum and the progress in bytes.
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载课件...  ");
		pd.show();
		// 在后台线程中下载
		new Thread() {

			@Override
			public void run() {
				// Runs off the UI thread. Any exception thrown here, including a connection
				// failure, dismisses the dialog and posts what = -1 for the failure toast.
				try {
					File file = getFileFromServer(
							EquipmentBeans.get(index).getSuitUrl(),
							pd);

					openFile(file);
					// Waits two seconds after starting the viewer before dismissing the progress
					// dialog.
					sleep(2000);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 打开课件
	 * 
	 */
	private void openFile(File file) {
		// Asks the system for an app that can view the file, using the URI from Uri.fromFile and
		// the type from PublicFun.getMIMEType.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型
		String type = PublicFun.getMIMEType(file);
		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file), type);
		// 跳转
		startActivity(intent);

	}

	/**
	 * 从服务器中下载文件
	 */
	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Only runs when the external storage state equals MEDIA_MOUNTED; otherwise the method
			// returns null.
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 5000 ms limits only the connection attempt; reads have no timeout set here.
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// The file goes into the app's external cache directory, named "upload_equipment" plus
			// PublicFun.getEndName(path). Two downloads with the same end name therefore write to
			// the same file.
			File file = new File(getExternalCacheDir(), "upload_equipment"
					+ PublicFun.getEndName(path));
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Copies in chunks of up to 1024 bytes, and total counts the bytes so far. For a
			// 3000-byte file the progress typically goes 1024, 2048, 3000.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}

			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	/**
	 * 消息处理机制
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Message -1 is a download failure posted by the download thread. Message -2 is no
			// network, posted from the list click. Other values are ignored. The handler is
			// created with the activity, so the toasts run on the main thread.
			if (msg.what == -1) {

				Toast.makeText(EquipmentInfo.this, "课件下载失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == -2) {
				Toast.makeText(EquipmentInfo.this,
						"您的网络不可用，请检查网络状态", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
}
