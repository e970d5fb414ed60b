package net.tsz.afinal.utils;

/**
 * Stand-in for afinal's Utils (the afinal library is served by no registry here): only the
 * member the app calls.
 */
public class Utils {

	public static boolean isNullOrNil(String str) {
		return str == null || str.length() == 0;
	}
}
