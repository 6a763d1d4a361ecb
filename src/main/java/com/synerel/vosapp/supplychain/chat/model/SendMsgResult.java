/*
 * Reports whether a send succeeded, its send time, and a failure reason.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class SendMsgResult {

    public boolean success;

    public long sendTime;

    public String failReason;

}
