/*
 * Holds weakly referenced message handlers keyed by their toString value and delivers each
 * broadcast to the handlers still reachable.
 */
package com.ralvevo.jalsalia.commons.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MessageManager {
    private HashMap<String, WeakReference<IMessageHandler>> mMessageHandler = new HashMap<>();

    public boolean broadcastMessage(Object sender, int messageId, Object data) {
        try {
            // Iterates over a copy of the keys so a handler may register or unregister during
            // delivery; an exception from one handler ends the loop, skipping those after it.
            for (String key : new ArrayList<>(mMessageHandler.keySet())) {
                WeakReference<IMessageHandler> handlerRef = mMessageHandler.get(key);
                if (handlerRef != null && handlerRef.get() != null) {
                    handlerRef.get().handleMessage(sender, messageId, data);
                }
            }
        } catch (Exception ex) {
            MyLog.error(getClass(), ex);
        }

        return true;
    }

    public long generateMessageHandlerId() {
        return System.currentTimeMillis() + this.mMessageHandler.size();
    }

    public void registerHandler(IMessageHandler handler) {
        WeakReference<IMessageHandler> mHandlerRef = new WeakReference<>(handler);
        // Handlers whose toString values are equal replace one another, and entries whose referent
        // was collected stay in the map until unregistered.
        mMessageHandler.put(handler.toString(), mHandlerRef);
    }

    public void unregisterHandler(IMessageHandler handler) {
        mMessageHandler.remove(handler.toString());
    }
}
