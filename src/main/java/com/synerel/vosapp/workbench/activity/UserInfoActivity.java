/*
 * Read-only page showing the current session's identity and build details. onCreate inflates the
 * layout, then bindViews looks up the title bar, the title and six text rows and wires the back
 * area to finish the page. populateInfo then fills those rows from CommonsConfig. The order
 * matters: the views exist only after setContentView, and populateInfo dereferences the fields set
 * by bindViews.
 */
package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.workbench.R;

/**
 * 用户信息展示页
 */
public class UserInfoActivity extends BaseActivity {

    private TextView titleView;
    private TextView tvMid;
    private TextView tvUserId;
    private TextView tvBrand;
    private TextView tvStoreId;
    private TextView tvGitCode;
    private TextView tvVersion;
    private View titleBar;

    private void populateInfo() {
        titleView.setText("用户信息");
        titleBar.setBackgroundColor(getResources().getColor(R.color.vos_blue));

        tvMid.setText("mid：" + CommonsConfig.getInstance().getMid());
        tvUserId.setText("useId：" + CommonsConfig.getInstance().getUserId());
        tvBrand.setText("品牌：" + CommonsConfig.getInstance().getBrandStoreSn());
        tvStoreId.setText("店铺id：" + CommonsConfig.getInstance().getVendorCode());
        tvGitCode.setText("git code：" + CommonsConfig.getInstance().getGitCode());
        // The version row joins the app version and the phone model with a slash, so the values
        // 1.0 and X1 show as version：1.0/X1.
        tvVersion.setText("version：" + CommonsConfig.getInstance().getApp_version()+"/"+CommonsConfig.getInstance().getPhoneModel());
    }

    private void bindViews() {
        titleBar = findViewById(R.id.rl_titlebar);
        titleView = findViewById(R.id.base_title);
        tvMid = findViewById(R.id.tv_1);
        tvUserId = findViewById(R.id.tv_2);
        tvBrand = findViewById(R.id.tv_3);
        tvStoreId = findViewById(R.id.tv_4);
        tvGitCode = findViewById(R.id.tv_5);
        tvVersion = findViewById(R.id.tv_6);
        TextView tvLanding = findViewById(R.id.tv_7);
        // The back area closes this page through the inherited instance reference rather than
        // through the outer-class this.
        findViewById(R.id.fl_back_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        bindViews();
        populateInfo();
    }
}
