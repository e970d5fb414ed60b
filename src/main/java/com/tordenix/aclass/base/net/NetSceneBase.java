/*
 * Abstract base for one network request. A subclass names the endpoint through getUrl, fills the
 * shared AjaxParams in putToParam, and reads the reply in putToResponse. Each instance owns its
 * own FinalHttp client, and getNetSceneId reuses the URL as the key that ties the request to its
 * callbacks.
 */
package com.tordenix.aclass.base.net;

import android.util.Log;

import com.tordenix.aclass.base.model.ConstantsUI;
import com.tordenix.aclass.base.util.CommonUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.utils.Utils;

/**
 * 
 * 网络请求层代码-基类
 *
 */
public abstract class NetSceneBase {

	static final String TAG = "Hs.NetsceneBase";

	public static final int NETSCENE_OK_CODE = 0;
	public static final int NETSCENE_ERR_CODE = -1;
	public static final String NETSCENE_OK_MSG = "OK";

	private FinalHttp mHttp = null;
	private AjaxParams mParams = null;

	public NetSceneBase() {
		mHttp = new FinalHttp();
		mHttp.configCharset("ISO-8859-1");
	}

	public String getContentType() {
		
		return null;
	}

	public abstract String getUrl();

	public abstract void putToParam();

	public abstract void putToResponse(Object response);

	public FinalHttp getFinalHttp() {
		return mHttp;
	}

	public AjaxParams getParams() {

		// The params object is created on the first call and reused afterwards, so every
		// putToParam adds to the same object.
		if (mParams == null) {
			mParams = new AjaxParams();
		}

		return mParams;
	}

	/**
	 * 便于显性化管理请求类型和回调处理机制的映射
	 */
	public String getNetSceneId() {
		if (CommonUtil.isNullOrNil(getUrl())) {
			Log.e(TAG, "dev: illegal Url");
			return null;
		} else {
			return getUrl();
		}
	}

	protected String translateStringValue(String str) {
		// Null, empty, or the EMPTY_VALUE marker all become an empty string; anything else is
		// returned unchanged.
		if (Utils.isNullOrNil(str)) {
			return "";
		} else {
			if (ConstantsUI.NetSceneConstants.EMPTY_VALUE.equals(str)) {
				return "";
			}
		}

		return str;
	}

}
