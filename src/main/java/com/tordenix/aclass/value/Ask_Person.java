/*
 * Holds twelve string fields, all private and reached only through get/set pairs that store and
 * return the value unchanged. None has an initialiser, so a field reads back as null until its
 * setter runs. Nothing is checked or converted, so callers fill the object through the setters
 * before reading it.
 */
package com.tordenix.aclass.value;

public class Ask_Person {
	
	/**
	 * Read and written by getHeadurl and setHeadurl, whose names drop the Xueba prefix; this is a
	 * separate field from teacher_headurl below.
	 */
	private String XuebaHeadurl ;
	private String XuebaName ;
	private String XuebaLv ;
	private String teacher_headurl;
	
	private String textView_ask_teacher_name;
	private String textView_ask_teacher_Lv;
	private String textView_ask_teacher_xuezhi;
	private String textView_ask_teacher_xueke;
	private String textView_ask_teacher_xx;
	private String textView_ask_teacher_myd;
	private String textView_ask_teacher_dycs;
	private String textView_ask_teacher_kkcs;
	public String getTeacher_headurl() {
		return teacher_headurl;
	}
	public void setTeacher_headurl(String Teacher_headurl) {
		this.teacher_headurl = Teacher_headurl;
	}
	
	public String getHeadurl() {
		return XuebaHeadurl;
	}
	public void setHeadurl(String headurl) {
		XuebaHeadurl = headurl;
	}
	public String getXuebaName() {
		return XuebaName;
	}
	/**
	 * The parameter xuebaName differs from the field XuebaName only in its first letter, and Java
	 * names are case sensitive, so the plain assignment reaches the field; giving both the same
	 * spelling would make it assign the parameter to itself.
	 */
	public void setXuebaName(String xuebaName) {
		XuebaName = xuebaName;
	}
	public String getXuebaLv() {
		return XuebaLv;
	}
	public void setXuebaLv(String xuebaLv) {
		XuebaLv = xuebaLv;
	}
	
	
	/**
	 * Each remaining pair copies its string in and out unchanged, so null or an empty string
	 * passes through exactly as given.
	 */
	public String getTextView_ask_teacher_name() {
		return textView_ask_teacher_name;
	}
	public void setTextView_ask_teacher_name(String textView_ask_teacher_name) {
		this.textView_ask_teacher_name = textView_ask_teacher_name;
	}
	public String getTextView_ask_teacher_Lv() {
		return textView_ask_teacher_Lv;
	}
	public void setTextView_ask_teacher_Lv(String textView_ask_teacher_Lv) {
		this.textView_ask_teacher_Lv = textView_ask_teacher_Lv;
	}
	public String getTextView_ask_teacher_xuezhi() {
		return textView_ask_teacher_xuezhi;
	}
	public void setTextView_ask_teacher_xuezhi(String textView_ask_teacher_xuezhi) {
		this.textView_ask_teacher_xuezhi = textView_ask_teacher_xuezhi;
	}
	public String getTextView_ask_teacher_xueke() {
		return textView_ask_teacher_xueke;
	}
	public void setTextView_ask_teacher_xueke(String textView_ask_teacher_xueke) {
		this.textView_ask_teacher_xueke = textView_ask_teacher_xueke;
	}
	public String getTextView_ask_teacher_xx() {
		return textView_ask_teacher_xx;
	}
	public void setTextView_ask_teacher_xx(String textView_ask_teacher_xx) {
		this.textView_ask_teacher_xx = textView_ask_teacher_xx;
	}
	public String getTextView_ask_teacher_myd() {
		return textView_ask_teacher_myd;
	}
	public void setTextView_ask_teacher_myd(String textView_ask_teacher_myd) {
		this.textView_ask_teacher_myd = textView_ask_teacher_myd;
	}
	public String getTextView_ask_teacher_dycs() {
		return textView_ask_teacher_dycs;
	}
	public void setTextView_ask_teacher_dycs(String textView_ask_teacher_dycs) {
		this.textView_ask_teacher_dycs = textView_ask_teacher_dycs;
	}
	public String getTextView_ask_teacher_kkcs() {
		return textView_ask_teacher_kkcs;
	}
	public void setTextView_ask_teacher_kkcs(String textView_ask_teacher_kkcs) {
		this.textView_ask_teacher_kkcs = textView_ask_teacher_kkcs;
	}
    
   
}
