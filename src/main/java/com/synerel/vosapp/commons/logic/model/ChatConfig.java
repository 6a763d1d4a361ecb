/*
 * Carries chat settings: a recall switch and a recall time in seconds, plus video format, send and
 * size values.
 */
package com.synerel.vosapp.commons.logic.model;

public class ChatConfig {
    public String RECALL_SWITCH;
    public int RECALL_TIME_IN_SEC;
    public String VIDEO_FORMAT;
    public String VIDEO_SEND;
    public int VIDEO_SIZE;
}
