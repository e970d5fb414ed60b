package com.igexin.push.a;

/**
 * Stand-in for the getui push SDK's config values (the SDK cannot be had here): the static fields
 * that com.igexin.push.a.a writes to and reads from its "config" table, with the types it gives
 * them. The SDK is never started here, so nothing else sets them.
 */
public class k {
	public static Integer e;
	public static Integer f;
	public static Long g;
	public static Integer h;
	public static Integer i;
	public static boolean j;
	public static boolean k;
	public static boolean l;
	public static boolean m;
	public static boolean n;
	public static boolean o;
	public static boolean p;
	public static boolean q;
	public static boolean r;
	public static boolean s;
	public static long t;
	public static boolean u;
	public static boolean v;
	public static boolean w;
	public static com.igexin.push.core.bean.f x;
	public static String y;
	public static String z;
	public static boolean A;
}
