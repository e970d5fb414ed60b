package com.igexin.a.a.b;

/**
 * Stand-in for the getui push SDK's task queue (the SDK cannot be had here), as
 * com.igexin.push.a.a hands its tasks to it. The SDK's tasks are not rebuilt, so a task handed in
 * is dropped.
 */
public class d {
	private static d instance;

	public static synchronized d c() {
		if (instance == null) {
			instance = new d();
		}
		return instance;
	}

	public void a(Object task, boolean first, boolean second) {
	}
}
