/*
 * Backend stand-in (not the real server): teachers' original exercises, replies and image uploads.
 */
package backend;

public class OriginalRoutes {

	static void register() {
	}

	static void reset() {
	}
}
