package com.synerel.vosapp.service;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

/**
 * 供应商账号注销信息
 */
public class SupplierAccountDeteleInfo extends KeepProguardModel {


}
