/*
 * Holds string constants, mostly broadcast action names, plus a data key and a process flag, all
 * compile-time values that sender and receiver must match exactly.
 */
package com.ralvevo.jalsalia.commons.h5process;

public class H5ProcessConstants {
    /**
     * 启动默认Task下H5进程标志
     */
    public static final String _MAIN = "_MAIN";

    /**
     * These two actions, and the latest-click action below, carry the package prefix; every other
     * constant here has a value equal to its own name.
     */
    public static final String BROARDCAST_H5_REF_ADD = "com.ralvevo.jalsalia.BROARDCAST_H5_REF_ADD";
    public static final String BROARDCAST_H5_REF_DEL = "com.ralvevo.jalsalia.BROARDCAST_H5_REF_DEL";

    /**
     * No package prefix here, so the action string is just "BROARDCAST_RESTART_H5", and a receiver
     * must register that exact text.
     */
    public static final String BROARDCAST_RESTART_H5 = "BROARDCAST_RESTART_H5";

    public static final String BROARDCAST_KILL_H5 = "BROARDCAST_KILL_H5";

    /**
     * 杀H5进程广播
     */
    public static final String BROARDCAST_ACTION_KILLPROCESS = "BROARDCAST_ACTION_KILLPROCESS";

    /**
     * 安装Bundle广播
     */
    public static final String BROARDCAST_INSTALL_BUNDLE = "BROARDCAST_INSTALL_BUNDLE";
    /**
     * 拉取主进程数据
     */
    public static final String BROARDCAST_ACTION_GETMAINDATA = "BROARDCAST_ACTION_GETMAINDATA";

    /**
     * 主进程页面元素记录更新
     */
    public static final String BROARDCAST_ACTION_UPDATE_PAGE_RECORD = "BROARDCAST_ACTION_UPDATE_PAGE_RECORD";

    /**
     * EventBus
     */
    public static final String BROARDCAST_ACTION_EVENTBUS = "BROARDCAST_ACTION_EVENTBUS";
    /**
     * This constant holds a key, not an action; its value is the same text as its name, like the
     * unprefixed actions.
     */
    public static final String BROARDCAST_DATA_KEY = "BROARDCAST_DATA_KEY";

	public static final String BROARDCAST_ACTION_CALENDAR_UPDATE = "BROARDCAST_ACTION_CALENDAR_UPDATE";

	/**
	 * Compile-time concatenation: the value is
	 * "com.ralvevo.jalsalia.BROARDCAST_ACTION_UPDATE_LATEST_CLICK_ACTIVITY".
	 */
	public static final String BROARDCAST_ACTION_UPDATE_LATEST_CLICK_ACTIVITY = "com.ralvevo.jalsalia" +
			".BROARDCAST_ACTION_UPDATE_LATEST_CLICK_ACTIVITY";
}
