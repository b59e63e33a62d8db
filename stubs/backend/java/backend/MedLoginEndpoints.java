package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's endpoints for the other version's registration screen: registering an account
 * (a taken user name is refused), texting a verification code to a phone (kept here, as no text
 * is sent) and checking a code sent back.
 */
public class MedLoginEndpoints {

	public static MedLoginEndpoints current;

	/** The codes texted, by phone. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	MedLoginEndpoints(final Backend backend) {
		current = this;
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
					backend.addUser(userName, form.get("password"));
					Backend.answer(exchange, "{\"code\":\"1\"}");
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
