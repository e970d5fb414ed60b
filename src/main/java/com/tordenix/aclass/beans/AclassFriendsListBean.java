/*
 * Holds one friend parsed from a JSON object: the id, the name and an avatar address handed to
 * IconBeanImpl.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

/**
 * 好友列表的一项（infoList）
 */
public class AclassFriendsListBean extends IconBeanImpl {
	private String friendId;
	private String friendName;

	public AclassFriendsListBean(JSONObject json) {
		// user_headurl is a path appended to a fixed host; optString gives "" for a missing key,
		// leaving just the host.
		super("https://www.school-portal.example" + json.optString("user_headurl"));
		friendId = json.optString("user_id");
		friendName = json.optString("user_name");
	}

	public String getFriendId() {
		return friendId;
	}

	public String getFriendName() {
		return friendName;
	}
}
