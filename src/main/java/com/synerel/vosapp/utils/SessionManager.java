package com.synerel.vosapp.utils;

import android.app.Activity;

import com.synerel.vosapp.chat.ChatSessionManager;
import com.synerel.vosapp.chat.ChatSessionManager2;

import session.SessionUpdateListener;

/**
 * Ties screens to the chat session polling of the current account and store: a screen that
 * listens for sessions is registered with the polling, and a login or a store switch drops the
 * sessions of the previous store.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Registers the screen for session updates when it listens for them.
     */
    public void register(Activity activity) {
        if (activity instanceof SessionUpdateListener) {
            ChatSessionManager2.getInstance().createSessionObserver().onItemSelected((SessionUpdateListener) activity);
        }
    }

    public void attach(Activity activity) {
        register(activity);
    }

    /**
     * The sessions belong to the previous store: drop them and load those of the new one.
     */
    public void onStoreSwitched(Activity activity) {
        ChatSessionManager2.getInstance().reset();
        ChatSessionManager.getInstance().connect(activity, null);
        register(activity);
    }

    /**
     * Drops the sessions of the previous login before the home screen loads the new ones.
     */
    public void logout(Activity activity) {
        ChatSessionManager2.getInstance().reset();
    }
}
