/*
 * Holds one reply to a forum post parsed from JSON: replier, time and text, plus an avatar built
 * from a fixed host and the relative user_headurl.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

/**
 * 帖子的一条回复（postReply）
 */
public class AclassStudentCirclePostReplyListBean extends IconBeanImpl {
	private String userName; // 回复人
	private String createTime; // 回复时间（秒）
	private String content; // 回复内容

	public AclassStudentCirclePostReplyListBean(JSONObject json) {
		super("https://www.school.example" + json.optString("user_headurl"));
		userName = json.optString("user_name");
		// Kept as text; the reply list adapter parses it with Integer.parseInt, so it must be a
		// whole number.
		createTime = json.optString("pr_createtime");
		content = json.optString("pr_content");
	}

	public String getUserName() {
		return userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}
}
