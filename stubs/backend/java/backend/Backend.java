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
import java.util.Collections;
import java.util.HashMap;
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

	private final HttpServer server;
	private final Properties site = new Properties();
	private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The accounts by user name: password, uid, and the device the account is bound to. */
	private final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();
	/** The class pages of each course, by course id. */
	private final Map<String, List<String>> courseClasses = new ConcurrentHashMap<String, List<String>>();
	/** The uids whose payment has come in; a billing service, so only a test's own call adds one. */
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	/** The messages sent to each user, newest last, each as its JSON fields. */
	private final Map<String, List<Map<String, String>>> messages = new ConcurrentHashMap<String, List<Map<String, String>>>();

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
		server.createContext(site.getProperty("STARTUP_CONFIG"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String appKey = form(exchange.getRequestURI().getRawQuery()).get("appKey");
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
	}

	public static Backend start() throws IOException {
		Backend backend = new Backend();
		backend.server.start();
		return backend;
	}

	/** Adds an account that can log in; its uid is returned. */
	public String addUser(String userName, String password) {
		String uid = String.valueOf(1000 + users.size());
		users.put(userName, new String[] { password, uid, null });
		return uid;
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

	private static String json(Map<String, String> fields) {
		StringBuilder json = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (!field.getKey().equals("detail")) {
				json.append(json.length() == 0 ? "{" : ",").append('"').append(field.getKey()).append("\":\"")
						.append(field.getValue() == null ? "" : field.getValue()).append('"');
			}
		}
		return json.append('}').toString();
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
		return "{\"code\":\"0\",\"uid\":\"" + user[1] + "\",\"sid\":\"" + UUID.randomUUID() + "\",\"userName\":\""
				+ userName + "\"}";
	}

	private static String md5(String text) {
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

	/** The feedback that the app has posted, each as its form fields. */
	public List<Map<String, String>> feedback() {
		return feedback;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static Map<String, String> form(String body) {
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

	private static void page(HttpExchange exchange, String html) throws IOException {
		send(exchange, "text/html; charset=utf-8", "<html><body>" + html + "</body></html>");
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		send(exchange, "application/json; charset=utf-8", json);
	}

	private static void send(HttpExchange exchange, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
