/*
 * Its initSDK is an empty body here, unlike ShareSDK's, which sets up the SDK.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class (the SDK and its sharing services cannot be had here). There
 * are no platforms to set up; OnekeyShare hands the share on to the system's share sheet.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
