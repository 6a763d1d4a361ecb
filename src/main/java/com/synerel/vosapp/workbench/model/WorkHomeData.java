/*
 * Wraps one value of any type T with an int type tag, a position, a first-item flag and an error
 * type string.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class WorkHomeData<T> extends KeepProguardModel {

    /**
     * Codes stored in errorType, which starts as the permission error code "2" even when the
     * two-argument constructor is used.
     */
    public static final String NET_ERROR = "1";
    public static final String PERMISSION_ERROR = "2";
    public static final String DATA_PERMISSION_ERROR = "3";

    public int type;
    public boolean isFirst = true;
    public int position;
    public String errorType = PERMISSION_ERROR;

    public T data;

    public WorkHomeData() {
    }

    public WorkHomeData(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
