package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The player's endpoints: the study records and study actions the player posts, stored as their
 * form fields.
 */
public class PlayerEndpoints {

	private static final List<Map<String, String>> studyRecords = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> studyActions = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	PlayerEndpoints(Backend backend) {
		store(backend, "STUDY_RECORD_INTERFACE", studyRecords);
		store(backend, "STUDY_ACTION_INTERFACE", studyActions);
	}

	private static void store(Backend backend, String key, final List<Map<String, String>> into) {
		backend.server.createContext(backend.site.getProperty(key), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				into.add(Backend.form(Backend.read(exchange.getRequestBody())));
				Backend.answer(exchange, "{\"code\":\"1\"}");
			}
		});
	}

	/** The study records that the player has posted, each as its form fields. */
	public static List<Map<String, String>> studyRecords() {
		return studyRecords;
	}
}
