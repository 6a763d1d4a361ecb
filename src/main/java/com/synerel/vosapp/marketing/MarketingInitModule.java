/*
 * Hooks marketing setup into InitModule's lifecycle: onRegister does nothing, and onLoad passes
 * the Application to MarketingVipBundle.vipBundleInit.
 */
package com.synerel.vosapp.marketing;

import android.app.Application;

import com.ralvevo.jalsalia.commons.modularization.InitModule;

import marketing.router.MarketingVipBundle;

public class MarketingInitModule extends InitModule {

    @Override
    public void onRegister(Application application) {

    }

    @Override
    public void onLoad(Application application) {
        new MarketingVipBundle().vipBundleInit(application);
    }

}
