package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

/**
 * The backend's plain pages: each page that the site settings name (the agreement, the common
 * questions, the feedback page, finding a lost password), and the pages of the fixed hosts that the
 * code names (the network check's log, which checks its signature, and the feedback records), which
 * the test and start runs reach through this server as their proxy.
 */
class PagesEndpoints {

	PagesEndpoints(final Backend backend) {
		page(backend, URI.create(backend.site.getProperty("protocol")).getPath(), "用户协议", "使用本应用即表示同意本协议。");
		page(backend, URI.create(backend.site.getProperty("flow")).getPath(), "常见问题", "暂无常见问题。");
		page(backend, URI.create(backend.site.getProperty("feedBackUrl")).getPath(), "意见反馈", "欢迎提出您的意见和建议。");
		page(backend, backend.site.getProperty("REBACKPSW"), "找回密码", "请联系客服找回密码。");
		page(backend, "/mobilewap/wap/version33/opinion/opFeed.shtm", "反馈记录", "暂无反馈记录。");
		backend.server.createContext("/mobile/api/log.shtm", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				boolean signed = Backend.signed(q, q.get("platformSource") + q.get("time") + q.get("data")
						+ backend.site.getProperty("PERSONAL_KEY"));
				Backend.page(exchange, signed ? "网络检测已记录：" + q.get("data") : "签名错误");
			}
		});
	}

	private static void page(Backend backend, String path, final String title, final String text) {
		backend.server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.page(exchange, "<title>" + title + "</title>" + text);
			}
		});
	}
}
