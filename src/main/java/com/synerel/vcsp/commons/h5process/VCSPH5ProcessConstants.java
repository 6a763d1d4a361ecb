/*
 * Intent action names for broadcasts exchanged with the H5 process, plus the extra key under which
 * a broadcast carries its payload. Three actions use a package-style prefix and the rest are bare
 * names. VCSPH5ProcessManager registers for seven of these actions. UPDATE_PAGE_RECORD,
 * RESTART_H5, UPDATE_LATEST_CLICK_ACTIVITY and INSTALL_BUNDLE are not among them.
 */
package com.synerel.vcsp.commons.h5process;

public class VCSPH5ProcessConstants {
    public static final String BROARDCAST_ACTION_KILLPROCESS = "BROARDCAST_ACTION_KILLPROCESS";
    public static final String BROARDCAST_ACTION_GETMAINDATA = "BROARDCAST_ACTION_GETMAINDATA";
    public static final String BROARDCAST_ACTION_UPDATE_PAGE_RECORD = "BROARDCAST_ACTION_UPDATE_PAGE_RECORD";
    public static final String BROARDCAST_ACTION_EVENTBUS = "BROARDCAST_ACTION_EVENTBUS";
    public static final String BROARDCAST_KILL_H5 = "BROARDCAST_KILL_H5";
    public static final String BROARDCAST_RESTART_H5 = "BROARDCAST_RESTART_H5";
    public static final String BROARDCAST_ACTION_CALENDAR_UPDATE = "BROARDCAST_ACTION_CALENDAR_UPDATE";
    public static final String BROARDCAST_ACTION_UPDATE_LATEST_CLICK_ACTIVITY = "com.ralvevo.jalsalia.BROARDCAST_ACTION_UPDATE_LATEST_CLICK_ACTIVITY";
    public static final String BROARDCAST_H5_REF_ADD = "com.ralvevo.jalsalia.BROARDCAST_H5_REF_ADD";
    public static final String BROARDCAST_H5_REF_DEL = "com.ralvevo.jalsalia.BROARDCAST_H5_REF_DEL";
    public static final String BROARDCAST_INSTALL_BUNDLE = "BROARDCAST_INSTALL_BUNDLE";
    /**
     * The EVENTBUS handler reads a Serializable payload under this extra key.
     */
    public static final String BROARDCAST_DATA_KEY = "BROARDCAST_DATA_KEY";

}
