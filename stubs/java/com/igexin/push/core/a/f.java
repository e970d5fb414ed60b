package com.igexin.push.core.a;

import com.igexin.push.core.bean.e;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Stand-in for the getui push SDK's config parser (the SDK cannot be had here): a(json) reads a
 * JSON object {"key": "fileName", ...} into the set of file entries that com.igexin.push.a.k.x
 * holds.
 */
public class f {
	private static f instance;

	public static synchronized f a() {
		if (instance == null) {
			instance = new f();
		}
		return instance;
	}

	public com.igexin.push.core.bean.f a(JSONObject json) {
		com.igexin.push.core.bean.f entries = new com.igexin.push.core.bean.f();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			entries.b().put(key, new e(json.optString(key)));
		}
		return entries;
	}
}
