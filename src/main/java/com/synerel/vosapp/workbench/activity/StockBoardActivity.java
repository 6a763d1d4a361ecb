/*
 * Opens a Flutter stock board page by building a route URL from intent extras and passing it to a
 * FlutterBaseFragment placed in the fl_flutter container.
 */
package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.commons.logic.flutter.FlutterBaseFragment;
import com.synerel.vosapp.workbench.R;

public class StockBoardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_board);
        String itemType = getIntent().getStringExtra("itemType");
        // A missing or empty itemType falls back to "0", so the route always carries an itemType
        // parameter.
        itemType = TextUtils.isEmpty(itemType) ? "0" : itemType;
        String brandStoreSn = getIntent().getStringExtra("brandStoreSn");
        StringBuilder routerBuilder = new StringBuilder("flutter://stockBoard?itemType=" + itemType);
        if (!TextUtils.isEmpty(brandStoreSn)) {
            routerBuilder.append("&brandStoreSn=").append(brandStoreSn);
        }
        String firstDeptId = getIntent().getStringExtra("firstDeptId");
        if (!TextUtils.isEmpty(firstDeptId)) {
            routerBuilder.append("&firstDeptId=").append(firstDeptId);
        }
        FlutterBaseFragment fragment = new FlutterBaseFragment();
        Bundle args = new Bundle();
        args.putString("initial_route", routerBuilder.toString());
        fragment.setArguments(args);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but this
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_flutter, fragment)
                .commitAllowingStateLoss();
    }

}
