/*
 * Posts user-information fields to the saveUserInfo endpoint and keeps the reply. The caller
 * passes parallel key and value arrays, putToParam copies them into the request parameters before
 * sending, and putToResponse stores the converted reply for toString to return.
 */
package com.tordenix.aclass.base.model;

import android.util.Log;

import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.util.CommonUtil;

/**
 * 保存用户信息
 */
public class NetSaveUserInfomationPush extends NetSceneBase {

	private static final String TAG = "Hs.NetSaveUserInfomationPush";

	private String[] keys = {};
	private String[] keyvalue = {};

	private String mResponseMsg = "";

	public NetSaveUserInfomationPush(String[] key, String[] keyValue) {
		keys = key;
		keyvalue = keyValue;
	}

	@Override
	public void putToParam() {
		// Pairs keys[i] with keyvalue[i]: EMPTY_VALUE is sent as an empty string, and a null value
		// or a shorter value array throws.
		for (int i = 0; i < keys.length; i++) {
			if(keyvalue[i].equals(ConstantsUI.NetSceneConstants.EMPTY_VALUE)){
				getParams().put(keys[i],"");
			}else{
				getParams().put(keys[i],keyvalue[i]);
			}
		}

	}

	@Override
	public String getUrl() {
		return "https://www.study-app.example/index.php/Home/UserInfoApk/saveUserInfo";
	}

	@Override
	public void putToResponse(Object content) {
		mResponseMsg = CommonUtil.convertFromISOToGBK((String) content);
		Log.i(TAG, "mResponseMsg:" + mResponseMsg);
	}

	@Override
	public String toString() {
		// Empty until putToResponse has run.
		return mResponseMsg;
	}
}
