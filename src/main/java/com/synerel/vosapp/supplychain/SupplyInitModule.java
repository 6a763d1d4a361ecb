/*
 * Module hook for application startup: registration does nothing, and loading creates a
 * SupplyChainBundle and initializes it with the application.
 */
package com.synerel.vosapp.supplychain;

import android.app.Application;

import com.ralvevo.jalsalia.commons.modularization.InitModule;

import app.supplychain.SupplyChainBundle;

public class SupplyInitModule extends InitModule {

    @Override
    public void onRegister(Application application) {
    }

    @Override
    public void onLoad(Application application) {
        SupplyChainBundle vipSupplyChainBundle = new SupplyChainBundle();
        vipSupplyChainBundle.vipBundleInit(application);
    }

}
