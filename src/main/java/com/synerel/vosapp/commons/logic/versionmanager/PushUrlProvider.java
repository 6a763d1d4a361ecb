package com.synerel.vosapp.commons.logic.versionmanager;

/**
 * Told by UpdateManager when the user turns down an update; code 1234 means a forced update was
 * refused, and the screen then closes.
 */
public interface PushUrlProvider {
    void onCancel(int responseCode);
}
