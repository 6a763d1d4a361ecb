package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.view.View;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.synerel.vosapp.commons.logic.flutter.FlutterBaseFragment;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.EvalateParams;

public class EvaleateActivity extends BaseActivity {

    private FlutterBaseFragment fragment;

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment decides whether back leaves the page.
        fragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalate);

        EvalateParams evalateParams = new EvalateParams();
        // hasExtra guards mean a missing key keeps whatever EvalateParams starts with, instead of
        // being overwritten with null.
        if (getIntent().hasExtra("timeType")) {
            evalateParams.timeType = getIntent().getStringExtra("timeType");
        }
        if (getIntent().hasExtra("replied")) {
            evalateParams.replied = getIntent().getStringExtra("replied");
        }
        if (getIntent().hasExtra("auditStatus")) {
            evalateParams.auditStatus = getIntent().getStringExtra("auditStatus");
        }
        if (getIntent().hasExtra("selectedFirstLevel")) {
            evalateParams.selectedFirstLevel = getIntent().getStringExtra("selectedFirstLevel");
        }


        fragment = new FlutterBaseFragment();
        Bundle bundle = new Bundle();
        // The JSON text is placed in the route as-is, with no URL encoding.
        bundle.putString("initial_route", "flutter://productEvaleate?params=" + JsonUtils.parseObj2Json(evalateParams));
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
