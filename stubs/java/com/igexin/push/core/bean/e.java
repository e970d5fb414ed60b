package com.igexin.push.core.bean;

/**
 * Stand-in for the getui push SDK's file entry (the SDK cannot be had here): c() is the file's
 * name in the SDK's folder (g.ag).
 */
public class e {
	private final String fileName;

	public e(String fileName) {
		this.fileName = fileName;
	}

	public String c() {
		return fileName;
	}
}
