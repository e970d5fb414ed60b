/*
 * Lets a teacher compose an original question: intro, analysis and answer text, each with an
 * optional picture, plus a fee, grade and subject, difficulty and up to three knowledge points.
 * Pictures come from the camera or the gallery and pass through Activity_ImageZooms for editing.
 * The edited file's path is then kept as the tag of the matching ImageView. On submit, the tagged
 * pictures are uploaded one at a time on a worker thread, and each success is posted to mHandler,
 * which records the returned fileID and starts the next upload or calls send(). The fields
 * mTempFile, indexImage and fileId are shared across that chain and are only ever touched by one
 * step at a time.
 */
package com.tordenix.aclass.original;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.activity.Ask_Tiwen;
import com.tordenix.aclass.activity.QuestionTeacherAnswerSltZsd;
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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chosen values live in view tags until send() reads them. tv_money holds the fee position,
 * tv_hard a difficulty id, tv_point the joined point ids and tv_subject the subject id. Each
 * ImageView holds a local file path.
 */
@SuppressLint("InflateParams")
public class TeacherDispatchActivity extends Activity implements
		OnClickListener {
	/**
	 * The subject and point pickers are started with codes 100 and 150, but their results are
	 * recognised by resultCode 160 and 180, not by these request codes.
	 */
	public static final int REQ_FROM_CAMERA = 2;
	public static final int REQ_FROM_PHOTO = 1;
	public static final int REQ_FROM_PHOTOEDIT = 3;
	private ImageView imganswer, imgexplain, imgsimple;
	private EditText editanswer, editexplain, editsimple;
	private TextView tv_money, tv_subject, tv_hard, tv_point;
	private Dialog mDialog;
	/**
	 * indexImage is 0, 1 or 2 for the intro, analysis and answer slots. It picks the target view,
	 * the temp file name and the mHandler case after an upload. selectIndex is 0 for the fee
	 * dialog and 1 for the difficulty dialog.
	 */
	private int indexImage = 0, selectIndex, moneyIndex, hardIndex;
	private File mFile;
	/**
	 * The three *Url fields hold fileIDs returned by the upload, or stay empty when a slot has no
	 * picture. fileId is written by the upload thread just before it posts to mHandler.
	 */
	private String mTempFile, mImageUrl, simpleUrl = "", explainUrl = "",
			answerUrl = "", currentSubjectID = "", currentGradeName = "",
			fileId;
	/**
	 * The chosen position, 0 to 5, becomes tv_money's tag and is sent as oi_amoney, so the first
	 * entry sends "0".
	 */
	private String[] money = { "免费", "1A币", "2A币", "3A币", "4A币", "5A币" };
	private String[] hardchose = { "容易", "较易", "一般", "较难", "困难" };
	/**
	 * Parallel to hardchose by position: picking the fifth entry tags tv_hard with 27.
	 */
	private int[] hardId = { 16, 17, 18, 19, 27 };
	private UserData zData;
	private MD5Code md5Code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacher_dispatch);
		editsimple = (EditText) findViewById(R.id.editsimple);
		editexplain = (EditText) findViewById(R.id.editexplain);
		editanswer = (EditText) findViewById(R.id.editanswer);
		/**
		 * 文本框
		 * */
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_hard = (TextView) findViewById(R.id.tv_hard);
		tv_point = (TextView) findViewById(R.id.tv_point);
		findViewById(R.id.needmoney).setOnClickListener(this);
		findViewById(R.id.subject).setOnClickListener(this);
		findViewById(R.id.select_hard).setOnClickListener(this);
		findViewById(R.id.select_point).setOnClickListener(this);
		findViewById(R.id.sendtest).setOnClickListener(this);
		/**
		 * imageView
		 * */
		imgsimple = (ImageView) findViewById(R.id.imgsimple);
		imgexplain = (ImageView) findViewById(R.id.imgexplain);
		imganswer = (ImageView) findViewById(R.id.imganswer);
		imgsimple.setOnClickListener(this);
		imgexplain.setOnClickListener(this);
		imganswer.setOnClickListener(this);
		// zData supplies the user id and password sent with both the upload and the final post.
		zData = new UserData(TeacherDispatchActivity.this);
		md5Code = new MD5Code();
		zData.getAccount();
		zData.getuserDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The temp name includes indexImage, so each slot gets its own file in the external cache.
		// The camera writes the full image there through EXTRA_OUTPUT, and onActivityResult reads
		// it back.
		case R.id.relativeLayout_photo_shoot:
			mDialog.cancel();
			mTempFile = "question_image_submit" + indexImage + ".jpg";
			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(getExternalCacheDir(), mTempFile)));
			startActivityForResult(intentCamera, REQ_FROM_CAMERA);
			break;
		case R.id.relativeLayout_photo_cancel:
			mDialog.cancel();
			break;
		case R.id.relativeLayout_photo_gallery:
			mDialog.cancel();
			Intent intent = new Intent();
			intent.setType("image/*");
			// Before KitKat GET_CONTENT is used, otherwise OPEN_DOCUMENT. Either way, the returned
			// Uri is turned into a file path by PublicFun.GetPath.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			} else {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			}
			startActivityForResult(intent, REQ_FROM_PHOTO);
			break;
		case R.id.subject: {
			Intent it_sltzsd = new Intent(TeacherDispatchActivity.this,
					SelectNianji.class);
			startActivityForResult(it_sltzsd, 100);
			break;
		}
		case R.id.imganswer:
			// indexImage must be set before the dialog opens so the picture that comes back lands
			// in this slot.
			indexImage = 2;
			if (mDialog != null)
				mDialog.cancel();
			showPhotoDialog();
			break;
		case R.id.imgexplain:
			indexImage = 1;
			if (mDialog != null)
				mDialog.cancel();
			showPhotoDialog();
			break;
		case R.id.imgsimple:
			indexImage = 0;
			if (mDialog != null)
				mDialog.cancel();
			showPhotoDialog();
			break;
		case R.id.needmoney:
			// The shared selection listener reads selectIndex to decide how to tag the chosen
			// item.
			selectIndex = 0;
			showSelectDialog(money, tv_money);
			break;
		case R.id.select_hard:
			selectIndex = 1;
			showSelectDialog(hardchose, tv_hard);
			break;
		case R.id.select_point: {
			// Reset to three empty pairs so earlier picks do not carry over. The picker fills
			// them, and a non-empty second entry marks a slot whose first entry is then joined
			// into tv_point's tag.
			PublicValue.SLT_ZSD = new String[][] { { "", "" }, { "", "" },
					{ "", "" } };
			Intent intentanswer = new Intent(
					TeacherDispatchActivity.this,
					QuestionTeacherAnswerSltZsd.class);
			intentanswer.putExtra("ClassName", "dispatch");
			intentanswer.putExtra("currentSubjectID", currentSubjectID);
			intentanswer.putExtra("maxSelect", 3);
			startActivityForResult(intentanswer, 150);
			break;
		}
		case R.id.sendtest:
			sendTest();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog's three rows route back into onClick. The dialog is kept in mDialog so those
	 * branches and later dialogs can cancel it.
	 */
	private void showPhotoDialog() {
		AlertDialog.Builder photoDialog = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.ask_dialog_photo, null);
		photoDialog.setView(view);
		view.findViewById(R.id.relativeLayout_photo_shoot).setOnClickListener(
				this);
		view.findViewById(R.id.relativeLayout_photo_gallery)
				.setOnClickListener(this);
		view.findViewById(R.id.relativeLayout_photo_cancel).setOnClickListener(
				this);
		photoDialog.setCancelable(true);
		mDialog = photoDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Subject id, grade and subject name come back from the grade picker. The id is kept in a
		// field so it can be passed to the point picker, and also as the tag used by send().
		if (resultCode == 160) {
			currentSubjectID = data.getStringExtra("currentSubjectID");
			currentGradeName = data.getStringExtra("currentGradeName");
			String currentSubjectName = data.getStringExtra("currentSubjectName");
			tv_subject.setText(currentGradeName + " " + currentSubjectName);
			tv_subject.setTag(currentSubjectID);
		}
		// Builds a comma list from the filled slots. For example, with slots 0 and 1 filled the
		// tag is "id0,id1" and the label reads 2 points.
		if (resultCode == 180) {
			int size = 0;
			StringBuilder upzsd = new StringBuilder();
			if (!TextUtils.isEmpty(PublicValue.SLT_ZSD[0][1])) {
				size = 1;
				upzsd.append(PublicValue.SLT_ZSD[0][0]);
			}
			if (!TextUtils.isEmpty(PublicValue.SLT_ZSD[1][1])) {
				size = 2;
				upzsd.append(",");
				upzsd.append(PublicValue.SLT_ZSD[1][0]);
			}
			if (!TextUtils.isEmpty(PublicValue.SLT_ZSD[2][1])) {
				size = 3;
				upzsd.append(",");
				upzsd.append(PublicValue.SLT_ZSD[2][0]);
			}
			tv_point.setText("选择" + size + "个知识点");
			tv_point.setTag(upzsd.toString());
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_FROM_CAMERA) {
				File file = new File(this.getExternalCacheDir(), mTempFile);
				// A zero-length file means the camera wrote nothing, so the editor is not opened.
				if (file.length() > 0)
					cutImage(file);
			} else if (requestCode == REQ_FROM_PHOTO) {
				Uri uri = data.getData();
				String path = PublicFun.GetPath(TeacherDispatchActivity.this,
						uri);
				// GetPath returns null when the Uri cannot be mapped to a file. The user gets a
				// toast and nothing else changes.
				if (path == null) {
					CommonUtil.showToast(TeacherDispatchActivity.this,
							"抱歉，选择图片出错！");
				} else {
					File file = new File(path);
					if (file.exists())
						cutImage(file);
				}
			} else if (requestCode == REQ_FROM_PHOTOEDIT) {
				// The editor returns "0" to keep the edited image at the path in "mFile". Any
				// other value means a retake. The kept path becomes the slot's tag, which sendTest
				// later uploads.
				String chongpai = data.getStringExtra("chongpai");
				if (chongpai.equals("0")) {// 不重拍，显示编辑后的图片
					mImageUrl = data.getStringExtra("mFile");
					mTempFile = mImageUrl;
					File file = new File(mImageUrl);
					if (file.exists()) {
						Bitmap bitmap = getImage(file.getAbsolutePath());
						if (indexImage == 0) {
							imgsimple.setImageBitmap(bitmap);
							imgsimple.setTag(mTempFile);
						} else if (indexImage == 1) {
							imgexplain.setImageBitmap(bitmap);
							imgexplain.setTag(mTempFile);
						} else {
							imganswer.setImageBitmap(bitmap);
							imganswer.setTag(mTempFile);
						}
					}
				} else {// 重拍返回拍照
					// A retake uses a different name prefix than the first capture, but it still
					// writes to the external cache and comes back through REQ_FROM_CAMERA.
					mTempFile = "5akt_question_image_submit" + indexImage
							+ ".jpg";
					Intent intent_camreo = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent_camreo.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(getExternalCacheDir(),
									mTempFile)));
					startActivityForResult(intent_camreo, REQ_FROM_CAMERA);
				}
			}
		}
	}

	/**
	 * Only files whose names pass Global.isImageFile are sent to the editor, and its result
	 * arrives under REQ_FROM_PHOTOEDIT. The inner check repeats the outer one.
	 */
	private void cutImage(File file) {
		if (file != null && Global.isImageFile(file.getName())) {
			mFile = file;
			if (Global.isImageFile(mFile.getName())) {
				Intent i = new Intent(TeacherDispatchActivity.this,
						Activity_ImageZooms.class);
				i.putExtra("mfile", mFile.getPath());
				startActivityForResult(i, REQ_FROM_PHOTOEDIT);
			}
		}
	}

	/**
	 * Two-pass decode for display: bounds first, then a sample size that fits a 480x800 box. For
	 * example, 2000x1500 is wider than tall and over 480, so be = (int)(2000/480) = 4 and the
	 * image decodes at about 500x375. A square image matches neither branch and stays at 1.
	 */
	private Bitmap getImage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 重新读入图片，注意此时已经把options.inJustDecodeBounds
															// 设回false了
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Re-encodes as JPEG while the bytes exceed 100 KB, lowering quality by 10 each pass from 100.
	 * The final bytes are decoded back into a Bitmap. The result is only shown; the upload reads
	 * the file on disk.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			// 重置baos即清空baos
			baos.reset();
			// 这里压缩options%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;// 每次都减少10
		}
		// 把压缩后的数据baos存放到ByteArrayInputStream中
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// 把ByteArrayInputStream数据生成图片
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * The intro text is always required. Analysis and answer each need text or a picture. The four
	 * selections are checked by their labels. After validation, the first tagged slot in order 0,
	 * 1, 2 starts the upload chain, and send() runs directly when no slot has a picture.
	 */
	private void sendTest() {
		String simple = editsimple.getText().toString().trim();
		String explain = editexplain.getText().toString().trim();
		String answer = editanswer.getText().toString().trim();
		String money = tv_money.getText().toString().trim();
		String subject = tv_subject.getText().toString().trim();
		String hard = tv_hard.getText().toString().trim();
		String point = tv_point.getText().toString().trim();
		if (TextUtils.isEmpty(simple)) {
			Toast.makeText(TeacherDispatchActivity.this, "请输入题目简介",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(explain) && imgexplain.getTag() == null) {
			Toast.makeText(TeacherDispatchActivity.this, "请输入题目解析",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(answer) && imganswer.getTag() == null) {
			Toast.makeText(TeacherDispatchActivity.this, "请输入题目答案",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(money)) {
			Toast.makeText(TeacherDispatchActivity.this, "请选择题目收费",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(subject)) {
			Toast.makeText(TeacherDispatchActivity.this, "请选择年级学科",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(hard)) {
			Toast.makeText(TeacherDispatchActivity.this, "请选择难度",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(point)) {
			Toast.makeText(TeacherDispatchActivity.this, "请选择知识点",
					Toast.LENGTH_SHORT).show();
		} else {
			ProgressDlg.showDlg(TeacherDispatchActivity.this, "数据加载中...");
			if (imgsimple.getTag() != null) {
				mTempFile = imgsimple.getTag().toString();
				indexImage = 0;
				new Thread(upload_image_Run).start();
			} else if (imgexplain.getTag() != null) {
				mTempFile = imgexplain.getTag().toString();
				indexImage = 1;
				new Thread(upload_image_Run).start();
			} else if (imganswer.getTag() != null) {
				mTempFile = imganswer.getTag().toString();
				indexImage = 2;
				new Thread(upload_image_Run).start();
			} else
				send();
		}
	}

	/**
	 * Text is read again here because this runs at the end of the upload chain. Tags are converted
	 * with toString(): tv_money and tv_hard hold Integers, while tv_point and tv_subject hold
	 * strings. The password is sent as its MD5 digest.
	 */
	private void send() {
		String simple = editsimple.getText().toString().trim();
		String explain = editexplain.getText().toString().trim();
		String answer = editanswer.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("oi_content", simple);
		params.put("oi_analysis", explain);
		params.put("oi_answer", answer);
		params.put("userid", zData.getUser_id());
		params.put("userpwd", md5Code.getMD5ofStr(zData.getPassword()));
		params.put("oi_amoney", tv_money.getTag().toString());
		params.put("bidd_id", tv_hard.getTag().toString());
		params.put("bikt_id", tv_point.getTag().toString());
		params.put("bisc_id", tv_subject.getTag().toString());
		params.put("oi_content_picture", simpleUrl);
		params.put("oi_analysis_picture", explainUrl);
		params.put("oi_answer_picture", answerUrl);
		client.post("https://www.teachapp.example/index.php/Home/OriginalApk/addOriginal", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// The progress dialog is closed before parsing, so it also closes on a
						// parse error.
						ProgressDlg.cancleDlg();
						try {
							JSONObject json = new JSONObject(content);
							String result = json.getString("Result");
							// On "Success" the activity returns result code 140 to its caller and
							// closes. Any other Result keeps the form open for another try.
							if (result.equals("Success")) {
								Toast.makeText(TeacherDispatchActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								ProgressDlg.cancleDlg();
								setResult(140);
								finish();
							} else {
								Toast.makeText(TeacherDispatchActivity.this,
										"提交失败", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Toast.makeText(TeacherDispatchActivity.this,
									"解析错误！", Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ProgressDlg.cancleDlg();
						Toast.makeText(TeacherDispatchActivity.this, "网络不好，请检查您的网络!",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Runs off the main thread and reads whatever mTempFile held when it was started. The size
	 * from available() and the other arguments are passed through to submit_image.
	 */
	Runnable upload_image_Run = new Runnable() {
		@Override
		public void run() {
			String urlString = "https://www.teachapp.example/index.php/Home/CommonApk/imageUpload";
			try {
				File image_file = new File(mTempFile);
				FileInputStream fis = new FileInputStream(image_file);
				int len = fis.available();
				submit_image(image_file.getName(), len + "", "jpg", mTempFile,
						urlString);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Created as a field, so it is bound to the main thread's looper. msg.what is the indexImage
	 * of the finished upload. Each case stores fileId, then uploads the next tagged slot after it,
	 * or calls send(). For example, with only slots 0 and 2 tagged: case 0 skips slot 1 and
	 * uploads slot 2, then case 2 sends.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 简介图片已上传
				simpleUrl = fileId;
				if (imgexplain.getTag() != null) {
					indexImage = 1;
					mTempFile = imgexplain.getTag().toString();
					new Thread(upload_image_Run).start();
				} else if (imganswer.getTag() != null) {
					mTempFile = imganswer.getTag().toString();
					indexImage = 2;
					new Thread(upload_image_Run).start();
				} else
					send();
				break;
			case 1: // 解析图片已上传
				explainUrl = fileId;
				if (imganswer.getTag() != null) {
					mTempFile = imganswer.getTag().toString();
					indexImage = 2;
					new Thread(upload_image_Run).start();
				} else
					send();
				break;
			case 2: // 答案图片已上传
				answerUrl = fileId;
				send();
				break;
			}
		}
	};

	/**
	 * Builds a multipart body with the picture as a file part and the user fields as UTF-8
	 * strings. On HTTP 200 with Result "Success", the fileID inside the Content string is stored
	 * and indexImage is posted to mHandler. Every other outcome throws into the catch block, which
	 * ends the chain.
	 */
	protected void submit_image(String fi_originalname, String fi_size,
			String fi_type, String picpath, String url) {
		// Cleared first so a failed upload does not leave an earlier fileID in place.
		fileId = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("photo", picpath));
		params.add(new BasicNameValuePair("userid", zData.getUser_id()));
		params.add(new BasicNameValuePair("userpwd", md5Code
				.getMD5ofStr(zData.getPassword())));
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpResponse response = null;
		HttpPost httpPost = new HttpPost(url);
		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			for (int index = 0; index < params.size(); index++) {
				if (params.get(index).getName().equalsIgnoreCase("photo")) {
					// If the key equals to "photo", we use FileBody to
					// create the FileBody
					entity.addPart(params.get(index).getName(), new FileBody(
							new File(params.get(index).getValue())));
				} else {
					// Normal string data
					entity.addPart(
							params.get(index).getName(),
							new StringBody(params.get(index).getValue(), Charset
									.forName("UTF-8")));
				}
			}
			httpPost.setEntity(entity);
			response = httpClient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				// The body is passed through Ask_Tiwen.decodeUnicode before JSON parsing.
				String Response = Ask_Tiwen.decodeUnicode(EntityUtils
						.toString(resEntity));
				JSONObject json = new JSONObject(Response);
				String Result = json.getString("Result");
				if (Result.equals("Success")) {
					JSONObject data = new JSONObject(json.getString("Content"));
					fileId = data.getString("fileID");
					mHandler.sendEmptyMessage(indexImage);
					return;
				}
			}
			throw new Exception("上传图片失败");
		} catch (Exception ex) {
			// runs on the upload thread, so UI work goes to the main thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDlg.cancleDlg();
					Toast.makeText(TeacherDispatchActivity.this, "上传图片出错了...",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * A single-choice list with the first item preselected. The tag and label change only when an
	 * item is tapped. selectIndex is read at tap time, not when the dialog was built.
	 */
	private void showSelectDialog(final String array[], final TextView textview) {
		if (mDialog != null)
			mDialog.cancel();
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (selectIndex == 0) {
					moneyIndex = which;
					textview.setTag(which);
				} else {
					hardIndex = which;
					textview.setTag(hardId[which]);
				}
				textview.setText(array[which]);
				dialog.cancel();
			}
		});
		mDialog = builder.show();
	}

	/**
	 * Public with a View parameter, the signature XML onClick handlers use. It closes the screen
	 * without setting a result.
	 */
	public void back(View v) {
		finish();
	}
}
