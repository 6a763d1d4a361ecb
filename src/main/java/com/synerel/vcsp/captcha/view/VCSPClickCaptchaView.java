/*
 * Click-to-select captcha dialog: it shows one image loaded from mData.qp and, inside a
 * VCSPPicSelectView, a second image from mData.ap on which the user taps points. setStatus is the
 * central switch: it sets which of the image, progress, success and failure views are visible,
 * enables taps only in NORMAL, and opens the dialog if it is closed. When the picker reports a
 * finished selection, the data goes to the listener's onValiFinish and the view moves to DOING.
 * The refresh button and autoRefresh ask the listener for new data through onRefresh.
 * needHideApView links the load paths to showPicErrorTips.
 */
package com.synerel.vcsp.captcha.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.captcha.R;
import com.synerel.vcsp.captcha.interfaces.VCSPCaptchaActionLisener;
import com.synerel.vcsp.captcha.interfaces.VCSPPicSelectActionLisener;
import com.synerel.vcsp.image.impl.VCSPBaseBitmapImageLoaderCallback;
import com.synerel.vcsp.image.impl.VCSPImageLoaderCallback;

public class VCSPClickCaptchaView extends VCSPBaseCaptchaView {

    private View mDarkView;
    /**
     * qpPic is bound to R.id.ap_pic and shows mData.qp. The picker's own image shows mData.ap.
     */
    private ImageView sliderClose, qpPic;
    private View mValidingView;
    private View mValiSuccessView;
    private View mRefreshBtn;
    private TextView mValiFailureView;
    private TextView mValiTips;
    private VCSPPicSelectView mPicSelectView;
    /**
     * When true, showPicErrorTips also hides the picker's image. It is set on load failures and by
     * autoRefresh, and cleared when a selection finishes. This false initializer runs after the
     * base constructor, that is, after initView.
     */
    private boolean needHideApView = false;

    public VCSPClickCaptchaView(Context ctx) {
        super(ctx);
    }

    /**
     * Validates and loads the current data. If either qp or ap is null or empty, it shows the load
     * error and stops. Otherwise each value that looks like a URL is loaded into its image; a
     * value that does not is left unloaded. The loads are asynchronous, so the picker gets its
     * size data and becomes clickable before the images arrive, and a later load failure turns
     * clicks off again through showPicErrorTips.
     */
    private void handleLoadImageWithFailed() {
        if (TextUtils.isEmpty(mData.qp) || TextUtils.isEmpty(mData.ap)) {
            needHideApView = true;
            showPicErrorTips("获取验证码失败，请重试");
            return;
        }

        if (isUrl(mData.qp)) {
            handleLoadImageWithFailed(qpPic, mData.qp);
        }

        if (isUrl(mData.ap)) {
            handleLoadImageWithFailed(mPicSelectView.getQpDraweeView(), mData.ap);
        }

        mPicSelectView.setData(mData);
        mPicSelectView.setOnClickEnable(true);
    }

    /**
     * Switches to the error display: it hides the qp image, blocks taps and shows the failure
     * text. Setting the picker to LOADING_SUCCESS only hides its spinner. A message from
     * setErrorMsg takes precedence over the given default.
     */
    private void showPicErrorTips(String error) {
        qpPic.setVisibility(View.GONE);
        mPicSelectView.setOnClickEnable(false);
        if(needHideApView){
            mPicSelectView.getQpDraweeView().setVisibility(View.INVISIBLE);
        }
        mValidingView.setVisibility(View.GONE);
        mValiSuccessView.setVisibility(View.GONE);
        mValiFailureView.setVisibility(View.VISIBLE);
        mPicSelectView.setStatus(VCSPPicSelectView.STATUS_LOADING_SUCCESS);
        mValiFailureView.setText(TextUtils.isEmpty(mErrorMsg) ? error : mErrorMsg);
    }


    /**
     * Shows the failure state first, then after 500 ms starts a reload, but only if the dialog is
     * still on screen. The picker's LOADING status also wipes any tapped points. needHideApView is
     * set only when a listener exists to receive onRefresh(true).
     */
    @Override
    public void autoRefresh() {
        setStatus(STATUS_VALI_FAILURE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                mPicSelectView.setStatus(VCSPPicSelectView.STATUS_LOADING);
                setStatus(STATUS_VALI_LOADING);
                if (mCaptchaActionLisener != null) {
                    mCaptchaActionLisener.onRefresh(true);
                    needHideApView = true;
                }
            }
        }, 500);
    }

    /**
     * Drops the data and any custom error message, so the next NORMAL render neither loads the old
     * images nor shows the old message.
     */
    @Override
    public void clear() {
        mData = null;
        mErrorMsg = null;
        if (mPicSelectView != null) {
            mPicSelectView.clear();
        }
    }

    /**
     * Called from the base constructor before dialog exists. The click listeners set here read
     * dialog only when clicked, and by then it has been created.
     */
    @Override
    public void initView() {
        layout = LayoutInflater.from(context).inflate(R.layout.click_captcha_dialog_layout,
                null);

        mDarkView = layout.findViewById(R.id.bg_dark);
        sliderClose = (ImageView) layout.findViewById(R.id.close_btn);
        mRefreshBtn = layout.findViewById(R.id.click_refresh_btn);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the picker's points and shows its spinner, then asks the listener for new
                // data. The picker's image stays hidden until the next NORMAL render shows it
                // again.
                mPicSelectView.setStatus(VCSPPicSelectView.STATUS_LOADING);
                if (mCaptchaActionLisener != null) {
                    mCaptchaActionLisener.onRefresh(false);
                }
                mPicSelectView.getQpDraweeView().setVisibility(View.INVISIBLE);
                setStatus(STATUS_VALI_LOADING);
            }
        });

        sliderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (mCaptchaActionLisener != null) {
                    mCaptchaActionLisener.onCaptchaViewClosed();
                }
            }
        });

        mValidingView = layout.findViewById(R.id.click_validing_view);
        mValiSuccessView = layout.findViewById(R.id.click_vali_success_view);
        mValiFailureView = (TextView) layout.findViewById(R.id.click_vali_failure);
        mValiTips = (TextView) layout.findViewById(R.id.click_vali_tips);

        qpPic = (ImageView) layout.findViewById(R.id.ap_pic);
        mPicSelectView = (VCSPPicSelectView) layout.findViewById(R.id.aw_view);
        mPicSelectView.setClickActionLisener(new VCSPPicSelectActionLisener() {
            @Override
            public void onSelectFinish(String data) {
                // The finished selection is passed on before the view moves to DOING, which also
                // blocks further taps.
                if (mCaptchaActionLisener != null) {
                    mCaptchaActionLisener.onValiFinish(data);
                }
                setStatus(STATUS_VALI_DOING);
                needHideApView = false;
            }
        });

        if (isDarkMode()) {
            mDarkView.setVisibility(View.VISIBLE);
        } else {
            mDarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Taps are enabled only for NORMAL; every other status turns them off before the views change.
     */
    @Override
    public void setStatus(int status) {
        boolean clickable = false;
        if (status == STATUS_VALI_NORMAL) {
            clickable = true;
        }
        if (mPicSelectView != null) {
            mPicSelectView.setOnClickEnable(clickable);
        }

        switch (status) {
            case STATUS_VALI_NORMAL:
                qpPic.setVisibility(View.VISIBLE);
                if(mPicSelectView!=null) {
                    if(mPicSelectView.getQpDraweeView()!=null){
                        mPicSelectView.getQpDraweeView().setVisibility(View.VISIBLE);
                    }
                }
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                // With data present, NORMAL also loads both images. This can switch straight to
                // the error display if a value is empty or a load fails.
                if (mPicSelectView != null && mData != null) {
                    handleLoadImageWithFailed();
                }
                break;
            case STATUS_VALI_SUCCESS:
                qpPic.setVisibility(View.GONE);
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.VISIBLE);
                mValiFailureView.setVisibility(View.GONE);
                // Keeps the success view up for 500 ms, then closes the dialog if it is still
                // open. Exceptions from dismiss are caught and printed.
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
                }, 500);
                break;
            case STATUS_VALI_DOING:
                if (mPicSelectView != null) {
                    mPicSelectView.setOnClickEnable(false);
                }
                qpPic.setVisibility(View.GONE);
                mValidingView.setVisibility(View.VISIBLE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                mValiTips.setText("正在校验...");
                break;
            case STATUS_VALI_LOADING:
                qpPic.setVisibility(View.GONE);
                mValidingView.setVisibility(View.VISIBLE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                mValiTips.setText("正在加载...");
                break;

            case STATUS_VALI_FAILURE:
                showPicErrorTips("验证失败，请重新验证");
                break;
            default:
                break;
        }
        // Every status change opens the dialog if it is closed, so a setStatus call alone brings
        // the captcha on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Loads url through the SDK image service. A failure, or a result without a bitmap, sets
     * needHideApView and shows the load error; otherwise the bitmap goes into imageView.
     */
    private void handleLoadImageWithFailed(final ImageView imageView, String url) {
        BaseSDK.getImageService().loadImage(url, new VCSPBaseBitmapImageLoaderCallback() {
            @Override
            public void onFailure() {
                needHideApView = true;
                showPicErrorTips("获取验证码失败，请重试");
            }

            @Override
            public void onSuccess(VCSPImageLoaderCallback.CallbackData data) {
                if (data != null && data.getBitmap() != null) {
                    imageView.setImageBitmap(data.getBitmap());
                } else {
                    needHideApView = true;
                    showPicErrorTips("获取验证码失败，请重试");
                }
            }
        });
    }

}
