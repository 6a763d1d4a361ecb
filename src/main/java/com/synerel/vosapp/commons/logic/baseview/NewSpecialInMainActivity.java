/*
 * Single-process variant: isUseMultiProcessMode returns false, and initViews calls init straight
 * away with no data request. preCreate stamps startTime. For an outside wake-up, parseIntent
 * passes that time and any non-empty wap id to PushUtil. If the launch also skipped the main
 * activity, it fires the global-data init route. The wake-up flag drives both needMainRedirect and
 * useFwk, and releaseResources clears the PushUtil data.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import pushutil.PushUtil;

public class NewSpecialInMainActivity extends SpecialBaseActivity {

    /**
     * Stays 0 unless preCreate has run before parseIntent reads it.
     */
    private long startTime = 0;

    private boolean outWakeup = false;

    private boolean noPassMainActivity = false;


    @Override
    protected void releaseResources() {
        PushUtil.clearData();
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        outWakeup = intent.getBooleanExtra("out_wakeup", false);
        noPassMainActivity =  intent.getBooleanExtra("no_pass_mainactivity", false);
        if (outWakeup) {
            String wapId = getWapId();
            // A null or empty id is skipped, so no blank page parameter is stored.
            if (!TextUtils.isEmpty(wapId)) {
                PushUtil.putAwakenParam("awaken_page_para", wapId);
            }

            PushUtil.putAwakenParam("awaken_page_start_time", startTime);

            if (noPassMainActivity) {
                // Only when the out_wakeup and no_pass_mainactivity extras are both true.
                UrlRouterManager.getInstance().callAction(this, "vosrouter://main/action/init_global_data", null);
            }
        }
    }

    @Override
    protected void onRestoreFailed(Bundle savedInstanceState) {
    }

    @Override
    protected boolean needMainRedirect() {
        return outWakeup;
    }

    @Override
    protected boolean useFwk() {
        return outWakeup;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        init();
    }

    @Override
    protected void preCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean isUseMultiProcessMode() {
        return false;
    }
}
