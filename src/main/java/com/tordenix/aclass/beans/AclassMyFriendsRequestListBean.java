/*
 * Holds one friend request parsed from JSON, plus a state that the request list adapter changes
 * after the user accepts or refuses.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

/**
 * 新的朋友：一条待处理的好友申请（infoDisposeList）
 */
public class AclassMyFriendsRequestListBean extends IconBeanImpl {
	private String friendId;
	private String friendName;
	/**
	 * Starts empty, and an empty state is what makes the adapter show the accept and refuse
	 * buttons.
	 */
	private String state = ""; // 处理后为“已同意”或“已拒绝”

	public AclassMyFriendsRequestListBean(JSONObject json) {
		// The avatar address is a fixed host followed by the relative user_headurl.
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
