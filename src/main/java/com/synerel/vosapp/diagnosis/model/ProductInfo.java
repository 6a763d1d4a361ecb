/*
 * Describes one product by its name and two URL strings.
 */
package com.synerel.vosapp.diagnosis.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class ProductInfo extends KeepProguardModel {
    public String goodsName;
    public String goodsUrl;
    public String imgUrl;
}
