/*
 * Parses the header of a forum post from one JSON object: poster, time, title, body, like count
 * and reply count, plus an avatar handed to IconBeanImpl.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

/**
 * 帖子头：发帖人、时间、标题、内容、赞数、回复数（post）
 */
public class AclassStudentCirclePostReplyHostBean extends IconBeanImpl {
	private String userName;
	private String userHead;
	private String createTime;
	private String postTitle;
	private String postContent;
	private String zanNum;
	private String postNum;

	public AclassStudentCirclePostReplyHostBean(JSONObject json) {
		// The avatar address is the host plus the relative path, while userHead keeps the raw
		// relative path as received.
		super("https://www.school.example" + json.optString("user_headurl"));
		userHead = json.optString("user_headurl");
		// The poster's name comes from post_name, and postNum below comes from pr_count, so the
		// field names do not follow the JSON keys.
		userName = json.optString("post_name");
		createTime = json.optString("post_createtime");
		postTitle = json.optString("post_title");
		postContent = json.optString("post_content");
		zanNum = json.optString("post_zan");
		postNum = json.optString("pr_count");
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public String getPostContent() {
		return postContent;
	}

	public String getZanNum() {
		return zanNum;
	}

	public String getPostNum() {
		return postNum;
	}
}
