/*
 * Bundle start-up hook that registers the workbench routes on each vipBundleInit call.
 */
package com.synerel.vosapp.workbench;

import android.content.Context;

import com.ralvevo.jalsalia.commons.VipBundle;

public class WorkBenchVipBundle implements VipBundle {

    @Override
    public void vipBundleInit(Context application) {
        new WorkBenchUrlRouterInit().init();
    }

}
