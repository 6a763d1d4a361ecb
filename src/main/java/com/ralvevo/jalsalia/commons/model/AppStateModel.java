/*
 * Holds a static app-state code that starts at -1, so isAppInForeground is false until
 * updateAppState is called with IN_FOREGROUND.
 */
package com.ralvevo.jalsalia.commons.model;

public class AppStateModel {
    public static final int IN_FOREGROUND = 0;

    public static final int NOT_IN_FOREGROUND = 1;

    private static int state = -1;

    private AppStateModel() {
    }

    public static boolean isAppInForeground() {
        if (state == IN_FOREGROUND) {
            return true;
        }

        return false;
    }

    public static void updateAppState(int appState) {
        state = appState;
    }
}
