/*
 * Two public String fields with no logic; extends KeepProguardModel.
 */
package com.ralvevo.jalsalia.commons.model;

/**
 * 品牌店铺：编号与名称
 */
public class BrandInfo extends KeepProguardModel {
    public String brandStoreSn;
    public String brandStoreName;
}
