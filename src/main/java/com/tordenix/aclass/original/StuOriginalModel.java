/*
 * Holds one item of the student's list as plain strings, set through setters and read by
 * StuAdapter when it builds a row. Nothing here parses or checks a value. StuAdapter parses
 * oi_createtime as an integer and compares op_accept and or_id against string codes, so those
 * fields must keep that form. The class never reads its own fields; every getter and setter is a
 * direct pass-through.
 */
package com.tordenix.aclass.original;

public class StuOriginalModel {
	
	/**
	 * Shown first in the row's subject line, followed by one space and bisu_name.
	 */
	private String bisc_grade;
	private String bisu_name;
	private String oi_id;
	private String user_id;
	private String oi_content;
	private String oi_content_picture;
	private String oi_analysis;
	private String oi_analysis_picture;

	private String oi_answer;
	private String oi_answer_picture;
	private String oi_amoney;
	/**
	 * Displayed unchanged in the row's number field and never used to choose buttons; op_accept
	 * does that.
	 */
	private String oi_accept;
	private String oi_reply;
	private String bisc_id;
	private String bikt_id;
	private String bidd_id;
	/**
	 * Must be a decimal integer string, because StuAdapter passes Integer.parseInt of it to
	 * GetTimeUtil.getTime. For example, "12345" parses, while "" or null throws.
	 */
	private String oi_createtime;
	private String oi_updatetime;
	private String oi_flag;
	/**
	 * Checked against "0" only when op_accept is "1". "0" gives the write button, any other value
	 * gives the see-answer button, and null throws NullPointerException.
	 */
	private String or_id;
	private String ssi_schoolid;
	/**
	 * Appended with no separator to a fixed host prefix to form the head image URL.
	 */
	private String user_headurl;
	/**
	 * StuAdapter reads it as "0" (accept/refuse pair), "1" (write or see-answer) or any other
	 * value (refused). Null makes the equals call throw NullPointerException.
	 */
	private String op_accept;
	private String user_name;
	

	public String getOp_accept() {
		return op_accept;
	}
	public void setOp_accept(String op_accept) {
		this.op_accept = op_accept;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getBisc_grade() {
		return bisc_grade;
	}
	public void setBisc_grade(String bisc_grade) {
		this.bisc_grade = bisc_grade;
	}
	public String getBisu_name() {
		return bisu_name;
	}
	public void setBisu_name(String bisu_name) {
		this.bisu_name = bisu_name;
	}
	public String getOi_id() {
		return oi_id;
	}
	public void setOi_id(String oi_id) {
		this.oi_id = oi_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOi_content() {
		return oi_content;
	}
	public void setOi_content(String oi_content) {
		this.oi_content = oi_content;
	}
	public String getOi_content_picture() {
		return oi_content_picture;
	}
	public void setOi_content_picture(String oi_content_picture) {
		this.oi_content_picture = oi_content_picture;
	}
	public String getOi_analysis() {
		return oi_analysis;
	}
	public void setOi_analysis(String oi_analysis) {
		this.oi_analysis = oi_analysis;
	}
	public String getOi_analysis_picture() {
		return oi_analysis_picture;
	}
	public void setOi_analysis_picture(String oi_analysis_picture) {
		this.oi_analysis_picture = oi_analysis_picture;
	}
	public String getOi_answer() {
		return oi_answer;
	}
	public void setOi_answer(String oi_answer) {
		this.oi_answer = oi_answer;
	}
	public String getOi_answer_picture() {
		return oi_answer_picture;
	}
	public void setOi_answer_picture(String oi_answer_picture) {
		this.oi_answer_picture = oi_answer_picture;
	}
	public String getOi_amoney() {
		return oi_amoney;
	}
	public void setOi_amoney(String oi_amoney) {
		this.oi_amoney = oi_amoney;
	}
	public String getOi_accept() {
		return oi_accept;
	}
	public void setOi_accept(String oi_accept) {
		this.oi_accept = oi_accept;
	}
	public String getOi_reply() {
		return oi_reply;
	}
	public void setOi_reply(String oi_reply) {
		this.oi_reply = oi_reply;
	}
	public String getBisc_id() {
		return bisc_id;
	}
	public void setBisc_id(String bisc_id) {
		this.bisc_id = bisc_id;
	}
	public String getBikt_id() {
		return bikt_id;
	}
	public void setBikt_id(String bikt_id) {
		this.bikt_id = bikt_id;
	}
	public String getBidd_id() {
		return bidd_id;
	}
	public void setBidd_id(String bidd_id) {
		this.bidd_id = bidd_id;
	}
	public String getOi_createtime() {
		return oi_createtime;
	}
	public void setOi_createtime(String oi_createtime) {
		this.oi_createtime = oi_createtime;
	}
	public String getOi_updatetime() {
		return oi_updatetime;
	}
	public void setOi_updatetime(String oi_updatetime) {
		this.oi_updatetime = oi_updatetime;
	}
	public String getOi_flag() {
		return oi_flag;
	}
	public void setOi_flag(String oi_flag) {
		this.oi_flag = oi_flag;
	}
	public String getOr_id() {
		return or_id;
	}
	public void setOr_id(String or_id) {
		this.or_id = or_id;
	}
	public String getSsi_schoolid() {
		return ssi_schoolid;
	}
	public void setSsi_schoolid(String ssi_schoolid) {
		this.ssi_schoolid = ssi_schoolid;
	}
	public String getUser_headurl() {
		return user_headurl;
	}
	public void setUser_headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}
	
}
