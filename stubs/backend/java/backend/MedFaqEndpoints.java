package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's faq for the other version's faq screens: each course's categories, the questions
 * (a test adds them, and the questions a signed-in user asks join them) listed newest first by
 * rows (a user's of a subject, or anyone's at a point), each question's answers (a test adds
 * them) and the users' ratings of answers (kept by answer).
 */
public class MedFaqEndpoints {

	public static MedFaqEndpoints current;

	private final Map<String, List<Map<String, String>>> categories = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private final List<Map<String, String>> questions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, List<Map<String, String>>> answers = new ConcurrentHashMap<String, List<Map<String, String>>>();

	/** The score given to each answer, by answer id. */
	public final Map<String, String> ratings = new ConcurrentHashMap<String, String>();

	MedFaqEndpoints(Backend backend) {
		current = this;
		backend.server.createContext(backend.site.getProperty("FAQ_MAIN_LIST"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.answer(exchange, rows(Backend.form(exchange.getRequestURI().getRawQuery()), false, "uid", "subjectID", "categoryID"));
			}
		});
		backend.server.createContext(backend.site.getProperty("FAQ_QUESTION_LIST"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.answer(exchange, rows(Backend.form(exchange.getRequestURI().getRawQuery()), true, "siteCourseID", "QNo", "url"));
			}
		});
		backend.server.createContext(backend.site.getProperty("FAQ_CATEGORY_LIST"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				list(exchange, "courseID", "categories", categories);
			}
		});
		backend.server.createContext(backend.site.getProperty("FAQ_QUESTION_ASK"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, byte[]> parts = Backend.multipart(exchange);
				if (!Backend.signedIn(exchange, parts) || Backend.isBlank(Backend.text(parts, "content"))) {
					Backend.answer(exchange, "{\"code\":\"0\",\"msg\":\"提问失败\"}");
					return;
				}
				Map<String, String> question = new LinkedHashMap<String, String>();
				for (String name : parts.keySet()) {
					question.put(name, Backend.text(parts, name));
				}
				question.put("questionID", "m" + System.nanoTime());
				questions.add(question);
				Backend.answer(exchange, "{\"code\":\"1\"}");
			}
		});
		backend.server.createContext(backend.site.getProperty("FAQ_ANSWER_LIST"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				list(exchange, "questionID", "answers", answers);
			}
		});
		backend.server.createContext(backend.site.getProperty("FAQ_RATING"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				for (Map<String, String> answer : answers.getOrDefault(String.valueOf(q.get("questionID")),
						Collections.<Map<String, String>>emptyList())) {
					if (answer.get("answerID").equals(q.get("answerID")) && String.valueOf(q.get("score")).matches("[1-5]")) {
						answer.put("rating", q.get("score"));
						ratings.put(q.get("answerID"), q.get("score"));
						Backend.answer(exchange, "{\"code\":\"1\"}");
						return;
					}
				}
				Backend.answer(exchange, "{\"code\":\"0\",\"msg\":\"评价失败\"}");
			}
		});
	}

	/** Answers the list (under that key) kept for the id the query gives. */
	private static void list(HttpExchange exchange, String id, String key, Map<String, List<Map<String, String>>> lists)
			throws IOException {
		String value = String.valueOf(Backend.form(exchange.getRequestURI().getRawQuery()).get(id));
		Backend.answer(exchange, "{\"code\":\"1\",\"" + key + "\":" + Backend.jsonList(lists.getOrDefault(value,
				Collections.<Map<String, String>>emptyList())) + "}");
	}

	/**
	 * The questions whose fields match the query's, newest first, fromRow up to toRow: each field
	 * the query gives, or (exact) all of them, a field not given being empty; an exact query that
	 * gives none finds none.
	 */
	private String rows(Map<String, String> q, boolean exact, String... fields) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String given = "";
		for (String field : fields) {
			given += q.getOrDefault(field, "");
		}
		synchronized (questions) {
			outer: for (Map<String, String> question : questions) {
				for (String field : fields) {
					String value = q.getOrDefault(field, "");
					if ((exact || !value.isEmpty()) && !value.equals(question.getOrDefault(field, ""))) {
						continue outer;
					}
				}
				if (!exact || !given.isEmpty()) {
					found.add(0, question);
				}
			}
		}
		int from = Math.min(found.size(), Integer.parseInt(q.get("fromRow")));
		int to = Math.min(found.size(), Integer.parseInt(q.get("toRow")));
		return "{\"code\":\"1\",\"questions\":" + Backend.jsonList(found.subList(from, to)) + "}";
	}

	/** Adds a category of the course, in a site course, that questions can be asked in. */
	public void addCategory(String courseId, String categoryId, String siteCourseId, String name) {
		Map<String, String> category = new LinkedHashMap<String, String>();
		category.put("categoryID", categoryId);
		category.put("siteCourseID", siteCourseId);
		category.put("categoryName", name);
		categories.computeIfAbsent(courseId, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(category);
	}

	/**
	 * Adds a question the user asked in the subject, asked now; its fields are given back, for a
	 * test to place it (siteCourseID, QNo), give it a source or a picture (imageUrl).
	 */
	public Map<String, String> addQuestion(String uid, String subjectId, String questionId, String title, String content) {
		Map<String, String> question = new ConcurrentHashMap<String, String>();
		question.put("uid", uid);
		question.put("subjectID", subjectId);
		question.put("questionID", questionId);
		question.put("title", title);
		question.put("content", content);
		question.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		questions.add(question);
		return question;
	}

	/** Adds a teacher's answer to the question. */
	public void addAnswer(String questionId, String answerId, String content) {
		Map<String, String> answer = new ConcurrentHashMap<String, String>();
		answer.put("answerID", answerId);
		answer.put("content", content);
		answer.put("rating", "0");
		answers.computeIfAbsent(questionId, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(answer);
	}

	/** The questions, in the order they came, each as its fields (an asked one as it was sent). */
	public List<Map<String, String>> questions() {
		return questions;
	}
}
