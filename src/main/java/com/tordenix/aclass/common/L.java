/*
 * Logging wrapper whose public flags switch debug and info output at runtime; d() logs at debug
 * level, i() at verbose level through Log.v, and untagged calls use DEFAULT_TAG.
 */
package com.tordenix.aclass.common;

import android.util.Log;

public class L {
	public static String DEFAULT_TAG = "DEBUG";
	public static boolean DEBUG = true;
	public static boolean INFO = true;

	public static void d(String tag, String str) {
		if (DEBUG) {
			Log.d(tag, str);
		}

	}

	public static void d(String str) {
		if (DEBUG) {
			Log.d(DEFAULT_TAG, str);
		}

	}

	public static void i(String tag, String str) {
		if (INFO) {
			Log.v(tag, str);
		}
	}

	public static void i(String str) {
		if (INFO) {
			Log.v(DEFAULT_TAG, str);
		}
	}

}
