package com.igexin.push.a;

/**
 * Stand-in for one of the getui push SDK's config-store tasks (the SDK cannot be had here):
 * com.igexin.push.a.a only makes it and hands it to the SDK's task queue, whose work is not
 * rebuilt.
 */
public class f {

	public f(a store) {
	}
}
