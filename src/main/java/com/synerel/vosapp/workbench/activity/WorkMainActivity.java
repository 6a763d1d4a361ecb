/*
 * Sets the workbench main layout as its content when created and adds no other behaviour beyond
 * BaseActivity.
 */
package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.workbench.R;

public class WorkMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_bench_main);
    }
}
