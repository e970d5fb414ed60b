/*
 * Backend stand-in (not the real server): profiles, settings, feedback, schools, help pages and children.
 */
package backend;

public class UserRoutes {

	static void register() {
	}

	static void reset() {
	}
}
