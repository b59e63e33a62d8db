package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's endpoints for the other version's screens: each course's newest lecture updates
 * (a test adds them), newest first, at most the count asked for.
 */
public class RestEndpoints {

	public static RestEndpoints current;

	private final Map<String, List<Map<String, String>>> updates = new ConcurrentHashMap<String, List<Map<String, String>>>();

	RestEndpoints(Backend backend) {
		current = this;
		backend.server.createContext(backend.site.getProperty("COURSE_MSG_NEW_COURSE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				if (!Backend.signed(q, "20" + q.get("ptime") + "YOUR_PKEY_SALT")) {
					Backend.answer(exchange, "{\"code\":\"0\",\"msg\":\"签名错误\"}");
					return;
				}
				List<Map<String, String>> list = new ArrayList<Map<String, String>>(
						updates.getOrDefault(q.get("courseID"), new ArrayList<Map<String, String>>()));
				list.sort((a, b) -> b.get("time").compareTo(a.get("time")));
				int count = Integer.parseInt(q.get("count"));
				Backend.answer(exchange, "{\"code\":\"1\",\"courseList\":"
						+ Backend.jsonList(list.subList(0, Math.min(count, list.size()))) + "}");
			}
		});
	}

	/** Adds a lecture update to the course. */
	public void addCourseUpdate(String courseId, String id, String title, String time) {
		Map<String, String> update = new LinkedHashMap<String, String>();
		update.put("id", id);
		update.put("title", title);
		update.put("time", time);
		updates.computeIfAbsent(courseId, k -> new ArrayList<Map<String, String>>()).add(update);
	}
}
