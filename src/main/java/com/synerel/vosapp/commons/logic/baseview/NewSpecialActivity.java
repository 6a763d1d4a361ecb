/*
 * Defers its setup: initViews only asks for main-process data, so init runs later. A flag read
 * from the intent marks a launch from outside the app, and that flag decides whether a main
 * redirect is needed.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.content.Intent;
import android.os.Bundle;

import com.ralvevo.jalsalia.commons.utils.MyLog;

public class NewSpecialActivity extends SpecialBaseActivity
{

    public boolean awakeFromOutApp = false;

    @Override
    protected void releaseResources()
    {}

    @Override
    protected void parseIntent(Intent intent)
    {
        super.parseIntent(intent);
        // A missing extra counts as false, so no redirect is asked for.
        awakeFromOutApp = intent.getBooleanExtra("IS_AWAKE_FROM_OUT_APP", false);
    }

    @Override
    protected void onRestoreFailed(Bundle savedInstanceState)
    {
        try {
            // If restoring fails, it falls back to a fresh onCreate with no saved state. Errors
            // are logged, not thrown.
            super.onCreate(null);
        }catch (Exception e){
            MyLog.error(getClass(), e.toString());
        }
    }

    @Override
    protected boolean needMainRedirect(){
        return awakeFromOutApp;
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        requestMainProcessData();
    }

    @Override
    protected void preCreate(Bundle savedInstanceState)
    {
    }
}
