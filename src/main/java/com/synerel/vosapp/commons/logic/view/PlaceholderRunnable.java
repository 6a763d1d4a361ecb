/*
 * A Runnable whose run does nothing, usable wherever a task object is required.
 */
package com.synerel.vosapp.commons.logic.view;

class PlaceholderRunnable implements Runnable {
    @Override
    public void run() {
        //placehoder,do nothing
    }
}
