/*
 * Plain holder for a city row keyed by bia_id, with its name and sort value kept as strings; every
 * field stays null until its setter runs.
 */
package com.tordenix.aclass.beans;

public class CityBean {
	private String bia_id;
	private String bia_city;
	private String bia_sort;
	
	
	public String getBia_id() {
		return bia_id;
	}
	public void setBia_id(String bia_id) {
		this.bia_id = bia_id;
	}
	public String getBia_city() {
		return bia_city;
	}
	public void setBia_city(String bia_city) {
		this.bia_city = bia_city;
	}
	public String getBia_sort() {
		return bia_sort;
	}
	public void setBia_sort(String bia_sort) {
		this.bia_sort = bia_sort;
	}
	
	
}
