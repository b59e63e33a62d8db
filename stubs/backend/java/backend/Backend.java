package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on loopback
 * (the port that the site's settings name) that answers the app's own endpoints from what it
 * holds and stores what the app posts. Tests and the start command run it in-process.
 */
public class Backend {

	public static final int PORT = 18066;

	private final HttpServer server;
	private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/startup/feedback", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = form(read(exchange.getRequestBody()));
				if (!"POST".equals(exchange.getRequestMethod()) || isBlank(form.get("content"))
						|| isBlank(form.get("contact")) || isBlank(form.get("appKey"))) {
					answer(exchange, "{\"code\":\"0\",\"msg\":\"content, contact and appKey are required\"}");
					return;
				}
				feedback.add(form);
				answer(exchange, "{\"code\":\"1\"}");
			}
		});
	}

	public static Backend start() throws IOException {
		Backend backend = new Backend();
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	/** The feedback that the app has posted, each as its form fields. */
	public List<Map<String, String>> feedback() {
		return feedback;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
