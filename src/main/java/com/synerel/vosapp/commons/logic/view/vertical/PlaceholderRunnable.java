/*
 * A Runnable whose run method does nothing when called.
 */
package com.synerel.vosapp.commons.logic.view.vertical;

class PlaceholderRunnable implements Runnable {

    @Override
    public void run() {
    }
}
