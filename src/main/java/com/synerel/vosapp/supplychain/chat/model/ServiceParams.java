/*
 * Identifies a service record by id, store, member and sender ids, order number and user.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class ServiceParams {

    public String id;

    public String storeId;

    public String memberSenderId;

    public String senderId;

    public String orderSn;

    public String userId;
}
