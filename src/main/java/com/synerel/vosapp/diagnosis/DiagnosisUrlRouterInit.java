/*
 * Binds two vosrouter URLs in the shared UrlRouterManager when init runs, which
 * DiagnosisInitModule does in onLoad.
 */
package com.synerel.vosapp.diagnosis;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterInit;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.diagnosis.activity.DiagnosisHorizontalActivity;
import com.synerel.vosapp.diagnosis.fragment.DiagnosisMainFragment;

/**
 * Registers the diagnosis tab as an action that returns its fragment, and its landscape table.
 */
public class DiagnosisUrlRouterInit implements IUrlRouterInit {
    @Override
    public void init() {
        // The tab is registered as an action and not as a class, so each call builds a new
        // DiagnosisMainFragment from the caller's Intent.
        UrlRouterManager.getInstance().registerModule("vosrouter://diagnosis/diagnosis_main", new IUrlRouterCallAction() {
            @Override
            public Object callAction(Context context, Intent intent) {
                return DiagnosisMainFragment.newInstance(intent);
            }
        });
        // Bound by its class with no callback, unlike the tab above.
        UrlRouterManager.getInstance().registerModule("vosrouter://diagnosis/diagnosis_horizontal", DiagnosisHorizontalActivity.class);
    }
}
