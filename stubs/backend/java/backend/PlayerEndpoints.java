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
 * The player's endpoints: the study records and study actions the player posts and the notes it
 * saves (stored as their form fields), and each lecture's handout timeline and practice tests,
 * which a test adds.
 */
public class PlayerEndpoints {

	private static final List<Map<String, String>> studyRecords = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> studyActions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> notes = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final Map<String, List<Map<String, String>>> timelists = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private static final Map<String, List<Map<String, String>>> pointTests = new ConcurrentHashMap<String, List<Map<String, String>>>();

	PlayerEndpoints(Backend backend) {
		store(backend, "STUDY_RECORD_INTERFACE", studyRecords);
		store(backend, "STUDY_ACTION_INTERFACE", studyActions);
		store(backend, "NOTE_SAVE", notes);
		backend.server.createContext(backend.site.getProperty("NOTE_LIST"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = Backend.form(exchange.getRequestURI().getRawQuery());
				List<Map<String, String>> found = new ArrayList<Map<String, String>>();
				synchronized (notes) {
					for (Map<String, String> note : notes) {
						if (note.get("uid").equals(query.get("uid")) && note.get("videoID").equals(query.get("videoID"))) {
							found.add(note);
						}
					}
				}
				Backend.answer(exchange, "{\"code\":\"1\",\"notes\":" + Backend.jsonList(found) + "}");
			}
		});
		list(backend, "COURSE_TIMELIST_INTERFACE", "timelist", timelists);
		list(backend, "POINT_TEST_INTERFACE", "tests", pointTests);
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

	private static void list(Backend backend, String key, final String name,
			final Map<String, List<Map<String, String>>> byVideo) {
		backend.server.createContext(backend.site.getProperty(key), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String videoId = Backend.form(exchange.getRequestURI().getRawQuery()).get("videoID");
				List<Map<String, String>> items = byVideo.getOrDefault(videoId, new ArrayList<Map<String, String>>());
				Backend.answer(exchange, "{\"code\":\"1\",\"" + name + "\":" + Backend.jsonList(items) + "}");
			}
		});
	}

	/** The study records that the player has posted, each as its form fields. */
	public static List<Map<String, String>> studyRecords() {
		return studyRecords;
	}

	/** The notes that the player has saved, each as its form fields. */
	public static List<Map<String, String>> notes() {
		return notes;
	}

	/** Adds a part (div) of a lecture's handout, beginning at a second of the lecture. */
	public static void addTimelist(String videoId, String divId, int second) {
		Map<String, String> part = new HashMap<String, String>();
		part.put("divID", divId);
		part.put("time", String.valueOf(second));
		timelists.computeIfAbsent(videoId, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(part);
	}

	/** Adds a practice test to a lecture, opening at a second of it (-1: only listed). */
	public static void addPointTest(String videoId, String testId, String name, int second) {
		Map<String, String> test = new HashMap<String, String>();
		test.put("testID", testId);
		test.put("name", name);
		test.put("time", String.valueOf(second));
		pointTests.computeIfAbsent(videoId, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(test);
	}
}
