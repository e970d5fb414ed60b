/*
 * Plain holder for a province row: id, province name and sort value, all strings with no
 * conversion, and all null until their setters fill them.
 */
package com.tordenix.aclass.beans;

public class ProvinceBean {
	
	private String bia_id;
	private String bia_province;
	private String bia_sort;
	
	public String getBia_id() {
		return bia_id;
	}
	public void setBia_id(String bia_id) {
		this.bia_id = bia_id;
	}
	public String getBia_province() {
		return bia_province;
	}
	public void setBia_province(String bia_province) {
		this.bia_province = bia_province;
	}
	public String getBia_sort() {
		return bia_sort;
	}
	public void setBia_sort(String bia_sort) {
		this.bia_sort = bia_sort;
	}
		
}
