/*
 * Module hook: registration does nothing, and loading runs WorkBenchVipBundle's setup against the
 * Application.
 */
package com.synerel.vosapp.workbench;

import android.app.Application;

import com.ralvevo.jalsalia.commons.modularization.InitModule;

public class WorkBenchInitModule extends InitModule {

    @Override
    public void onRegister(Application application) {

    }

    @Override
    public void onLoad(Application application) {
        new WorkBenchVipBundle().vipBundleInit(application);
    }


}
