package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.commons.logic.flutter.FlutterBaseFragment;
import com.synerel.vosapp.workbench.R;

public class ChatProductOrderDetailActivity extends BaseActivity {

    private FlutterBaseFragment fragment;

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only if the fragment's own back handling
        // closes it. fragment is set in onCreate.
        fragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalate);

        String dimension = this.getIntent().getStringExtra("dimensionType");
        String storeId=this.getIntent().getStringExtra("storeId");
        String vendorCode=this.getIntent().getStringExtra("vendorCode");
        String brandStoreSn=this.getIntent().getStringExtra("brandStoreSn");
        String userId=this.getIntent().getStringExtra("userId");
        String orderSn=this.getIntent().getStringExtra("orderSn");

        StringBuilder sb=new StringBuilder("flutter://orderDetail?dimensionType=");
        sb.append(dimension);
        if (!TextUtils.isEmpty(storeId)){
            sb.append("&storeId=").append(storeId);
        }
        if (!TextUtils.isEmpty(vendorCode)){
            sb.append("&vendorCode=").append(vendorCode);
        }
        if (!TextUtils.isEmpty(brandStoreSn)){
            sb.append("&brandStoreSn=").append(brandStoreSn);
        }
        if (!TextUtils.isEmpty(userId)){
            sb.append("&userId=").append(userId);
        }
        if (!TextUtils.isEmpty(orderSn)){
            sb.append("&orderSn=").append(orderSn);
        }


        fragment = new FlutterBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("initial_route", sb.toString());
        fragment.setArguments(bundle);
        // commitAllowingStateLoss does not throw if the activity state is already saved. The
        // fragment change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_flutter, fragment).commitAllowingStateLoss();

        findViewById(R.id.fl_back_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
