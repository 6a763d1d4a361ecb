/*
 * Request fields for a page of messages: member sender id, send time, limit and store.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class ChatPageParams {

    public String memberSenderId;

    public long msgSendTime;

    public int limit;

    public String storeId;

}
