/*
 * Builds a question from text, one image and one voice clip, then hands the result to grade
 * selection. A photo comes from the camera or the gallery, passes through the image editor, and is
 * uploaded; the returned file ID is stored in fileId. The voice button toggles an MP3 recorder,
 * and stopping it uploads the clip and stores its ID in fv_id. The next button forwards text and
 * IDs as extras. The "发送广播" broadcast clears all of this for a fresh question.
 */
package com.tordenix.aclass.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kubility.demo.MP3Recorder;
import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.net.HsNetUrl;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.imageedit.Activity_ImageZooms;
import com.tordenix.aclass.value.PublicFun;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 提问：文字、图片（裁剪后上传）、录音（上传），然后选择年级学科
 */
public class Ask_Tiwen extends HsBaseUI implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and editor results
	 * apart.
	 */
	public static final int REQ_FROM_PHOTO = 1; // 从相册选择
	public static final int REQ_FROM_CAMERA = 2; // 从相机拍摄
	public static final int REQ_FROM_PHOTOEDIT = 3; // 从编辑页面返回

	private EditText et_question;
	private ImageView img_photo;
	private Button btn_photo, btn_voice, btn_next;
	private TextView tv_voice;
	private UserData aData;
	private MD5Code md5Code;
	/**
	 * The camera writes its full-size picture to this name in the external cache; the camera
	 * result branch reads it back from there.
	 */
	private String mTempFile = "5akt_question_image_submit.jpg";
	/**
	 * An empty string means nothing has been uploaded yet; the upload callbacks fill these in and
	 * the published receiver resets them.
	 */
	private String fileId = "", src = "", fv_id = "";// 图片文件ID、图片地址、录音ID
	private String voiceFile;
	private MP3Recorder recorder;
	/**
	 * Decides whether the voice button starts or stops a recording.
	 */
	private boolean isRecording = false;
	/**
	 * Start time in milliseconds, from which the uploaded length is derived.
	 */
	private long recordStart;

	/**
	 * 把 \\uXXXX 转成对应的字符
	 */
	public static String decodeUnicode(String s) {
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement is needed because a decoded "$" or "\" would otherwise be read as a
			// group reference or escape by appendReplacement.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_tiwen);
		aData = new UserData(this);
		md5Code = new MD5Code();
		aData.getAccount();
		aData.getuserDate();
		// Fixed file, so every recording overwrites the previous one.
		voiceFile = getExternalCacheDir() + "/5akt_question_voice.mp3";
		et_question = (EditText) findViewById(R.id.et_question);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		btn_photo = (Button) findViewById(R.id.btn_photo);
		btn_voice = (Button) findViewById(R.id.btn_voice);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_photo.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Paired with the unregister in onDestroy; the receiver lives exactly as long as the
		// activity.
		registerReceiver(published, new IntentFilter("发送广播"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(published);
	}

	// 问题发布后（"发送广播"）清空，下一个问题从头开始
	private BroadcastReceiver published = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing the IDs keeps the next question from carrying over the previous image or
			// recording.
			fileId = src = fv_id = "";
			et_question.setText("");
			img_photo.setVisibility(View.GONE);
			tv_voice.setText("");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo:
			new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 is the first dialog item, taking a photo; any other choice
							// opens the gallery picker.
							if (which == 0) {
								takePhoto();
							} else {
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								startActivityForResult(intent, REQ_FROM_PHOTO);
							}
						}
					}).show();
			break;
		case R.id.btn_voice:
			if (!isRecording) {
				isRecording = true;
				// The old clip is removed before a new recorder writes to the same path.
				new File(voiceFile).delete();
				recorder = new MP3Recorder(voiceFile, 8000);
				// start runs on its own thread so the recording loop stays off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						recorder.start();
					}
				}).start();
				recordStart = System.currentTimeMillis();
				btn_voice.setText("停止");
				tv_voice.setText("正在录音...");
			} else {
				isRecording = false;
				recorder.stop();
				btn_voice.setText("录音");
				// Length is rounded up to whole seconds: 2001 ms gives (2001+999)/1000 = 3, while
				// exactly 2000 ms gives 2.
				uploadVoice((System.currentTimeMillis() - recordStart + 999) / 1000);
			}
			break;
		case R.id.btn_next:
			String qustion = et_question.getText().toString().trim();
			// Text or an uploaded image is required; a voice clip alone does not let the user
			// continue.
			if (qustion.length() == 0 && "".equals(fileId)) {
				Toast.makeText(this, "请输入问题内容或添加图片", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, Ask_Select_Nianji.class);
			intent.putExtra("qustion", qustion);
			intent.putExtra("fileId", fileId);
			intent.putExtra("fv_id", fv_id);
			intent.putExtra("src", src);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the image into this file instead of returning a
		// thumbnail in the result.
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), mTempFile)));
		startActivityForResult(intentCamera, REQ_FROM_CAMERA);
	}

	// 打开图片编辑页面
	private void cutImage(File file) {
		Intent i = new Intent(this, Activity_ImageZooms.class);
		i.putExtra("mfile", file.getPath());
		startActivityForResult(i, REQ_FROM_PHOTOEDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_FROM_CAMERA) {
			File f = new File(getExternalCacheDir(), mTempFile);
			// A zero length also covers a file that was never written, so nothing is edited.
			if (f.length() > 0)
				cutImage(f);
		} else if (requestCode == REQ_FROM_PHOTO) {
			String path = PublicFun.GetPath(this, data.getData());
			if (path == null) {
				Toast.makeText(this, "抱歉，选择图片出错！", Toast.LENGTH_SHORT).show();
			} else {
				cutImage(new File(path));
			}
		} else if (requestCode == REQ_FROM_PHOTOEDIT) {
			// The editor returns "0" under "chongpai" to keep its edited file, passed as "mFile";
			// any other value starts a new camera shot.
			if ("0".equals(data.getStringExtra("chongpai"))) {
				uploadImage(new File(data.getStringExtra("mFile")));
			} else {
				takePhoto();// 重拍
			}
		}
	}

	// 上传图片，返回文件ID
	private void uploadImage(final File f) {
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		// The stored password is sent as its MD5 hex digest, as on the other requests.
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		try {
			params.put("photo", f);
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "上传图片出错了...", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both the success and the failure callback cancel this dialog.
		ProgressDlg.showDlg(this, "正在上传图片...");
		new AsyncHttpClient().post(HsNetUrl.URL_PERSON_RELATED + "/Home/CommonApk/imageUpload", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ProgressDlg.cancleDlg();
						try {
							// The body is unescaped, then parsed; "Content" is itself a JSON
							// string, parsed a second time to read "fileID".
							JSONObject jsonObj = new JSONObject(decodeUnicode(content));
							if ("Success".equals(jsonObj.getString("Result"))) {
								JSONObject json = new JSONObject(jsonObj.getString("Content"));
								fileId = json.getString("fileID");
								// The local path travels with the file ID to the next screen.
								src = f.getPath();// 文件的实际路径
								img_photo.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
								img_photo.setVisibility(View.VISIBLE);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached when Result is not "Success" or parsing throws; the early return
						// skips it on success.
						Toast.makeText(Ask_Tiwen.this, "上传图片出错了...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ProgressDlg.cancleDlg();
						Toast.makeText(Ask_Tiwen.this, "网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 上传录音，返回录音ID
	private void uploadVoice(final long seconds) {
		File f = new File(voiceFile);
		RequestParams params = new RequestParams();
		params.put("userid", aData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(aData.getPassword()));
		params.put("type", "mp3");
		// The rounded-up seconds go to the server as text.
		params.put("timelength", seconds + "");
		try {
			params.put("voice", f);
		} catch (FileNotFoundException e) {
			tv_voice.setText("录音失败");
			return;
		}
		ProgressDlg.showDlg(this, "正在上传录音...");
		new AsyncHttpClient().post(HsNetUrl.URL_USER_SP, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ProgressDlg.cancleDlg();
				try {
					JSONObject jsonObj = new JSONObject(content);
					if ("Success".equals(jsonObj.getString("Result"))) {
						// Here "Content" holds the voice ID directly, not a nested object.
						fv_id = jsonObj.getString("Content");
						tv_voice.setText("录音 " + seconds + "\"");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_voice.setText("录音上传失败");
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ProgressDlg.cancleDlg();
				tv_voice.setText("录音上传失败");
			}
		});
	}
}
