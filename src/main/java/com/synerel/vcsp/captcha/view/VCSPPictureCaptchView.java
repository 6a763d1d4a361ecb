/*
 * Builds and drives a dialog view in which the user reads a captcha picture and types the answer.
 * initView inflates the layout and wires the listeners. setStatus switches the overlays, the
 * refresh spinner and the submit button for each integer state, then shows the dialog if it is
 * hidden. Button clicks report refresh, close and the typed answer through mCaptchaActionLisener.
 * Pictures come from BaseSDK's image service, and each load failure falls back to the same error
 * tip and placeholder drawable.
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

import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.captcha.R;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.image.impl.VCSPBaseBitmapImageLoaderCallback;
import com.synerel.vcsp.image.impl.VCSPImageLoaderCallback;

/**
 * 图片验证码
 */
public class VCSPPictureCaptchView extends VCSPBaseCaptchaView implements View.OnClickListener{
    /**
     * initView also stores this view in the inherited layout field; the other view fields are
     * lookups inside it.
     */
    private View mView;
    private ImageView qp_sd;
    private ImageView passport_iv;
    private ImageButton refresh_btn;
    private ImageView password_del;
    private EditText passport_et;
    private Button left_button;
    private Button right_button;
    /**
     * Loaded once in initView and started on refresh_btn in state 4; states 1 and 5 clear it.
     */
    private Animation animation;
    private View mDarkView;
    private View mValidingView;
    private View mValiSuccessView;
    private TextView mValiFailureView;
    private TextView mValiTips;
    private TextView title_text;

    public VCSPPictureCaptchView(Context context){
        super(context);
    }

    @Override
    public void initView() {
        // Inflated with a null parent, so the root's layout params only take effect once the
        // dialog attaches it.
        layout = mView = LayoutInflater.from(context).inflate(R.layout.pic_captcha_dialog_layout, null);
        mDarkView = mView.findViewById(R.id.bg_dark);
        mValidingView = mView.findViewById(R.id.click_validing_view);
        mValiSuccessView = mView.findViewById(R.id.click_vali_success_view);
        mValiFailureView = mView.findViewById(R.id.click_vali_failure);
        mValiTips = mView.findViewById(R.id.click_vali_tips);
        title_text = (TextView) mView.findViewById(R.id.title_text);
        qp_sd = (ImageView) mView.findViewById(R.id.qp_title_sd);
        passport_iv = (ImageView) mView.findViewById(R.id.passport_iv);
        refresh_btn = (ImageButton) mView.findViewById(R.id.refresh_btn);
        password_del = (ImageView) mView.findViewById(R.id.password_del);
        refresh_btn.setOnClickListener(this);
        password_del.setOnClickListener(this);
        passport_et = (EditText) mView.findViewById(R.id.passport_et);
        // Switches the dialog window to an always-visible keyboard when the answer field gains
        // focus; hideInput switches it back on destroy.
        passport_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        passport_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an earlier failure message so it does not stay over new input.
                mValiFailureView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. INVISIBLE, not GONE, keeps its
                // space in the layout.
                if (s != null && s.length() > 0) {
                    password_del.setVisibility(View.VISIBLE);
                } else {
                    password_del.setVisibility(View.INVISIBLE);
                }
            }
        });
        left_button = (Button) mView.findViewById(R.id.left_button);
        left_button.setOnClickListener(this);

        right_button = (Button) mView.findViewById(R.id.right_button);
        right_button.setOnClickListener(this);
        animation = AnimationUtils.loadAnimation(context, R.anim.vcsp_icon_refresh_anim);//获取刷新动画
        animation.setInterpolator(new LinearInterpolator());//添加旋转动画后，用来控制旋转状态
        // The dark overlay follows the inherited isDarkMode flag each time the view is built.
        if (isDarkMode()) {
            mDarkView.setVisibility(View.VISIBLE);
        } else {
            mDarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStatus(int status) {
        switch (status) {
            // State 1 ends a refresh: it stops the spinner, loads the pictures from mData, focuses
            // the answer and enables submit. mData must be set before this call.
            case 1:
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                refresh_btn.clearAnimation();
                handleBitmap();
                passport_et.requestFocus();
                right_button.setEnabled(true);
                break;
            // State 3 covers the form with the validating view and disables submit, so the answer
            // cannot be sent again while waiting.
            case 3:
                mValidingView.setVisibility(View.VISIBLE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                mValiTips.setText("正在校验...");
                right_button.setEnabled(false);
                break;
            // State 2 shows success, then dismisses the dialog 100 ms later. The posted task
            // rechecks isShowing because the dialog may already be gone by then.
            case 2:
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.VISIBLE);
                mValiFailureView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //关闭验证码
                        try{
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 100L);
                break;
            // State 5 shows mErrorMsg, or the default text when mErrorMsg is null or empty, and
            // stops any spinner.
            case 5:
                refresh_btn.clearAnimation();
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.VISIBLE);
                String msg = !TextUtils.isEmpty(mErrorMsg) ? mErrorMsg:"验证失败，请重新验证";
                mValiFailureView.setText(msg);
                right_button.setEnabled(true);
                break;
            // State 4 spins refresh_btn and keeps submit disabled until a state 1 call brings a
            // new picture.
            case 4:
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                refresh_btn.startAnimation(animation);//开始刷新动画
                right_button.setEnabled(false);
                break;
            default:
                break;
        }
        // This runs after every state, including unknown ones, so any setStatus call re-shows a
        // hidden dialog that exists.
        if(null != dialog && !dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void clear() {
        // Only the data is dropped; the views keep showing the last picture until handleBitmap
        // runs with new data.
        mData = null;
    }

    /**
     * 使用bitmap
     */
    private void handleBitmap(){
        // When both qp and ap are URLs, qp goes to qp_sd in place of the title text and ap goes to
        // passport_iv. Otherwise a URL in pic fills passport_iv with the title shown. If neither
        // case matches, nothing is loaded and the current image stays.
        if(isUrl(mData.qp) && isUrl(mData.ap)){
            qp_sd.setVisibility(View.VISIBLE);
            title_text.setVisibility(View.GONE);
            handleLoadImageWithFailed(qp_sd, mData.qp);
            handleLoadImageWithFailed(passport_iv, mData.ap);
        }else{
            if(isUrl(mData.pic)){
                qp_sd.setVisibility(View.GONE);
                title_text.setVisibility(View.VISIBLE);
                handleLoadImageWithFailed(passport_iv, mData.pic);
            }
        }
    }

    private void handleLoadImageWithFailed(final ImageView imageView, final String imageUrl){

        // An empty URL fails at once without a request.
        if(TextUtils.isEmpty(imageUrl)){
            VCSPPictureCaptchView.this.showPicErrorTips("获取验证码失败，请重试");
        }else{
            BaseSDK.getImageService().loadImage(imageUrl,
                    new VCSPBaseBitmapImageLoaderCallback() {
                        @Override
                        public void onSuccess(
                                VCSPImageLoaderCallback.CallbackData callbackData) {
                            // A success callback with no bitmap is treated like onFailure.
                            if (callbackData != null && callbackData.getBitmap() != null) {
                                // The string form, width and height are used only in the debug
                                // log.
                                String data = String.valueOf(callbackData);
                                int w = callbackData.getWidth();
                                int h = callbackData.getHeight();
                                VCSPMyLog.debug(VCSPPictureCaptchView.class, "data="+data+";"+"w="+w+";"+"h="+h);
                                VCSPMyLog.debug(VCSPPictureCaptchView.class, "imageUrl="+imageUrl);
                                imageView.setImageBitmap(callbackData.getBitmap());
                            } else {
                                VCSPPictureCaptchView.this.showPicErrorTips("获取验证码失败，请重试");
                            }
                        }

                        @Override
                        public void onFailure() {
                            VCSPPictureCaptchView.this.showPicErrorTips("获取验证码失败，请重试");
                        }
                    });
        }
    }

    private void hideInput(){
        try {
            if (dialog != null) {
                // Undoes the always-visible mode set on focus. Exceptions are printed and
                // swallowed so onDestroy still completes.
                dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Runs after the base teardown.
        hideInput();
    }

    private void showPicErrorTips(String tips){
        // Falls back to the single-picture layout (title shown, qp_sd hidden) and puts the
        // placeholder in passport_iv, so a half-loaded two-picture state is not left on screen.
        title_text.setVisibility(View.VISIBLE);
        qp_sd.setVisibility(View.GONE);
        mValiFailureView.setVisibility(View.VISIBLE);
        mValiFailureView.setText(tips);
        passport_iv.setImageResource(R.drawable.vcsp_pic_failed_small);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.refresh_btn){
            // Enters state 4 before notifying, so the spinner runs during the fetch. This path
            // passes false, while autoRefresh passes true. The answer is cleared and the
            // placeholder is shown until state 1 loads the new picture.
            setStatus(4);
            if(mCaptchaActionLisener != null){
                mCaptchaActionLisener.onRefresh(false);
            }
            passport_et.setText("");
            passport_iv.setImageResource(R.drawable.vcsp_pic_failed_small);
        }
        else if(v.getId() == R.id.left_button){
            // The dialog is dismissed only when isShow is true, but the listener is notified in
            // both cases.
            if(isShow()){
                if(dialog != null){
                    dialog.dismiss();
                }
            }
            if (mCaptchaActionLisener != null) {
                mCaptchaActionLisener.onCaptchaViewClosed();
            }
        }
        else if(v.getId() == R.id.right_button){
            // An empty answer gets a local prompt and the listener is not called. A non-empty
            // answer is passed on and state 3 is entered, but only when a listener is set;
            // otherwise the click does nothing.
            if(TextUtils.isEmpty(passport_et.getText())){
                mValiFailureView.setVisibility(View.VISIBLE);
                mValiFailureView.setText("请输入验证码");
            }else{
                if (mCaptchaActionLisener != null) {
                    mCaptchaActionLisener.onValiFinish(passport_et.getText().toString());
                    setStatus(3);
                }
            }

        }else if(v == password_del){
            passport_et.setText("");
        }

    }

    @Override
    public void autoRefresh(){
        // Shows the failure first. 500 ms later the task stops if the dialog exists but is hidden;
        // if the dialog is null it goes on. It then enters state 4 and asks the listener for a
        // refresh.
        setStatus(5);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (dialog != null && !dialog.isShowing()) {
                    return;
                }
                setStatus(4);
                // The listener is told about the refresh and the view is reset only when a
                // listener is set. Without one, the spinner from state 4 keeps running.
                if (mCaptchaActionLisener != null) {
                    mCaptchaActionLisener.onRefresh(true);
                    title_text.setVisibility(View.VISIBLE);
                    qp_sd.setVisibility(View.GONE);
                    passport_iv.setImageResource(R.drawable.vcsp_pic_failed_small);
                    passport_et.setText("");
                }
            }
        }, 500L);
    }
}
