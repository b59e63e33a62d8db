package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on loopback
 * (the port that the site's settings name) that answers the app's own endpoints from what it
 * holds and stores what the app posts. Tests and the start command run it in-process.
 */
public class Backend {

	public static final int PORT = 18066;

	final HttpServer server;
	final Properties site = new Properties();
	private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The accounts by user name: password, uid, and the device the account is bound to. */
	private final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();
	/** The class pages of each course, by course id. */
	private final Map<String, List<String>> courseClasses = new ConcurrentHashMap<String, List<String>>();
	/** The uids whose payment has come in; a billing service, so only a test's own call adds one. */
	final Set<String> paid = ConcurrentHashMap.newKeySet();
	/** Each user's faq board: its fields, its questions (newest last) and what was uploaded. */
	private final Map<String, Map<String, String>> boards = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, List<Map<String, String>>> questions = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());
	/** The live rooms by course code, and the live files (slides) by path. */
	private final Map<String, Map<String, String>> rooms = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, byte[]> liveFiles = new ConcurrentHashMap<String, byte[]>();
	/** The key given to the app at start, which signs its course requests. */
	private final String privateKey = UUID.randomUUID().toString();
	/** The users' sessions (sid to uid), made by logins. */
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** Each subject's courses, as their list fields; what each user bought, with its progress. */
	private final Map<String, List<Map<String, String>>> subjects = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private final Map<String, Map<String, String>> bought = new ConcurrentHashMap<String, Map<String, String>>();
	/** The newest release of the app (a test publishes one): its version, address and notes. */
	volatile String[] release;
	/** The messages sent to each user, newest last, each as its JSON fields. */
	private final Map<String, List<Map<String, String>>> messages = new ConcurrentHashMap<String, List<Map<String, String>>>();
	/** The uid that each config request asked for, in order. */
	private final List<String> configUids = Collections.synchronizedList(new ArrayList<String>());

	private Backend() throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream("src/main/assets/@med66.com.properties"),
				StandardCharsets.UTF_8)) {
			site.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext(site.getProperty("USER_LOGIN"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, login(form(read(exchange.getRequestBody()))));
			}
		});
		server.createContext(site.getProperty("USER_RESET_DEVICE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				String userName = query.get("username");
				boolean signed = md5(userName + "7" + query.get("version") + query.get("time")
						+ site.getProperty("PERSONAL_KEY3")).equals(query.get("pkey"));
				if (signed && users.containsKey(userName)) {
					users.get(userName)[2] = null;
				}
				page(exchange, signed ? "<script>JavaScriptInterface.clearDeviceSucess();</script>" : "签名错误");
			}
		});
		server.createContext(site.getProperty("SHOP_INTRODUCE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				List<String> classes = courseClasses.get(String.valueOf(form(exchange.getRequestURI().getRawQuery()).get("courseEduID")));
				if (classes == null) {
					answer(exchange, "{\"code\":\"0\",\"msg\":\"该课程暂无介绍\"}");
					return;
				}
				StringBuilder urls = new StringBuilder();
				for (String url : classes) {
					urls.append(urls.length() == 0 ? "" : ",").append("{\"url\":\"").append(url).append("\"}");
				}
				answer(exchange, "{\"code\":\"1\",\"classURL\":[" + urls + "]}");
			}
		});
		server.createContext(site.getProperty("SHOP_FQPAY"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				page(exchange, "分期付款 " + query.get("orderMoneyStr") + " 元：课程 " + query.get("courseIDStr")
						+ "<button onclick=\"JavaScriptInterface.fqPayFinished('ok')\">完成</button>");
			}
		});
		server.createContext(site.getProperty("SHOP_PAY_STATE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean hasPaid = paid.contains(String.valueOf(form(exchange.getRequestURI().getRawQuery()).get("uid")));
				answer(exchange, "{\"code\":\"1\",\"paid\":\"" + (hasPaid ? 1 : 0) + "\"}");
			}
		});
		server.createContext(site.getProperty("PUSH_MSG_LIST"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				List<Map<String, String>> all = messages.getOrDefault(String.valueOf(query.get("uid")),
						Collections.<Map<String, String>>emptyList());
				int from = Math.max(0, Integer.parseInt(query.get("fromRow")));
				int to = Math.min(all.size(), Integer.parseInt(query.get("toRow")));
				StringBuilder list = new StringBuilder();
				for (int i = all.size() - 1 - from; i >= all.size() - to; i--) {
					list.append(list.length() == 0 ? "" : ",").append(json(all.get(i)));
				}
				answer(exchange, "{\"pushMsgList\":[" + list + "]}");
			}
		});
		server.createContext(site.getProperty("PUSH_MSG_DETAIL"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String msgId = form(exchange.getRequestURI().getRawQuery()).get("msgId");
				for (List<Map<String, String>> list : messages.values()) {
					for (Map<String, String> message : list) {
						if (message.get("msgId").equals(msgId)) {
							answer(exchange, "{\"content\":\"" + message.get("detail") + "\"}");
							return;
						}
					}
				}
				answer(exchange, "{\"code\":\"0\",\"msg\":\"消息不存在\"}");
			}
		});
		server.createContext(site.getProperty("FAQ_BOARD"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String uid = String.valueOf(form(exchange.getRequestURI().getRawQuery()).get("uid"));
				Map<String, String> board = boards.get(uid);
				if (board == null) {
					answer(exchange, "{\"code\":\"0\",\"msg\":\"没有答疑板\"}");
					return;
				}
				StringBuilder list = new StringBuilder();
				List<Map<String, String>> asked = questions.get(uid);
				for (int i = asked.size() - 1; i >= 0; i--) {
					list.append(list.length() == 0 ? "" : ",").append(json(asked.get(i)));
				}
				String fields = json(board);
				answer(exchange, fields.substring(0, fields.length() - 1) + ",\"code\":\"1\",\"questions\":[" + list + "]}");
			}
		});
		server.createContext(site.getProperty("FAQ_DETAIL"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String id = form(exchange.getRequestURI().getRawQuery()).get("questionID");
				for (List<Map<String, String>> asked : questions.values()) {
					for (Map<String, String> question : asked) {
						if (question.get("questionID").equals(id)) {
							String fields = json(question);
							answer(exchange, fields.substring(0, fields.length() - 1) + ",\"code\":\"1\",\"answer\":\""
									+ question.getOrDefault("detail", "") + "\"}");
							return;
						}
					}
				}
				answer(exchange, "{\"code\":\"0\",\"msg\":\"问题不存在\"}");
			}
		});
		server.createContext(site.getProperty("FAQ_ANSWER_TIME"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> board = boards.get(String.valueOf(form(exchange.getRequestURI().getRawQuery()).get("uid")));
				answer(exchange, "{\"answerTime\":\"" + (board == null ? "" : board.get("answerTime")) + "\"}");
			}
		});
		server.createContext(site.getProperty("FAQ_ISVOICE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> board = boards.get(String.valueOf(form(exchange.getRequestURI().getRawQuery()).get("uid")));
				answer(exchange, "{\"isVoice\":\"" + (board == null ? "0" : board.get("isVoice")) + "\"}");
			}
		});
		server.createContext(site.getProperty("FAQ_UPLOAD_IMAGE"), upload("hello", false));
		server.createContext(site.getProperty("FAQ_UPLOAD_VOICE"), upload("media", true));
		server.createContext(site.getProperty("FAQ_SUBMIT"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, byte[]> parts = multipart(exchange);
				String uid = text(parts, "uid");
				Map<String, String> board = boards.get(uid);
				if (!signedIn(exchange, parts) || board == null || !board.get("boardID").equals(text(parts, "boardID"))
						|| isBlank(text(parts, "content"))) {
					answer(exchange, "{\"code\":\"0\",\"msg\":\"提问失败\"}");
					return;
				}
				Map<String, String> question = new HashMap<String, String>();
				for (String name : parts.keySet()) {
					question.put(name, text(parts, name));
				}
				question.put("questionID", "q" + System.nanoTime());
				question.put("answerState", "0");
				questions.get(uid).add(question);
				answer(exchange, "{\"code\":\"1\",\"answerTime\":\"" + board.get("answerTime") + "\"}");
			}
		});
		server.createContext(site.getProperty("LIVE_ROOM"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> room = rooms.get(String.valueOf(form(exchange.getRequestURI().getRawQuery()).get("course_code")));
				if (room == null) {
					answer(exchange, "{\"code\":\"0\",\"msg\":\"教室不存在\"}");
					return;
				}
				String fields = json(room);
				answer(exchange, fields.substring(0, fields.length() - 1) + ",\"code\":\"1\"}");
			}
		});
		server.createContext("/live/stream/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> room = rooms.get(exchange.getRequestURI().getPath().substring("/live/stream/".length()));
				boolean live = room != null && "1".equals(room.get("streaming"));
				exchange.sendResponseHeaders(live ? 200 : 404, -1);
				exchange.close();
			}
		});
		server.createContext("/live/doc/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] file = liveFiles.get(exchange.getRequestURI().getPath());
				if (file == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.getResponseHeaders().set("Content-Type", "image/png");
					exchange.sendResponseHeaders(200, file.length);
					exchange.getResponseBody().write(file);
				}
				exchange.close();
			}
		});
		server.createContext(site.getProperty("COURSE_SUBJECT_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
				String subject = q.get("courseID");
				if (!signed(q, subject + "7" + q.get("version") + q.get("time") + privateKey + site.getProperty("PERSONAL_KEY1"))) {
					answer(exchange, "{\"code\":0,\"msg\":\"签名错误\"}");
					return;
				}
				String list = "{\"courseID\":\"" + subject + "\",\"cwList\":" + jsonList(subjects.getOrDefault(subject,
						Collections.<Map<String, String>>emptyList())) + "}";
				answer(exchange, "{\"code\":1,\"paramValue\":\"" + Base64.getEncoder().encodeToString(list.getBytes(StandardCharsets.UTF_8)) + "\"}");
			}
		});
		server.createContext(site.getProperty("COURSE_CWARE_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
				String subject = q.get("eduSubjectID");
				String uid = sessions.get(String.valueOf(q.get("sid")));
				if (uid == null || !signed(q, q.get("sid") + subject + "7" + q.get("version") + site.getProperty("PERSONAL_KEY1")
						+ privateKey + q.get("time"))) {
					answer(exchange, "{\"code\":\"0\",\"msg\":\"签名错误\"}");
					return;
				}
				List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
				StringBuilder progress = new StringBuilder();
				Map<String, String> owned = bought.getOrDefault(uid, Collections.<String, String>emptyMap());
				for (Map<String, String> course : subjects.getOrDefault(subject, Collections.<Map<String, String>>emptyList())) {
					if (owned.containsKey(course.get("cwID"))) {
						mine.add(course);
						progress.append(progress.length() == 0 ? "" : ",").append("{\"cwid\":\"").append(course.get("cwID"))
								.append("\",\"thisProgress\":").append(owned.get(course.get("cwID"))).append('}');
					}
				}
				answer(exchange, "{\"code\":\"1\",\"edusubjectID\":\"" + subject + "\",\"uid\":\"" + uid + "\",\"videoList\":["
						+ progress + "],\"cwList\":" + jsonList(mine) + "}");
			}
		});
		server.createContext(site.getProperty("STARTUP_CONFIG"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				configUids.add(query.get("uid"));
				String appKey = query.get("appKey");
				answer(exchange, isBlank(appKey) ? "{\"code\":\"0\"}" : "{\"code\":\"1\",\"appKey\":\"" + appKey + "\"}");
			}
		});
		server.createContext(site.getProperty("FEEDBACK_SEND"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = form(read(exchange.getRequestBody()));
				if (!"POST".equals(exchange.getRequestMethod()) || isBlank(form.get("content"))
						|| isBlank(form.get("contact")) || isBlank(form.get("appKey"))) {
					answer(exchange, "{\"code\":\"0\",\"msg\":\"content, contact and appKey are required\"}");
					return;
				}
				feedback.add(form);
				answer(exchange, "{\"code\":\"1\"}");
			}
		});
		new RestEndpoints(this);
		new PlayerEndpoints(this);
		new DownloadsEndpoints(this);
		new RegisterEndpoints(this);
		ExamsEndpoints.register(this);
		new SubjectEndpoints(this);
		new MedHistoryEndpoints(this);
		new MedFaqEndpoints(this);
		new BuyingEndpoints(this);
		new ProfileEndpoints(this);
		new StartEndpoints(this);
		new PagesEndpoints(this);
	}

	public static Backend start() throws IOException {
		Backend backend = new Backend();
		backend.server.start();
		return backend;
	}

	/** A changed password: the login checks it from now on. */
	void setPassword(String userName, String password) {
		users.get(userName)[0] = password;
	}

	boolean hasUser(String userName) {
		return users.containsKey(userName);
	}

	/** Adds an account that can log in; its uid is returned. */
	public String addUser(String userName, String password) {
		String uid = String.valueOf(1000 + users.size());
		users.put(userName, new String[] { password, uid, null });
		return uid;
	}

	/** Publishes a release of the app, which the update check offers to older versions. */
	public void publishRelease(String version, String url, String notes) {
		release = new String[] { version, url, notes };
	}

	/**
	 * Sends the user a message: its id, title, short text, action (command_action_web,
	 * command_action_text or command_action_short), page and full text.
	 */
	public void addMessage(String uid, String msgId, String title, String content, String actionType,
			String actionUrl, String detail) {
		Map<String, String> message = new HashMap<String, String>();
		message.put("msgId", msgId);
		message.put("title", title);
		message.put("content", content);
		message.put("actionType", actionType);
		message.put("actionUrl", actionUrl);
		message.put("detail", detail);
		message.put("pushDate", "2026-12-" + (10 + messages.computeIfAbsent(uid, k -> new ArrayList<>()).size() % 20));
		messages.get(uid).add(message);
	}

	static String json(Map<String, String> fields) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (!field.getKey().equals("detail")) {
				json.append(json.length() == 1 ? "" : ",").append('"').append(field.getKey()).append("\":\"")
						.append(field.getValue() == null ? "" : field.getValue()).append('"');
			}
		}
		return json.append('}').toString();
	}

	/** Gives the user a faq board of a course, whose teachers answer within that many hours. */
	public void addBoard(String uid, String boardId, String boardName, String courseId, String answerTime) {
		Map<String, String> board = new HashMap<String, String>();
		board.put("boardID", boardId);
		board.put("boardName", boardName);
		board.put("classID", "1");
		board.put("courseID", courseId);
		board.put("courseName", boardName);
		board.put("answerTime", answerTime);
		board.put("isVoice", "1");
		boards.put(uid, board);
		questions.put(uid, Collections.synchronizedList(new ArrayList<Map<String, String>>()));
	}

	/** Adds a question the user asked, with the teacher's answer ("" while unanswered). */
	public void addQuestion(String uid, String questionId, String title, String content, String answer) {
		Map<String, String> question = new HashMap<String, String>();
		question.put("questionID", questionId);
		question.put("title", title);
		question.put("content", content);
		question.put("detail", answer);
		question.put("answerState", answer.isEmpty() ? "0" : "1");
		questions.get(uid).add(question);
	}

	/** The questions the user has, newest last, each as the fields it was sent with. */
	public List<Map<String, String>> questions(String uid) {
		return questions.get(uid);
	}

	/** The files uploaded to the faq, in order. */
	public List<byte[]> uploads() {
		return uploads;
	}

	/**
	 * Stores the file part of that name and answers its address: the file server takes any
	 * picture, the voice upload only from a signed-in user.
	 */
	private HttpHandler upload(final String part, final boolean signed) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, byte[]> parts = multipart(exchange);
				byte[] file = parts.get(part);
				if ((signed && !signedIn(exchange, parts)) || file == null || file.length == 0) {
					answer(exchange, "{\"code\":\"0\",\"msg\":\"上传失败\"}");
					return;
				}
				uploads.add(file);
				answer(exchange, "{\"code\":\"1\",\"url\":\"http://127.0.0.1:" + PORT + "/faq/files/" + uploads.size() + "\"}");
			}
		};
	}

	/** Whether the request's authorization names the uid it posts: Base64 of "uid:sid". */
	static boolean signedIn(HttpExchange exchange, Map<String, byte[]> parts) {
		String authorization = exchange.getRequestHeaders().getFirst("authorization");
		if (authorization == null) {
			return false;
		}
		String credentials = new String(Base64.getDecoder().decode(authorization), StandardCharsets.UTF_8);
		return credentials.startsWith(text(parts, "uid") + ":");
	}

	static String text(Map<String, byte[]> parts, String name) {
		byte[] value = parts.get(name);
		return value == null ? "" : new String(value, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readBytes(exchange.getRequestBody());
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (type == null || !type.contains("boundary=")) {
			return parts;
		}
		byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			int nameAt = headers.indexOf("name=\"") + 6;
			String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
			parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
			start = next;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * Opens the live room of a course, with its teacher in it or not, and its stream playing or
	 * not; the stream's address is /live/stream/ + the course code.
	 */
	public void addRoom(String courseCode, String roomName, String teacherName, boolean teacherOnline, boolean streaming) {
		Map<String, String> room = new HashMap<String, String>();
		room.put("roomName", roomName);
		room.put("teacherName", teacherName);
		room.put("desc", roomName);
		room.put("teacherOnline", teacherOnline ? "1" : "0");
		room.put("streaming", streaming ? "1" : "0");
		room.put("videoUrl", "http://127.0.0.1:" + PORT + "/live/stream/" + courseCode);
		rooms.put(courseCode, room);
	}

	/** Puts a slide picture of a live document at /live/doc/ + doc + "/" + page + ".jpg", and gives the document's address. */
	public String addSlide(String doc, int page, byte[] picture) {
		liveFiles.put("/live/doc/" + doc + "/" + page + ".jpg", picture);
		return "http://127.0.0.1:" + PORT + "/live/doc/" + doc;
	}

	/** The key the app is given at start, which signs its course requests. */
	public String privateKey() {
		return privateKey;
	}

	/** Opens a session for the user, as a login does, and gives its sid. */
	public String session(String uid) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, uid);
		return sid;
	}

	/**
	 * Adds a course to a subject: its id, year, class, name and teacher; specialFlag 2 marks a
	 * course that isn't listed.
	 */
	public void addCourse(String subject, String cwId, String year, String className, String name, String teacher,
			int specialFlag) {
		Map<String, String> course = new LinkedHashMap<String, String>();
		course.put("cwID", cwId);
		course.put("cYearName", year);
		course.put("cwareClassName", className);
		course.put("cwareClassID", "k" + cwId);
		course.put("cwareID", "w" + cwId);
		course.put("boardID", "b" + cwId);
		course.put("cwareName", name);
		course.put("cwareImg", "http://127.0.0.1:" + PORT + "/course/img/" + cwId + ".png");
		course.put("cwareUrl", "http://127.0.0.1:" + PORT + "/course/" + cwId);
		course.put("mobileCourseOpen", "1");
		course.put("teacherName", teacher);
		course.put("downLoad", "Y");
		course.put("dateEnd", "2027-12-31");
		course.put("specialFlag", String.valueOf(specialFlag));
		subjects.computeIfAbsent(subject, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(course);
	}

	/** Records that the user bought the course, and how far the user has studied it (0 to 1). */
	public void setBought(String uid, String cwId, double progress) {
		bought.computeIfAbsent(uid, k -> new ConcurrentHashMap<String, String>()).put(cwId, String.valueOf(progress));
	}

	static boolean signed(Map<String, String> query, String signedText) {
		return md5(signedText).equals(query.get("pkey"));
	}

	static String jsonList(List<Map<String, String>> items) {
		StringBuilder list = new StringBuilder("[");
		for (Map<String, String> item : items) {
			list.append(list.length() == 1 ? "" : ",").append(json(item));
		}
		return list.append(']').toString();
	}

	/** Gives a course the pages of its classes. */
	public void addCourseClasses(String courseEduId, String... classUrls) {
		courseClasses.put(courseEduId, Arrays.asList(classUrls));
	}

	/** Records the user's payment as come in. */
	public void setPaid(String uid) {
		paid.add(uid);
	}

	/** Binds the account to a device, as a login from that device does. */
	public void bindDevice(String userName, String deviceId) {
		users.get(userName)[2] = deviceId;
	}

	/** The device the account is bound to, or null. */
	public String boundDevice(String userName) {
		return users.get(userName)[2];
	}

	/**
	 * Checks the login's signature, account, password and device; a good one binds the account
	 * to the device and answers code 0 with the uid and a new session id.
	 */
	private String login(Map<String, String> form) {
		String userName = form.get("username");
		if (!md5(userName + "7" + form.get("version") + form.get("time") + site.getProperty("SSO_PRIVATE_KEY"))
				.equals(form.get("pkey"))) {
			return "{\"code\":\"-3\",\"msg\":\"签名错误\"}";
		}
		String[] user = users.get(userName);
		if (user == null) {
			return "{\"code\":\"-1\",\"msg\":\"用户不存在\"}";
		}
		if (!user[0].equals(form.get("password"))) {
			return "{\"code\":\"-2\",\"msg\":\"密码错误\"}";
		}
		if (user[2] != null && !user[2].equals(form.get("mid"))) {
			return "{\"code\":\"-4\",\"msg\":\"该账号已在其他设备上使用\"}";
		}
		user[2] = form.get("mid");
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, user[1]);
		return "{\"code\":\"0\",\"uid\":\"" + user[1] + "\",\"sid\":\"" + sid + "\",\"userName\":\""
				+ userName + "\"}";
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The uids that the app's config requests asked for, in order. */
	public List<String> configUids() {
		return configUids;
	}

	/** The feedback that the app has posted, each as its form fields. */
	public List<Map<String, String>> feedback() {
		return feedback;
	}

	static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String read(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body == null ? new String[0] : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static void page(HttpExchange exchange, String html) throws IOException {
		send(exchange, "text/html; charset=utf-8", "<html><body>" + html + "</body></html>");
	}

	static void answer(HttpExchange exchange, String json) throws IOException {
		send(exchange, "application/json; charset=utf-8", json);
	}

	static void send(HttpExchange exchange, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
