package com.synerel.vcsp.basesdk.events;

/**
 * Posted on the event bus when the server reports the user token invalid (code 11000); the token
 * and its secret have been cleared.
 */
public class EventUserTokenInvalid {
}
