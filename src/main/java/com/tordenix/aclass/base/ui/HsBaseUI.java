/*
 * Base Activity for screens. On creation it hides the title bar and registers itself with
 * HsApplication, and on destruction it removes itself again; showErrMsg turns an error message
 * into a toast.
 */
package com.tordenix.aclass.base.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tordenix.aclass.HsApplication;
import com.tordenix.aclass.base.util.CommonUtil;
import com.tordenix.aclass.value.PublicFun;

import net.tsz.afinal.FinalActivity;

/***
 * 本类为ui类的基类
 * 抽象类
 * 当生命周期为onCreate时，自动隐藏标题栏
 *
 */
public abstract class HsBaseUI extends FinalActivity{

	public static final int IMAGE_MAX_WIDTH = 1800;
	public static final int IMAGE_MAX_HIGH = 1800;
	public static final int IMAGE_QUALITY = 80;
	
	private static final String TAG = "Hs.HsBaseUI";
	
	public static final int SHOW_ERR_TOAST =0;
	public static final int SHOW_ERR_ALERT =1;
	
	private HsApplication mApp = null;
	/**
	 * 在ui创建时执行操作
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "BaseUI Created");
		// requestWindowFeature must run before any content is set, so subclasses should call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApp = (HsApplication) getApplication();
		// saveUI here and dumpUI in onDestroy bracket the activity's lifetime in the application's
		// record.
		mApp.saveUI(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApp.dumpUI(this);
	}
	
	/**
	 * The key is the identity hash code unless a subclass overrides hashCode.
	 */
	public int getUIKey(){
		return this.hashCode();
	}
	
	/**
	 * 显示错误信息
	 * @param errType
	 * @param errCode
	 * @param errorMsg
	 * @param showErrAndFinish
	 */
	public void showErrMsg(final int errType, final int errCode, final String errorMsg, final boolean showErrAndFinish) {
		Log.e(TAG, "jdoe: errType: " + errType + ", errCode: " + errCode + " ,errMsg: " + errorMsg);
		// A null or empty message is logged and nothing is shown; only SHOW_ERR_TOAST produces
		// visible output.
		if (!CommonUtil.isNullOrNil(errorMsg)) {
			switch (errType) {
			case SHOW_ERR_TOAST:
				PublicFun.showToast(this,errorMsg);
				break;
			case SHOW_ERR_ALERT:
				break;
			default:
				Log.e(TAG, "rsmith: errType error");
				break;
			}
		} else {
			Log.e(TAG, "jdoe: errMsg not valid");
		}
		
	}
}
