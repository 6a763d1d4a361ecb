package com.synerel.vosapp.commons.logic.event;

/**
 * Posted when the app starts a logged-in flow (splash, push pull-up); subscribers rerun push init.
 */
public class LoginEvent {
    public LoginEvent() {
    }
}
