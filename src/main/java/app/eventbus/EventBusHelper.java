/*
 * Eager singleton that routes events to the default greenrobot EventBus or, on request, to the
 * EventNotifier held by AppInfo.
 */
package app.eventbus;

import org.greenrobot.eventbus.EventBus;

import vcsp.util.AppInfo;

public class EventBusHelper {
	private static EventBusHelper instance = new EventBusHelper();

	private EventBusHelper() {
	}

	public static EventBusHelper getInstance() {
		return instance;
	}

	public void post(Object event) {
		EventBus.getDefault().post(event);
	}

	public void postOrNotify(Object event, boolean isNotify) {
		if (isNotify) {
			// If no notifier is set, a notify request drops the event instead of falling back to
			// EventBus.
			if (AppInfo.getEventNotifier() != null)
				AppInfo.getEventNotifier().notifyEvent(event, true);
		} else {
			EventBus.getDefault().post(event);
		}
	}

	public void register(Object subscriber) {
		// Any exception from register is swallowed, leaving the subscriber unregistered without
		// notice.
		try {
			EventBus.getDefault().register(subscriber);
		} catch (Exception e) {
		}
	}

	public synchronized void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

}
