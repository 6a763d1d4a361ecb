/*
 * Shared shell for the captcha dialogs: the constructor has the subclass build contentView in
 * initView, then wraps it in a styled Android Dialog. Callers set the model, listener, failure tip
 * and cancelable flag, and the display is driven through updateStatus codes 1 to 5. showCaptcha,
 * show, showSuccess, showErrorState and dismissDelayed wrap those codes.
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
import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;

import app.report.ResultCallback;

public abstract class BaseCaptchaDialog {

    protected View contentView;
    protected Context context;
    protected Dialog dialog;
    protected ResultCallback listener;
    protected VCSPCaptchaModel model;

    private boolean cancelable;
    protected String failureTip;

    public abstract void initView();

    public abstract void reset();

    public abstract void reload();

    /**
     * 1 shows the captcha, 2 verification passed, 3 verifying,
     * 4 loading a new captcha, 5 verification failed
     */
    public abstract void updateStatus(int type);

    /**
     * initView runs before the subclass's field initializers and constructor body, so it must set
     * contentView. Any subclass field with an explicit initializer is overwritten after initView
     * returns, and dialog is still null while initView runs.
     */
    public BaseCaptchaDialog(Context context) {
        this.context = context;

        initView();
        dialog = new Dialog(context, R.style.vcsp_commons_captcha_dialog);
        dialog.getWindow().setContentView(contentView);
    }

    public void showSuccess() {
        updateStatus(2);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.trim().toLowerCase().startsWith("http");
        }
    }

    public void showCaptcha(VCSPCaptchaModel model) {
        setModel(model);
        updateStatus(1);
    }

    /**
     * The 500 ms delay keeps the failure state visible before the dialog is dismissed and reset.
     * new Handler() binds to the calling thread's Looper.
     */
    public void dismissDelayed() {
        updateStatus(5);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                reset();
            }
        }, 500);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setModel(VCSPCaptchaModel model) {
        this.model = model;
    }

    public void setFailureTip(String failureTip) {
        this.failureTip = failureTip;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void onShow() {

    }

    public void show() {
        updateStatus(1);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and reports onFinish only on the first press (repeat
                // count 0). Returning false lets the Dialog's own back handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    BaseCaptchaDialog.this.dialog.dismiss();
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
                return false;
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    public void showErrorState() {
        updateStatus(5);
    }
}
