/*
 * Screen that only shows a static layout under a fixed title, with no state or input handling.
 */
package com.synerel.vosapp.activity;

import android.os.Bundle;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.R;

public class BeianActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, as Android requires the base setup to happen first.
        setContentView(R.layout.activity_beian);
        setTitle("APP备案信息");
    }
}
