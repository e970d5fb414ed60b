/*
 * A plain holder of seven string values with getters and setters and no logic or checks.
 */
package com.tordenix.aclass;

public class Person {
	private String name;
	private String listname;
	private String listshuoming;
	private String address;
	private String leixs;
	private String Number;
	private String OKS;
	
	public String getlistname() {
		return listname;
	}
	public void setlistname(String listname) {
		this.listname=listname;
	}
	public String getlistshuoming() {
		return listshuoming;
	}
	public void setlistshuoming(String listshuoming) {
		this.listshuoming=listshuoming;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name=name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address=address;
	}
	public String getleixs() {
		return leixs;
	}
	public void setleixs(String leixs){
		this.leixs=leixs;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String Number){
		this.Number=Number;
	}
	
	public void setOK(String valus) {
		OKS=valus;
	}
	/**
	 * Returns the value stored by setOK, typed as Object, so callers must cast it to use it as a
	 * String.
	 */
	public Object getOKS() {
		return OKS;
	}
}
