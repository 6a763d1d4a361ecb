/*
 * Holds an order number, two consult class ids, a record id and a sender id.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class SaveServiceParams {

    public String orderNo;

    public String consultLevel2ClassId;

    public String id;

    public String consultLevel1ClassId;

    public String senderId;
}
