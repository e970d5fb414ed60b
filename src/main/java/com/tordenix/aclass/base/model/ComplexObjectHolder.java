/*
 * Passes objects between screens through one static map shared by the process: the sender calls
 * putToHolder and the receiver calls getFromHolder with the same key. Each entry carries a flag
 * that makes the first read remove it.
 */
package com.tordenix.aclass.base.model;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 对于不适合直接通过文本或者Intent等轻量级数据携带方式在页面之间传递的
 * 复杂对象，比如自定义JavaObject、Database等，提供一个静态的临时容器进行携带;
 * 使用时在发起页面使用putToHolder() 放入待携带对象
 * 在被启动页面通过getFromHolder()来获取
 */

public class ComplexObjectHolder {

    public static final String TAG = "Hs.ComlexObjectHolder";
    private  static ConcurrentHashMap<String, ValueWrapper>
            mValueHolder = null;

    /**
     * A stored null is still a present entry, so a read returns null for it, not the default.
     */
    private static class ValueWrapper{
        private final boolean mIsInstant;
        private final Object mValue;
        ValueWrapper(boolean isInstant, Object value){
            mIsInstant = isInstant;
            mValue = value;
        }
    }

    /**
     * Read-once by default: after put("k", obj) the first get returns obj and the second returns
     * the default.
     */
    public static void putToHolder(String key, Object value){
        putToHolder(key, value, true);
    }

    public static void putToHolder(String key, Object value, boolean isInstantValue){
        ValueWrapper wrapper = new ValueWrapper(isInstantValue, value);
        if(null == mValueHolder){
            mValueHolder = new ConcurrentHashMap<String, ValueWrapper>();
        }
        // A null key throws NullPointerException, and a repeated key replaces the earlier entry.
        mValueHolder.put(key, wrapper);
    }

    public static Object getFromHolder(String key, Object defaultValue){
        Object ret = defaultValue;
        if(null == mValueHolder){
            Log.d(TAG, "devuser: holder is null.no value");
            return ret;
        }
        if(null == mValueHolder.get(key)){
            Log.d(TAG, "devuser: holder does not has such value");
            return ret;
        }
        ValueWrapper wrapper = mValueHolder.get(key);
        if(wrapper.mIsInstant){
            Log.d(TAG, "devuser: is instant value.delete it once ");
            mValueHolder.remove(key);
        }
        ret = wrapper.mValue;
        return ret;
    }

    public static Object getFromHolder(String key){
        return getFromHolder(key, null);
    }
}
