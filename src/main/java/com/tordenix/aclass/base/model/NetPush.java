/*
 * General request whose endpoint, log tag and parameters all come from the constructor. putToParam
 * pairs keys with values, putToResponse stores the converted reply and logs it under the caller's
 * tag, and toString returns it.
 */
package com.tordenix.aclass.base.model;

import android.util.Log;

import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.util.CommonUtil;

public class NetPush extends NetSceneBase {

    private String tag = "";
    private String[] keys = new String[]{};
    private String[] keyvalue = new String[]{};
    private String actName = "";
    private String reqUrl = "";

    private String mResponseMsg = "";

    public NetPush(String[] key, String[] keyValue, String tag, String actName, String reqUrl) {
        this.keys = key;
        this.keyvalue = keyValue;
        this.tag = tag;
        this.actName = actName;
        this.reqUrl = reqUrl;
    }

    @Override
    public void putToParam() {
        for (int i = 0; i < keys.length; i++) {
            // With a null value array every key is still sent, each as an empty string.
            if (null == keyvalue) {
                getParams().put(keys[i], "");
                continue;
            }
            // A null entry is sent as an empty string, as is EMPTY_VALUE. Example: keys
            // {"a","b","c"} with values {null, EMPTY_VALUE, "x"} give a and b empty and c as x. A
            // value array shorter than keys still overflows the index.
            if (keyvalue[i] == null || keyvalue.length == 0) {
                getParams().put(keys[i], "");
                continue;
            }
            if (keyvalue[i].equals(ConstantsUI.NetSceneConstants.EMPTY_VALUE)) {
                getParams().put(keys[i], "");
            } else {
                getParams().put(keys[i], keyvalue[i]);
            }
        }
    }

    @Override
    public String getUrl() {
        return reqUrl;
    }

    @Override
    public void putToResponse(Object content) {
        mResponseMsg = CommonUtil.convertFromISOToGBK((String) content);
        Log.i(tag, "mResponseMsg:" + mResponseMsg);
    }

    @Override
    public String toString() {
        return mResponseMsg;
    }

}
