/*
 * Member profile for a chat: names, level, logo, advisory kind code and name, order, product and
 * size ids, and the shawnlSaleType, fixNum and entranceName strings.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class MemberInfo extends KeepProguardModel {
    public String memberName;
    public String memberLoginName;
    public String memberLevelName;
    public String logo;
    public String advisoryKind;
    public String advisoryKindName;

    public String orderSn;
    public String productId;
    public String sizeId;
    public String shawnlSaleType;

    public String fixNum;
    public String entranceName;

}
