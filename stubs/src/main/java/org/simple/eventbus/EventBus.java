package org.simple.eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: a registered
 * object's methods marked @Subscriber(tag) get each post of that tag whose event fits their one
 * parameter, on the posting thread.
 */
public class EventBus {

	private static final EventBus DEFAULT = new EventBus();
	private final List<Object> subscribers = new ArrayList<Object>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(Object event, String tag) {
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<Object>(subscribers);
		}
		for (Object target : targets) {
			for (Method method : target.getClass().getMethods()) {
				Subscriber mark = method.getAnnotation(Subscriber.class);
				if (mark != null && mark.tag().equals(tag) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(target, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
