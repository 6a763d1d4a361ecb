/*
 * Base of the captcha dialog: it holds the dialog, its content view, the current captcha data and
 * the action listener, and leaves the layout and the per-status display to subclasses. The
 * constructor calls initView first, which must fill layout, and then wraps layout in a Dialog.
 * Callers move the dialog through the status constants by way of show, refreshCaptcha, showError,
 * finish and repeatProcess, and each of these routes to the subclass's setStatus.
 */
package com.synerel.vcsp.captcha.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.synerel.vcsp.captcha.R;
import com.synerel.vcsp.captcha.interfaces.VCSPCaptchaActionLisener;
import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;

/**
 * 验证码全局弹窗
 *
 */

public abstract class VCSPBaseCaptchaView {

    /**
     * Status codes passed to setStatus; subclasses decide what each one shows.
     */
    protected static final int STATUS_VALI_NORMAL = 1;
    protected static final int STATUS_VALI_SUCCESS = 2;
    protected static final int STATUS_VALI_DOING = 3;
    protected static final int STATUS_VALI_LOADING = 4;
    protected static final int STATUS_VALI_FAILURE = 5;

    private boolean isDarkMode;

    protected String mErrorMsg;

    protected View layout;
    protected Dialog dialog;
    protected VCSPCaptchaModel mData;
    protected Context context;
    protected VCSPCaptchaActionLisener mCaptchaActionLisener;
    protected String callBackInfo;

    /**
     * initView runs before the Dialog exists. A subclass's initView may set listeners that read
     * dialog later, but it must not touch dialog itself, and layout must be non-null afterward for
     * setContentView.
     */
    public VCSPBaseCaptchaView(Context ctx) {
        context = ctx;

        initView();
        dialog = new Dialog(context, R.style.vcsp_commons_captcha_dialog);
        dialog.getWindow().setContentView(layout);
    }

    public abstract void initView();

    /**
     * 清空数据
     */
    public abstract void clear();

    /**
     * 根据校验或加载状态设置对应View
     *
     * @param status
     */
    public abstract void setStatus(int status);

    public boolean isUrl(String pic) {
        if (TextUtils.isEmpty(pic)) {
            return false;
        }
        String str = pic.trim();
        str = str.toLowerCase();
        return str.startsWith("http");
    }


    public void autoRefresh() {
        showError();
    }

    public void finish() {
        setStatus(STATUS_VALI_SUCCESS);
    }

    public boolean isDarkMode() {
        return isDarkMode;
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    /**
     * Stores the new data before setting NORMAL, because the subclass reads mData while rendering
     * that status.
     */
    public void refreshCaptcha(VCSPCaptchaModel captchaModel) {
        setData(captchaModel);
        setStatus(STATUS_VALI_NORMAL);
    }

    /**
     * Shows the failure state, then after 500 ms closes the dialog if it is still open and clears
     * the data. The no-argument Handler binds to the calling thread's Looper, so this must run on
     * a thread that has one, such as the main thread.
     */
    public void repeatProcess() {
        setStatus(STATUS_VALI_FAILURE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                clear();
            }
        }, 500);
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public void setDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    public void setData(VCSPCaptchaModel data) {
        mData = data;
    }

    public void setErrorMsg(String msg) {
        mErrorMsg = msg;
    }


    public void setOnCaptchaActionLisener(VCSPCaptchaActionLisener captchaActionLisener) {
        mCaptchaActionLisener = captchaActionLisener;
    }

    /**
     * Sets NORMAL before showing, so the content starts in its idle state. Touches outside the
     * dialog do not close it.
     */
    public void show() {
        setStatus(STATUS_VALI_NORMAL);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the first back press is handled, not key repeats; it dismisses the dialog
                // and reports the close. Returning false leaves the event to the dialog's own
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    if (mCaptchaActionLisener != null) {
                        mCaptchaActionLisener.onCaptchaViewClosed();
                    }
                }
                return false;
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    public void showError() {
        setStatus(STATUS_VALI_FAILURE);
    }

    /**
     * Empty hook for subclasses to release resources.
     */
    public void onDestroy() {
    }
}
