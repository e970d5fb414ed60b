/*
 * Backend stand-in (not the real server): the in-memory data that every area's routes share:
 * accounts, served files and the messages that users' actions leave for each other.
 */
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** One account. ul_usertype 2 student, 3 teacher, 4 parent; ul_flag 0 normal, 1 deleted, 3 muted, 4 disabled. */
	public static class User {
		public String user_id, account, md5pwd, user_name, user_realname = "", user_headurl = "";
		public int ul_usertype, ul_flag;
		public String ul_mobilephone = "", user_sex = "1", user_brith = "", user_bloodtype = "", user_grade = "";
		public String bis_id = "", bis_name = "", ul_qq = "", ul_twitter = "", ul_renren = "", user_email = "";
		public String ssi_schoolid = "1";
		/** A豆 and A币 balances; time-card days. Every account starts with none. */
		public int user_abean, user_amoney, timecard;
		public long createtime = now();
	}

	public static final Map<String, User> users = new LinkedHashMap<>();
	/** Files served by GET under their path (uploads, courseware, pages). */
	public static final Map<String, byte[]> files = new HashMap<>();
	/** Messages left for users: each has mi_id, to, category, sender, title, content, ref, time, read. */
	public static final List<Map<String, Object>> messages = new ArrayList<>();
	private static int nextId = 1;

	public static synchronized void reset() {
		users.clear();
		files.clear();
		messages.clear();
		nextId = 1;
	}

	public static synchronized int nextId() {
		return nextId++;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Adds an account with the given plain password; returns it. */
	public static synchronized User addUser(String account, String password, int type) {
		User u = new User();
		u.user_id = String.valueOf(nextId());
		u.account = account;
		u.md5pwd = md5(password);
		u.ul_usertype = type;
		u.user_name = account;
		users.put(u.user_id, u);
		return u;
	}

	public static synchronized User byAccount(String account) {
		for (User u : users.values()) {
			if (u.account.equals(account) || u.ul_mobilephone.equals(account)) return u;
		}
		return null;
	}

	/** Leaves a message of the given category (as the app's message centre names them) for user to. */
	public static synchronized Map<String, Object> addMessage(String to, String category, User from, String title,
			String content, String ref) {
		Map<String, Object> m = Json.map("mi_id", String.valueOf(nextId()), "to", to, "category", category,
				"from", from == null ? "" : from.user_id, "title", title, "content", content, "ref", ref,
				"time", now(), "read", false);
		messages.add(m);
		return m;
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
