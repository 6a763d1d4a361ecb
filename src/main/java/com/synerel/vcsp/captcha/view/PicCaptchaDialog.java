/*
 * Implements the typed-answer captcha: passportImage shows the challenge, qpTitleImage optionally
 * shows a title image, and passportInput collects the answer. The confirm button passes non-empty
 * text to listener.onError and moves to status 3. Refresh, cancel and the clear icon share a
 * single onClick. updateStatus maps codes 1 to 5 onto the validating, success and failure views,
 * the refresh spin animation and the confirm button's enabled state, then shows the dialog if it
 * is hidden. Images come from AppEnv.loadBitmap; a failed load puts in the failed placeholder
 * drawable and shows a tip.
 */
package com.synerel.vcsp.captcha.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.vcsp.captcha.R;

import vcsp.util.LogUtils2;

import app.image.ImageLoadListener;
import app.image.AbstractLoadCallback;
import vcsp.env.AppEnv;

public class PicCaptchaDialog extends BaseCaptchaDialog implements View.OnClickListener {
    private View darkBackground;
    private View validatingView;
    private View successView;
    private TextView failureText;
    private TextView tipsText;

    private ImageButton refreshButton;
    private TextView titleText;
    private ImageView qpTitleImage;
    private ImageView passportImage;
    private EditText passportInput;
    private Button leftButton;
    private Button rightButton;
    private ImageView passwordDelete;
    private Animation refreshAnimation;

    public PicCaptchaDialog(Context context) {
        super(context);
    }

    private void adjustSoftInput() {
        try{
            // Called from onShow to keep the keyboard hidden. The focus listener in initView
            // switches to always-visible when the input gains focus, so whichever of the two runs
            // last decides the keyboard mode. Exceptions are printed and ignored.
            if (dialog != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * set fail pic and set tips
     */
    private void showFailure(String tips) {
        // Unlike status 5, this ignores failureTip and always shows the given text. It also falls
        // back from the title image to the text title.
        titleText.setVisibility(View.VISIBLE);
        qpTitleImage.setVisibility(View.GONE);
        failureText.setVisibility(View.VISIBLE);
        failureText.setText(tips);
        passportImage.setImageResource(R.drawable.vcsp_pic_failed_small);
    }

    /**
     * load title pic and answer pic
     */
    private void loadCaptchaImages() {
        // Returns silently when there is no model, as after reset.
        if (model == null) {
            return;
        }
        // The qp/ap pair wins: the title image is used only when both are http URLs. Otherwise, a
        // lone http pic goes into passportImage under the text title. If neither case applies,
        // nothing is loaded and the previous image stays.
        if (isHttpUrl(model.qp) && isHttpUrl(model.ap)) {
            qpTitleImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            loadImage(qpTitleImage, model.qp);
            loadImage(passportImage, model.ap);
        } else if (isHttpUrl(model.pic)) {
            qpTitleImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            loadImage(passportImage, model.pic);
        }
    }

    /**
     * if pic bitmap null, show failure
     */
    private void loadImage(final ImageView imageView, final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            // An empty URL fails at once without a load request.
            showFailure("获取验证码失败，请重试");
        } else {
            AppEnv.getInstance().loadBitmap(imageUrl, new AbstractLoadCallback() {

                @Override
                public void handleResult(ImageLoadListener.BitmapHolder holder) {
                    if (holder != null && holder.getBitmap() != null) {

                        String data = String.valueOf(holder);
                        int w = holder.getWidth();
                        int h = holder.getHeight();

                        // Logs the holder's string form, its size and the URL at debug level
                        // before showing the bitmap.
                        LogUtils2.debug(PicCaptchaDialog.class, "data=" + data + ";w=" + w + ";h=" + h);
                        LogUtils2.debug(PicCaptchaDialog.class, "imageUrl=" + imageUrl);

                        imageView.setImageBitmap(holder.getBitmap());
                    } else {
                        showFailure("获取验证码失败，请重试");
                    }
                }

                @Override
                public void onFailure() {
                    showFailure("获取验证码失败，请重试");
                }
            });
        }
    }

    @Override
    public void reload() {
        // Shows status 5, and after 500 ms status 4 starts the refresh spin and disables confirm.
        // Only when a listener exists does it request a new captcha with onToggle(true) and reset
        // the title, placeholder and input. Clearing the input fires the TextWatcher, which hides
        // the failure text and the clear icon.
        updateStatus(5);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStatus(4);
                if (listener != null) {
                    listener.onToggle(true);
                    titleText.setVisibility(View.VISIBLE);
                    qpTitleImage.setVisibility(View.GONE);
                    passportImage.setImageResource(R.drawable.vcsp_pic_failed_small);
                    passportInput.setText("");
                }
            }
        }, 500);
    }

    @Override
    public void reset() {
        // Only the model is dropped. Unlike the click dialog, failureTip and the entered text are
        // kept.
        model = null;
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pic_captcha_dialog_layout, null);
        darkBackground = contentView.findViewById(R.id.bg_dark);
        validatingView = contentView.findViewById(R.id.click_validing_view);
        successView = contentView.findViewById(R.id.click_vali_success_view);
        failureText = (TextView) contentView.findViewById(R.id.click_vali_failure);
        tipsText = (TextView) contentView.findViewById(R.id.click_vali_tips);

        titleText = (TextView) contentView.findViewById(R.id.title_text);
        qpTitleImage = (ImageView) contentView.findViewById(R.id.qp_title_sd);
        passportImage = (ImageView) contentView.findViewById(R.id.passport_iv);
        refreshButton = (ImageButton) contentView.findViewById(R.id.refresh_btn);
        passwordDelete = (ImageView) contentView.findViewById(R.id.password_del);
        refreshButton.setOnClickListener(this);
        passwordDelete.setOnClickListener(this);
        passportInput = (EditText) contentView.findViewById(R.id.passport_et);
        passportInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the keyboard visible on focus, overriding the hidden mode set in onShow.
                // Status 1 calls requestFocus, so showing a captcha can trigger this.
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        passportInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the failure text, whether it is the empty-answer prompt or the
                // status 5 message.
                failureText.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space in the layout, so the
                // input does not shift as text appears.
                if (s != null && s.length() > 0) {
                    passwordDelete.setVisibility(View.VISIBLE);
                } else {
                    passwordDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
        leftButton = (Button) contentView.findViewById(R.id.left_button);
        leftButton.setOnClickListener(this);
        rightButton = (Button) contentView.findViewById(R.id.right_button);
        rightButton.setOnClickListener(this);
        // The spin is started in status 4 and cleared in statuses 1 and 5. The linear interpolator
        // keeps its speed constant.
        refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.vcsp_icon_refresh_anim);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        // Called from the base constructor while cancelable is still false, so this hides the
        // background; setCancelable(true) shows it later.
        if (isCancelable()) {
            darkBackground.setVisibility(View.VISIBLE);
        } else {
            darkBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The flag only toggles the backdrop; the Dialog's own cancel behaviour is left unchanged.
        darkBackground.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Adds keyboard hiding to the empty base hook.
        adjustSoftInput();
    }

    @Override
    public void updateStatus(int type) {
        // Unknown codes change no views, but the dialog is still shown if hidden.
        switch (type) {
            case 1: {
                // show the captcha
                validatingView.setVisibility(View.GONE);
                successView.setVisibility(View.GONE);
                failureText.setVisibility(View.GONE);
                refreshButton.clearAnimation();
                loadCaptchaImages();
                passportInput.requestFocus();

                // Confirm is enabled in statuses 1 and 5 so the user can answer or retry, and
                // disabled in 3 and 4 while a check or load is pending.
                rightButton.setEnabled(true);

                break;
            }
            case 3: {
                // verifying
                validatingView.setVisibility(View.VISIBLE);
                successView.setVisibility(View.GONE);
                failureText.setVisibility(View.GONE);
                tipsText.setText("正在校验...");

                rightButton.setEnabled(false);
                break;
            }
            case 2: {
                // verification passed
                validatingView.setVisibility(View.GONE);
                successView.setVisibility(View.VISIBLE);
                failureText.setVisibility(View.GONE);
                // Success dismisses after 100 ms, shorter than the click dialog's 500 ms.
                // Exceptions from dismiss are printed and swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 100L);
                break;
            }
            case 4: {
                // loading a new captcha
                validatingView.setVisibility(View.GONE);
                successView.setVisibility(View.GONE);
                failureText.setVisibility(View.GONE);
                refreshButton.startAnimation(refreshAnimation);

                rightButton.setEnabled(false);
                break;
            }
            case 5: {
                // verification failed
                refreshButton.clearAnimation();
                validatingView.setVisibility(View.GONE);
                successView.setVisibility(View.GONE);
                failureText.setVisibility(View.VISIBLE);
                // A non-empty failureTip replaces the default verification-failure text.
                failureText.setText(TextUtils.isEmpty(failureTip) ? "验证失败，请重新验证" : failureTip);

                rightButton.setEnabled(true);
                break;
            }
        }
        // Any status update re-shows a hidden dialog, so a call after cancel opens it again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh_btn) {
            // Status 4 starts the spin before the listener is asked with onToggle(false). Clearing
            // the input fires the TextWatcher, and the placeholder stays until a later status 1
            // loads new images.
            updateStatus(4);
            if (listener != null) {
                listener.onToggle(false);
            }

            passportInput.setText("");
            passportImage.setImageResource(R.drawable.vcsp_pic_failed_small);

        } else if (v.getId() == R.id.left_button) {
            // Cancel dismisses the dialog and reports onFinish, the same as the first back press
            // handled in show.
            if (isShowing() && dialog != null) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onFinish();
            }
        } else if (v.getId() == R.id.right_button) {
            // An empty answer only shows a prompt: the status stays unchanged and the listener is
            // not called.
            if (TextUtils.isEmpty(passportInput.getText())) {
                failureText.setVisibility(View.VISIBLE);
                failureText.setText("请输入验证码");
            } else {
                // The answer is passed to listener.onError. Status 3 follows only when a listener
                // exists, so with no listener the confirm button stays enabled.
                if (listener != null) {
                    listener.onError(passportInput.getText().toString());
                    updateStatus(3);
                }
            }
        } else if (v == passwordDelete) {
            passportInput.setText("");
        }
    }
}
