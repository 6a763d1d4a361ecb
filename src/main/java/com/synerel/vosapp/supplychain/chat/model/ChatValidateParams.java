/*
 * Pairs a store id with a member id as request fields.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class ChatValidateParams {

    public String storeId;

    public String memberId;

}
