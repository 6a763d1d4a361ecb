/*
 * Stand-in for the vivo push SDK (not served here). No vivo push service on this host: calls answer as a device without it.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
