/*
 * Shared constants; the two MSG codes are the Message.what values PostStringRunnable sends for
 * success and failure.
 */
package com.tordenix.aclass.common;

public class Const {
	public static final int MSG_GET_SUCCESS = 1;
	public static final int MSG_GET_FAIL = 2;
	public static final int PAGE_SIZE = 10;
	public static final int PAGE_POSTLIST_SIZE = 10;

	public static final boolean save = false;

}
