/*
 * Hosts a Flutter stock manager page. The intent's product ids and the stored current account type
 * are packed into one JSON params value on the initial route of a FlutterBaseFragment. Both the
 * system back key and the on-screen back frame are routed to that fragment.
 */
package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.view.View;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vosapp.commons.logic.flutter.FlutterBaseFragment;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.workbench.R;

import java.util.HashMap;
import java.util.Map;

public class StockManagerActivity extends BaseActivity {

    /**
     * Kept as a field so onBackPressed can reach it. It is only set in onCreate, so back handling
     * relies on onCreate having run.
     */
    private FlutterBaseFragment fragment;

    @Override
    public void onBackPressed() {
        // The super call is skipped, so closing the screen is left entirely to the fragment's own
        // back handling.
        fragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalate);
        BasicInfo info = ModelUtils.getModel(CommonsConfig.getInstance().getContext(), PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        String prodSpuId = getIntent().getStringExtra("prodSpuId");
        String merchandiseNo = getIntent().getStringExtra("merchandiseNo");
        Map params = new HashMap<>();
        // When no current account is stored, the page is told the type is "vendor".
        params.put("type", info != null ? info.type : "vendor");
        params.put("prodSpuId", prodSpuId);
        params.put("merchandiseNo", merchandiseNo);
        fragment = new FlutterBaseFragment();
        Bundle args = new Bundle();
        args.putString("initial_route", "flutter://stockManager?params=" + JsonUtils.parseObj2Json(params));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_flutter, fragment)
                .commitAllowingStateLoss();
        findViewById(R.id.fl_back_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the activity's back path, so the on-screen button and the system back key
                // behave the same.
                onBackPressed();
            }
        });
    }

}
