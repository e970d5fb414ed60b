/*
 * Builds one entry of a friend-invite list from a JSON object, keeping the raw strings plus a
 * boolean flag derived from ur_ispass. The superclass gets the portal host plus user_headurl,
 * while the user_headurl field keeps the value without the host.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.value.PublicFun;

import org.json.JSONObject;

public class MyFriendsInviteListBeans extends IconBeanImpl {
	private String user_id;
	private String user_name;
	private String user_headurl;
	private String bis_name;
	private String isFriends;
	private boolean sendSms; // ur_ispass 有值时为 true

	public MyFriendsInviteListBeans(JSONObject _obj) {
		super("https://www.school-portal.example" + _obj.optString("user_headurl"));
		user_id = _obj.optString("user_id");
		user_name = _obj.optString("user_name");
		user_headurl = _obj.optString("user_headurl");
		bis_name = _obj.optString("bis_name");
		// Whenever PublicFun.isNullOrNil accepts the school name, it is blanked, so the getter
		// returns an empty string in that case.
		if (PublicFun.isNullOrNil(bis_name)) {
			bis_name = "";
		}
		sendSms = false;
		// isFriends holds the raw ur_ispass text. sendSms is true only when that text is neither
		// "" (key missing) nor "null", so "0" and "1" both give true.
		isFriends = _obj.optString("ur_ispass");
		if (!isFriends.equals("null") && !isFriends.equals("")) {
			sendSms = true;
		} else {
			sendSms = false;
		}
	}

	public boolean getSendSms() {
		return sendSms;
	}

	public void setSendSms(boolean sendSms) {
		this.sendSms = sendSms;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_headurl() {
		return user_headurl;
	}

	public void setUser_headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}

	public String getBis_name() {
		return bis_name;
	}

	public void setBis_name(String bis_name) {
		this.bis_name = bis_name;
	}

	/**
	 * There is no setter, so isFriends keeps the ur_ispass text read in the constructor.
	 */
	public String getisFriends() {
		return isFriends;
	}

}
