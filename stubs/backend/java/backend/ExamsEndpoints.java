package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's exam endpoints: each subject's exam centers with their papers, the
 * papers' questions (by paperID, or by a signed paperViewID), the attempts and answers submitted
 * per user and paper, and the uploads of point-test results and wrong questions. A test fills it
 * through the public methods.
 */
public class ExamsEndpoints {

	/** The endpoints of the backend started last. */
	public static ExamsEndpoints current;

	/** Each subject's centers (examID, name) and each center's papers, as their JSON fields. */
	private final Map<String, Map<String, String>> centers = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, List<Map<String, String>>> papers = new ConcurrentHashMap<String, List<Map<String, String>>>();
	/** Each paper's parts (partID to name) and questions by part. */
	private final Map<String, Map<String, String>> parts = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, List<Map<String, String>>> questions = new ConcurrentHashMap<String, List<Map<String, String>>>();
	/** The submitted papers (the form of each), and the uploads, in order. */
	public final List<Map<String, String>> submitted = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	static void register(Backend backend) {
		current = new ExamsEndpoints();
		backend.server.createContext(backend.site.getProperty("EXAM_QZ_CENTER_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.answer(exchange, current.centers(Backend.form(exchange.getRequestURI().getRawQuery()).get("eduSubjectID")));
			}
		});
		backend.server.createContext(backend.site.getProperty("EXAM_PAPER_CONTENT"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				String paperId = q.get("paperID");
				// The other version's paper screen asks by paperViewID, signed with the day.
				if (paperId == null && Backend.signed(q, q.get("paperViewID") + q.get("time") + backend.site.getProperty("PERSONAL_KEY4"))) {
					paperId = current.paperOf(q.get("paperViewID"));
				}
				Backend.answer(exchange, paperId == null ? "{\"code\":\"0\"}" : current.paper(paperId));
			}
		});
		backend.server.createContext(backend.site.getProperty("EXAM_PAPER_SUBMIT"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = Backend.form("POST".equals(exchange.getRequestMethod())
						? Backend.read(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery());
				if (form.containsKey("answers")) {
					current.submitted.add(form);
				}
				Backend.answer(exchange, "{\"code\":\"1\",\"count\":\"" + current.attempts(form.get("userID"), form.get("paperViewID")) + "\"}");
			}
		});
		for (String name : new String[] { "SAVE_POINTTEXT_QZ_RESULT", "SAVE_ERROR_QUESTIONS" }) {
			backend.server.createContext(backend.site.getProperty(name), new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> form = Backend.form(Backend.read(exchange.getRequestBody()));
					current.uploads.add(form);
					Backend.answer(exchange, "{\"code\":\"1\"}");
				}
			});
		}
	}

	/** Adds a paper to a center of the subject; maxAttempts 0 allows any number. */
	public void addPaper(String subjectId, String centerId, String centerName, String examId, String paperId, String name,
			String paperViewId, int maxAttempts) {
		Map<String, String> center = new LinkedHashMap<String, String>();
		center.put("examID", centerId);
		center.put("name", centerName);
		centers.put(subjectId + "/" + centerId, center);
		Map<String, String> paper = new LinkedHashMap<String, String>();
		paper.put("examID", examId);
		paper.put("paperID", paperId);
		paper.put("name", name);
		paper.put("paperViewID", paperViewId);
		paper.put("maxAttempts", String.valueOf(maxAttempts));
		papers.computeIfAbsent(subjectId + "/" + centerId, k -> Collections.synchronizedList(new ArrayList<>())).add(paper);
	}

	/** Adds a question to a part of the paper; options separated by "|", the right answer as "A" or "AC". */
	public void addQuestion(String paperId, String partId, String partName, String questionId, int quesType, String content,
			String options, String rightAnswer) {
		parts.computeIfAbsent(paperId, k -> new LinkedHashMap<String, String>()).put(partId, partName);
		Map<String, String> question = new LinkedHashMap<String, String>();
		question.put("questionID", questionId);
		question.put("quesType", String.valueOf(quesType));
		question.put("content", content);
		question.put("options", options);
		question.put("rightAnswer", rightAnswer);
		question.put("score", "1");
		questions.computeIfAbsent(paperId + "/" + partId, k -> Collections.synchronizedList(new ArrayList<>())).add(question);
	}

	/** How many times the user has submitted the paper. */
	public int attempts(String uid, String paperViewId) {
		int count = 0;
		for (Map<String, String> form : new ArrayList<Map<String, String>>(submitted)) {
			if (paperViewId != null && paperViewId.equals(form.get("paperViewID")) && String.valueOf(uid).equals(form.get("userID"))) {
				count++;
			}
		}
		return count;
	}

	private String paperOf(String paperViewId) {
		for (List<Map<String, String>> list : papers.values()) {
			for (Map<String, String> paper : new ArrayList<Map<String, String>>(list)) {
				if (paper.get("paperViewID").equals(paperViewId)) {
					return paper.get("paperID");
				}
			}
		}
		return null;
	}

	private String centers(String subjectId) {
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, Map<String, String>> center : new java.util.TreeMap<String, Map<String, String>>(centers).entrySet()) {
			if (center.getKey().startsWith(subjectId + "/")) {
				String json = Backend.json(center.getValue());
				list.append(list.length() == 0 ? "" : ",").append(json, 0, json.length() - 1).append(",\"papers\":")
						.append(Backend.jsonList(papers.get(center.getKey()))).append('}');
			}
		}
		return "{\"code\":\"1\",\"centers\":[" + list + "]}";
	}

	private String paper(String paperId) {
		StringBuilder list = new StringBuilder();
		Map<String, String> paperParts = parts.get(paperId);
		if (paperParts != null) {
			for (Map.Entry<String, String> part : paperParts.entrySet()) {
				list.append(list.length() == 0 ? "" : ",").append("{\"partID\":\"").append(part.getKey())
						.append("\",\"partName\":\"").append(part.getValue()).append("\",\"questions\":")
						.append(Backend.jsonList(questions.get(paperId + "/" + part.getKey()))).append('}');
			}
		}
		return "{\"code\":\"1\",\"parts\":[" + list + "]}";
	}
}
