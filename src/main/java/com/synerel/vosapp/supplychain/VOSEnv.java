/*
 * Turns the integer server type held by CommonsConfig into a ServerType constant and a lowercase
 * name.
 */
package com.synerel.vosapp.supplychain;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

/**
 * VOS环境配置类
 */
public abstract class VOSEnv {

    public enum ServerType {
        //正式环境
        PRODUCT,
        //测试环境
        TEST,
        //开发环境
        DEV,
        //自动区分
        AUTO
    }


    private static ServerType defaultServerType = ServerType.PRODUCT;

    /**
     * Maps the value by ordinal: 0 is PRODUCT, 1 TEST, 2 DEV, 3 AUTO. Any value outside 0 to 3
     * throws ArrayIndexOutOfBoundsException, and reordering the enum changes the mapping.
     */
    public static ServerType getServerType() {
        int value = CommonsConfig.getInstance().getServerType();
        return ServerType.values()[value];
    }


    public static String getServerName() {
        String server = "";

        // The switch covers all four constants, so the empty default is never returned.
        switch (getServerType()) {
            case PRODUCT:
                server = "product";
                break;
            case TEST:
                server = "test";
                break;
            case DEV:
                server = "dev";
                break;
            case AUTO:
                server = "auto";
                break;
        }
        return server;
    }

}
