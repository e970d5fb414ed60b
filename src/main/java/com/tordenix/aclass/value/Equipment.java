/*
 * Holds strings describing one listed entry and the user behind it, each private and reached
 * through a get/set pair that stores and returns the value unchanged. Nothing is initialised, so
 * any field not yet set reads back as null.
 */
package com.tordenix.aclass.value;

public class Equipment {
	
	private String ei_id;
	private String user_headurl;
	
	/**
	 * Exposed as getbd and setbd, with the field name in lower case right after get and set.
	 */
	private String bd;
	
	/**
	 * Accessed through the shorter getTime and setTime rather than through accessors named after
	 * the field.
	 */
	private String textView_zhuangbei_time;
	
	private String textView_zhuangbei_class_name;
	private String textView_zhuangbei_abi;
	private String textView_zhuangbei_biaoti;
	private String textView_zhuangbei_jianjie;
	private String textView_zhuangbei_user_name;
	
	/**
	 * Unlike its neighbours, this field starts with a capital T. setTextView_zhuangbei_myd assigns
	 * it without this because its parameter starts with a lower-case t, and Java treats the two as
	 * distinct names. Renaming either so they match exactly would make the setter assign the
	 * parameter to itself.
	 */
	private String TextView_zhuangbei_myd;
	private String textView_zhuangbei_shoucang;
	
	
	public String getbd() {
		return bd;
	}
	public void setbd(String bd) {
		this.bd = bd;
	}
	
	public String getTime() {
		return textView_zhuangbei_time;
	}
	public void setTime(String time) {
		this.textView_zhuangbei_time = time;
	}
	
	
	/**
	 * Named with a capital H, unlike the field user_headurl it returns.
	 */
	public String getUser_Headurl() {
		return user_headurl;
	}
	public void setUser_Headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}
	
	
	public String getEi_id() {
		return ei_id;
	}
	public void setEi_id(String ei_id) {
		this.ei_id = ei_id;
	}

	public String getTextView_zhuangbei_class_name() {
		return textView_zhuangbei_class_name;
	}
	public void setTextView_zhuangbei_class_name(
			String textView_zhuangbei_class_name) {
		this.textView_zhuangbei_class_name = textView_zhuangbei_class_name;
	}
	public String getTextView_zhuangbei_abi() {
		return textView_zhuangbei_abi;
	}
	public void setTextView_zhuangbei_abi(String textView_zhuangbei_abi) {
		this.textView_zhuangbei_abi = textView_zhuangbei_abi;
	}
	public String getTextView_zhuangbei_biaoti() {
		return textView_zhuangbei_biaoti;
	}
	public void setTextView_zhuangbei_biaoti(String textView_zhuangbei_biaoti) {
		this.textView_zhuangbei_biaoti = textView_zhuangbei_biaoti;
	}
	public String getTextView_zhuangbei_jianjie() {
		return textView_zhuangbei_jianjie;
	}
	public void setTextView_zhuangbei_jianjie(String textView_zhuangbei_jianjie) {
		this.textView_zhuangbei_jianjie = textView_zhuangbei_jianjie;
	}
	public String getTextView_zhuangbei_user_name() {
		return textView_zhuangbei_user_name;
	}
	public void setTextView_zhuangbei_user_name(
			String textView_zhuangbei_user_name) {
		this.textView_zhuangbei_user_name = textView_zhuangbei_user_name;
	}
	public String getTextView_zhuangbei_myd() {
		return TextView_zhuangbei_myd;
	}
	public void setTextView_zhuangbei_myd(String textView_zhuangbei_myd) {
		TextView_zhuangbei_myd = textView_zhuangbei_myd;
	}
	public String getTextView_zhuangbei_shoucang() {
		return textView_zhuangbei_shoucang;
	}
	public void setTextView_zhuangbei_shoucang(String textView_zhuangbei_shoucang) {
		this.textView_zhuangbei_shoucang = textView_zhuangbei_shoucang;
	}
	
	
}
