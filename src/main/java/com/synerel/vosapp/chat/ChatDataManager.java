package com.synerel.vosapp.chat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat session data as the app shell reads it. The data itself lives in ChatSessionManager2;
 * every call reads the current instance there, so a reset of ChatSessionManager2 shows here too.
 */
public class ChatDataManager {
    private static final ChatDataManager instance = new ChatDataManager();

    private ChatDataManager() {
    }

    public static ChatDataManager getInstance() {
        return instance;
    }

    /**
     * The service dimensions the agent serves, or null before they are loaded.
     */
    public CopyOnWriteArrayList getSessionsCache() {
        return ChatSessionManager2.getInstance().getSessionsCache();
    }

    public CopyOnWriteArrayList getSessionList() {
        return getSessionsCache();
    }

    /**
     * The running session polling service, or null when none runs.
     */
    public ChatSessionService getSessionService() {
        return ChatSessionManager2.getInstance().getSessionService();
    }
}
