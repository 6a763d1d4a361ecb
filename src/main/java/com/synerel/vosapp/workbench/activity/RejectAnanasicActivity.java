package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.commons.logic.flutter.FlutterBaseFragment;
import com.synerel.vosapp.workbench.R;

public class RejectAnanasicActivity extends BaseActivity {

    private FlutterBaseFragment fragment;

    @Override
    public void onBackPressed() {
        // super is skipped, so leaving the page depends on the fragment.
        fragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalate);

        String metricCode=this.getIntent().getStringExtra("metricCode");
        String brandStoreSn=this.getIntent().getStringExtra("brandStoreSn");

        StringBuilder sb=new StringBuilder("flutter://rejectAnalyzeOverview?");
        sb.append("brandStoreSn=").append(brandStoreSn);
        if (!TextUtils.isEmpty(metricCode)){
            sb.append("&metricCode=").append(metricCode);
        }

        fragment = new FlutterBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("initial_route", sb.toString());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_flutter, fragment).commitAllowingStateLoss();

        findViewById(R.id.fl_back_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
