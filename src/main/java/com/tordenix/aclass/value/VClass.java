/*
 * Holds one class listing as plain text fields. Each field has a getter and setter that store and
 * return the value unchanged, with no validation or conversion. Every field is null until its
 * setter is called. Number-like values such as the participant count, class time and pay stay
 * strings, so callers must parse them.
 */
package com.tordenix.aclass.value;

public class VClass {
	/**
	 * The accessor pair for this field spells it User_Headurl with a capital H, so code that finds
	 * properties by method name must use that spelling.
	 */
	private String user_headurl;//用户head路径
	private String ci_id;//班级id
	private String textView_fanzhuan_class_name;//班级名
	private String textView_fanzhuan_user_name;//班级创建者姓名
	/**
	 * Kept as text, so sorting or summing counts needs parsing first, and a non-numeric value
	 * passes through untouched.
	 */
	private String textView_fanzhuan_yuyueshu;//班级预约数（参与人数）
	private String textView_fanzhuan_class_s_jianjie;//班级简介
	private String textView_fanzhuan_class_time;//上课时间
	private String textView_fanzhuan_abi;//薪资
	private String textView_fanzhuan_teacher_name;//老师名
	private String textView_fanzhuan_teacher_myd;
	public String getUser_Headurl() {
		return user_headurl;
	}
	public void setUser_Headurl(String url) {
		this.user_headurl = url;
	}
	public String getCi_id() {
		return ci_id;
	}
	/**
	 * The setter accepts any string, including null, empty or repeated ids, without checking.
	 */
	public void setCi_id(String id) {
		this.ci_id = id;
	}
	public String getTextView_fanzhuan_class_name() {
		return textView_fanzhuan_class_name;
	}
	public void setTextView_fanzhuan_class_name(String textView_fanzhuan_class_name) {
		this.textView_fanzhuan_class_name = textView_fanzhuan_class_name;
	}
	public String getTextView_fanzhuan_user_name() {
		return textView_fanzhuan_user_name;
	}
	public void setTextView_fanzhuan_user_name(String textView_fanzhuan_user_name) {
		this.textView_fanzhuan_user_name = textView_fanzhuan_user_name;
	}
	public String getTextView_fanzhuan_yuyueshu() {
		return textView_fanzhuan_yuyueshu;
	}
	public void setTextView_fanzhuan_yuyueshu(String textView_fanzhuan_yuyueshu) {
		this.textView_fanzhuan_yuyueshu = textView_fanzhuan_yuyueshu;
	}
	public String getTextView_fanzhuan_class_s_jianjie() {
		return textView_fanzhuan_class_s_jianjie;
	}
	public void setTextView_fanzhuan_class_s_jianjie(
			String textView_fanzhuan_class_s_jianjie) {
		this.textView_fanzhuan_class_s_jianjie = textView_fanzhuan_class_s_jianjie;
	}
	public String getTextView_fanzhuan_class_time() {
		return textView_fanzhuan_class_time;
	}
	public void setTextView_fanzhuan_class_time(String textView_fanzhuan_class_time) {
		this.textView_fanzhuan_class_time = textView_fanzhuan_class_time;
	}
	public String getTextView_fanzhuan_abi() {
		return textView_fanzhuan_abi;
	}
	public void setTextView_fanzhuan_abi(String textView_fanzhuan_abi) {
		this.textView_fanzhuan_abi = textView_fanzhuan_abi;
	}
	public String getTextView_fanzhuan_teacher_name() {
		return textView_fanzhuan_teacher_name;
	}
	public void setTextView_fanzhuan_teacher_name(
			String textView_fanzhuan_teacher_name) {
		this.textView_fanzhuan_teacher_name = textView_fanzhuan_teacher_name;
	}
	public String getTextView_fanzhuan_teacher_myd() {
		return textView_fanzhuan_teacher_myd;
	}
	public void setTextView_fanzhuan_teacher_myd(
			String textView_fanzhuan_teacher_myd) {
		this.textView_fanzhuan_teacher_myd = textView_fanzhuan_teacher_myd;
	}
	
}
