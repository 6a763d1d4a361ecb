/*
 * Holds draft text for one member sender within a store.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class DraftParams {

    public String memberSenderId;

    public String draft;

    public String storeId;


}
