package com.tordenix.aclass;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads SIM and device identifiers from the system TelephonyManager, querying it again on each
 * call; these calls need the phone-state permission at runtime.
 */
public class SIMCardInfo {

	private TelephonyManager telephonyManager;     //获取运营商和手机信息
	private String IMSI;
	public SIMCardInfo(Context context) {
		
		telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	
	public String getNativePhoneNumber() {
        return telephonyManager.getLine1Number();
    }
	
	    
    /**
     * Returns the subscriber ID exactly as read, or null when no SIM is ready, and also stores it
     * in the IMSI field.
     */
    public String getProvidersName() {
        String ProvidersName = null;
        // 返回唯一的用户ID;就是这张卡的编号神马的IMSI(International Mobile Subscriber Identification Number)
        IMSI = telephonyManager.getSubscriberId();
        String DeviceId=telephonyManager.getDeviceId();
        if (IMSI == null)
        {
            return IMSI; // 没有SIM卡或未就绪
        }
        // 移动-46000,46002;联通-46001;电信-46003

        if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
        {
            ProvidersName = "中国移动";
        }
        else if (IMSI.startsWith("46001"))
        {
            ProvidersName = "中国联通";
        }
        else if (IMSI.startsWith("46003"))
        {
            ProvidersName = "中国电信";
        }
        return IMSI;
    }
    
    /**
     * 获取设备ID
     * */
    public String getDeviceId(){
    	// Asks TelephonyManager again on each call instead of caching the value.
    	return telephonyManager.getDeviceId();
    }
}
