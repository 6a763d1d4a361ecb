/*
 * Holds a store's id, name, last send time, nickname and avatar URL; its string form is the store
 * id alone.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class StoreInfo implements IStringAssemble {
    /**
     * 店铺id
     */
    public String storeId;
    /**
     * 店铺名称
     */
    public String storeName;
    /**
     * 上次发送时间
     */
    public long lastSendTime;

    /**
     * 昵称
     */
    public String nickname;
    /**
     * 头像
     */
    public String avatarUrl;

    @Override
    public String getString() {
        return storeId;
    }
}
