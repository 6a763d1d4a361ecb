/*
 * Identifies a member by sender id together with a store id.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class MemberInfoParams {

    public String memberSenderId;

    public String storeId;

}
