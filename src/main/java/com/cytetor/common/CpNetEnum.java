/*
 * Maps network types to a numeric value and a display name; every mobile generation and TYPE_OTHER
 * share the name "Mobile", so getName cannot tell them apart while getValue can.
 */
package com.cytetor.common;

public enum CpNetEnum {
    TYPE_NONE(-1, "NoNetwork"),
    TYPE_OTHER(0, "Mobile"),
    TYPE_WIFI(1, "WIFI"),
    TYPE_2G(2, "Mobile"),
    TYPE_3G(3, "Mobile"),
    TYPE_4G(4, "Mobile"),
    TYPE_5G(5, "Mobile");
    
    private final String name;
    private final int value;

    private CpNetEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }
}
