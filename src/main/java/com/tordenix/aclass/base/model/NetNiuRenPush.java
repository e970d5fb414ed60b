/*
 * Builds parameters for a fixed endpoint from parallel key and value arrays and keeps the
 * converted reply text, which toString returns.
 */
package com.tordenix.aclass.base.model;

import android.util.Log;

import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.util.CommonUtil;

public class NetNiuRenPush extends NetSceneBase{

    private static final String TAG = "Hs.NetNiuRenPush";

    private String[] keys = new String[]{};
    private String[] keyvalue = new String[]{};
    private String mResponseMsg = "";

    public NetNiuRenPush(String[] key, String[] keyValue){
        this.keys = key;
        this.keyvalue = keyValue;
    }

    @Override
    public void putToParam() {
        // Extra values past keys.length are ignored.
        for(int i = 0; i < keys.length; i++){
            // Example: keys {"p"} with values {EMPTY_VALUE} send p as an empty string, while
            // values {null} throw on equals.
            if(keyvalue[i].equals(ConstantsUI.NetSceneConstants.EMPTY_VALUE)){
                getParams().put(keys[i], "");
            }else{
                getParams().put(keys[i], keyvalue[i]);
            }
        }
    }

    @Override
    public String getUrl() {
        return "https://www.school-api.example/index.php/Home/StatisticsApk/loadExpertListData";
    }

    @Override
    public void putToResponse(Object content) {
        // The content must be a String, or the cast throws ClassCastException.
        mResponseMsg = CommonUtil.convertFromISOToGBK((String) content);
        Log.i(TAG, "mResponseMsg:" + mResponseMsg);
    }

    @Override
    public String toString(){
        return mResponseMsg;
    }

}
