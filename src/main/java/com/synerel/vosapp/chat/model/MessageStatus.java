package com.synerel.vosapp.chat.model;

/**
 * Send state of a chat message: a new message starts as NONE, an outgoing one is SEND_ING until
 * the server answers SEND_SUCCESS or SEND_FAIL.
 */
public enum MessageStatus {
    NONE,
    SEND_ING,
    SEND_SUCCESS,
    SEND_FAIL
}
