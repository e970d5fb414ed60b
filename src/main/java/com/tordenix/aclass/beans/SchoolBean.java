/*
 * Plain holder for a school's bis_id and bis_name, read and written only through its getters and
 * setters, with no checks on either value.
 */
package com.tordenix.aclass.beans;

/**
 * 学校
 */
public class SchoolBean {

	private String bis_id;
	private String bis_name;

	public String getBis_id() {
		return bis_id;
	}
	public void setBis_id(String bis_id) {
		this.bis_id = bis_id;
	}
	public String getBis_name() {
		return bis_name;
	}
	public void setBis_name(String bis_name) {
		this.bis_name = bis_name;
	}

}
