/*
 * Holds one equipment list entry parsed from a JSON object. The constructor copies each ei_ and
 * bisc_ field and a few user fields as strings, and passes the server prefix plus user_headurl up
 * to IconBeanImpl as the icon address. Getters and setters expose the fields without any checking.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

public class AclassFindEquipListBean extends IconBeanImpl {
	private String ei_id;
	private String ei_equipname;
	private String ei_createtime;
	private String ei_shoptype;
	private String ei_cost;
	private String ei_introduction;
	private String ei_createusername;
	/**
	 * The constructor does not fill this field, so it stays null until setUser_headurl is called;
	 * the header address goes only to the superclass.
	 */
	private String user_headurl;
	private String mystatic;
	private String ei_count;
	private String bisc_grade;
	private String bisc_id;
	private String ei_createuserid;
	
	/**
	 * Every field is read with optString, so a missing key becomes an empty string and a JSON null
	 * becomes the text "null". Nothing is converted, so cost, count and time stay exactly as the
	 * server wrote them. If user_headurl is missing, the icon address is just the prefix.
	 */
	public AclassFindEquipListBean(JSONObject json) {
		super("https://www.classroom.example"+json.optString("user_headurl"));
		ei_id = json.optString("ei_id");
		ei_equipname = json.optString("ei_equipname");
		ei_createtime = json.optString("ei_createtime");
		ei_shoptype = json.optString("ei_shoptype");
		ei_cost = json.optString("ei_cost");
		ei_introduction = json.optString("ei_introduction");
		ei_createusername = json.optString("ei_createusername");
		mystatic = json.optString("mystatic");
		ei_count = json.optString("ei_count");
		bisc_grade = json.optString("bisc_grade");
		bisc_id = json.optString("bisc_id");
		ei_createuserid = json.optString("ei_createuserid");
	}
	public String getEi_id() {
		return ei_id;
	}
	public void setEi_id(String ei_id) {
		this.ei_id = ei_id;
	}
	public String getEi_equipname() {
		return ei_equipname;
	}
	public void setEi_equipname(String ei_equipname) {
		this.ei_equipname = ei_equipname;
	}
	public String getEi_createtime() {
		return ei_createtime;
	}
	public void setEi_createtime(String ei_createtime) {
		this.ei_createtime = ei_createtime;
	}
	public String getEi_shoptype() {
		return ei_shoptype;
	}
	public void setEi_shoptype(String ei_shoptype) {
		this.ei_shoptype = ei_shoptype;
	}
	public String getEi_cost() {
		return ei_cost;
	}
	public void setEi_cost(String ei_cost) {
		this.ei_cost = ei_cost;
	}
	public String getEi_introduction() {
		return ei_introduction;
	}
	public void setEi_introduction(String ei_introduction) {
		this.ei_introduction = ei_introduction;
	}
	public String getEi_createusername() {
		return ei_createusername;
	}
	public void setEi_createusername(String ei_createusername) {
		this.ei_createusername = ei_createusername;
	}
	/**
	 * Returns this field, not the icon address that was handed to IconBeanImpl.
	 */
	public String getUser_headurl() {
		return user_headurl;
	}
	public void setUser_headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}
	public String getMystatic() {
		return mystatic;
	}
	public void setMystatic(String mystatic) {
		this.mystatic = mystatic;
	}
	public String getEi_count() {
		return ei_count;
	}
	public void setEi_count(String ei_count) {
		this.ei_count = ei_count;
	}
	public String getEi_createuserid() {
		return ei_createuserid;
	}
	public void setEi_createuserid(String ei_createuserid) {
		this.ei_createuserid = ei_createuserid;
	}
	public String getBisc_grade() {
		return bisc_grade;
	}
	public void setBisc_grade(String bisc_grade) {
		this.bisc_grade = bisc_grade;
	}
	public String getBisc_id() {
		return bisc_id;
	}
	public void setBisc_id(String bisc_id) {
		this.bisc_id = bisc_id;
	}
	

}
