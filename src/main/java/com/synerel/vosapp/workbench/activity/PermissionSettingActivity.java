/*
 * Lists the camera, album, notification and microphone permissions with their current state. A tap
 * on any item opens system settings through AppUtils.openSysSwitch with request code 1000. State
 * is read again on create, on every resume, and when request 1000 returns, so changes made in
 * system settings show up on return. A spacer matching the status bar height sits above the
 * content while the layout draws under the status bar.
 */
package com.synerel.vosapp.workbench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.AppUtils;
import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.permission.PermissionUtil;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.view.PermissionSettingItemView;

import app.push.NotificationStatus;

public class PermissionSettingActivity extends BaseActivity implements View.OnClickListener {

    private View statusBarView;
    private PermissionSettingItemView cameraItemView;
    private PermissionSettingItemView albumItemView;
    private PermissionSettingItemView noticeItemView;
    private PermissionSettingItemView microphoneItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_permission_setting);

        // initView must run after setContentView, since it looks up every item view by id.
        initView();
    }

    private void initView() {
        initTitle();

        statusBarView = findViewById(R.id.status_bar);
        cameraItemView = findViewById(R.id.permission_item_camera);
        albumItemView = findViewById(R.id.permission_item_alum);
        noticeItemView = findViewById(R.id.permission_item_notice);
        microphoneItemView = findViewById(R.id.permission_item_microphone);

        // Views are looked up before listeners are bound and before the first refresh, because
        // both use these fields.
        bindClickListeners();
        initStatusBar();

        refreshPermissionStatus();
    }

    private void initTitle() {
        TextView tv_base_text = findViewById(R.id.base_title);
        tv_base_text.setText("系统权限设置");

        findViewById(R.id.fl_back_frame).setOnClickListener(this);
    }

    private void bindClickListeners() {
        cameraItemView.setOnClickListener(this);
        albumItemView.setOnClickListener(this);
        noticeItemView.setOnClickListener(this);
        microphoneItemView.setOnClickListener(this);
    }

    private void initStatusBar() {
        this.statusBarView.setVisibility(View.VISIBLE);
        int statusBarHeight = SDKUtils.getStatusBarHeight(this);
        // The spacer's height is set to the real status bar height. Any exception is swallowed and
        // the spacer keeps its layout height.
        try {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = statusBarHeight;
            }
            statusBarView.setLayoutParams(params);
        } catch (Exception ignored) {
        }
        // The layout draws under the status bar, and the spacer above keeps content from sitting
        // beneath it.
        SystemBarUtil.layoutInStatusBar(this);
        SystemBarUtil.setStatusBarTextColor(this.getWindow(), false, false);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_back_frame) {
            this.finish();
        } else if (id == R.id.permission_item_camera) {
            // All four items make the same call with request code 1000. instance is the activity
            // reference inherited from BaseActivity.
            AppUtils.openSysSwitch(this.instance, 1000);
        } else if (id == R.id.permission_item_alum) {
            AppUtils.openSysSwitch(this.instance, 1000);
        } else if (id == R.id.permission_item_notice) {
            AppUtils.openSysSwitch(this.instance, 1000);
        } else if (id == R.id.permission_item_microphone) {
            AppUtils.openSysSwitch(this.instance, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the state is read fresh from the system instead.
        if (requestCode == 1000) {
            refreshPermissionStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate's refresh, so startup reads the state twice. Returning from
        // settings refreshes the state even if no result arrives.
        refreshPermissionStatus();
    }

    private void refreshPermissionStatus() {
        // One exception stops the items after it from updating, and it is logged.
        try {
            cameraItemView.setPermissionStatus(PermissionUtil.checkCameraPermission(this));
            albumItemView.setPermissionStatus(PermissionUtil.checkPicPermission(this));
            noticeItemView.setPermissionStatus(NotificationStatus.areNotificationsEnabled2(this));
            microphoneItemView.setPermissionStatus(PermissionUtil.checkMicPermission(this));
        } catch (Exception e) {
            MyLog.error(PermissionSettingActivity.class, e);
        }
    }
}
