/*
 * Backend stand-in (not the real server): writes the replies the app parses, as ASCII-only JSON
 * (non-ASCII as backslash-u escapes, as PHP's json_encode does), in the {"Result","Msg","Content"} envelope.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {

	public static String ok(Object content) {
		return reply("Success", "", content);
	}

	/** A refusal: screens read its message from Msg or from Content. */
	public static String err(String msg) {
		return reply("Error", msg, msg);
	}

	public static String reply(String result, String msg, Object content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Result", result);
		m.put("Msg", msg);
		m.put("Content", content);
		return write(m);
	}

	/** An ordered map from key, value pairs. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				string(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object v : (List<?>) o) {
				if (!first) sb.append(',');
				first = false;
				write(sb, v);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			string(sb, o.toString());
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '/') {
				sb.append("\\/");
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
