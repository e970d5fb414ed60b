/*
 * Carries the strings for one message entry, together with its type, type name, read flag and a
 * table id. Most fields are private with plain get/set pairs. table_id is public and has no
 * accessor, so other code reads and writes it directly. Fields start as null until they are set.
 */
package com.tordenix.aclass.value;

public class MessageModel {

	private String textView_my_something;
	private String textView_my_ts;
	private String textView_message_all_who;
	private String textView_message_all_helpformme;
	private String textView_message_all_saySomething;
	private String textView_message_all_time;
	private String textView_message_all_xuezhixueke;
	/**
	 * mi_type, mi_typename and mi_isread are all kept as strings, so any comparison with a number
	 * or a boolean, or conversion to one, is left to the caller.
	 */
	private String mi_type;
	private String mi_typename;
	private String mi_isread;
	/**
	 * This is the only public field; with no getter or setter, making it private would break every
	 * direct access to it.
	 */
	public String table_id;
	public String getMi_type() {
		return mi_type;
	}
	public void setMi_type(String mi_type) {
		this.mi_type = mi_type;
	}
	public String getMi_typename() {
		return mi_typename;
	}
	public void setMi_typename(String mi_typename) {
		this.mi_typename = mi_typename;
	}
	
	/**
	 * Setters in this class store the value as given, with no trimming and no null check.
	 */
	public String getTextView_my_ts() {
		return textView_my_ts;
	}
	public void setTextView_my_ts(String textView_my_ts) {
		this.textView_my_ts = textView_my_ts;
	}
	
	public String getTextView_my_something() {
		return textView_my_something;
	}
	public void setTextView_my_something(String textView_my_something) {
		this.textView_my_something = textView_my_something;
	}
	public String getTextView_message_all_who() {
		return textView_message_all_who;
	}
	public void setTextView_message_all_who(String textView_message_all_who) {
		this.textView_message_all_who = textView_message_all_who;
	}
	public String getTextView_message_all_helpformme() {
		return textView_message_all_helpformme;
	}
	public void setTextView_message_all_helpformme(
			String textView_message_all_helpformme) {
		this.textView_message_all_helpformme = textView_message_all_helpformme;
	}
	public String getTextView_message_all_saySomething() {
		return textView_message_all_saySomething;
	}
	public void setTextView_message_all_saySomething(
			String textView_message_all_saySomething) {
		this.textView_message_all_saySomething = textView_message_all_saySomething;
	}
	public String getTextView_message_all_time() {
		return textView_message_all_time;
	}
	public void setTextView_message_all_time(String textView_message_all_time) {
		this.textView_message_all_time = textView_message_all_time;
	}
	public String getTextView_message_all_xuezhixueke() {
		return textView_message_all_xuezhixueke;
	}
	public void setTextView_message_all_xuezhixueke(
			String textView_message_all_xuezhixueke) {
		this.textView_message_all_xuezhixueke = textView_message_all_xuezhixueke;
	}
	/**
	 * Returns the string last passed to setMi_isread, or null if it was never set.
	 */
	public String getMi_isread() {
		return mi_isread;
	}
	public void setMi_isread(String mi_isread) {
		this.mi_isread = mi_isread;
	}
	
	
}
