/*
 * Backend stand-in (not the real server): one request as the app sends it, a POSTed form
 * (urlencoded or multipart) or a GET with a query string.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

	/** A refused request: the app gets Json.err(msg). */
	public static class Refused extends RuntimeException {
		public Refused(String msg) {
			super(msg);
		}
	}

	public final String path;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public final Map<String, String> fileNames = new HashMap<>();

	public Req(String path, String query, String contentType, InputStream body) throws IOException {
		this.path = path;
		parseQuery(query);
		byte[] data = readAll(body);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(data, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
		} else {
			parseQuery(new String(data, StandardCharsets.UTF_8));
		}
	}

	/** The value sent under key, or "" when it was not sent. */
	public String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public int i(String key, int def) {
		try {
			return Integer.parseInt(p(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The account named by userid/userpwd (userpwd is the MD5 of the password), or refused. */
	public Store.User user() {
		Store.User u = Store.users.get(p("userid"));
		if (u == null || !u.md5pwd.equalsIgnoreCase(p("userpwd"))) {
			throw new Refused("用户验证失败，请重新登录");
		}
		return u;
	}

	private void parseQuery(String q) {
		if (q == null || q.isEmpty()) return;
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] data, String boundary) {
		String all = new String(data, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = part.substring(0, headEnd);
			String body = part.substring(headEnd + 4);
			if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
			String name = attr(head, "name");
			if (name == null) continue;
			String fileName = attr(head, "filename");
			byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				files.put(name, bytes);
				fileNames.put(name, fileName);
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
