/*
 * Holds one post entry from a list, filled once from a JSON object in the constructor and then
 * read or changed through plain getters and setters. Counts such as replies and likes are kept as
 * the strings the JSON gave, so callers parse them if they need numbers.
 */
package com.tordenix.aclass.beans;

import android.graphics.drawable.BitmapDrawable;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

public class AclassStudentCirclePostListBean extends IconBeanImpl {
	
	private String userName;  //发表人姓名
	private String createTime; //发表时间
	private String postId; //帖子ID
	private String postTitle; //帖子标题
	private String replyNum; //回复数
	private String zanNum;  //赞数量
	/**
	 * Neither forumImgUrl nor forumImg is read from the JSON; both stay null until their setters
	 * are called.
	 */
	private String forumImgUrl; //贴子中图片
	private BitmapDrawable forumImg; //贴子中图片


	public AclassStudentCirclePostListBean(JSONObject _obj) {
		// The host and user_headurl are joined by plain concatenation, so a missing user_headurl
		// leaves the superclass with the bare host string.
		super("https://www.school-portal.example" + _obj.optString("user_headurl"));	
		userName = _obj.optString("post_name");  //发表者
		createTime = _obj.optString("post_createtime"); //时间
		postTitle = _obj.optString("post_title"); //标题
		replyNum = _obj.optString("pr_count"); 
		zanNum = _obj.optString("post_zan");
		postId = _obj.optString("post_id");
	}
	
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	public String getPostTitle() {
		return postTitle;
	}
	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}
	public String getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}
	public String getZanNum() {
		return zanNum;
	}
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}
	public String getForumImgUrl() {
		return forumImgUrl;
	}
	public void setForumImgUrl(String forumImgUrl) {
		this.forumImgUrl = forumImgUrl;
	}
	public BitmapDrawable getForumImg() {
		return forumImg;
	}
	public void setForumImg(BitmapDrawable forumImg) {
		this.forumImg = forumImg;
	}

}
