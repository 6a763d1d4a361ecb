/*
 * One merchandise row in an appeal comparison: name, goods number, link, image, sale and hand
 * prices as strings, brand, promotion text and standard product types.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class MerchandiseDetailVo extends KeepProguardModel {

    public String merchandiseName;
    public String goodsNo;
    public String merchandiseUrl;
    public String merchandiseImg;
    public String             salePrice;
    public String             handPrice;
    public List<String>       standardProductTypeSet;
    public String             brandName;
    public String             promoInfo;


}
