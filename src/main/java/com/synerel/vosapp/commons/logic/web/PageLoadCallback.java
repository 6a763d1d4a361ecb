package com.synerel.vosapp.commons.logic.web;

/**
 * Told when the web controller's page has finished loading.
 */
public interface PageLoadCallback {
    void onPageFinished();
}
