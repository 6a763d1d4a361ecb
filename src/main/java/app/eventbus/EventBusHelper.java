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

	public void post(Object obj) {
		EventBus.c().k(obj);
	}

	/**
	 * When isNotify is true, the event goes only to the app's notifier and is dropped if none is
	 * registered. Otherwise it is posted on the bus.
	 */
	public void postOrNotify(Object obj, boolean isNotify) {
		if (isNotify) {
			if (AppInfo.getEventNotifier() != null)
				AppInfo.getEventNotifier().notifyEvent(obj, true);
		} else {
			EventBus.c().k(obj);
		}
	}

	public void postSafely(Object obj) {
		try {
			EventBus.c().o(obj);
		} catch (Exception e) {
		}
	}

	/**
	 * Callers of this method are serialised on the single helper instance.
	 */
	public synchronized void postSynchronized(Object obj) {
		EventBus.c().q(obj);
	}

}
