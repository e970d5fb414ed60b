/*
 * Holds one entry in the user's own question-and-answer list, with an avatar from IconBeanImpl. It
 * exposes only getters; none of the fields is assigned in this class.
 */
package com.tordenix.aclass.beans;

import android.graphics.drawable.Drawable;

import com.tordenix.aclass.common.IconBeanImpl;

/**
 * 个人中心：我的问答中的一条
 */
public class AclassMyCenterAskAndAnswerBean extends IconBeanImpl {
	private String grade;
	private String subject;
	private String createTime;
	private String aDouNum;
	private String content;
	private String userName;
	private String commentNum;
	private String accept;	// 2 未采纳, 3 已采纳
	/**
	 * A Drawable kept apart from the avatar that IconBeanImpl holds.
	 */
	private Drawable contentImg;

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getaDouNum() {
		return aDouNum;
	}

	public String getContent() {
		return content;
	}

	public String getUserName() {
		return userName;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getAccept() {
		return accept;
	}

	public Drawable getContentImg() {
		return contentImg;
	}
}
