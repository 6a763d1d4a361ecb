/*
 * Holds a Context and a session token that starts as null; getSessionToken returns that field
 * unchanged.
 */
package com.synerel.vosapp.commons.logic.web;

import android.content.Context;

public class WebSessionInfo  {
    private String sessionToken = null;

    private String lastToken = null;
    private Context context;



    public WebSessionInfo(Context context ) {
        this.context = context;
    }

    public String getSessionToken() {
        return sessionToken;
    }



}
