package com.synerel.vosapp.workbench.callback;

/**
 * What the home sections ask of the home screen: reload one section after a failure (the type is
 * the section's WorkHomeData type, e.g. 1 to-dos, 3 tools, 4 real-time data, 9 reject rate, 10
 * restock), and open the to-do editor.
 */
public interface WorkActionCallback {
    void onRetryClick(int type);

    void onDragFinished();
}
