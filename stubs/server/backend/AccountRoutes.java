/*
 * Backend stand-in (not the real server): accounts, verification codes, login, register, password reset, app version.
 */
package backend;

public class AccountRoutes {

	static void register() {
	}

	static void reset() {
	}
}
