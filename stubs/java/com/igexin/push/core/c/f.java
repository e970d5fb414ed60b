package com.igexin.push.core.c;

import com.igexin.push.core.g;

/**
 * Stand-in for the getui push SDK's runtime record (the SDK cannot be had here): b(version)
 * records the config version in g.P. What f(long) records is read by no code here, so it keeps
 * nothing.
 */
public class f {
	private static f instance;

	public static synchronized f a() {
		if (instance == null) {
			instance = new f();
		}
		return instance;
	}

	public void b(String version) {
		g.P = version;
	}

	public void f(long value) {
	}
}
