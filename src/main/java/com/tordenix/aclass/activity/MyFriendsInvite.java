/*
 * Finds friends either from typed text or by matching the phone's contacts. When the screen is
 * created, a background thread walks every contact, keeps numbers that pass isMobileNO, and joins
 * them, comma-separated, into phoneNumberAll. The thread reports to mHandler with what=1 for
 * progress and what=2 when finished. The handler acts only after the match button has set
 * click_match_but. Pressing that button also posts what=2 itself, so the list screen opens whether
 * loading finished before or after the press.
 */
package com.tordenix.aclass.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordenix.aclass.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邀请好友
 */
public class MyFriendsInvite extends Activity implements View.OnClickListener
{

	private EditText mFindContentET;
	private Button mSearchBut, backBut;
	private Button mAddContactsBut;

	/**
	 * Contacts read so far and the total. The loader thread writes them and the handler reads them
	 * on the main thread.
	 */
	private int iCount = 0, iAll = 0;
	private String phoneNumberAll;// 手机通讯录里所有的手机号码
	private Thread load_contact_data_Thread;// 载入手机通讯录数据的线程
	/**
	 * Set by onDestroy. The loader checks it on every contact and before publishing its result, so
	 * a closed screen never receives what=2 from the thread.
	 */
	private boolean stopThread = false;// 终止线程用
	private Handler mHandler = null;
	private boolean click_match_but = false;// 点击匹配用户按钮

	// 载入手机通讯录数据线程
	Runnable load_contact_data = new Runnable() {
		public void run() {
			// 取手机通讯录里所有的手机号码------------------
			StringBuffer buffer = new StringBuffer();

			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(
					ContactsContract.Contacts.CONTENT_URI, null, null,
					null, null);
			// while循环读取联系人编号，并处理。
			iAll = cursor.getCount();
			iCount = 0;
			while (cursor.moveToNext() && stopThread == false) {
				iCount++;
				// 编号
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// A second query fetches every phone row of this contact. It is closed each
				// iteration, so only one inner cursor is open at a time.
				Cursor phones = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null,
								null);
				// ---这是取得手机号码------------------------
				while (phones.moveToNext()) {
					String phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if (isMobileNO(phoneNumber)) {
						buffer.append(phoneNumber + ",");
					}
					
				}
				phones.close();

				// Progress is posted every tenth contact. With 25 contacts, updates go out at 10
				// and 20, and the final what=2 covers the rest.
				if (iCount % 10 == 0) {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}
			cursor.close();
			// ---取手机通讯录里所有的手机号码结束-----------------------
			
			if (stopThread == false) {
				// Drops the trailing comma: "13800000000,13900000000," becomes
				// "13800000000,13900000000". With no matches the buffer is empty and stays an
				// empty string.
				phoneNumberAll = buffer.substring(0);
				if (phoneNumberAll.length() > 1) {
					phoneNumberAll = phoneNumberAll.substring(0,phoneNumberAll.length() - 1);
				}

				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriends);

		initData();
		initView();
		initViewData();
		
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if(click_match_but==true){
					switch (msg.what) {
					case 1:
						mAddContactsBut.setText("匹配我的手机通讯录 ( "+iCount+" / "+iAll+" )");
						break;
					case 2:
						// The list opens only once every contact has been read. If the button is
						// pressed early, its own what=2 does nothing here, the button shows
						// progress, and the thread's final what=2 opens the list.
						if(iCount>=iAll){
							mAddContactsBut.setText("匹配我的手机通讯录 ");
							Intent intent = new Intent(MyFriendsInvite.this,
									MyFriendsInviteList.class);
							Bundle bundle = new Bundle();
							bundle.putString("search_mode", "2");
							bundle.putString("search_value", phoneNumberAll);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						break;
					}

				}else{
					return;
				}
				
			}
		};
		// Runs after mHandler is assigned, because the thread started here posts to it.
		initEvent();
	}

	/**
	 * 初始化信息
	 */
	public void initData() {

	}

	/**
	 * 初始化组件
	 */
	public void initView() {
		mFindContentET = (EditText) findViewById(R.id.findContentET);
		mSearchBut = (Button) findViewById(R.id.searchBut);
		mAddContactsBut = (Button) findViewById(R.id.addContactsBut);
		backBut = (Button) findViewById(R.id.backBut);
		mSearchBut.setText("在【" + getResources().getString(R.string.app_name)
				+ "】寻找朋友");

	}

	/**
	 * 初始化组件的数据
	 */
	public void initViewData() {

	}

	/**
	 * 初始化事件
	 */
	public void initEvent() {
		mSearchBut.setOnClickListener(this);
		mAddContactsBut.setOnClickListener(this);
		backBut.setOnClickListener(this);

		// 循环取手机通讯录---------
		load_contact_data_Thread = new Thread(load_contact_data);
		load_contact_data_Thread.start();
		// --------------------------
	}

	@Override
	protected void onDestroy() {
		// Stop the contacts loading thread
		stopThread = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchBut) {
			// 搜索基本信息
			String InputStr = mFindContentET.getText().toString().trim();
			// Trimmed input must be at least one character. On success the box is cleared and the
			// text is sent as search mode "1".
			if (InputStr.length() < 1) {
				Toast.makeText(this, "搜索条件不能少于1位长度", Toast.LENGTH_SHORT).show();
			} else {
				mFindContentET.setText("");
				Intent intent = new Intent(MyFriendsInvite.this,
						MyFriendsInviteList.class);
				Bundle bundle = new Bundle();
				bundle.putString("search_mode", "1");
				bundle.putString("search_value", InputStr);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (v == mAddContactsBut) {
			// 匹配我的通讯录
			click_match_but = true;
			Message message = new Message();
			message.what = 2;
			mHandler.sendMessage(message);
		} else if (v == backBut) {
			finish();
		}
	}

	/**
	 * 判断手机号是否合法
	 */

	private boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits, starting with 1 and then 3, 5 or 8. "13912345678" matches.
		// "12912345678" and "139 1234 5678" do not, because matches() must cover the whole string.
		Pattern p = Pattern.compile("[1][358]\\d{9}");
		Matcher m = p.matcher(mobiles);
		System.out.println(mobiles + "   " + m.matches() + "---");
		return m.matches();
	}
}
