package com.synerel.vosapp.diagnosis;

import android.app.Application;

import com.ralvevo.jalsalia.commons.modularization.InitModule;

/**
 * Registers the diagnosis routes when the module loads. Registration does nothing.
 */
public class DiagnosisInitModule extends InitModule {
    @Override
    public void onRegister(Application application) {
    }

    @Override
    public void onLoad(Application application) {
        new DiagnosisUrlRouterInit().init();
    }
}
