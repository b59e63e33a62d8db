/*
 * Serves the shop as JSON over the backend's HTTP server. The constructor registers one Answer per
 * path taken from the site properties, and each Answer builds its reply from the query and the
 * in-memory catalogue, carts and orders. Carts and orders are keyed by the uid string. SHOP_ORDER
 * takes only classes already put in that user's cart by SHOP_CART, sums their prices and replaces
 * any earlier order. SHOP_TRAN_NUM answers code 1 only once an order exists. SHOP_SUBJECTS lists
 * an order's classes only after the backend marks the uid paid.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's shop: the catalogue (majors, tutorings, topics and the classes under them, some
 * with a tip), each user's cart and last order. A paid order's classes are the user's subjects;
 * only a test's own Backend.setPaid makes an order paid. A test fills it through the public methods.
 */
public class BuyingEndpoints {

	public static BuyingEndpoints current;

	private final List<Map<String, String>> topics = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, Map<String, String>> classes = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Set<String>> carts = new ConcurrentHashMap<String, Set<String>>();
	private final Map<String, List<String>> orders = new ConcurrentHashMap<String, List<String>>();

	private final Backend backend;

	BuyingEndpoints(final Backend backend) {
		current = this;
		this.backend = backend;
		context(backend, "SHOP_MAJORS", new Answer() {
			String answer(Map<String, String> q) {
				return "{\"courses\":" + Backend.jsonList(topics) + "}";
			}
		});
		context(backend, "SHOP_CLASSES", new Answer() {
			String answer(Map<String, String> q) {
				List<String> ids = Arrays.asList(String.valueOf(q.get("topicIds")).split(","));
				List<Map<String, String>> found = new ArrayList<Map<String, String>>();
				for (Map<String, String> item : classes()) {
					if (ids.contains(item.get("topicId"))) {
						found.add(item);
					}
				}
				return "{\"classes\":" + Backend.jsonList(found) + "}";
			}
		});
		context(backend, "SHOP_TIPS", new Answer() {
			String answer(Map<String, String> q) {
				StringBuilder tips = new StringBuilder();
				for (String id : String.valueOf(q.get("courseIds")).split(",")) {
					Map<String, String> item = classes.get(id);
					if (item != null && !item.get("tip").isEmpty()) {
						tips.append(tips.length() == 0 ? "" : "<br/>").append(item.get("tip"));
					}
				}
				return tips.length() == 0 ? "{\"code\":\"0\"}" : "{\"code\":\"1\",\"content\":\"" + tips + "\"}";
			}
		});
		context(backend, "SHOP_CART", new Answer() {
			String answer(Map<String, String> q) {
				Set<String> cart = cart(q.get("uid"));
				for (String id : String.valueOf(q.get("selectCourse")).split(",")) {
					if (classes.containsKey(id)) {
						cart.add(id);
					}
				}
				return "{\"cart\":" + Backend.jsonList(items(cart)) + "}";
			}
		});
		context(backend, "SHOP_CART_DELETE", new Answer() {
			String answer(Map<String, String> q) {
				cart(q.get("uid")).removeAll(Arrays.asList(String.valueOf(q.get("courseIds")).split(",")));
				return "{\"code\":\"1\"}";
			}
		});
		context(backend, "SHOP_ORDER", new Answer() {
			String answer(Map<String, String> q) {
				List<String> order = new ArrayList<String>();
				double money = 0;
				for (String id : String.valueOf(q.get("selectCourse")).split(",")) {
					if (cart(q.get("uid")).contains(id)) {
						order.add(id);
						money += Double.parseDouble(classes.get(id).get("price"));
					}
				}
				if (order.isEmpty()) {
					return "{\"code\":\"0\",\"msg\":\"订单为空\"}";
				}
				orders.put(String.valueOf(q.get("uid")), order);
				return "{\"code\":\"1\",\"orderTitle\":\"共" + order.size() + "门课程\",\"orderName\":\"选课订单\",\"orderMoney\":\""
						+ money + "\",\"reserveMoney\":\"0\",\"learnMoney\":\"0\",\"discountMoney\":\"0\",\"agioFlag\":\"0\"}";
			}
		});
		context(backend, "SHOP_SUBJECTS", new Answer() {
			String answer(Map<String, String> q) {
				StringBuilder subjects = new StringBuilder();
				for (Map<String, String> item : paidClasses(String.valueOf(q.get("uid")))) {
					subjects.append(subjects.length() == 0 ? "" : ",").append('"').append(item.get("courseId")).append('"');
				}
				return "{\"subjects\":[" + subjects + "]}";
			}
		});
		context(backend, "SHOP_TRAN_NUM", new Answer() {
			String answer(Map<String, String> q) {
				if (!orders.containsKey(String.valueOf(q.get("uid")))) {
					return "{\"code\":\"0\",\"msg\":\"订单为空\"}";
				}
				return "{\"code\":\"1\",\"tranNum\":\"T" + System.nanoTime() + "\"}";
			}
		});
	}

	private abstract static class Answer implements HttpHandler {
		abstract String answer(Map<String, String> query);

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Backend.answer(exchange, answer(Backend.form(exchange.getRequestURI().getRawQuery())));
		}
	}

	private static void context(Backend backend, String key, Answer answer) {
		backend.server.createContext(backend.site.getProperty(key), answer);
	}

	private Set<String> cart(String uid) {
		return carts.computeIfAbsent(String.valueOf(uid), k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
	}

	private synchronized List<Map<String, String>> classes() {
		return new ArrayList<Map<String, String>>(classes.values());
	}

	/** The classes of the user's order, once its payment has come in. */
	List<Map<String, String>> paidClasses(String uid) {
		return backend.paid.contains(uid) ? items(orders.getOrDefault(uid, Collections.<String>emptyList()))
				: Collections.<Map<String, String>>emptyList();
	}

	private List<Map<String, String>> items(Collection<String> ids) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			items.add(classes.get(id));
		}
		return items;
	}

	/** Adds a topic to the catalogue, under its tutoring and major. */
	public void addTopic(int majorId, String majorName, int tutorId, String tutorName, int topicId, String topicName) {
		Map<String, String> topic = new LinkedHashMap<String, String>();
		topic.put("majorId", String.valueOf(majorId));
		topic.put("majorName", majorName);
		topic.put("tutorId", String.valueOf(tutorId));
		topic.put("tutorName", tutorName);
		topic.put("topicId", String.valueOf(topicId));
		topic.put("topicName", topicName);
		topics.add(topic);
	}

	/** Adds a class to a topic, at its price, with a tip shown before it is bought ("" for none). */
	public synchronized void addClass(int topicId, String courseId, String name, double price, String tip) {
		Map<String, String> item = new LinkedHashMap<String, String>();
		item.put("courseId", courseId);
		item.put("topicId", String.valueOf(topicId));
		item.put("name", name);
		item.put("price", String.valueOf(price));
		item.put("tip", tip);
		classes.put(courseId, item);
	}

	/** The ids of the classes in the user's cart. */
	public Set<String> cartOf(String uid) {
		return cart(uid);
	}
}
