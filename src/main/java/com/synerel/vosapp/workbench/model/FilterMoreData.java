/*
 * Pairs a filter option type with a payload of any type T.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class FilterMoreData<T> extends KeepProguardModel {
    public static final int MORE_TYPE_DAY_NUM = 1;
    public static final int MORE_TYPE_ITEM = 2;
    /**
     * type should hold one of the two constants above, but the constructor does not check it.
     */
    public int type;
    public T data;

    public FilterMoreData() {

    }

    public FilterMoreData(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
