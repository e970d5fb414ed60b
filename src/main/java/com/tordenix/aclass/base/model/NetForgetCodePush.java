/*
 * Request for a fixed endpoint: the parameter loop pairs each key with the value at the same
 * index, the built parameters are logged, and the converted reply becomes the toString result.
 */
package com.tordenix.aclass.base.model;

import android.util.Log;

import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.util.CommonUtil;

public class NetForgetCodePush extends NetSceneBase{

    private static final String TAG = "Hs.NetVerifyCodePush";

    private String[] keys = new String[]{};
    private String[] keyvalue = new String[]{};
    private String mResponseMsg = "";

    public NetForgetCodePush(String[] key, String[] keyValue){
        this.keys = key;
        this.keyvalue = keyValue;
    }

    @Override
    public void putToParam() {
        for(int i = 0; i < keys.length; i++){
            // EMPTY_VALUE is turned into an empty string. A null value throws, and so does a
            // keyvalue shorter than keys.
            if(keyvalue[i].equals(ConstantsUI.NetSceneConstants.EMPTY_VALUE)){
                getParams().put(keys[i], "");
            }else{
                getParams().put(keys[i], keyvalue[i]);
            }
        }
        Log.i("DE", "*****PUSH_URL:https://www.school-api.example/index.php/Home/LoginApk/getVerifyCodePW" + getParams());
    }

    @Override
    public String getUrl() {
        return "https://www.edu-app.example/index.php/Home/LoginApk/getVerifyCodePW";
    }

    @Override
    public void putToResponse(Object content) {
        // Casting to String throws if the reply is of another type.
        mResponseMsg = CommonUtil.convertFromISOToGBK((String) content);
        Log.i(TAG, "mResponseMsg:" + mResponseMsg);
    }

    @Override
    public String toString(){
        return mResponseMsg;
    }

}
