/*
 * Holds the single url value for opening a browser.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class OpenBrowserParams {

    public String url;

}
