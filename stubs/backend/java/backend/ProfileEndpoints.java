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
 * The backend stand-in's user endpoints: the user's details, the area data, changing the details
 * or the password, registering an uploaded avatar, and logging out. Each checks the request's
 * signature (the stand-in issues no token, so the token part is empty).
 */
public class ProfileEndpoints {

	/** The endpoints of the backend started last. */
	public static ProfileEndpoints current;

	private final Backend backend;
	/** Each user's details by uid, as the fields of "userdata". */
	private final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<String, Map<String, String>>();
	/** The provinces (id to name) and their cities (id to name, with the province id). */
	private final Map<String, String> provinces = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, String[]> cities = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
	/** The uids that logged out, in order. */
	private final List<String> logouts = Collections.synchronizedList(new ArrayList<String>());

	ProfileEndpoints(final Backend backend) {
		this.backend = backend;
		current = this;
		final String key3 = backend.site.getProperty("PERSONAL_KEY3");
		backend.server.createContext(backend.site.getProperty("USER_DATA"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				String uid = q.get("userID");
				if (!Backend.signed(q, uid + "7" + q.get("version") + key() + q.get("time"))) {
					Backend.answer(exchange, "{\"code\":\"-3\",\"msg\":\"签名错误\"}");
					return;
				}
				Backend.answer(exchange, "{\"code\":\"1\",\"uid\":\"" + uid + "\",\"userdata\":" + Backend.json(profile(uid)) + "}");
			}
		});
		backend.server.createContext(backend.site.getProperty("GET_AREAINFO"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				if (!Backend.signed(q, "7" + q.get("version") + q.get("time") + key())) {
					Backend.answer(exchange, "{\"code\":\"-3\",\"msg\":\"签名错误\"}");
					return;
				}
				StringBuilder areas = new StringBuilder();
				for (Map.Entry<String, String[]> city : cities.entrySet()) {
					areas.append(areas.length() == 0 ? "" : ",").append("{\"parentAreaID\":").append(city.getValue()[0])
							.append(",\"areaID\":").append(city.getKey()).append(",\"areaName\":\"").append(city.getValue()[1]).append("\"}");
				}
				StringBuilder list = new StringBuilder();
				for (Map.Entry<String, String> province : provinces.entrySet()) {
					list.append(list.length() == 0 ? "" : ",").append("{\"provinceID\":").append(province.getKey())
							.append(",\"provinceName\":\"").append(province.getValue()).append("\"}");
				}
				Backend.answer(exchange, "{\"code\":\"1\",\"areaList\":[" + areas + "],\"provinceList\":[" + list + "]}");
			}
		});
		backend.server.createContext(backend.site.getProperty("MODIFY_USER_DATA"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> f = Backend.form(Backend.read(exchange.getRequestBody()));
				String uid = f.get("userID");
				if (!"POST".equals(exchange.getRequestMethod())
						|| !Backend.signed(f, uid + "7" + f.get("version") + f.get("time") + key())) {
					Backend.answer(exchange, "{\"code\":\"-3\",\"msg\":\"签名错误\"}");
					return;
				}
				Map<String, String> profile = profile(uid);
				for (String field : new String[] { "iconUrl", "nickName", "sex", "birthday", "fullName", "mobilePhone", "email", "sign" }) {
					if (f.containsKey(field)) {
						profile.put(field, f.get(field));
					}
				}
				if (f.containsKey("province") && f.containsKey("city")) {
					String[] city = cities.get(f.get("city"));
					if (city == null || !city[0].equals(f.get("province"))) {
						Backend.answer(exchange, "{\"code\":\"0\",\"msg\":\"地区不存在\"}");
						return;
					}
					profile.put("province", f.get("province"));
					profile.put("city", f.get("city"));
					profile.put("address", provinces.get(city[0]) + city[1]);
				}
				Backend.answer(exchange, "{\"code\":\"1\",\"msg\":\"修改成功\"}");
			}
		});
		backend.server.createContext(backend.site.getProperty("MODIFY_USER_PASSWORD"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> f = Backend.form(Backend.read(exchange.getRequestBody()));
				String uid = f.get("userID");
				if (!Backend.signed(f, uid + f.get("username") + f.get("newpassword") + "7" + f.get("version") + f.get("time") + key())) {
					Backend.answer(exchange, "{\"code\":\"-3\",\"msg\":\"签名错误\"}");
					return;
				}
				backend.setPassword(f.get("username"), f.get("newpassword"));
				Backend.answer(exchange, "{\"code\":\"1\",\"msg\":\"修改成功\"}");
			}
		});
		backend.server.createContext(backend.site.getProperty("USER_UPLOAD_INFO"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				String uid = q.get("uid");
				if (!Backend.signed(q, uid + q.get("imgurl") + q.get("time") + key())) {
					Backend.answer(exchange, "{\"code\":\"-3\",\"msg\":\"签名错误\"}");
					return;
				}
				profile(uid).put("iconUrl", q.get("imgurl"));
				Backend.answer(exchange, "{\"code\":\"1\"}");
			}
		});
		backend.server.createContext(backend.site.getProperty("USER_LOGIN_OUT"), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = Backend.form(exchange.getRequestURI().getRawQuery());
				String uid = q.get("userID");
				boolean signed = Backend.signed(q, uid + "7" + q.get("version") + key3 + q.get("time"));
				if (signed) {
					logouts.add(uid);
				}
				Backend.answer(exchange, signed ? "{\"code\":\"1\"}" : "{\"code\":\"-3\",\"msg\":\"签名错误\"}");
			}
		});
	}

	private String key() {
		return backend.privateKey();
	}

	/** The user's details (a test fills them); each starts empty. */
	public Map<String, String> profile(String uid) {
		return profiles.computeIfAbsent(uid, k -> new ConcurrentHashMap<String, String>());
	}

	/** Adds a city of a province to the area data. */
	public void addCity(String provinceId, String provinceName, String cityId, String cityName) {
		provinces.put(provinceId, provinceName);
		cities.put(cityId, new String[] { provinceId, cityName });
	}

	public List<String> logouts() {
		return logouts;
	}
}
