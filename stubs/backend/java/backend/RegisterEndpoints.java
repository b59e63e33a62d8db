package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's registration: the register dialog's page (a form that registers the account and
 * hands it to the app's bridge), registering an account (a taken user name is refused), texting a
 * verification code to a phone for the other version's registration screen (kept here, as no text
 * is sent) and checking a code sent back.
 */
public class RegisterEndpoints {

	public static RegisterEndpoints current;

	/** The codes texted, by phone. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	RegisterEndpoints(final Backend backend) {
		current = this;
		backend.server.createContext(backend.site.getProperty("REGIESTER_WEB"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Backend.page(exchange, "<title>注册</title><form id=\"f\">用户名<input name=\"username\">密码<input"
						+ " name=\"password\" type=\"password\">姓名<input name=\"realname\">手机<input name=\"mobile\">"
						+ "<button>注册</button></form><p id=\"msg\"></p><script>document.getElementById('f').onsubmit ="
						+ " function () { var f = this, x = new XMLHttpRequest(); x.open('POST', '"
						+ backend.site.getProperty("USER_REGISTER") + "'); x.onload = function () { var r ="
						+ " JSON.parse(x.responseText); if (r.code == '1') { JavaScriptInterface.registerFinished("
						+ "JSON.stringify({code: '0', userName: f.username.value, pwd: btoa(f.password.value), mobile:"
						+ " btoa(f.mobile.value), ssouid: r.uid})); } else { document.getElementById('msg').innerText ="
						+ " r.msg; } }; x.send(new URLSearchParams(new FormData(f))); return false; };</script>");
			}
		});
		backend.server.createContext(backend.site.getProperty("USER_REGISTER"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = Backend.form(Backend.read(exchange.getRequestBody()));
				String userName = form.get("username");
				if (Backend.isBlank(userName) || Backend.isBlank(form.get("password"))
						|| Backend.isBlank(form.get("realname")) || Backend.isBlank(form.get("mobile"))) {
					Backend.answer(exchange, "{\"code\":\"0\",\"msg\":\"信息不完整\"}");
				} else if (backend.hasUser(userName)) {
					Backend.answer(exchange, "{\"code\":\"0\",\"msg\":\"用户名已存在\"}");
				} else {
					Backend.answer(exchange, "{\"code\":\"1\",\"uid\":\"" + backend.addUser(userName, form.get("password")) + "\"}");
				}
			}
		});
		backend.server.createContext(backend.site.getProperty("USER_SMS_CODE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String phone = Backend.form(Backend.read(exchange.getRequestBody())).get("mobile");
				codes.put(String.valueOf(phone), String.format("%06d", new Random().nextInt(1000000)));
				Backend.answer(exchange, "{\"code\":\"1\"}");
			}
		});
		backend.server.createContext(backend.site.getProperty("USER_VERIFY_CODE"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String code = Backend.form(Backend.read(exchange.getRequestBody())).get("code");
				Backend.answer(exchange, codes.containsValue(String.valueOf(code)) ? "{\"code\":\"1\"}"
						: "{\"code\":\"0\",\"msg\":\"验证码错误\"}");
			}
		});
	}
}
