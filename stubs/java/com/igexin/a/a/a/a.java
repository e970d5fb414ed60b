package com.igexin.a.a.a;

/**
 * Stand-in for the getui push SDK's blob call (the SDK cannot be had here), as
 * com.igexin.push.a.a reads its config blobs through it. It holds no cipher: it hands the bytes
 * back unchanged, whatever the key.
 */
public class a {

	public static byte[] a(byte[] data, String key) {
		return data;
	}
}
