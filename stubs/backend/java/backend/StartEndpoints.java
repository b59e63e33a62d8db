package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

/**
 * The backend's start endpoints: the private key that signs the course requests, the hosts that
 * the app's pages reach over https, the offline use time that the app reports (taken), and the
 * update check: the published release when it is newer than the version asked about.
 */
class StartEndpoints {

	StartEndpoints(final Backend backend) {
		backend.server.createContext(backend.site.getProperty("SPLASH_PRIVATE_KEY"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				if (!Backend.signed(q, "7" + q.get("version") + q.get("time") + backend.site.getProperty("SSO_PRIVATE_KEY"))) {
					Backend.answer(exchange, "{\"code\":\"0\",\"msg\":\"签名错误\"}");
					return;
				}
				Backend.answer(exchange, "{\"code\":\"1\",\"privateKey\":\"" + backend.privateKey() + "\",\"longtime\":\""
						+ q.get("time") + "\"}");
			}
		});
		backend.server.createContext("/startup/allowdomain", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.answer(exchange, "{\"code\":\"1\",\"domains\":[]}");
			}
		});
		backend.server.createContext(backend.site.getProperty("UPLOAD_USE_TIME"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.answer(exchange, "{\"code\":\"1\"}");
			}
		});
		backend.server.createContext(URI.create(backend.site.getProperty("updateUrl")).getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String version = Backend.form(exchange.getRequestURI().getRawQuery()).get("version");
				String[] release = backend.release;
				if (release == null || Backend.isBlank(version) || !newer(release[0], version)) {
					Backend.answer(exchange, "{\"code\":\"0\"}");
					return;
				}
				Backend.answer(exchange, "{\"code\":\"1\",\"version\":\"" + release[0] + "\",\"url\":\"" + release[1]
						+ "\",\"info\":\"" + release[2] + "\"}");
			}
		});
	}

	/** Whether version a (dotted numbers, such as 2.5.0) comes after version b. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}
}
