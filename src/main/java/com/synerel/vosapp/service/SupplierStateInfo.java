package com.synerel.vosapp.service;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

/**
 * 供应商状态数据模型
 */
public class SupplierStateInfo extends KeepProguardModel {

    /**
     * Defaults to 0 when never assigned.
     */
    public int auditStatus; //供应商审核状态
}
