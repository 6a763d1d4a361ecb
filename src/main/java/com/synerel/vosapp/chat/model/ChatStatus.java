/*
 * Agent presence states, each pairing a lowercase code with a Chinese display label. toString and
 * getName return the label, while name() still gives the constant name such as WORK. Use getCode
 * wherever the code string is needed.
 */
package com.synerel.vosapp.chat.model;

import androidx.annotation.NonNull;

public enum ChatStatus {
    /**
     * 在线
     */
    WORK("work", "在线"),

    LOGOUT("logout", "离线"),

    LEAVE("leave", "离开"),

    BUSY("busy", "忙碌");

    private final String code;
    private final String name;

    ChatStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String toString() {
        return this.name;
    }
}
