/*
 * A process-wide holder of one untyped value, created lazily by getInstance; every caller shares
 * the same value slot.
 */
package com.synerel.vosapp.utils;

public class ObjectHolder {
    private Object value;
    public static ObjectHolder instance;

    public synchronized static ObjectHolder getInstance() {
        if (instance == null) {
            synchronized (ObjectHolder.class) {
                instance = new ObjectHolder();
            }
        }
        return instance;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
