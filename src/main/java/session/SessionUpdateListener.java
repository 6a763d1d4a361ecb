package session;

/**
 * Receives the results of the chat session polling. Register it with the observer from
 * ChatSessionManager2.createSessionObserver (onItemSelected) and remove it again with
 * onItemChanged. Callbacks arrive on the thread that started the polling service.
 */
public interface SessionUpdateListener {
    /**
     * A poll brought new session data; unread counts and lists may have changed.
     */
    void receiveSessions();

    /**
     * Sessions moved between the current and the history (offline) lists.
     */
    default void updateHistory() {
    }
}
