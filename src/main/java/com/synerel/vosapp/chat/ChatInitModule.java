/*
 * Hooks chat setup into module init: registration does nothing, and loading creates a
 * ChatVipBundle initialised with the application.
 */
package com.synerel.vosapp.chat;

import android.app.Application;

import com.ralvevo.jalsalia.commons.modularization.InitModule;

public class ChatInitModule extends InitModule {
    @Override
    public void onRegister(Application application) {
    }

    @Override
    public void onLoad(Application application) {
        ChatVipBundle chatBundle = new ChatVipBundle();
        chatBundle.vipBundleInit(application);
    }
}
