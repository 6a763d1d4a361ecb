/*
 * Holds the single target agent id for a change of agent.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class TransferParams {

    public String changeToAgentId;

}
