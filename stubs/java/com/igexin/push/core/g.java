package com.igexin.push.core;

/**
 * Stand-in for the getui push SDK's runtime values (the SDK cannot be had here), as
 * com.igexin.push.a.a reads them: D the key handed with the config blobs, P the recorded config
 * version (null until recorded), ag the folder of the SDK's files. The SDK is never started
 * here, so nothing else sets them.
 */
public class g {
	public static String D;
	public static String P;
	public static String ag;
}
