/*
 * Shows one posted question to a student and lets them answer it with text, a photo, or both. On
 * start it posts the question id with the user id and hashed password. It then fills the header
 * views and loads the poster's avatar and the question picture. Tapping the answer image opens a
 * dialog that leads to the camera or gallery, then to an image editing screen; the path that
 * screen returns becomes mImageUrl and is shown as a scaled preview. Submitting with an image
 * first uploads it on a worker thread to obtain fileId, returns to the main thread through
 * mHandler, and only then posts the reply; a text-only answer posts the reply at once.
 */
package com.tordenix.aclass.original;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.Ask_Tiwen;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.imageedit.Activity_ImageZooms;
import com.tordenix.aclass.imageedit.Global;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener both for the answer image and for the three rows of the photo
 * dialog, so every tap in this screen ends in onClick.
 */
public class StudentAnswerActivity extends Activity implements View.OnClickListener {

	private MD5Code md5Code;
	private UserData zData;
	private EditText editsimple;
	private ImageView imgexplain;
	private ImageView imageview_user_head;
	private ImageView img_content;
	private TextView textview_abi;
	private ImageLoader imageLoader;
	private String oid;
	private TextView subject, time, tvcontent, teachername, number;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the camera, gallery and
	 * edit screens apart only by these values.
	 */
	public static final int REQ_FROM_PHOTO = 1; // 从相册选择
	public static final int REQ_FROM_CAMERA = 2; // 从相机拍摄
	public static final int REQ_FROM_PHOTOEDIT = 3; // 从编辑页面返回
	private String content = "";
	/**
	 * While capturing, this is a bare file name inside the external cache dir. After editing it
	 * holds the full edited path, which upload_image_Run sends as the photo part.
	 */
	private String mTempFile;
	/**
	 * Path of the edited image; a non-empty value is what makes submitTest(View) upload before
	 * replying.
	 */
	private String mImageUrl;
	/**
	 * Server id of the uploaded image, sent as or_picture. It stays empty for a text-only reply
	 * and is reset at the start of every upload.
	 */
	private String fileId = "";
	/**
	 * Set by showPhotoDialog and cancelled by each dialog row in onClick, so those rows can only
	 * fire after the dialog has been shown.
	 */
	private Dialog mDialog;
	private File mFile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_review);
		initView();
		// The loading dialog stays up until the success or failure callback of getData cancels it.
		ProgressDlg.showDlg(this, "数据加载中...");
		getData();
	}

	private void initView() {
		editsimple = (EditText) findViewById(R.id.editsimple);
		subject = (TextView) findViewById(R.id.subject);
		time = (TextView) findViewById(R.id.time);
		textview_abi = (TextView) findViewById(R.id.textview_abi);
		tvcontent = (TextView) findViewById(R.id.content);
		teachername = (TextView) findViewById(R.id.teachername);
		number = (TextView) findViewById(R.id.number);
		imageview_user_head = (ImageView) findViewById(R.id.imageview_user_head);
		imgexplain = (ImageView) findViewById(R.id.imgexplain);
		img_content = (ImageView) findViewById(R.id.imgscontent);
		imgexplain.setOnClickListener(this);
		zData = new UserData(this);
		md5Code = new MD5Code();
		// These run once here; every request later reads getUser_id() and the MD5 of getPassword()
		// from this same object.
		zData.getAccount();
		zData.getuserDate();
		// Id of the question to show and answer; it is sent as oi_id in both the load request and
		// the reply request.
		oid = getIntent().getStringExtra("oid");
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Posts the question id and credentials and fills the views from the Content object of a
	 * Success response. Any other Result only dismisses the dialog and leaves the layout as it is.
	 */
	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("oi_id", oid);
		params.put("userid", zData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(zData.getPassword()));
		client.post("https://www.answer-site.example/index.php/Home/OriginalApk/originalInfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ProgressDlg.cancleDlg();
						JSONObject Jsontemp;
						try {
							Jsontemp = new JSONObject(content);
							if (Jsontemp.getString("Result")
									.equals("Success")) {
								JSONObject jsonarr = new JSONObject(
										Jsontemp.getString("Content"));
								String content_picture = jsonarr
										.getString("content_picture");
								String user_headurl = jsonarr
										.getString("user_headurl");
								subject.setText(jsonarr.getString("grade"));
								subject.append(" " + jsonarr.getString("subject"));
								time.setText(GetTimeUtil.getTime(Integer
										.parseInt(jsonarr.getString("oi_createtime"))));
								textview_abi.setText(jsonarr
										.getString("oi_amoney"));
								tvcontent.setText(jsonarr.getString("oi_content"));
								teachername.setText(jsonarr
										.getString("user_name"));
								String mNumber = jsonarr.getString("oi_accept");
								// The literal string "null" is treated like a missing value, so a
								// question with no accepted count shows 0.
								if (null != mNumber && !"null".equals(mNumber)
										&& !TextUtils.isEmpty(mNumber)) {
									number.setText(mNumber);
								} else {
									number.setText("0");
								}
								if (null != user_headurl
										&& !"null".equals(user_headurl)
										&& !TextUtils.isEmpty(user_headurl)) {
									// The server gives a path relative to the site root; the view
									// tag keeps that relative path while the loader gets the full
									// URL.
									String imgurl = "https://www.answer-site.example"
											+ user_headurl;
									imageview_user_head.setTag(user_headurl);
									imageLoader
											.displayImage(
													imgurl,
													imageview_user_head,
													PublicValue.ImgOptions_NoCache);
								}
								if (null != content_picture
										&& !"null".equals(content_picture)
										&& !TextUtils
												.isEmpty(content_picture)) {
									// Question pictures are stored as names under the upload
									// directory, so only the name is appended here.
									String upload = "https://www.answer-site.example/upload/"
											+ content_picture;
									img_content.setTag(content_picture);
									imageLoader
											.displayImage(
													upload,
													img_content,
													PublicValue.ImgOptions_NoCache);
								} else {
									// With no picture the view is removed from the layout rather
									// than left as an empty box.
									img_content.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							Toast.makeText(StudentAnswerActivity.this,
									"解析错误！", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ProgressDlg.cancleDlg();
						Toast.makeText(StudentAnswerActivity.this,
								"网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * Reads the answer text, then picks the path. With an image it uploads first and the reply is
	 * sent from mHandler; otherwise it replies directly with whatever fileId holds.
	 */
	public void submitTest(View view) {
		content = editsimple.getText().toString();
		// An answer needs at least one of text or an edited image; with neither, no dialog is
		// shown and nothing is sent.
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(mImageUrl)) {
			Toast.makeText(this, "请输入解题思路，或者拍照上传", Toast.LENGTH_SHORT).show();
			return;
		} else {
			ProgressDlg.showDlg(this, "数据加载中...");
			if (!TextUtils.isEmpty(mImageUrl)) {
				new Thread(upload_image_Run).start();
			} else {
				submitTest();
			}
		}

	}

	/**
	 * Reads the text again instead of using the content field, so it also sends the current text
	 * when reached from mHandler after an upload.
	 */
	public void submitTest() {
		String content = editsimple.getText().toString();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("oi_id", oid);
		params.put("or_content", content);
		params.put("or_picture", fileId);
		params.put("userid", zData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(zData.getPassword()));
		client.post("https://www.answer-site.example/index.php/Home/OriginalApk/reply", params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ProgressDlg.cancleDlg();
						JSONObject Jsontemp;
						try {
							Jsontemp = new JSONObject(content);
							if (Jsontemp.getString("Result")
									.equals("Success")) {
								Toast.makeText(StudentAnswerActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								// The caller receives result code 80, and the screen closes only
								// when the server reports Success.
								StudentAnswerActivity.this.setResult(80);
								StudentAnswerActivity.this.finish();

							}
						} catch (JSONException e) {
							Toast.makeText(StudentAnswerActivity.this,
									"解析错误！", Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ProgressDlg.cancleDlg();
						Toast.makeText(StudentAnswerActivity.this,
								"网络不好，请检查您的网络!", Toast.LENGTH_SHORT).show();
					}

				});

	}
	
	/**
	 * Runs on its own thread because submit_image blocks on a synchronous HTTP call. Any exception
	 * here is only printed.
	 */
	Runnable upload_image_Run = new Runnable() {

		@Override
		public void run() {
			String srcPath = mImageUrl;
			String url = "https://www.answer-site.example/index.php/Home/CommonApk/imageUpload";
			try {
				File file = new File(srcPath);
				FileInputStream fis = new FileInputStream(file);
				// The size comes from available() on a fresh stream and is passed on as a string
				// together with the file name and "jpg".
				int fileLen = fis.available();
				submit_image(file.getName(), fileLen + "", "jpg", mTempFile,
						url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the preview bitmap in two decodes. The first decode reads only the bounds; the second
	 * samples by be. Example: 3264x2448 is wider than tall and above 480, so be = (int)(3264/480)
	 * = 6. A 2448x3264 photo is taller, so be = (int)(3264/800) = 4. A square image matches
	 * neither branch and keeps be = 1.
	 */
	private Bitmap getImage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Re-encodes as JPEG, stepping the quality down until the data is at most 100 KB or quality
	 * has dropped below 0, then decodes the result. The bitmap is only used for the preview; the
	 * upload sends the file at mTempFile.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Trace for a 250 KB result: the loop encodes at 100 again, then at 90, 80 and so on,
		// stopping at the first pass of 100 KB or less. If none gets there, the pass at quality 0
		// is the last one.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * 打开图片编辑页面
	 */
	private void cutImage(File file) {

		// Only files that Global.isImageFile accepts reach the editor; anything else is ignored
		// without a message.
		if (file != null && Global.isImageFile(file.getName())) {
			mFile = file;
			// 编辑图片
			if (Global.isImageFile(mFile.getName())) {
				Intent i = new Intent(StudentAnswerActivity.this, Activity_ImageZooms.class);
				i.putExtra("mfile", mFile.getPath());
				startActivityForResult(i, REQ_FROM_PHOTOEDIT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_FROM_CAMERA) {
				File f = new File(getExternalCacheDir(), mTempFile);
				// A zero-length file means the camera wrote nothing to the cache file, so the
				// editor is not opened.
				if (f.length() > 0)
					cutImage(f);
			} else if (requestCode == REQ_FROM_PHOTO) {
				Uri uri = data.getData();
				// Gallery results arrive as a content Uri; PublicFun.GetPath turns it into a file
				// path, and null is reported to the user.
				String path = PublicFun.GetPath(this, uri);
				if (path == null)
					CommonUtil.showToast(this, "抱歉，选择图片出错！");
				else {
					File f = new File(path);
					if (f.exists())
						cutImage(f);
				}
			} else if (requestCode == REQ_FROM_PHOTOEDIT) {
				// When chongpai is "0", the returned mFile path is kept for upload and shown as a
				// preview. Any other value starts a new camera capture under a second cache file
				// name.
				if (data.getStringExtra("chongpai").equals("0")) {
					mImageUrl = data.getStringExtra("mFile");
					mTempFile = mImageUrl;
					File f = new File(mImageUrl);
					if (f.exists()) {
						Bitmap bm = getImage(f.getAbsolutePath());
						imgexplain.setImageBitmap(bm);
					}
				} else {
					mTempFile = "5akt_question_image_submit.jpg";
					Intent intentCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(getExternalCacheDir(), mTempFile)));
					startActivityForResult(intentCamera, REQ_FROM_CAMERA);
				}

			}
		}
	}

	protected void submit_image(String fi_originalname, String fi_size,
			String fi_type, String picpath, String url) {
		// Cleared first so that a failed upload never leaves an earlier id for the reply.
		fileId = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("photo", picpath));
		params.add(new BasicNameValuePair("userid", zData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code
				.getMD5ofStr(zData.getPassword())));
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// The photo entry is sent as a file part, and the credential entries as UTF-8 text
			// parts.
			for (int index = 0; index < params.size(); index++) {
				if (params.get(index).getName()
						.equalsIgnoreCase("photo")) {
					entity.addPart(params.get(index).getName(),
							new FileBody(new File(params.get(index)
									.getValue())));

				} else {
					entity.addPart(
							params.get(index).getName(),
							new StringBody(params.get(index).getValue(), Charset
									.forName(HTTP.UTF_8)));
				}
			}

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			// Only HTTP 200 with Result Success and a Content object reaches the fileID read.
			// Every other outcome falls through to the exception below.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				String Response = Ask_Tiwen.decodeUnicode(EntityUtils.toString(resEntity));
				JSONObject Jsontemp = new JSONObject(Response);
				if (Jsontemp.getString("Result").equals("Success")) {
					JSONObject json = new JSONObject(
							Jsontemp.getString("Content"));
					fileId = json.getString("fileID");
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					return;
				}

			}
			// Thrown on purpose so that a non-200 status or a non-Success result goes through the
			// same catch as network and JSON errors.
			throw new Exception("上传图片失败");
		} catch (Exception e) {
			// 在上传线程中调用，提示需回到主线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDlg.cancleDlg();
					Toast.makeText(StudentAnswerActivity.this, "上传图片出错了...", Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	// 图片上传成功后提交答案
	Handler mHandler = new Handler() {
		// The handler is created as a field while the activity is built on the main thread, so
		// this runs there even though the message comes from the upload thread. Message 1 is sent
		// only after fileId is set.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				submitTest();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The three rows reuse this activity as their listener, so their taps are handled by the ids
	 * in onClick.
	 */
	private void showPhotoDialog() {
		AlertDialog.Builder photoDialog = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.ask_dialog_photo, null);
		photoDialog.setView(view);
		view.findViewById(R.id.relativeLayout_photo_shoot).setOnClickListener(
				this);
		view.findViewById(R.id.relativeLayout_photo_gallery).setOnClickListener(
				this);
		view.findViewById(R.id.relativeLayout_photo_cancel).setOnClickListener(
				this);
		photoDialog.setCancelable(true);
		mDialog = photoDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgexplain:
			showPhotoDialog();
			break;
		case R.id.relativeLayout_photo_shoot:
			mDialog.cancel();
			mTempFile = "question_image_submit.jpg";
			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getExternalCacheDir(), mTempFile)));
			startActivityForResult(intentCamera, REQ_FROM_CAMERA);
			break;
		case R.id.relativeLayout_photo_gallery:
			mDialog.cancel();
			Intent intent = new Intent();
			intent.setType("image/*");
			// Below KITKAT the picker uses ACTION_GET_CONTENT, and from KITKAT on it uses
			// ACTION_OPEN_DOCUMENT. Both return to onActivityResult as REQ_FROM_PHOTO.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				intent.setAction(Intent.ACTION_GET_CONTENT);
			else
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			startActivityForResult(intent, REQ_FROM_PHOTO);
			break;
		case R.id.relativeLayout_photo_cancel:
			mDialog.cancel();
			break;

		default:
			break;

		}
	}

	/**
	 * Closes the screen without setting a result, so the caller does not get the 80 that a
	 * successful reply sets.
	 */
	public void back(View view) {
		finish();
	}
}
