/*
 * One product in the restock reminder's dataList: identity, remaining count as text, name, image
 * link and size name.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class RestockReminderProductItem extends KeepProguardModel {
    public String prodSpuId;
    public String merchandiseNo;
    public String leavingNum;
    public String goodsName;
    public String imgUrl;
    public String sizeName;
}
