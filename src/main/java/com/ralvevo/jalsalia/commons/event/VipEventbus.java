/*
 * Wraps the default greenrobot EventBus in one app-wide singleton. Calls that pass a multiProcess
 * flag, and postEx, go either to the local bus or to the multi-process poster held by
 * CommonsConfig. When no poster is configured, the multi-process paths drop the event without
 * logging.
 */
package com.ralvevo.jalsalia.commons.event;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import de.greenrobot.event.EventBus;

/**
 * Singleton over EventBus. The single-process register, unregister and post(Object) calls
 * catch exceptions, so bus errors stop here.
 */
public class VipEventbus {
	private static VipEventbus eventbus = new VipEventbus();

	private VipEventbus() {
	}

	public static VipEventbus getDefault() {
		return eventbus;
	}

	public void post(Object event) {
		try {
			EventBus.getDefault().post(event);
		} catch (Exception e) {
			MyLog.error(VipEventbus.class, e);
		}
	}

	/**
	 * Always uses the multi-process poster with a second argument of true, even for events only
	 * this process needs, and is a no-op when CommonsConfig has no poster.
	 */
	public void postEx(Object event) {
		if (CommonsConfig.getInstance().getMultiProcessEventPost() != null) {
			CommonsConfig.getInstance().getMultiProcessEventPost().notifyEvent(event, true);
		}
	}

	/**
	 * True calls the poster's single-argument notifyEvent and does not touch the local sticky
	 * store. False keeps the event as sticky on the local bus, and nothing catches exceptions on
	 * this path.
	 */
	public void postSticky(Object event, boolean multiProcess) {
		if (multiProcess) {
			if (CommonsConfig.getInstance().getMultiProcessEventPost() != null) {
				CommonsConfig.getInstance().getMultiProcessEventPost().notifyEvent(event);
			}
		} else {
			EventBus.getDefault().postSticky(event);
		}
	}

	public void register(Object event) {
		try {
			// Exceptions here are logged and not rethrown.
			EventBus.getDefault().register(event);
		} catch (Exception e) {
			MyLog.error(VipEventbus.class, e);
		}
	}

	/**
	 * Both unregister overloads are synchronized on this singleton, so they run one at a time; the
	 * register and post methods take no lock.
	 */
	public synchronized void unregister(Object event, Class... clazzs) {
		try {
			EventBus.getDefault().unregister(event, clazzs);
		} catch (Exception e) {
			MyLog.error(VipEventbus.class, e);
		}
	}

	public void register(Object event, Class<?> clazz, Class... clazzs) {
		try {
			EventBus.getDefault().register(event, clazz, clazzs);
		} catch (Exception e) {
			MyLog.error(VipEventbus.class, e);
		}
	}

	/**
	 * True matches postEx exactly. False posts locally, with no catch around it.
	 */
	public void post(Object o, boolean multiProcess) {
		if (multiProcess) {
			if (CommonsConfig.getInstance().getMultiProcessEventPost() != null) {
				CommonsConfig.getInstance().getMultiProcessEventPost().notifyEvent(o, true);
			}
		} else {
			EventBus.getDefault().post(o);
		}
	}

	public synchronized void unregister(Object event) {
		try {
			EventBus.getDefault().unregister(event);
		} catch (Exception e) {
			MyLog.error(VipEventbus.class, e);
		}
	}

}
