/*
 * Backend stand-in (not the real server): classes, bookings, courseware, A豆 tasks, records, top-up (answers unpaid) and refund appeals.
 */
package backend;

public class ClassRoutes {

	static void register() {
	}

	static void reset() {
	}
}
