/*
 * Runs the login screen in three modes held in loginType: account with password, phone with SMS
 * code, and an internal staff variant of phone with SMS code. doLogin passes the entered
 * credentials to vcspLogin. Its callbacks switch between the input panel and the SMS code panel,
 * and on success they hand the returned token to oaPresenter.createSession. onSessionCreated
 * stores the session token and user id, then asks storePresenter for stores and vendors. onLoaded
 * switches to one of them, or falls back to a chat connection check, before routing to the main
 * page and finishing. A second path through vipApi and onActivityResult ends in
 * oaPresenter.loginByAccessToken.
 */
package com.synerel.vosapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.verifycode.VerificationCodeView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.ui.vipdialog.NormalHolderView;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.StringHelper;
import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.account.api.login.VCSPILoginView;
import com.synerel.vcsp.account.api.login.VCSPLoginParams;
import com.synerel.vcsp.account.api.login.VCSPLoginResultListener;
import com.synerel.vcsp.account.api.login.VCSPVCSPLogin;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.vipauth.activity.VCSPVipExchangeTokenResult;
import com.synerel.vcsp.vipauth.model.oauth.VCSPOAuth;
import com.synerel.vcsp.vipauth.openapi.VCSPIJalsaliaAPI;
import com.synerel.vcsp.vipauth.openapi.VCSPJalsaliaAPIFactory;
import com.synerel.vosapp.chat.ChatDataManager;
import com.synerel.vosapp.chat.ChatSessionManager;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.commons.logic.model.StoreBasicInfo;
import com.synerel.vosapp.commons.logic.model.VendorBasicInfo;
import com.synerel.vosapp.commons.logic.model.result.CreateSessionResult;
import com.synerel.vosapp.commons.logic.model.result.StoreAndVendorResult;
import com.synerel.vosapp.service.SessionUserInfo;
import com.synerel.vosapp.supplychain.utils.SwitchStore;
import com.synerel.vosapp.supplychain.view.ClearEditText;
import com.synerel.vosapp.utils.PrivacyPolicyUtils;
import com.synerel.vosapp.view.BottomActionDialogView;
import com.synerel.vosapp.view.PrivacyAgreementHolderView;
import com.synerel.vosapp.workbench.presenter.StoreAndVendorPresenter;

import com.synerel.vosapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oalogin.OaLoginPresenter;

/**
 * Implements four listener interfaces, so the login SDK, the store presenter and the OA presenter
 * all report back to this activity. A single progress dialog is shared across those callbacks.
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, VCSPILoginView, StoreAndVendorPresenter.StoreAndVendorListener, OaLoginPresenter.OaLoginListener {
    private ClearEditText phoneInput;
    private ClearEditText passwordInput;

    private Button nextButton;
    private TextView vipAppLoginView;
    private TextView loginModeView;
    private CheckBox agreementCheckBox;
    private View inputPanel;
    private View smsCodePanel;
    private View passwordLayout;
    private VerificationCodeView verificationCodeView;
    private TextView sendCodeButton;
    private TextView smsHintText;
    private TextView errorText;
    private TextView codeErrorText;
    private View switchToSmsView;
    private TextView jumpRegisterView;
    private TextView modeSwitchText;
    private View innerStaffView;

    /**
     * Set by the countdown's ticks and cleared in onFinish. While it is true, taps on
     * sendCodeButton are ignored, so a resend cannot start before the countdown ends.
     */
    private boolean codeCounting;
    /**
     * At most one timer exists at a time. startCountDown cancels the previous timer before
     * creating a new one, and onDestroy cancels the current one.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Cleared and set to null in onDestroy. That is why the code-completion listener checks it for
     * null before using it.
     */
    private VCSPVCSPLogin vcspLogin = new VCSPVCSPLogin();
    /**
     * Assigned only in the mode 2 branch of refreshLoginMode. loginType starts at 2 and initViews
     * calls refreshLoginMode, so the field is set before any click can reach loginWithVipApp.
     */
    private VCSPIJalsaliaAPI vipApi;

    // 1: account and password, 2: phone and SMS code, 3: internal staff (OA) with phone and SMS code
    private int loginType = 2;
    /**
     * Both presenters are created in initData, after the views exist, and both report to this
     * activity as their listener.
     */
    private StoreAndVendorPresenter storePresenter;
    private OaLoginPresenter oaPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays
        // while passwords and codes are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Order matters: initViews ends by calling refreshLoginMode, which needs every view bound.
        // The presenters from initData are only used by later callbacks.
        initViews();
        initData();
    }

    private void initViews() {
        phoneInput = (ClearEditText) this.findViewById(R.id.phoneInput);
        passwordInput = (ClearEditText) this.findViewById(R.id.pwdInput);
        nextButton = (Button) this.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        vipAppLoginView = (TextView) this.findViewById(R.id.vipAppLoginView);
        vipAppLoginView.setOnClickListener(this);
        loginModeView = (TextView) this.findViewById(R.id.loginModeView);
        loginModeView.setOnClickListener(this);
        agreementCheckBox = findViewById(R.id.agreementCheckBox);
        TextView privacyTextView = findViewById(R.id.privacyTextView);
        inputPanel = findViewById(R.id.loginInputPanel);
        smsCodePanel = findViewById(R.id.smsCodePanel);
        passwordLayout = findViewById(R.id.pwdLayout);
        verificationCodeView = findViewById(R.id.codeLayout);
        sendCodeButton = findViewById(R.id.sendCodeView);
        smsHintText = findViewById(R.id.smsHintView);
        errorText = findViewById(R.id.errorHintView);
        codeErrorText = findViewById(R.id.errorCodeView);
        switchToSmsView = findViewById(R.id.switchLoginModeView);
        switchToSmsView.setOnClickListener(this);
        modeSwitchText = findViewById(R.id.btnLoginTypeChoose);
        innerStaffView = findViewById(R.id.innerStaffLoginView);
        jumpRegisterView = findViewById(R.id.jumpRegisterView);
        privacyTextView.setText(PrivacyPolicyUtils.buildPrivacySpan(this, "我已阅读并同意" + PrivacyPolicyUtils.getPrivacyTitle(""), null, false));
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setHighlightColor(Color.TRANSPARENT);
        phoneInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next button's enabled state is recomputed on every edit. Emptying the field
                // also hides the phone-format error that doLogin may have shown.
                nextButton.setEnabled(isInputValid());
                if (TextUtils.isEmpty(s.toString())) {
                    errorText.setVisibility(View.GONE);
                }
            }
        });
        passwordInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher runs in every mode, but isInputValid only looks at the password in
                // mode 1.
                nextButton.setEnabled(isInputValid());
            }
        });
        // Resend path. The previous code error and the entered digits are cleared before doLogin
        // runs again, which revalidates the phone number and requests a new code.
        sendCodeButton.setOnClickListener(v -> {
            if (codeCounting) {
                return;
            }
            codeErrorText.setText("");
            verificationCodeView.setEmpty();
            doLogin();
        });
        jumpRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before leaving the app for an external browser page.
                NormalHolderView dialogView = new NormalHolderView(instance, (v1, dialog) -> onJumpDialogResult(v1, dialog),
                        "跳转确认",
                        "即将跳转到浏览器，进行信息录入，请确认是否跳转！",
                        "取消",
                        "确定", "", "");
                VipDialog dialog = VipDialogFactory.CreateDialog(instance, dialogView, "-1");
                VipDialogManager.getInstance().show(instance, dialog);
            }

            private void onJumpDialogResult(View v1, VipDialog dialog) {
                if (v1.getId() == com.synerel.vcsp.account.R.id.vip_dialog_normal_left_button) {
                    VipDialogManager.getInstance().dismiss(instance, dialog);
                } else if (v1.getId() == com.synerel.vcsp.account.R.id.vip_dialog_normal_right_button) {
                    // If no app can handle ACTION_VIEW, startActivity throws and the exception is
                    // only printed. The dialog is dismissed in both outcomes.
                    try {
                        Uri uri = Uri.parse("https://investment.example/h5rscSupportInvestme/h5rscSupportInvestme/h5.html");
                        Intent eventIntent = new Intent(Intent.ACTION_VIEW,
                                uri);
                        startActivity(eventIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    VipDialogManager.getInstance().dismiss(instance, dialog);
                }
            }
        });
        verificationCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {

            }

            @Override
            public void onComplete(View view, String content) {
                // Fires once every code cell is filled. It shows progress and submits the code
                // through vcspLogin; no result is handled here.
                SimpleProgressDialog.show(PhoneLoginActivity.this);
                if (vcspLogin != null) {
                    vcspLogin.qLoginCheckSms(content);
                }
            }
        });
        // ten quick taps open the user info page
        modeSwitchText.setOnClickListener(new View.OnClickListener() {
            // These fields live inside the anonymous listener, so the tap streak is kept between
            // clicks for as long as this listener exists.
            private long clickTime = 0;
            private long lastClickTime = 0;
            private int clickCount = 0;

            @Override
            public void onClick(View view) {
                clickTime = System.currentTimeMillis();
                // A tap within 500 ms of the previous one extends the streak; a longer gap
                // restarts it at 1. For example, nine taps 300 ms apart followed by one after 600
                // ms leave clickCount at 1.
                if (clickTime - lastClickTime <= 500) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                lastClickTime = clickTime;
                // The count resets after opening the page, so another ten quick taps are needed to
                // open it again.
                if (clickCount >= 10) {
                    clickCount = 0;
                    Intent intent = new Intent(PhoneLoginActivity.this.instance, UserInfoActivity.class);
                    PhoneLoginActivity.this.instance.startActivity(intent);
                }
            }
        });
        // The header back arrow goes through goBack, the same path as the system back key, so both
        // close the code panel first.
        findViewById(com.ralvevo.jalsalia.commons.cordova.R.id.fl_back_frame).setOnClickListener(v -> goBack());
        // Applies the layout for the initial mode, 2, which also creates vipApi.
        refreshLoginMode();
    }

    private void initData() {
        storePresenter = new StoreAndVendorPresenter(this);
        storePresenter.setListener(this);
        oaPresenter = new OaLoginPresenter(this);
        oaPresenter.setListener(this);
    }

    /**
     * Validates the input for the current mode and builds VCSPLoginParams. It shows progress and
     * starts the login; the listener then drives the panels, the countdown and the session
     * exchange.
     */
    private void doLogin() {
        String userName = phoneInput.getText();
        VCSPLoginParams params = new VCSPLoginParams();
        // Both phone modes share the same phone check and request type 2. An invalid number shows
        // an inline error and stops before any request is made.
        if (loginType == 2 || loginType == 3) {
            if (!StringHelper.isPhone(userName)) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("请输入正确手机号");
                return;
            } else {
                errorText.setVisibility(View.GONE);
            }
            params.type = 2;
        } else {
            params.type = 1;
        }
        params.userName = userName;
        // Only mode 1 sends a password. In the phone modes, psw stays unset.
        if (loginType == 1) {
            params.psw = passwordInput.getText();
        }
        // Progress stays visible through loginSuccess, because session creation follows. It is
        // hidden in onSessionCreated or in a failure callback.
        showProgress();
        vcspLogin.login(PhoneLoginActivity.this, params, new VCSPLoginResultListener() {
            @Override
            public void loginSuccess(VCSPCheckSmsAndAuthorizeModel model, int i) {
                // Restores the input panel for a later visit. The account is saved so
                // refreshLoginMode can prefill it, and the token is saved before it is exchanged
                // for a session.
                inputPanel.setVisibility(View.VISIBLE);
                smsCodePanel.setVisibility(View.GONE);
                PreferencesUtils.putValue(PhoneLoginActivity.this, PreferencesUtils.USER_ACCOUNT, userName);
                PreferencesUtils.putValue(PhoneLoginActivity.this, PreferencesUtils.PASSPORT_USER_TOKEN, model.getTokenId());
                exchangeOaToken(model.getTokenId());
            }

            @Override
            public void loginFail(int errorCode, String message, int failType) {
                hideProgress();
                // failType 10 is a failed code send and only toasts. failType 11 is a failed code
                // check and shows the error under the code cells, keeping the user on that panel.
                // Any other failure uses the server message, or a default if it is empty; mode 1
                // shows it in the no-account dialog.
                if (failType == 10) {
                    showToast(TextUtils.isEmpty(message) ? "发送短信验证码失败" : message);
                } else if (failType == 11) {
                    codeErrorText.setVisibility(View.VISIBLE);
                    codeErrorText.setText(TextUtils.isEmpty(message) ? "校验短信验证码失败" : message);
                } else {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.login_failed);
                    }
                    if (loginType == 1) {
                        showNoAccountDialog(message, true);
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void loginException(int i, Exception e, Object... objects) {
                hideProgress();
                showToast(getString(R.string.login_failed));
            }

            @Override
            public void sendSmsSuccess() {
                // The code was sent: the code panel is shown and a 60 second countdown starts. A
                // hint names the masked number.
                hideProgress();
                inputPanel.setVisibility(View.GONE);
                smsCodePanel.setVisibility(View.VISIBLE);
                codeErrorText.setVisibility(View.GONE);
                startCountDown(60);
                // Masks the middle four digits of an 11-digit run, for example 13812345678 becomes
                // 138****5678.
                String hideUserName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                String message = "已向 " + hideUserName + " 发送6位验证码";
                int startPos = message.indexOf(hideUserName);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
                // The message has three characters before the masked number, so startPos is 3 and
                // the end offset equals startPos plus its length. For 138****5678 the colored span
                // covers 3 to 14. The end depends on that prefix length.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color._585C64, getTheme())), startPos, hideUserName.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                smsHintText.setText(spannableStringBuilder);
                verificationCodeView.setEmpty();
            }

            @Override
            public void loginCancel() {
                hideProgress();
                showToast("取消登录");
            }
        });
    }

    /**
     * Public entry for the code countdown. It replaces any running timer, starts a new one and
     * moves focus to the code cells so typing can begin at once.
     */
    public void startCountDown(int time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Falls back to 60 seconds if VCSPSDKUtils.notNull rejects the value.
        if (!VCSPSDKUtils.notNull(time)) {
            time = 60;
        }
        // Converts seconds to milliseconds and ticks every second, so 60 gives a 60000 ms timer.
        countDownTimer = new SmsCountDownTimer(time * 1000, 1000);
        countDownTimer.start();
        verificationCodeView.requestFocus();
    }

    /**
     * Support is checked again at click time rather than trusting the visibility set in
     * refreshLoginMode. Replies with requestCode 1 are read in onActivityResult.
     */
    private void loginWithVipApp() {
        if (vipApi.isSupport(1)) {
            VCSPOAuth.Req req = new VCSPOAuth.Req(Configure.VIP_LOGIN_SECRET);
            vipApi.request(req);
        } else {
            ToastManager.show(this, "优选商城APP不存在，或者优选商城APP版本暂时不支持该操作");
        }
    }

    /**
     * The same dialog gates both the next button and the app login. The callback receives the
     * button click and decides whether to continue.
     */
    private void showPrivacyDialog(CustomHolderView.ClickCallBack clickCallBack) {
        PrivacyAgreementHolderView dialogView = new PrivacyAgreementHolderView(this, clickCallBack,
                "隐私政策",
                "请您阅读并同意",
                "不同意",
                "同意", "", "");
        VipDialog dialog = VipDialogFactory.CreateDialog(PhoneLoginActivity.this, dialogView, "-1");
        VipDialogManager.getInstance().show(PhoneLoginActivity.this, dialog);
    }

    private void exchangeOaToken(String vipToken) {
        // Passes "1" only in internal staff mode and an empty string otherwise. The session result
        // comes back to onSessionCreated.
        oaPresenter.createSession(vipToken, loginType == 3 ? "1" : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, or that carry no data, are ignored. In that case the
        // progress dialog is not touched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                VCSPOAuth.Resp resp = new VCSPOAuth.Resp();
                Bundle extras = data.getExtras();
                resp.fromBundle(extras);
                // errCode 1 continues with the access token, -1 reports a cancelled authorization,
                // and any other value reports a login failure.
                if (1 == resp.errCode) {
                    oaPresenter.loginByAccessToken(resp.getAccessToken());
                } else if (-1 == resp.errCode) {
                    hideProgress();
                    showToast("取消授权");
                } else {
                    hideProgress();
                    showToast(getString(R.string.login_failed));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through goBack so that back first leaves the code panel instead of closing the
        // screen.
        goBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextButton) {
            // Until the agreement box is ticked, the privacy dialog appears first. Agreeing ticks
            // the box and continues the same action.
            if (!agreementCheckBox.isChecked()) {
                showPrivacyDialog((v1, dialog) -> onAgreeThenLogin(v1, dialog));
            } else {
                doLogin();
            }
        } else if (v.getId() == R.id.vipAppLoginView) {
            if (!agreementCheckBox.isChecked()) {
                showPrivacyDialog((v1, dialog) -> onAgreeThenVipLogin(v1, dialog));
            } else {
                loginWithVipApp();
            }
        } else if (v.getId() == R.id.loginModeView) {
            // The bottom dialog reports a choice index, which switchLoginType maps to a login
            // mode.
            BottomActionDialogView dialogView = new BottomActionDialogView(this, loginType -> {
                switchLoginType(loginType);
            });
            VipDialog dialog = VipDialogFactory.CreateDialog(PhoneLoginActivity.this, dialogView, "-1");
            VipDialogManager.getInstance().show(PhoneLoginActivity.this, dialog);
        } else if (v.getId() == R.id.switchLoginModeView) {
            // Returns from the password or internal staff mode to the default phone and SMS mode.
            loginType = 2;
            refreshLoginMode();
        }
    }

    private void switchLoginType(int type) {
        // Choice 0 maps to account and password (1); any other choice maps to internal staff (3).
        // Mode 2 is only reached through switchToSmsView.
        if (type == 0) {
            loginType = 1;
        } else {
            loginType = 3;
        }
        refreshLoginMode();
    }

    private void dismissFirstDialog(View v, VipDialog dialog) {
        // The clicked view is ignored; any button in the dialog just closes it.
        VipDialogManager.getInstance().dismiss(this, dialog);
    }

    private void dismissSecondDialog(View v, VipDialog dialog) {
        // Same behaviour as dismissFirstDialog. Used by the unregistered-phone dialog.
        VipDialogManager.getInstance().dismiss(this, dialog);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no tick updates views after destroy. vcspLogin is then
        // cleared and set to null, which the code-completion listener checks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (vcspLogin != null) {
            vcspLogin.clear();
            vcspLogin = null;
        }
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onProtectCloseEvent(int loginType) {
        // Login was abandoned: the user goes back to the input panel with a cancellation toast.
        hideProgress();
        showToast("取消登录");
        inputPanel.setVisibility(View.VISIBLE);
        smsCodePanel.setVisibility(View.GONE);
    }

    @Override
    public void onExchangeTokenResult(VCSPRestResult VCSPRestResult) {
        // A null result is ignored. Code 1 continues with the exchanged access token; any other
        // code hides progress and shows the server message.
        if (VCSPRestResult != null) {
            if (VCSPRestResult.code == 1) {
                exchangeOaToken(((VCSPVipExchangeTokenResult) VCSPRestResult.data).accessToken);
            } else {
                hideProgress();
                showToast(VCSPRestResult.msg);
            }
        }
    }

    @Override
    public void showSetPasswordView(int flag, VCSPILoginView.ISetPasswordListener listener) {
        // Returns to the input panel and shows a one-button dialog saying the phone number is not
        // registered. Its only button closes it.
        hideProgress();
        inputPanel.setVisibility(View.VISIBLE);
        smsCodePanel.setVisibility(View.GONE);
        NormalHolderView dialogView = new NormalHolderView(this, (v, dialog) -> dismissSecondDialog(v, dialog),
                "手机号未注册",
                "请前往优选商城App进行手机号注册。若有疑问，可在Q群、商家助手等渠道向我们反馈问题。",
                "确定",
                "");
        VipDialog dialog = VipDialogFactory.CreateDialog(PhoneLoginActivity.this, dialogView, "-1");
        VipDialogManager.getInstance().show(PhoneLoginActivity.this, dialog);
    }

    @Override
    public void onUserInfoLoaded(SessionUserInfo userInfo) {
        // Stores the mobile phone when user info arrives; a null result stores nothing.
        if (userInfo != null) {
            PreferencesUtils.putValue(PreferencesUtils.MOBILE_PHONE, userInfo.mobilePhone);
        }
    }

    private boolean isInputValid() {
        // The phone modes require exactly 11 characters, which matches the 11-character input cap.
        // Mode 1 only needs both fields to be non-empty. For example, 1381234567 (10 digits) keeps
        // the button disabled.
        if (loginType == 2 || loginType == 3) {
            return !TextUtils.isEmpty(phoneInput.getText()) && phoneInput.getText().length() == 11;
        } else {
            return !TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(passwordInput.getText());
        }
    }

    private void retryAfterChatCheck(boolean showDialog) {
        // Connects the chat session first; onSessionChecked runs when the connection attempt
        // completes.
        ChatSessionManager.getInstance().connect(this, () -> onSessionChecked(showDialog));
    }

    private void onSessionChecked(boolean showDialog) {
        // Connect status "200" with cached sessions, or with showDialog false, marks the chat
        // account and opens the main page. Any other status, or no sessions when showDialog is
        // true, shows the no-account dialog.
        hideProgress();
        CopyOnWriteArrayList sessionInfos = ChatDataManager.getInstance().getSessionsCache();
        if (TextUtils.equals("200", ChatSessionManager.getInstance().getConnectStatus())) {
            if (showDialog && SDKUtils.isEmpty(sessionInfos)) {
                showNoAccountDialog(null, false);
            } else { //to main
                PreferencesUtils.putValue(PreferencesUtils.CHAT_ACCOUNT, "1");
                goToMain();
            }
        } else {
            showNoAccountDialog(null, false);
        }
    }

    private void goToMain() {
        hideProgress();
        // Finishing the activity after routing keeps back navigation from returning to the login
        // screen.
        UrlRouterManager.getInstance().startActivity(this, "vosrouter://main/main_page", null);
        finish();
    }

    private void onAgreeThenVipLogin(View v, VipDialog dialog) {
        // Left button dismisses only. Right button ticks the agreement box, closes the dialog and
        // starts the app login.
        if (v.getId() == com.synerel.vcsp.account.R.id.vip_dialog_normal_left_button) {
            VipDialogManager.getInstance().dismiss(this, dialog);
        } else if (v.getId() == com.synerel.vcsp.account.R.id.vip_dialog_normal_right_button) {
            agreementCheckBox.setChecked(true);
            VipDialogManager.getInstance().dismiss(this, dialog);
            loginWithVipApp();
        }
    }

    private void onAgreeThenLogin(View v, VipDialog dialog) {
        // Same gate as onAgreeThenVipLogin, but agreeing continues with doLogin.
        if (v.getId() == com.synerel.vcsp.account.R.id.vip_dialog_normal_left_button) {
            VipDialogManager.getInstance().dismiss(this, dialog);
        } else if (v.getId() == com.synerel.vcsp.account.R.id.vip_dialog_normal_right_button) {
            agreementCheckBox.setChecked(true);
            VipDialogManager.getInstance().dismiss(this, dialog);
            doLogin();
        }
    }

    /**
     * Vendors are added before stores and tagged "vendor" or "store". When any vendor exists,
     * index 0 is the first vendor.
     */
    private List buildBasicInfoList(StoreAndVendorResult model) {
        List<BasicInfo> basicInfos = new ArrayList<>();
        for (VendorBasicInfo vendorBasicInfo : model.vendorList) {
            basicInfos.add(new BasicInfo(vendorBasicInfo.vendorCode, vendorBasicInfo.vendorName, "vendor"));
        }
        for (StoreBasicInfo storeBasicInfo : model.storeList) {
            basicInfos.add(new BasicInfo(storeBasicInfo.storeId, storeBasicInfo.storeName, "store"));
        }
        return basicInfos;
    }

    private void resetSendCodeButton() {
        // Restores the send button once the countdown ends and clears codeCounting, so resend taps
        // work again.
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setEnabled(true);
        sendCodeButton.setTextColor(ColorUtils.getColor(R.color.vos_blue));
        codeCounting = false;
    }

    private void updateCountDown(long time) {
        // Shows whole seconds left by integer division, for example 59400 ms shows 59, and blocks
        // resend while counting.
        sendCodeButton.setText(time / 1000 + "秒后可重新获取验证码");
        sendCodeButton.setTextColor(ColorUtils.getColor(com.ralvevo.jalsalia.commons.cordova.R.color._98989F));
        sendCodeButton.setEnabled(false);
        codeCounting = true;
    }

    private void handleStoreResult(StoreAndVendorResult model) {
        // A null model returns without hiding progress.
        if (model == null) {
            return;
        }
        List<BasicInfo> infoList = buildBasicInfoList(model);
        if (infoList.size() > 0) {
            // The raw model and the combined list are saved before switching, so both are stored
            // whichever store is chosen.
            ModelUtils.saveModel(this, PreferencesUtils.STORE_AND_VENDOR_MODEL, JsonUtils.toJson(model));
            PreferencesUtils.putValue(this, PreferencesUtils.INFO_LIST, JsonUtils.toJson(infoList));
            SwitchStore switchStore = new SwitchStore(this, new SwitchStore.SwitchResultListener() {
                @Override
                public void onSwitchSuccess() {
                    // On success, progress is hidden and SessionManager.logout is called before
                    // the main page opens.
                    hideProgress();
                    SessionManager.getInstance().logout(PhoneLoginActivity.this);
                    goToMain();
                }

                @Override
                public void onSwitchFailure() {
                    hideProgress();
                    ToastManager.show(PhoneLoginActivity.this, getString(R.string.switch_store_failed));
                }
            });
            BasicInfo storeInfo = null;
            // Holds a JSON map from user id to that user's last store id. When it is empty, the
            // first entry of infoList is used.
            String historyMap = PreferencesUtils.getValue(PreferencesUtils.USER_STORE_ID, String.class);
            if (TextUtils.isEmpty(historyMap)) { //没有最近切换的存到SharedPreference中
                storeInfo = infoList.get(0);
            } else {
                Map<String, String> historyStore = (Map<String, String>) JsonUtils.parseJson2Obj(historyMap, new TypeToken<Map<String, String>>() {
                }.getType());
                String currentLoginId = PreferencesUtils.getValue(PreferencesUtils.USER_ID, String.class);
                // The remembered id is used only if this user has a non-empty entry that still
                // exists in infoList. For example, map {"42":"s7"}, user 42 and list [v1, s7]
                // picks s7; if s7 is missing, v1 is used.
                if (historyStore != null && historyStore.containsKey(currentLoginId) && !TextUtils.isEmpty(historyStore.get(currentLoginId))) {
                    String storeId = historyStore.get(currentLoginId);
                    for (int i = 0; i < infoList.size(); i++) {
                        if (infoList.get(i).id.equals(storeId)) {
                            storeInfo = infoList.get(i);
                            break;
                        }
                    }

                    if (storeInfo == null) {
                        storeInfo = infoList.get(0);
                    }
                } else { //SharedPreference中没有存过
                    storeInfo = infoList.get(0);
                }
            }
            // Hands the chosen entry to SwitchStore. The outcome arrives in onSwitchSuccess or
            // onSwitchFailure.
            switchStore.switchStore(storeInfo);
        } else {
            // With no stores and no vendors, the chat check decides, without the empty-sessions
            // dialog.
            retryAfterChatCheck(false);
        }
    }

    private void goBack() {
        // A visible code panel is closed back to the input panel and consumes the back press.
        // Otherwise the default back behaviour runs.
        if (smsCodePanel.getVisibility() == View.VISIBLE) {
            smsCodePanel.setVisibility(View.GONE);
            inputPanel.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    private void showToast(String message) {
        ToastManager.show(this, message);
    }

    private String getLoginHintMessage() {
        // Internal staff gets its own explanation text; other modes share a longer help text.
        if (loginType == 3) {
            return "该手机号无对应绑定供应商的OA账号，如需开通权限，请走OA魔方数据权限流程申请。";
        }
        return "请使用已授权的优选商城会员手机号或优选商城账号登录。\n" +
                "\n" +
                "1.供应商用户需在PC端供应商平台完成账号升级\n" +
                "\n" +
                "2.自营供应商客服用户请联系供应商客服管理员，在400后台将客服账号绑定优选商城会员账号\n" +
                "\n" +
                "3.MP店铺用户请联系管理员，在PC商家平台对账号进行授权\n" +
                "\n" +
                "若有疑问，可在微信群、商家助手等渠道向我们反馈问题";
    }

    private String getLoginErrorMessage(String message, boolean acceptRemoteMessage) {
        // Internal staff always gets the fixed text. Otherwise the server message is used when
        // acceptRemoteMessage is true, and a fixed no-permission text when it is false.
        if (loginType == 3) {
            return "手机号未绑定";
        }
        if (acceptRemoteMessage) {
            return message;
        } else {
            return "无权限，登录失败";
        }
    }

    private void showNoAccountDialog(String message, boolean acceptRemoteMessage) {
        // Title and body both depend on loginType. The single button only dismisses the dialog.
        NormalHolderView dialogView = new NormalHolderView(this, (v, dialog) -> dismissFirstDialog(v, dialog),
                getLoginErrorMessage(message, acceptRemoteMessage),
                getLoginHintMessage(),
                "确定",
                "");
        VipDialog dialog = VipDialogFactory.CreateDialog(PhoneLoginActivity.this, dialogView, "-1");
        VipDialogManager.getInstance().show(PhoneLoginActivity.this, dialog);
    }

    private void showProgress() {
        // Shared by every request path, so any terminal callback can hide it with hideProgress.
        SimpleProgressDialog.show(this);
    }

    private void hideProgress() {
        SimpleProgressDialog.dismiss();
    }

    /**
     * Applies visibility, button text, input type, length cap and hint for loginType, and prefills
     * the last saved account. It runs on creation and on every mode change.
     */
    private void refreshLoginMode() {
        String userAcc = PreferencesUtils.getValue(PreferencesUtils.USER_ACCOUNT, String.class);
        if (loginType == 2) {
            // The API is rebuilt on each entry into mode 2. The app login entry shows only if it
            // supports the request.
            vipApi = VCSPJalsaliaAPIFactory.INSTANCE.instanceAPI(this, Configure.VIP_LOGIN_KEY, true);
            if (vipApi.isSupport(1)) {
                vipAppLoginView.setVisibility(View.VISIBLE);
            } else {
                vipAppLoginView.setVisibility(View.GONE);
            }
            passwordLayout.setVisibility(View.GONE);
            loginModeView.setVisibility(View.VISIBLE);
            jumpRegisterView.setVisibility(View.VISIBLE);
            switchToSmsView.setVisibility(View.GONE);
            nextButton.setText("获取验证码");
            phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            phoneInput.getEditText().setHint("请输入手机号");
            // A saved account is prefilled only if it passes the phone check, otherwise the field
            // is cleared. With no saved account the current text is left as is.
            if (!TextUtils.isEmpty(userAcc)) {
                if (StringHelper.isPhone(userAcc)) {
                    phoneInput.setText(userAcc);
                } else {
                    phoneInput.setText("");
                }
            }
            modeSwitchText.setText(getString(R.string.login_welcome));
            innerStaffView.setVisibility(View.GONE);
        } else if (loginType == 1) {
            passwordLayout.setVisibility(View.VISIBLE);
            vipAppLoginView.setVisibility(View.GONE);
            loginModeView.setVisibility(View.GONE);
            jumpRegisterView.setVisibility(View.GONE);
            switchToSmsView.setVisibility(View.VISIBLE);
            nextButton.setText("登录");
            phoneInput.getEditText().setHint("请输入账号");
            phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            // Replaces the 11-character cap of the phone modes so account names of any length fit.
            phoneInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            if (!TextUtils.isEmpty(userAcc)) {
                phoneInput.setText(userAcc);
            }
            modeSwitchText.setText(getString(R.string.login_welcome));
            innerStaffView.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.GONE);
            vipAppLoginView.setVisibility(View.GONE);
            loginModeView.setVisibility(View.GONE);
            jumpRegisterView.setVisibility(View.GONE);
            switchToSmsView.setVisibility(View.VISIBLE);
            nextButton.setText("获取验证码");
            phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            phoneInput.getEditText().setHint("请输入手机号");
            if (!TextUtils.isEmpty(userAcc)) {
                if (StringHelper.isPhone(userAcc)) {
                    phoneInput.setText(userAcc);
                } else {
                    phoneInput.setText("");
                }
            }
            modeSwitchText.setText("内部人员登录");
            innerStaffView.setVisibility(View.VISIBLE);
        }
        // Re-evaluated because each mode has different validity rules for the same input.
        nextButton.setEnabled(isInputValid());
    }

    @Override
    public void onLoaded(StoreAndVendorResult model) {
        // Store and vendor results from either query or load continue in handleStoreResult.
        handleStoreResult(model);
    }

    @Override
    public void onError(String errorMsg) {
        // Presenter failures end the flow with the error shown as a toast.
        hideProgress();
        ToastManager.show(this, errorMsg);
    }

    @Override
    public void onSessionCreated(ApiResponseObj result) {
        hideProgress();
        // Null means no response; the error is shown as a network error.
        if (result == null) {
            showToast(getString(R.string.network_error));
            return;
        }
        // Code "403" is not treated as a failure here. It continues into session storage and the
        // chat check.
        if (!result.isSuccess() && !TextUtils.equals(result.code, "403")) {
            showToast(result.msg);
            return;
        }
        CreateSessionResult session = (CreateSessionResult) result.data;
        if (session != null && !TextUtils.isEmpty(session.token)) {
            // The token and user id are saved to preferences and pushed into ApiConfig and
            // CommonsConfig, so later requests carry them. The full session is also saved as a
            // model.
            PreferencesUtils.putValue(this, PreferencesUtils.USER_TOKEN, session.token);//token
            PreferencesUtils.putValue(this, PreferencesUtils.USER_ID, String.valueOf(session.userId));//id
            ApiConfig.getInstance().setUserId(session.userId);
            ApiConfig.getInstance().setUserToken(session.token);
            CommonsConfig.getInstance().setUserId(session.userId);
            ModelUtils.saveModel(PhoneLoginActivity.this, PreferencesUtils.SESSION_MODEL, JsonUtils.toJson(session));
            if (TextUtils.equals(result.code, "403")) {
                // For 403, the chat check runs with showDialog true, so an empty session cache
                // ends in the no-account dialog.
                retryAfterChatCheck(true);
            } else {
                if (oaPresenter != null) {
                    oaPresenter.reset();
                }
                // OA users, meaning isOaUser "1" with a non-empty OA user name, query stores with
                // an empty argument and have their OA flags stored. Everyone else calls load and
                // has both flags cleared. Both paths reply through onLoaded or onError.
                if (TextUtils.equals(session.isOaUser, "1")
                        && session.oaUserInfo != null
                        && !TextUtils.isEmpty(session.oaUserInfo.oaUserName)) {
                    storePresenter.query("");
                    PreferencesUtils.putValue(PreferencesUtils.INNER_ACCOUNT, session.isOaUser);
                    PreferencesUtils.putValue(PreferencesUtils.OA_ACCOUNT, session.oaUserInfo.oaUserName);
                } else {
                    storePresenter.load();
                    PreferencesUtils.putValue(PreferencesUtils.INNER_ACCOUNT, "");
                    PreferencesUtils.putValue(PreferencesUtils.OA_ACCOUNT, "");
                }
            }
        } else {
            // A response with no token shows the server message, or a fixed retry text if the
            // message is empty.
            if (!TextUtils.isEmpty(result.msg)) {
                showToast(result.msg);
            } else {
                showToast("登录异常，请重试或找相关人员处理。");
            }
        }
    }

    /**
     * Inner class so its callbacks can update this activity's send button directly.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick hands the remaining milliseconds to updateCountDown, which also sets
            // codeCounting.
            updateCountDown(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Runs when the time is up and re-enables resending.
            resetSendCodeButton();
        }
    }

    @Override
    public Activity getActivity() {
        // Gives the login SDK this activity as the host Activity for its view callbacks.
        return this;
    }
}
