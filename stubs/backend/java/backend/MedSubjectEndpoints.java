package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's endpoints for the other version's subject list: the courses a user bought (a test
 * adds them), asked with the session's sid and signed, and the close times of closed courses that
 * the list sends back (kept by uid).
 */
public class MedSubjectEndpoints {

	public static MedSubjectEndpoints current;

	/** The bought courses, by uid. */
	private final Map<String, List<Map<String, String>>> courses = new ConcurrentHashMap<String, List<Map<String, String>>>();

	/** The close times sent, by uid. */
	public final Map<String, String> closeTimes = new ConcurrentHashMap<String, String>();

	MedSubjectEndpoints(final Backend backend) {
		current = this;
		backend.server.createContext(backend.site.getProperty("COURSE_MYSUBJECT_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				String uid = backend.sessions.get(String.valueOf(q.get("sid")));
				if (uid == null || !Backend.signed(q, backend.site.getProperty("PERSONAL_KEY4") + q.get("time") + q.get("sid"))) {
					Backend.answer(exchange, "{\"code\":0,\"msg\":\"签名错误\"}");
				} else {
					Backend.answer(exchange, "{\"code\":1,\"courses\":" + Backend.jsonList(courses.getOrDefault(uid,
							Collections.<Map<String, String>>emptyList())) + "}");
				}
			}
		});
		backend.server.createContext(backend.site.getProperty("COURSE_CLOSETIME_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = Backend.form(Backend.read(exchange.getRequestBody()));
				closeTimes.put(String.valueOf(form.get("uid")), String.valueOf(form.get("courseIDs")));
				Backend.answer(exchange, "{\"code\":1}");
			}
		});
	}

	/** Records that the user bought the course; closeTime is "" for an open course. */
	public void addCourse(String uid, String courseId, String packageId, String subjectName, String closeTime) {
		Map<String, String> course = new HashMap<String, String>();
		course.put("courseID", courseId);
		course.put("packageID", packageId);
		course.put("subjectName", subjectName);
		course.put("closeTime", closeTime);
		courses.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(course);
	}
}
