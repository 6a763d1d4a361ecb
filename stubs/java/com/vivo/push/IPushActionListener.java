/*
 * Stand-in for the vivo push SDK (not served here).
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
