package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * The backend's download endpoints: the lecture files the app downloads (each one a file the
 * stand-in makes, answering a range from where a paused download stopped) and their handouts.
 */
class DownloadsEndpoints {

	/** How long each lecture file is. */
	static final int FILE_SIZE = 64 * 1024;

	DownloadsEndpoints(Backend backend) {
		backend.server.createContext(backend.site.getProperty("COURSE_DOWNLOAD_INTERFACE") + "/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath();
				byte[] file = lectureFile(name.substring(name.lastIndexOf('/') + 1));
				String range = exchange.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
				exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(file, from, file.length - from);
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
}
