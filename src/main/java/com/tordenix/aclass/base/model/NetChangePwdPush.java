/*
 * Request class with a fixed endpoint: key i is paired with value i when parameters are built, and
 * the converted reply is kept as the toString result.
 */
package com.tordenix.aclass.base.model;

import android.util.Log;

import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.value.PublicFun;

public class NetChangePwdPush extends NetSceneBase{

    private static final String TAG = "Hs.NetChangePwdPush";

    private String[] keys = new String[]{};
    private String[] keyvalue = new String[]{};
    private String mResponseMsg = "";

    public NetChangePwdPush(String[] key, String[] keyValue){
        this.keys = key;
        this.keyvalue = keyValue;
    }

    @Override
    public void putToParam() {
        for(int i = 0; i < keys.length; i++){
            // Example: keys {"a","b"} with values {EMPTY_VALUE,"x"} put a as an empty string and b
            // as x.
            if(keyvalue[i].equals(ConstantsUI.NetSceneConstants.EMPTY_VALUE)){
                getParams().put(keys[i], "");
            }else{
                getParams().put(keys[i], keyvalue[i]);
            }
        }
    }

    @Override
    public String getUrl() {
        return "https://www.school.example/index.php/Home/UserSecurityApk/changePwdByOldPwd";
    }

    @Override
    public void putToResponse(Object content) {
        mResponseMsg = PublicFun.convertFromISOToGBK((String) content);
        Log.i(TAG, "mResponseMsg:" + mResponseMsg);
    }

    @Override
    public String toString(){
        // Returns an empty string if no reply has arrived yet.
        return mResponseMsg;
    }

}
