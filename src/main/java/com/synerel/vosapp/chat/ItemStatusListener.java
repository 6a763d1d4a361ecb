package com.synerel.vosapp.chat;

import session.SessionUpdateListener;

/**
 * Session observer: onItemSelected registers a listener for session updates and onItemChanged
 * removes it again.
 */
public interface ItemStatusListener {
    void onItemChanged(SessionUpdateListener listener);

    void onItemSelected(SessionUpdateListener listener);
}
