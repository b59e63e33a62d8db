package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * The backend's start endpoints: the private key that signs the course requests, the hosts that
 * the app's pages reach over https, and the offline use time that the app reports (taken).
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
	}
}
