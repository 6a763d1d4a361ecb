/*
 * Shows the PC introduction screen. It inflates its layout, passes the status bar view to
 * initStatusBar, and finishes the activity when the back frame is tapped.
 */
package com.synerel.vosapp.marketing.activity;

import android.os.Bundle;
import android.view.View;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.marketing.R;

/**
 * @ClassName PCIntroduceActivity
 * @Desc PC端简介页
 */
public class PCIntroduceActivity extends BaseActivity {
    private View statusBar;
    private View backFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_introduce);

        statusBar = findViewById(R.id.status_bar);
        backFrame = findViewById(R.id.fl_back_frame);

        initStatusBar(statusBar);
        backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing through instance closes this screen and returns to whatever launched
                // it.
                instance.finish();
            }
        });
    }
}
