/*
 * Backend stand-in (not the real server): circles, posts, replies, messages, private chat, friends and rank lists.
 */
package backend;

public class FindRoutes {

	static void register() {
	}

	static void reset() {
	}
}
