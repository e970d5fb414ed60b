/*
 * Plain holder for an area row with id, area name and sort value, all strings; with no constructor
 * logic, every field stays null until set.
 */
package com.tordenix.aclass.beans;

public class AreaBean {
	private String bia_id;
	private String bia_area;
	private String bia_sort;
	
	public String getBia_id() {
		return bia_id;
	}
	public void setBia_id(String bia_id) {
		this.bia_id = bia_id;
	}
	public String getBia_area() {
		return bia_area;
	}
	public void setBia_area(String bia_area) {
		this.bia_area = bia_area;
	}
	public String getBia_sort() {
		return bia_sort;
	}
	public void setBia_sort(String bia_sort) {
		this.bia_sort = bia_sort;
	}
		
}
