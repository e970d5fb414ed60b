/*
 * Holds the strings for one question entry: the asker's id, name and head URL, the question
 * string, an image and two fv fields, and several other values. Every field is private, starts as
 * null, and is read and written only through its get/set pair, which stores the value unchanged.
 * Fields are declared in between the accessors. Java allows this, and where a declaration sits has
 * no effect on the methods that use it.
 */
package com.tordenix.aclass.value;

public  class QuestionItem {
	private String FQ_userid;
	private String FQ_userName;
	private String FQ_question_img;
	private String FQ_id;
	private String FQ_type;
	private String FQ_essence;
	public String getFQ_essence() {
		return FQ_essence;
	}
	/**
	 * In this setter and every setter below, the parameter differs from the field only in the case
	 * of its first letter, so the bare assignment reaches the field. Making the two names
	 * identical would assign the parameter to itself and leave the field null.
	 */
	public void setFQ_essence(String fQ_essence) {
		FQ_essence = fQ_essence;
	}
	public String getFQ_type() {
		return FQ_type;
	}
	public void setFQ_type(String fQ_type) {
		FQ_type = fQ_type;
	}
	public String getFQ_id() {
		return FQ_id;
	}
	public void setFQ_id(String fQ_id) {
		FQ_id = fQ_id;
	}
	public String getFQ_question_fv_timelength() {
		return FQ_question_fv_timelength;
	}
	public void setFQ_question_fv_timelength(String fQ_question_fv_timelength) {
		FQ_question_fv_timelength = fQ_question_fv_timelength;
	}
	public String getFQ_question_fv_url() {
		return FQ_question_fv_url;
	}
	public void setFQ_question_fv_url(String fQ_question_fv_url) {
		FQ_question_fv_url = fQ_question_fv_url;
	}
	private String FQ_question_fv_timelength;
	private String FQ_question_fv_url;
	private String FQ_userHeadurl;
	public String getFQ_userHeadurl() {
		return FQ_userHeadurl;
	}
	public void setFQ_userHeadurl(String fQ_userHeadurl) {
		FQ_userHeadurl = fQ_userHeadurl;
	}
	private String FQ_nianjandxueke;
	private String FQ_Time;
	private String FQ_xuanshang;
	private String FQ_caina;
	private String FQ_question;
	public String getFQ_nianjandxueke() {
		return FQ_nianjandxueke;
	}
	public void setFQ_nianjandxueke(String fQ_nianjandxueke) {
		FQ_nianjandxueke = fQ_nianjandxueke;
	}
	public String getFQ_Time() {
		return FQ_Time;
	}
	public void setFQ_Time(String fQ_Time) {
		FQ_Time = fQ_Time;
	}
	public String getFQ_xuanshang() {
		return FQ_xuanshang;
	}
	public void setFQ_xuanshang(String fQ_xuanshang) {
		FQ_xuanshang = fQ_xuanshang;
	}
	public String getFQ_caina() {
		return FQ_caina;
	}
	public void setFQ_caina(String fQ_caina) {
		FQ_caina = fQ_caina;
	}
	public String getFQ_question() {
		return FQ_question;
	}
	public void setFQ_question(String fQ_question) {
		FQ_question = fQ_question;
	}
	public String getFQ_pinglun() {
		return FQ_pinglun;
	}
	public void setFQ_pinglun(String fQ_pinglun) {
		FQ_pinglun = fQ_pinglun;
	}
	private String FQ_pinglun;
	public String getFQ_userid() {
		return FQ_userid;
	}
	public void setFQ_userid(String fQ_userid) {
		FQ_userid = fQ_userid;
	}
	public String getFQ_userName() {
		return FQ_userName;
	}
	public void setFQ_userName(String fQ_userName) {
		FQ_userName = fQ_userName;
	}
	public String getFQ_question_img() {
		return FQ_question_img;
	}
	public void setFQ_question_img(String fQ_question_img) {
		FQ_question_img = fQ_question_img;
	}
	/**
	 * count and faqs_back are strings too, so any numeric use needs parsing by the caller, which
	 * must also handle null when they were never set.
	 */
	private String count;
	private String  faqs_back;
	
	public String getFaqs_back() {
		return faqs_back;
	}
	public void setFaqs_back(String faqs_back) {
		this.faqs_back = faqs_back;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
