/*
 * Logging wrappers for the push package: busy logs at info, while logError and logErrorWithCause
 * log at error. Nothing is written unless CommonsConfig reports debug mode.
 */
package com.ralvevo.jalsalia.push.mqtt;

import android.util.Log;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PushLogger {

	private static ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
	private static final Object lock = new Object();
	private static AtomicBoolean busyFlag = new AtomicBoolean(false);
	private static volatile Thread thread = null;

	static void logError(Class cls, String message) {
		logAtLevel(Log.ERROR, cls, message);
	}

	static void logErrorWithCause(Class cls, String message, Throwable t) {
		logAtLevelWithCause(Log.ERROR, cls, message, t);
	}

	static void busy(Class cls, String message) {
		logAtLevel(Log.INFO, cls, message);
	}

	/**
	 * VERBOSE, INFO and WARN all go to MyLog.info, ERROR goes to MyLog.error, and any other level
	 * goes to MyLog.debug.
	 */
	private static void logAtLevel(int level, Class cls, String message) {
		if (CommonsConfig.getInstance().isDebug()) {
			switch (level) {
				case Log.VERBOSE:
					MyLog.info(cls, message);
					break;
				case Log.INFO:
					MyLog.info(cls, message);
					break;
				case Log.WARN:
					MyLog.info(cls, message);
					break;
				case Log.ERROR:
					MyLog.error(cls, message);
					break;
				default:
					MyLog.debug(cls, message);
					break;
			}
		}
	}

	/**
	 * Appends only the cause's message on a new line, not its stack trace; a null message appears
	 * as "null", and t must be non-null.
	 */
	private static void logAtLevelWithCause(int level, Class cls, String message, Throwable t) {

		logAtLevel(level, cls, message + "\n" + t.getMessage());
	}

}
