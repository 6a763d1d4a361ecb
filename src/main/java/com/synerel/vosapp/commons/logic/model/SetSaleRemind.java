/*
 * Holds a single string field that shares the class's name.
 */
package com.synerel.vosapp.commons.logic.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class SetSaleRemind extends KeepProguardModel {
    /**
     * 设置大额SKU提醒
     */
    public String setSaleRemind;
}
