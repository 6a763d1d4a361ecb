/*
 * Data holder with one field, the latest update date kept as a string; extends KeepProguardModel.
 */
package com.synerel.vosapp.commons.logic.service;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class CommonInfoWithLatestData extends KeepProguardModel {
    /**
     * 更新日期
     */
    public String latestDate;
}
