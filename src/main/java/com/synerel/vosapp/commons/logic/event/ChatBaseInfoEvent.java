/*
 * Event payload carrying an agent name in a public mutable field.
 */
package com.synerel.vosapp.commons.logic.event;

public class ChatBaseInfoEvent {
    public String agentName;
}
