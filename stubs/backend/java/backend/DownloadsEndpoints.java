package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's download endpoints: the courses' lecture lists, whether a course's downloads are
 * open (not unless a test opens them), the page to apply for that, the client import page, the lecture files the app
 * downloads (each one a file the stand-in makes, answering a range from where a paused download
 * stopped) and their handouts. Tests add lectures and open downloads with the static setters.
 */
public class DownloadsEndpoints {

	private static DownloadsEndpoints current;
	/** Each course's chapters (by name, in order), each a list of lectures as their fields. */
	private final Map<String, Map<String, List<Map<String, String>>>> lectures = new ConcurrentHashMap<>();
	private final Set<String> open = ConcurrentHashMap.newKeySet();
	/** The classes each user bought ("uid:classId"), and those whose imported packages were registered. */
	private final Set<String> bought = ConcurrentHashMap.newKeySet();
	private final Set<String> activated = ConcurrentHashMap.newKeySet();

	/** How long each lecture file is. */
	static final int FILE_SIZE = 64 * 1024;

	DownloadsEndpoints(final Backend backend) {
		current = this;
		backend.server.createContext(backend.site.getProperty("COURSE_MYVIDEO_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = Backend.form(exchange.getRequestURI().getRawQuery());
				StringBuilder json = new StringBuilder("{\"code\":1,\"videoList\":[");
				Map<String, List<Map<String, String>>> chapters = lectures.getOrDefault(query.get("cwID"), new LinkedHashMap<>());
				String separator = "";
				for (Map.Entry<String, List<Map<String, String>>> chapter : chapters.entrySet()) {
					List<Map<String, String>> shown = new ArrayList<>();
					for (Map<String, String> lecture : chapter.getValue()) {
						if ("2".equals(query.get("getType")) || "1".equals(lecture.get("freeFlag"))) {
							shown.add(lecture);
						}
					}
					json.append(separator).append("{\"chapterName\":\"").append(chapter.getKey()).append("\",\"videos\":")
							.append(Backend.jsonList(shown)).append('}');
					separator = ",";
				}
				Backend.answer(exchange, json.append("]}").toString());
			}
		});
		backend.server.createContext(backend.site.getProperty("COURSE_DOWNLOAD_OPEN"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = Backend.form(exchange.getRequestURI().getRawQuery());
				boolean opened = open.contains(query.get("cwID"));
				Backend.answer(exchange, "{\"code\":1,\"downLoad\":" + (opened ? 1 : 0) + ",\"distanceDay\":" + (opened ? 0 : 7) + "}");
			}
		});
		backend.server.createContext(backend.site.getProperty("COURSE_IMPORT"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = Backend.form(exchange.getRequestURI().getRawQuery());
				for (String classId : query.getOrDefault("classIds", "").split(",")) {
					if (bought.contains(query.get("uid") + ":" + classId)) {
						Backend.answer(exchange, "{\"code\":1,\"classId\":\"" + classId + "\"}");
						return;
					}
				}
				Backend.answer(exchange, "{\"code\":0}");
			}
		});
		backend.server.createContext(backend.site.getProperty("COURSE_ACTIVATE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = Backend.form(exchange.getRequestURI().getRawQuery());
				String key = query.get("uid") + ":" + query.get("classId");
				boolean ok = bought.contains(key);
				if (ok) {
					activated.add(key);
				}
				Backend.answer(exchange, "{\"code\":" + (ok ? 1 : 0) + "}");
			}
		});
		backend.server.createContext("/Course/getCourseDetail", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = Backend.form(exchange.getRequestURI().getRawQuery());
				boolean signed = Backend.md5(backend.site.getProperty("PERSONAL_KEY1") + query.get("Ptime")).equals(query.get("Pkey"));
				Backend.answer(exchange, "{\"code\":" + (signed ? 1 : 0) + ",\"classid\":\"" + query.get("classid") + "\"}");
			}
		});
		backend.server.createContext(backend.site.getProperty("CLIENT_IMPORT"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.page(exchange, "在电脑客户端导出课件包，复制到存储卡的导入目录后，在下载页点击导入");
			}
		});
		backend.server.createContext(backend.site.getProperty("OPEN_DOWNLOAD"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.page(exchange, "申请提前开通下载");
			}
		});
		backend.server.createContext(backend.site.getProperty("COURSE_DOWNLOAD_INTERFACE") + "/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath();
				byte[] file = lectureFile(name.substring(name.lastIndexOf('/') + 1));
				String range = exchange.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
				exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
				// Sent a part at a time, as over a network, so that a download can be paused on its way.
				try (OutputStream out = exchange.getResponseBody()) {
					for (int at = from; at < file.length; at += 8192) {
						out.write(file, at, Math.min(8192, file.length - at));
						out.flush();
						Thread.sleep(20);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		backend.server.createContext(backend.site.getProperty("COURSE_PAPER_INTERFACE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = Backend.form(exchange.getRequestURI().getRawQuery());
				Backend.page(exchange, "handout of " + query.get("videoID"));
			}
		});
	}

	/** The file's bytes: its name, repeated. */
	static byte[] lectureFile(String name) {
		byte[] file = new byte[FILE_SIZE];
		byte[] seed = name.getBytes();
		for (int i = 0; i < file.length; i++) {
			file[i] = seed[i % seed.length];
		}
		return file;
	}

	/**
	 * Adds a lecture to the course's chapter; its files are served under COURSE_DOWNLOAD_INTERFACE.
	 * The lecture's fields are given back, for a test to add its "type".
	 */
	public static Map<String, String> addLecture(String cwId, String chapter, String videoId, String name, boolean free) {
		Map<String, String> lecture = new LinkedHashMap<>();
		lecture.put("videoID", videoId);
		lecture.put("videoName", name);
		lecture.put("freeFlag", free ? "1" : "0");
		lecture.put("length", "600");
		lecture.put("videoUrl", "http://127.0.0.1:" + Backend.PORT + "/course/download/" + cwId + "/" + videoId + ".mp4");
		lecture.put("audioUrl", "http://127.0.0.1:" + Backend.PORT + "/course/download/" + cwId + "/" + videoId + ".mp3");
		current.lectures.computeIfAbsent(cwId, k -> new LinkedHashMap<>()).computeIfAbsent(chapter, k -> new ArrayList<>())
				.add(lecture);
		return lecture;
	}

	/** Opens the course's downloads to its users. */
	public static void openDownload(String cwId) {
		current.open.add(cwId);
	}

	/** Records that the user bought the class, so its packages may be imported. */
	public static void buyClass(String uid, String classId) {
		current.bought.add(uid + ":" + classId);
	}

	/** True once the user's imported package of the class was registered. */
	public static boolean isActivated(String uid, String classId) {
		return current.activated.contains(uid + ":" + classId);
	}
}
