/*
 * Static shortcut that hashes a string through a new MD5Code.
 */
package com.tordenix.aclass;

public class MD5 {

	public static String Md5(String str) {
		return new MD5Code().getMD5ofStr(str);
	}
}
