/*
 * Describes a chat member: order number, entrance and channel codes with their names, product id,
 * nickname, avatar, level name and code, and login name.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class MemberInfo {

    public String ordersn;

    public String entrance;

    public String entranceName;

    public String channelName;

    public String channel;

    public String productId;

    public String memberNickName;

    public String memberAvatar;

    public String memberLevelName;

    public String memberLevel;

    public String memberLoginname;

}
