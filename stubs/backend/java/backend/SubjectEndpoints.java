package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's subjects: the majors with their subjects (a test adds them), the subjects a user
 * bought (a test adds them, and a paid order's classes join them), asked with the session's sid and
 * signed as the course home or as the other version's subject list signs, and the close times of
 * closed courses that the list sends back (kept by uid).
 */
public class SubjectEndpoints {

	public static SubjectEndpoints current;

	/** The subjects of each major, by the major's name, in the order added. */
	private final Map<String, List<Map<String, String>>> majors = Collections.synchronizedMap(
			new LinkedHashMap<String, List<Map<String, String>>>());

	/** The bought courses, by uid. */
	private final Map<String, List<Map<String, String>>> courses = new ConcurrentHashMap<String, List<Map<String, String>>>();

	/** The close times sent, by uid. */
	public final Map<String, String> closeTimes = new ConcurrentHashMap<String, String>();

	SubjectEndpoints(final Backend backend) {
		current = this;
		backend.server.createContext(backend.site.getProperty("COURSE_MAJOR_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				if (!Backend.signed(q, "0" + q.get("time") + backend.privateKey() + backend.site.getProperty("PERSONAL_KEY1"))) {
					Backend.answer(exchange, "{\"code\":0,\"msg\":\"签名错误\"}");
					return;
				}
				StringBuilder list = new StringBuilder();
				synchronized (majors) {
					for (Map.Entry<String, List<Map<String, String>>> major : majors.entrySet()) {
						list.append(list.length() == 0 ? "" : ",").append("{\"majorName\":\"").append(major.getKey())
								.append("\",\"subjectList\":").append(Backend.jsonList(major.getValue())).append('}');
					}
				}
				Backend.answer(exchange, "{\"code\":1,\"majorList\":[" + list + "]}");
			}
		});
		backend.server.createContext(backend.site.getProperty("COURSE_MYSUBJECT_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				String uid = backend.sessions.get(String.valueOf(q.get("sid")));
				if (uid == null || !Backend.signed(q, backend.site.getProperty("PERSONAL_KEY4") + q.get("time") + q.get("sid"))
						&& !Backend.signed(q, q.get("sid") + "7" + q.get("version") + q.get("time")
								+ backend.site.getProperty("PERSONAL_KEY1") + backend.privateKey())) {
					Backend.answer(exchange, "{\"code\":0,\"msg\":\"签名错误\"}");
					return;
				}
				List<Map<String, String>> mine = new ArrayList<Map<String, String>>(courses.getOrDefault(uid,
						Collections.<Map<String, String>>emptyList()));
				for (Map<String, String> paid : BuyingEndpoints.current.paidClasses(uid)) {
					mine.add(course(paid.get("courseId"), "", paid.get("name"), ""));
				}
				Backend.answer(exchange, "{\"code\":1,\"courses\":" + Backend.jsonList(mine) + "}");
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

	/** Adds a subject to the major of that name. */
	public void addSubject(String majorName, String subjectId, String subjectName) {
		Map<String, String> subject = new LinkedHashMap<String, String>();
		subject.put("courseID", subjectId);
		subject.put("subjectName", subjectName);
		majors.computeIfAbsent(majorName, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(subject);
	}

	/** Records that the user bought the course; closeTime is "" for an open course. */
	public void addCourse(String uid, String courseId, String packageId, String subjectName, String closeTime) {
		courses.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()))
				.add(course(courseId, packageId, subjectName, closeTime));
	}

	private static Map<String, String> course(String courseId, String packageId, String subjectName, String closeTime) {
		Map<String, String> course = new HashMap<String, String>();
		course.put("courseID", courseId);
		course.put("packageID", packageId);
		course.put("subjectName", subjectName);
		course.put("closeTime", closeTime);
		return course;
	}
}
