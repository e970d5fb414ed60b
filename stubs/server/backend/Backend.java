/*
 * Backend stand-in (not the real server, which does not exist here): a small HTTPS server that
 * answers every path the app posts to, whatever the Host, from what was sent and what it holds in
 * memory (Store). Each area of the app adds its paths in its own *Routes class.
 * Tests start it in-process; `main` starts it alone. It listens on 127.0.0.1, port 443 unless given,
 * with the stand-in's own certificate (stubs/tls.p12, password "standin"), which names every host in
 * stubs/hosts; the JVM that runs the app trusts it through -Djavax.net.ssl.trustStore=stubs/tls.p12.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

public class Backend {

	public interface Route {
		/** Returns the reply: a String (JSON or page) or a byte[] (file). */
		Object handle(Req r) throws Exception;
	}

	private static final Map<String, Route> routes = new HashMap<>();
	private static HttpsServer server;

	static {
		AccountRoutes.register();
		QuestionRoutes.register();
		OriginalRoutes.register();
		ClassRoutes.register();
		FindRoutes.register();
		UserRoutes.register();
	}

	/** Adds a path such as /index.php/Home/LoginApk/login (matched without regard to case). */
	public static void route(String path, Route r) {
		routes.put(path.toLowerCase(), r);
	}

	public static synchronized void start() throws IOException {
		start(443);
	}

	public static synchronized void start(int port) throws IOException {
		if (server != null) return;
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/", Backend::serve);
		server.start();
	}

	private static SSLContext tls() throws IOException {
		char[] pass = "standin".toCharArray();
		try (FileInputStream in = new FileInputStream("stubs/tls.p12")) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			return c;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Forgets everything held: accounts, files, messages and each area's data. */
	public static void reset() {
		synchronized (Store.class) {
			Store.reset();
			AccountRoutes.reset();
			QuestionRoutes.reset();
			OriginalRoutes.reset();
			ClassRoutes.reset();
			FindRoutes.reset();
			UserRoutes.reset();
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Object out;
		try {
			Req req = new Req(path, ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			Route r = routes.get(path.toLowerCase());
			synchronized (Store.class) {
				if (r != null) {
					out = r.handle(req);
				} else {
					out = Store.files.get(path);
				}
			}
		} catch (Req.Refused e) {
			out = Json.err(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			out = Json.err("服务器错误");
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
		System.out.println("backend stand-in listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "443"));
	}
}
