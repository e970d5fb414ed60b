/*
 * Posts login fields to the login endpoint and keeps the reply. Parallel key and value arrays
 * become request parameters in putToParam, and putToResponse stores the converted reply, which
 * toString returns.
 */
package com.tordenix.aclass.base.model;

import android.util.Log;

import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.util.CommonUtil;

/**
 * 自动登录
 */
public class NetWebNetPush extends NetSceneBase {

	private static final String TAG = "Hs.NetZhuangBeiListPush";
	private String[] keys = {};
	private String[] keyvalue = {};

	private String mResponseMsg = "";

	public NetWebNetPush(String[] key, String[] keyValue) {
		keys = key;
		keyvalue = keyValue;
	}

	@Override
	public void putToParam() {
		for (int i = 0; i < keys.length; i++) {
			// The comparison is called on EMPTY_VALUE, so a null value passes through as null
			// instead of throwing; the marker itself is sent as "".
			if(ConstantsUI.NetSceneConstants.EMPTY_VALUE.equals(keyvalue[i])){
				getParams().put(keys[i],"");
			}else{
				getParams().put(keys[i],keyvalue[i]);
			}
		}
	}

	@Override
	public String getUrl() {
		// Joins the site root and the login path.
		return "https://www.lessons.example/index.php"+"/Home/LoginApk/login";
	}

	@Override
	public void putToResponse(Object content) {
		mResponseMsg = CommonUtil.convertFromISOToGBK((String) content);
		Log.i(TAG, "mResponseMsg:" + mResponseMsg);
	}

	@Override
	public String toString() {
		return mResponseMsg;
	}
}
