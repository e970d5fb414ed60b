/*
 * Holds a file's name and download address; both are null until set.
 */
package com.tordenix.aclass.beans;

/**
 * 装备(课件)中的一个文件：文件名与下载地址
 */
public class EquipmentBean {
	private String textName;
	private String suitUrl;

	public String getTextName() {
		return textName;
	}

	public void setTextName(String textName) {
		this.textName = textName;
	}

	public String getSuitUrl() {
		return suitUrl;
	}

	public void setSuitUrl(String suitUrl) {
		this.suitUrl = suitUrl;
	}
}
