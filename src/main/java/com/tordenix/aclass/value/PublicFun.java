/*
 * Static helpers used across the app: string and URL clean-up, reading a code from an SMS cursor,
 * turning gallery Uris into paths, app version lookup, file extension and MIME type, one-time
 * image loader setup, timestamp text, audio playback and the soft keyboard. Several of them only
 * forward to CommonUtil.
 */
package com.tordenix.aclass.value;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.base.net.HsNetUrl;
import com.tordenix.aclass.base.util.CommonUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法
 */
public class PublicFun {

	public static boolean isNullOrNil(String str) {
		return CommonUtil.isNullOrNil(str);
	}

	public static String convertFromISOToGBK(String str) {
		return CommonUtil.convertFromISOToGBK(str);
	}

	public static void showToast(Context context, String msg) {
		CommonUtil.showToast(context, msg);
	}

	/** 服务器返回的相对路径补全为完整地址 */
	public static String AddBaseURL(String path) {
		if (isNullOrNil(path)) {
			return "";
		}
		// Example: a path starting with /upload becomes HsNetUrl.URL_BASE plus that path, while
		// anything starting with http, including https, is kept as it is.
		return path.startsWith("http") ? path : HsNetUrl.URL_BASE + path;
	}

	public static String DelNullStr(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	/** 从最新一条未读短信里取出验证码 */
	public static String GetCodeFromSms(Cursor cursor) {
		// Reads only the first row, so the caller's query decides which message that is. The
		// cursor is left open for the caller to close.
		if (cursor == null || !cursor.moveToFirst()) {
			return "";
		}
		// Takes the first run of four to eight digits. In a body holding 123456 that is 123456,
		// and a run of nine digits yields its first eight.
		Matcher m = Pattern.compile("\\d{4,8}").matcher(cursor.getString(cursor.getColumnIndex("body")));
		return m.find() ? m.group() : "";
	}

	/** 相册返回的 Uri 对应的文件路径，取不到时为 null */
	public static String GetPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Content Uris are resolved through the media store's DATA column, and the cursor is
		// always closed before returning.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static int GetVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String GetVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 用浏览器打开新版安装包的下载地址 */
	public static void downLoadApk(Context context, String schoolid) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HsNetUrl.NewApkDownloadURL + schoolid + ".apk"));
		// Needed because the context may not be an activity, and such a context can't start an
		// activity without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 文件扩展名（含"."），到"?"为止 */
	public static String getEndName(String name) {
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int dot = name.lastIndexOf('.');
		// Example: pic.JPG?v=2 gives .JPG, while a/b.c/file gives empty text because its last dot
		// lies before the last slash.
		return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot);
	}

	public static String getMIMEType(File file) {
		String end = getEndName(file.getName());
		String type = end.length() > 1 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(end.substring(1).toLowerCase()) : null;
		return type == null ? "*/*" : type;
	}

	/** 初始化图片加载，只做一次 */
	public static void initImgLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The application context is passed, so the loader is given no activity to hold on to.
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** PHP 时间戳（秒）转为日期文字 */
	public static String phpToJava(String secs) {
		// Surrounding spaces are trimmed first, and non-numeric text throws NumberFormatException.
		return isNullOrNil(secs) ? "" : GetTimeUtil.getTime(Integer.parseInt(secs.trim()));
	}

	/** 播放本地文件或网络地址的音频 */
	public static void playmp3(String path) {
		// Each call makes a new player that starts once prepared and releases itself on
		// completion. If setup throws, the player is released at once.
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
		}
	}

	public static void show_soft_keyboard(Activity activity, boolean show) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// toggleSoftInput toggles, so this call can also hide a keyboard that is already
			// showing.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
