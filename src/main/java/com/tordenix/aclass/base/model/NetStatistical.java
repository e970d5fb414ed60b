/*
 * Sends statistics fields to the statistical endpoint and keeps the reply. The caller supplies
 * parallel key and value arrays, putToParam turns them into request parameters, and putToResponse
 * stores the converted reply that toString returns.
 */
package com.tordenix.aclass.base.model;

import android.util.Log;

import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.util.CommonUtil;

/**
 * 统计
 */
public class NetStatistical extends NetSceneBase {

	private static final String TAG = "Hs.NetStatistical";

	private String[] keys = {};
	private String[] keyvalue = {};

	private String mResponseMsg = "";

	public NetStatistical(String[] key, String[] keyValue) {
		keys = key;
		keyvalue = keyValue;
	}

	@Override
	public void putToParam() {
		// The keys array sets the loop length, so extra values are ignored; EMPTY_VALUE becomes
		// "", and null values throw.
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
		return "https://www.lessons.example/index.php/Home/BaseinfoApk/statistical";
	}

	@Override
	public void putToResponse(Object content) {
		mResponseMsg = CommonUtil.convertFromISOToGBK((String) content);
		Log.i(TAG, "mResponseMsg:" + mResponseMsg);
	}

	@Override
	public String toString() {
		// Returns "" before any reply arrives.
		return mResponseMsg;
	}
}
