package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The backend's endpoint for the other version's study history: the histories a device sends,
 * signed, kept in the order they came.
 */
public class MedHistoryEndpoints {

	public static MedHistoryEndpoints current;

	/** The histories sent (their JSON), with good signatures. */
	public final List<String> histories = Collections.synchronizedList(new ArrayList<String>());

	MedHistoryEndpoints(final Backend backend) {
		current = this;
		backend.server.createContext(backend.site.getProperty("COURSE_HISTORY_SAVENEXTBEGINETIME_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				if (Backend.signed(q, q.get("history") + q.get("ptime") + backend.site.getProperty("PERSONAL_KEY"))) {
					histories.add(q.get("history"));
					Backend.answer(exchange, "{\"code\":1}");
				} else {
					Backend.answer(exchange, "{\"code\":0,\"msg\":\"签名错误\"}");
				}
			}
		});
	}
}
