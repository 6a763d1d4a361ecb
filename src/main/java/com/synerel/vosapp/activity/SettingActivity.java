/*
 * Settings screen that shows and clears the image disk cache, opens the permission, privacy-policy
 * and Beian pages, and runs account cancellation. Cancellation goes through
 * SupplierStatePresenter, which onCreate creates and registers this activity with as the callback.
 * A logout click fetches the supplier state, and the loaded audit status picks either an
 * explanation dialog or a confirm dialog. Confirming submits the supplier action, and its success
 * posts a LogOutEvent. Each network step shows a progress dialog, and every presenter callback
 * dismisses it first.
 */
package com.synerel.vosapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.api.event.LogOutEvent;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.vipdialog.NormalHolderView;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideCacheUtil;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.bumptech.glide.Glide;
import com.synerel.vcsp.account.R;
import com.synerel.vosapp.service.SupplierStateInfo;

import bolts.Task;

import session.state.SupplierStatePresenter;

public class SettingActivity extends BaseActivity implements SupplierStatePresenter.SupplierStateCallback {

    private SupplierStatePresenter presenter;

    /**
     * True only when the stored INNER_ACCOUNT preference is exactly "1"; a missing value compares
     * unequal, so it counts as not inner.
     */
    private boolean isInnerAccount() {
        return TextUtils.equals("1",
                PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class));
    }

    /**
     * Text for the dialog that explains why the account cannot be cancelled here; inner accounts
     * get a different message from other accounts.
     */
    private String getUnbindTip() {
        if (isInnerAccount())
            return "请联系业务负责人解绑账号，或走OA魔方数据权限流程重新申请更换手机号。";
        else
            return "当前供应商还在合作中，主账号无法注销，若需注销子账号，请对应主账号到PC端供应商平台或商家平台“账号管理“菜单下，删除该子账号信息，完成解绑操作。";
    }

    /**
     * Runs through Task.callInBackground because Glide's disk-cache clearing must not run on the
     * main thread; the Void return only fits the Callable shape.
     */
    private Void clearGlideCache() {
        Glide.get(this).clearDiskCache();
        return null;
    }

    /**
     * Runs on the UI thread after the background clear ends, which lets it touch views: it closes
     * the progress dialog, shows a toast and re-reads the cache size into the label.
     */
    private Void onCacheCleared(TextView cacheSizeView, Task task) {
        SimpleProgressDialog.dismiss();
        ToastManager.show(this, "清除缓存成功");
        cacheSizeView.setText(GlideCacheUtil.getInstance().getCacheSize(this));
        return null;
    }

    private void clearCache(TextView cacheSizeView, View view) {
        SimpleProgressDialog.show(this, "正在清除中...");
        // The continuation is pinned to Task.UI_THREAD_EXECUTOR; without it the label update in
        // onCacheCleared would run off the main thread.
        Task.callInBackground(this::clearGlideCache)
                .continueWith(task -> onCacheCleared(cacheSizeView, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Router exceptions are caught and printed, so a failed route leaves the user on this screen.
     */
    private void openPermissionSetting(View v) {
        try {
            UrlRouterManager.getInstance()
                    .startActivity(instance, "vosrouter://workbench/permission_setting", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPrivacyPolicy(View v) {
        Intent intent = new Intent();
        intent.putExtra("url", "https://h5.terms.example/privacy.html");
        intent.putExtra("title", "示例应用隐私政策");
        UrlRouterManager.getInstance().startActivity(this, "vosrouter://webview/specialpage", intent);
    }

    private void openBeianPage(View v) {
        Intent intent = new Intent(instance, BeianActivity.class);
        startActivity(intent);
    }

    /**
     * Inner accounts skip the server check and go straight to the explanation dialog; other
     * accounts first fetch the supplier state, which comes back in onStateLoaded or onStateFailed.
     */
    private void onLogoutClick(View v) {
        if (isInnerAccount()) {
            showUnbindDialog();
        } else {
            requestLogout();
        }
    }

    /**
     * Both buttons close the dialog; only the right button then calls doLogout.
     */
    private void onLogoutDialogClick(View v, VipDialog dialog) {
        int id = v.getId();
        if (id == R.id.vip_dialog_normal_left_button) {
            VipDialogManager.getInstance().dismiss(this, dialog);
        } else if (id == R.id.vip_dialog_normal_right_button) {
            VipDialogManager.getInstance().dismiss(this, dialog);
            doLogout();
        }
    }

    private void onCancelDialogClick(View v, VipDialog dialog) {
        VipDialogManager.getInstance().dismiss(this, dialog);
    }

    /**
     * Second network step of the flow; the result returns through onActionSucceeded or
     * onActionFailed, and each of them dismisses this progress dialog.
     */
    private void doLogout() {
        SimpleProgressDialog.show(this);
        presenter.submitSupplierAction();
    }

    /**
     * Audit status 2 gets the same explanation dialog as inner accounts; any other value shows the
     * confirm dialog, with the left button cancelling and the right one confirming.
     */
    private void showLogoutDialog(int auditState) {
        if (auditState == 2) {
            showUnbindDialog();
        } else {
            NormalHolderView holder = new NormalHolderView(this, this::onLogoutDialogClick,
                    "注销账户",
                    "注销账号后，本账号会马上登出，<b>且不能再登录示例应用APP</b>，是否确认注销此账号",
                    "取消", "确定", "", "");

            VipDialog vipDialog = VipDialogFactory.CreateDialog(this, holder, "-1");
            VipDialogManager.getInstance().show(this, vipDialog);
        }
    }

    /**
     * Single-button dialog whose click handler only dismisses it, so nothing is submitted from
     * here.
     */
    private void showUnbindDialog() {
        NormalHolderView holder = new NormalHolderView(this, this::onCancelDialogClick,
                "注销账户",
                getUnbindTip(),
                "知道了", "");
        VipDialog vipDialog = VipDialogFactory.CreateDialog(this, holder, "-1");
        VipDialogManager.getInstance().show(this, vipDialog);
    }

    private void requestLogout() {
        SimpleProgressDialog.show(this);
        presenter.fetchSupplierState();
    }

    @Override
    public void onStateFailed(String error) {
        SimpleProgressDialog.dismiss();
        // A null or empty error falls back to a generic network message.
        ToastManager
                .show(this, TextUtils.isEmpty(error) ? "网络异常，请稍后再试！" : error);
    }

    @Override
    public void onStateLoaded(SupplierStateInfo info) {
        SimpleProgressDialog.dismiss();
        // A null info only closes the progress dialog and shows nothing.
        if (info != null) {
            showLogoutDialog(info.auditStatus);
        }
    }

    @Override
    public void onActionSucceeded() {
        SimpleProgressDialog.dismiss();
        // Success is only announced on VipEventbus; subscribers to LogOutEvent carry out the
        // logout itself.
        VipEventbus.getDefault().post(new LogOutEvent());
    }

    @Override
    public void onActionFailed(String error) {
        SimpleProgressDialog.dismiss();
        ToastManager
                .show(this, TextUtils.isEmpty(error) ? "网络异常，请稍后再试！" : error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");

        // The presenter and its callback are set before any listener is attached, because every
        // logout path calls into presenter.
        presenter = new SupplierStatePresenter(this);
        presenter.setCallback(this);

        TextView tvCacheSize = findViewById(R.id.tv_cache_size);
        tvCacheSize.setText(GlideCacheUtil.getInstance().getCacheSize(this));
        // The size label is passed into the handler so it can be refreshed after clearing
        // finishes.
        findViewById(R.id.layout_clear_cache).setOnClickListener(v -> clearCache(tvCacheSize, v));
        findViewById(R.id.btn_permission_setting).setOnClickListener(this::openPermissionSetting);
        findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this::openPrivacyPolicy);
        findViewById(R.id.btnBeianSetting).setOnClickListener(this::openBeianPage);
        findViewById(R.id.btnLogout).setOnClickListener(this::onLogoutClick);
    }
}
