/*
 * Implements the click-to-select captcha: ap_IView shows one image, and VCSPPicSelectView holds
 * the selectable image and reports when a selection is finished. updateStatus switches the
 * validating, success and failure views for each status code and allows selector clicks only in
 * status 1. It also shows the dialog if it is hidden. Images load through AppEnv.loadBitmap, and
 * every empty URL or failed load sets loadFailed and goes through showFailedTip. The refresh and
 * close buttons, the selection callback and reload hand control back to the listener through
 * onToggle, onFinish and onError.
 */
package com.synerel.vcsp.captcha.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.vcsp.captcha.R;

import app.image.ImageLoadListener;
import app.image.AbstractLoadCallback;
import com.synerel.vcsp.captcha.interfaces.VCSPPicSelectActionLisener;
import vcsp.env.AppEnv;

public class ClickCaptchaDialog extends BaseCaptchaDialog {
    private View darkBackground;
    private ImageView closeButton;
    private View refreshButton;

    private View validatingView;
    private View successView;
    private TextView failureText;
    private TextView tipsText;

    private ImageView ap_IView;
    private VCSPPicSelectView picSelectView;
    /**
     * Set true by any image failure and by reload's delayed step when a listener exists, and
     * cleared when a selection finishes. While it is true, showFailedTip also hides the selectable
     * image.
     */
    private boolean loadFailed = false;

    public ClickCaptchaDialog(Context context) {
        super(context);
    }

    private void loadCaptchaImages() {
        // Both URLs must be non-empty. A non-empty URL without an http prefix is simply not
        // loaded, but setData and click enabling still run for it.
        if (TextUtils.isEmpty(model.qp) || TextUtils.isEmpty(model.ap)) {
            loadFailed = true;
            showFailedTip("获取验证码失败，请重试");
        } else {
            if (isHttpUrl(model.qp)) {
                loadImage(ap_IView, model.qp);
            }
            if (isHttpUrl(model.ap)) {
                loadImage(picSelectView.getQpDraweeView(), model.ap);
            }
            picSelectView.setData(model);
            picSelectView.setOnClickEnable(true);
        }
    }

    private void loadImage(final ImageView imageView, String url) {
        AppEnv.getInstance().loadBitmap(url, new AbstractLoadCallback() {

            @Override
            public void handleResult(ImageLoadListener.BitmapHolder holder) {
                // A null holder, a null bitmap and onFailure all take the same path: set
                // loadFailed, then show the load-failure tip.
                if (holder != null && holder.getBitmap() != null) {
                    imageView.setImageBitmap(holder.getBitmap());
                } else {
                    loadFailed = true;
                    showFailedTip("获取验证码失败，请重试");
                }
            }

            @Override
            public void onFailure() {
                loadFailed = true;
                showFailedTip("获取验证码失败，请重试");
            }
        });
    }

    private void showFailedTip(String errorTip) {
        ap_IView.setVisibility(View.GONE);
        // A plain verification failure (status 5 with loadFailed false) hides only ap_IView and
        // keeps the selectable image visible. A load failure hides both images.
        if (loadFailed) {
            picSelectView.getQpDraweeView().setVisibility(View.INVISIBLE);
        }
        validatingView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        failureText.setVisibility(View.VISIBLE);
        // The selector is set to STATUS_LOADING_SUCCESS even on this failure path.
        picSelectView.setStatus(VCSPPicSelectView.STATUS_LOADING_SUCCESS);
        // A non-empty caller-supplied failureTip replaces errorTip for both load and verification
        // failures.
        failureText.setText(TextUtils.isEmpty(failureTip) ? errorTip : failureTip);
    }

    @Override
    public void reload() {
        // Shows status 5 first. After 500 ms it puts the selector back into loading, shows status
        // 4 and asks the listener for a new captcha with onToggle(true).
        updateStatus(5);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                picSelectView.setStatus(VCSPPicSelectView.STATUS_LOADING);
                updateStatus(4);
                if (listener != null) {
                    listener.onToggle(true);
                    loadFailed = true;
                }
            }
        }, 500);
    }

    @Override
    public void reset() {
        // Clearing model means a later status 1 without setModel skips image loading and shows the
        // views as they stand.
        model = null;
        failureTip = null;
        if (picSelectView != null) {
            picSelectView.clear();
        }
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.click_captcha_dialog_layout, null);
        darkBackground = contentView.findViewById(R.id.bg_dark);
        closeButton = (ImageView) contentView.findViewById(R.id.close_btn);
        refreshButton = contentView.findViewById(R.id.click_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike reload, refresh has no failure pause: it requests the new captcha with
                // onToggle(false) at once, hides the selectable image and shows the loading text.
                picSelectView.setStatus(VCSPPicSelectView.STATUS_LOADING);
                if (listener != null) {
                    listener.onToggle(false);
                }

                picSelectView.getQpDraweeView().setVisibility(View.INVISIBLE);

                updateStatus(4);

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });

        validatingView = contentView.findViewById(R.id.click_validing_view);
        successView = contentView.findViewById(R.id.click_vali_success_view);
        failureText = (TextView) contentView.findViewById(R.id.click_vali_failure);
        tipsText = (TextView) contentView.findViewById(R.id.click_vali_tips);

        ap_IView = (ImageView) contentView.findViewById(R.id.ap_pic);
        picSelectView = (VCSPPicSelectView) contentView.findViewById(R.id.aw_view);
        picSelectView.setClickActionLisener(new VCSPPicSelectActionLisener() {
            @Override
            public void onSelectFinish(String message) {
                // The selection message goes to listener.onError, and status 3 then disables
                // clicks. Clearing loadFailed lets a later status 5 keep the selectable image
                // visible.
                if (listener != null) {
                    listener.onError(message);
                }
                updateStatus(3);
                loadFailed = false;
            }
        });
        // Runs during construction, when cancelable is still false, so the dark background is
        // hidden here; setCancelable(true) shows it later.
        if (isCancelable()) {
            darkBackground.setVisibility(View.VISIBLE);
        } else {
            darkBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The flag only toggles the dark backdrop here. dialog.setCancelable is not called, and
        // the back key in show ignores the flag.
        darkBackground.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void updateStatus(int type) {

        // Selector clicks are enabled only for status 1. Every other code, including unknown ones,
        // disables them before the switch.
        boolean canOptionalSet = type == 1;

        if (picSelectView != null) {
            picSelectView.setOnClickEnable(canOptionalSet);
        }
        switch (type) {
            case 1: {
                // show the captcha
                ap_IView.setVisibility(View.VISIBLE);
                if (picSelectView != null && picSelectView.getQpDraweeView()!= null) {
                    picSelectView.getQpDraweeView().setVisibility(View.VISIBLE);
                }
                validatingView.setVisibility(View.GONE);
                successView.setVisibility(View.GONE);
                failureText.setVisibility(View.GONE);
                // Images load only when a model has been set, for example through showCaptcha.
                if (picSelectView != null && model != null) {
                    loadCaptchaImages();
                }

                break;
            }
            case 3: {
                // verifying
                if (picSelectView != null) {
                    picSelectView.setOnClickEnable(false);
                }
                ap_IView.setVisibility(View.GONE);
                validatingView.setVisibility(View.VISIBLE);
                successView.setVisibility(View.GONE);
                failureText.setVisibility(View.GONE);
                tipsText.setText("正在校验...");
                break;
            }
            case 2: {
                // verification passed
                ap_IView.setVisibility(View.GONE);
                validatingView.setVisibility(View.GONE);
                successView.setVisibility(View.VISIBLE);
                failureText.setVisibility(View.GONE);
                // Dismisses 500 ms after success so the success view is seen briefly. Exceptions
                // from dismiss are printed and swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500L);
                break;
            }
            case 4: {
                // loading a new captcha
                ap_IView.setVisibility(View.GONE);
                validatingView.setVisibility(View.VISIBLE);
                successView.setVisibility(View.GONE);
                failureText.setVisibility(View.GONE);

                tipsText.setText("正在加载...");
                break;
            }
            case 5: {
                // verification failed
                showFailedTip("验证失败，请重新验证");
                break;
            }
        }
        // Any status update re-shows a hidden dialog, so an updateStatus call after the dialog was
        // closed opens it again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
