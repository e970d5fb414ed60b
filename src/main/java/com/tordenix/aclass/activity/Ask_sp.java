/*
 * Records an answer as whiteboard strokes plus a voice track, lets the user replay it, then
 * uploads both and hands the server's returned id back to the caller. The isRec field drives a
 * three-step flow: bt_start begins recording (0 to 1), finishes it (1 to 2), then replays on later
 * taps, while bt_reset returns to 0 and bt_upload works only in state 2. Uploading sends the sound
 * file named by SpFileName together with the stroke JSON built by getData, and the HTTP callbacks
 * report back through handler. That handler either shows a failure toast or finishes the activity
 * with the video id, and isUpload blocks the back key while a request is in flight.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.kubility.demo.MP3Recorder;
import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.MyPaintView;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.value.PublicFun;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ask_sp extends Activity implements View.OnClickListener {
	private Button btn_back;
	private Button bt_start, bt_upload, bt_reset;
	/**
	 * Path of the single sound file on the external cache directory; recording, playback and both
	 * upload paths all read this same file.
	 */
	private String SpFileName;
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;
	private MyPaintView myPaintView;
	/**
	 * Recording state: 0 before recording, 1 while recording, 2 once a recording is finished and
	 * can be replayed or uploaded.
	 */
	private int isRec = 0;
	private String faqs_id;
	private int fileLen;
	private ProgressDialog proDialog;
	private UserData aData;
	private MD5Code md5Code;
	private MP3Recorder recorder;
	/**
	 * Set when an upload starts and cleared only on a failure message, so onKeyDown swallows the
	 * back key until the request ends.
	 */
	private boolean isUpload=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sp_dayi);
		aData=new UserData(this);
		md5Code=new MD5Code();
		aData.getAccount();// 账号信息
		aData.getuserDate();// 用户信息
		SpFileName = getExternalCacheDir() + "/5akt_sp.mp3";
		// The recorder is bound to SpFileName once here, so every later start or stop writes to
		// that same path.
		recorder = new MP3Recorder(SpFileName, 8000);
		// Id the caller passed in; it is sent unchanged as the faqs_id upload field.
		faqs_id = getIntent().getStringExtra("faqs_id");
		initView();

	}

	private void initView() {
		myPaintView = (MyPaintView) findViewById(R.id.view_paint);
		myPaintView.initObject();
		bt_start = (Button) findViewById(R.id.bt_start);
		bt_upload = (Button) findViewById(R.id.bt_upload);
		bt_reset = (Button) findViewById(R.id.bt_reset);
		btn_back = (Button) findViewById(R.id.btn_back);
		bt_start.setOnClickListener(this);
		bt_upload.setOnClickListener(this);
		bt_reset.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		bt_upload.setVisibility(View.GONE);
		// Removes a file left from an earlier session so a stale recording is never uploaded or
		// replayed.
		File file = new File(SpFileName);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			// While recording (state 1) leaving needs confirmation; otherwise the player is
			// stopped and the paint view released at once.
			if (isRec == 1) {
				showDialog("温馨提示", "正在录屏，确定要退出吗？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mPlayer != null) {
									mPlayer.stop();
									mPlayer.reset();
								}
								myPaintView.onPause();
								myPaintView.ondestroy();
								finish();

							}
						});
			} else {
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.reset();
				}
				myPaintView.onPause();
				myPaintView.ondestroy();
				finish();

			}
			break;
		case R.id.bt_start:
			// One button cycles through the states: first tap starts, second tap completes and
			// reveals the upload button, any tap after that replays.
			if (isRec == 0) {
				isRec = 1;
				myPaintView.startRec();// 拿出白板开始录屏
				start();// 开始录音
				bt_start.setText("完成");

			} else if (isRec == 1) {
				isRec = 2;
				myPaintView.endRec();// 白板录屏结束
				stop();// 录音结束
				bt_upload.setVisibility(View.VISIBLE);
				bt_start.setText("播放");
			} else {
				// The canvas is cleared before play so the replayed strokes are not drawn over the
				// finished drawing.
				myPaintView.clear();
				myPaintView.play();// 播放录屏
				playAudio();// 播放解答
			}
			break;
		case R.id.bt_reset:
			// Reset behaves by state: nothing to reset in 0, confirm and stop the voice recorder
			// in 1, confirm and discard the finished recording in 2.
			if (isRec == 0) {
				Toast.makeText(this, "还没开始录屏，不需要重录!", Toast.LENGTH_SHORT)
						.show();
			} else if (isRec == 1) {
				showDialog("温馨提示", "正在录屏，确定要重录吗？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isRec = 0;
								stop();
								bt_start.setText("录制");
								myPaintView.endRec();
								myPaintView.dataReset();// 重置 内存
								bt_upload.setVisibility(View.GONE);
							}
						});
			} else {
				showDialog("温馨提示", "已经录制成功，确定将之前录制的记录删除？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// In state 2 the voice recorder was already stopped when recording
								// finished, so only the view data and the buttons are reset here.
								isRec = 0;
								bt_start.setText("录制");
								myPaintView.endRec();
								myPaintView.dataReset();// 重置 内存
								bt_upload.setVisibility(View.GONE);
							}
						});
			}
			break;
		case R.id.bt_upload:
			if (isRec == 0) {
				Toast.makeText(this, "您还没开始答疑！", Toast.LENGTH_SHORT).show();
			} else if (isRec == 1) {
				Toast.makeText(this, "您正在 录屏，请点完成按钮 再进行上传",
						Toast.LENGTH_SHORT).show();
			} else {
				// Upload is allowed only after completion (state 2), so the stroke data and sound
				// file are final when getData and AsyncHttp read them.
				myPaintView.onPause();
				isUpload=true;
				upLoad();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The MP3 recorder's start runs on a new thread so it does not block the UI thread.
	 */
	private void startVoice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				recorder.start();
			}
		}).start();
	}

	// 播放声音
	private void playAudio() {
		PublicFun.playmp3(SpFileName);

	}

	// 录音开始
	private void start() {
		// A MediaRecorder is configured and prepared on the same file path, and any prepare
		// failure is only logged; the voice itself comes from startVoice.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(SpFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		startVoice();
		Toast.makeText(this, "开始录制", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Stopping touches only the MP3 recorder, the same one startVoice started.
	 */
	private void stop() {
		stopVoice();
	}

	private void stopVoice() {
		recorder.stop();
	}

	/**
	 * Builds a confirm dialog: the positive button runs the given listener, the negative button
	 * just cancels, so every confirmed action above happens only on that positive tap.
	 */
	public void showDialog(String title, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", listener);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	// 获取手写板追踪数据
	private String getData() throws JSONException {
		// Serialises the view's strokes as {"width","height","track","time"}; for example one
		// stroke through (1,2) and (3,4) yields track [[{"x":1,"y":2},{"x":3,"y":4}]], with time
		// holding matching [[{"timestamp":t1},{"timestamp":t2}]].
		String result = "";

		JSONObject obj = new JSONObject();
		JSONArray lineArray = new JSONArray();
		// Each inner list is one stroke; point j of a stroke pairs with timestamp j of the same
		// stroke from getTimeStamp.
		ArrayList<ArrayList<Point>> list = myPaintView.getViewTrack();
		obj.put("width", myPaintView.getWidth());
		obj.put("height", myPaintView.getHeight());
		for (int i = 0, lineLength = list.size(); i < lineLength; i++) {
			JSONArray pointArray = new JSONArray();
			for (int j = 0, pointLength = list.get(i).size(); j < pointLength; j++) {
				Point point = list.get(i).get(j);
				JSONObject pointObj = new JSONObject();
				pointObj.put("x", point.x);
				pointObj.put("y", point.y);
				pointArray.put(j, pointObj);
			}
			lineArray.put(i, pointArray);
		}

		// The timestamps are kept in their own array with the same nesting as track, rather than
		// stored inside each point object.
		JSONArray ltimeArray = new JSONArray();
		ArrayList<ArrayList<Long>> tlist = myPaintView.getTimeStamp();
		for (int i = 0, timeLength = tlist.size(); i < timeLength; i++) {
			ArrayList<Long> tempList = tlist.get(i);
			JSONArray ptimeArray = new JSONArray();
			for (int j = 0, tempLength = tempList.size(); j < tempLength; j++) {
				Long longtime = tempList.get(j);
				JSONObject timeObj = new JSONObject();
				timeObj.put("timestamp", longtime);
				ptimeArray.put(j, timeObj);
			}
			ltimeArray.put(i, ptimeArray);
		}

		obj.put("track", lineArray);
		obj.put("time", ltimeArray);
		result = obj.toString();
		return result;
	}

	/**
	 * 上传服务器 过程
	 */
	private void upLoad() {
		// The dialog cannot be cancelled by touch or the back key, so it stays up until the
		// handler dismisses it on failure or the activity finishes on success.
		proDialog = new ProgressDialog(this);
		proDialog.setIcon(R.drawable.lg);
		proDialog.setTitle("温馨提示");
		proDialog.setMessage("正在上传，请耐心等候...");
		proDialog.show();
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
		AsyncHttp();
	}

	private void AsyncHttp() {
		String FileName =SpFileName;
		File mfile = new File(FileName);
		String us="https://www.upload-host.example/index.php/Home/VideoApk/upload";
		try {
			// Opens a stream only to call available(); the result is discarded and any IOException
			// is just logged.
			new FileInputStream(mfile).available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing or zero-length file sends failure message 0 at once without any request.
		if (mfile.exists() && mfile.length() > 0) {// 文件存在且不为空
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", aData.getUser_id());
			// The password is sent as the MD5 string made by MD5Code, not in plain text.
			params.put("userpwd",md5Code.getMD5ofStr(aData.getPassword()));
			try {
				params.put("voice", mfile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			params.put("type", "mp4");
			params.put("timelength", fileLen+"");
			params.put("faqs_id", faqs_id);
			// If the stroke JSON cannot be built, failure is posted but the request still goes
			// out, just without the locus field.
			try {
				params.put("locus", getData());
			} catch (JSONException e1) {
				e1.printStackTrace();
				handler.sendEmptyMessage(0);
			}
			// Success means the JSON reply has Result equal to "Success"; its Content value
			// becomes the video id. Any other reply, a parse error or a transport failure posts
			// message 0.
			client.post(us, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject jsonObj = new JSONObject(content);
						System.out.println("视频jsonobject=="
								+ jsonObj.toString());
						if (jsonObj.optString("Result").equals("Success")) {
							String videoId = jsonObj.getString("Content");
							Message msg = new Message();
							msg.what = 2;
							msg.obj = videoId;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(0);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Created as a field while the activity is built, so its messages run on the UI thread, where
	 * dialogs, toasts and finish are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 closes the progress dialog and clears isUpload so the user can record
			// again or leave.
			case 0:
				proDialog.dismiss();
				isUpload = false;
				Toast.makeText(getApplicationContext(), "上传失败,请重新录制",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				String videoID = (String) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("videoId", videoID);
				// Result code 200 carries the video id under the "videoId" extra to whoever
				// started this activity for a result.
				setResult(200, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Posts the sound file's name to submit_mp3 on whatever thread runs it, with any exception
	 * only logged.
	 */
	Runnable upAudio = new Runnable() {
		@Override
		public void run() {
			String url = "https://www.upload-host.example/index.php/Home/VideoApk/upload";
			String fi_id = SpFileName;
			try {
				File file = new File(fi_id);
				String fi_originalname = file.getName();
				submit_mp3(fi_originalname, "mp4", SpFileName, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Blocking upload with the same fields as AsyncHttp; it makes a network call, so it must not
	 * run on the UI thread, and it reports through handler the same way.
	 */
	protected void submit_mp3(String fi_originalname, String type,
			String picpath, String url) {
		String actionUrl = url;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("voice", picpath));
		params.add(new BasicNameValuePair("userid", aData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd",
				md5Code.getMD5ofStr(aData.getPassword())));
		params.add(new BasicNameValuePair("type", "audio/mp3"));
		params.add(new BasicNameValuePair("timelength", fileLen+""));
		params.add(new BasicNameValuePair("faqs_id", faqs_id));
		try {
			params.add(new BasicNameValuePair("locus",getData()));
		} catch (JSONException e1) {
			e1.printStackTrace();
			handler.sendEmptyMessage(0);
		}
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(actionUrl);
		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// The entry named voice holds a file path and is sent as file content; every other
			// entry is sent as a UTF-8 text part.
			for (int index = 0; index < params.size(); index++) {
				if (params.get(index).getName().equalsIgnoreCase("voice")) {

					entity.addPart(params.get(index).getName(),
							new FileBody(new File(params.get(index).getValue())));
				} else {
					entity.addPart(params.get(index).getName(),
							new StringBody(params.get(index).getValue(), Charset.forName("UTF-8")));
				}
			}
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			int res_code = response.getStatusLine().getStatusCode();// 服务器的返回状态
			if (res_code == 200) {
				HttpEntity resEntity = response.getEntity();
				String Response = EntityUtils.toString(resEntity);
				// The reply is passed through Ask_Student.decodeUnicode before JSON parsing; a
				// non-200 status or any exception posts failure message 0.
				Response=Ask_Student.decodeUnicode(Response);
				JSONObject jsonobject = new JSONObject(Response);
				System.out.println("视频jsonobject==" + jsonobject.toString());
				String result = jsonobject.getString("Result");
				if (result.equals("Success")) {
					String videoId = jsonobject.getString("Content");
					Message msg = new Message();
					msg.what = 2;
					msg.obj = videoId;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				handler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While an upload is running, back is consumed and only a toast is shown; otherwise
		// playback is stopped and the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isUpload){
				Toast.makeText(this, "正在上传您的答疑过程，请耐心等候", Toast.LENGTH_SHORT).show();
				return true;
			}else{
				if (mPlayer != null) {
					mPlayer.stop();
				    mPlayer.reset();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Player and recorder references are dropped and the paint view released when the activity is
	 * destroyed, whatever exit path led here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
		}
		mPlayer = null;
		mRecorder = null;
		myPaintView.ondestroy();
	}
}
