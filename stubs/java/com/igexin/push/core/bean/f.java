package com.igexin.push.core.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the getui push SDK's set of file entries (the SDK cannot be had here), the type of
 * com.igexin.push.a.k.x, which a.java names nowhere: b() maps each entry's key to its entry.
 */
public class f {
	private final Map<String, e> entries = new LinkedHashMap<String, e>();

	public Map<String, e> b() {
		return entries;
	}
}
