/*
 * Diagnostic screen that lists the current user, store and build values from CommonsConfig and the
 * chat session cache, with a debug-mode switch and a crash button. onCreate binds every view in
 * initViews before showUserInfo fills them, since the text fields stay null until bound. The
 * switch writes its state to CommonsConfig and to preferences, then calls
 * ApiStepProcessor.setOkHttpClient.
 */
package com.synerel.vosapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.api.middleware.api.refector.ApiStepProcessor;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.synerel.vosapp.chat.ChatSessionManager2;

public class UserInfoActivity extends BaseActivity {
    private View titleBar;
    private TextView titleText;

    private TextView midText;
    private TextView userIdText;
    private TextView brandText;
    private TextView vendorCodeText;
    private TextView gitCodeText;
    private TextView versionText;
    private TextView storeListText;
    private TextView currentStoreText;

    private TextView debugInfoText;
    private CheckBox debugCheckBox;

    /**
     * Each line is a fixed label followed by the current value; the last two are the JSON form of
     * ChatSessionManager2's session cache and dimension.
     */
    private void showUserInfo() {
        titleText.setText("用户信息");
        titleBar.setBackgroundColor(getResources().getColor(R.color.vos_blue));

        midText.setText("mid：" + CommonsConfig.getInstance().getMid());
        userIdText.setText("useId：" + CommonsConfig.getInstance().getUserId());
        brandText.setText("品牌：" + CommonsConfig.getInstance().getBrandStoreSn());
        vendorCodeText.setText("店铺id：" + CommonsConfig.getInstance().getVendorCode());
        gitCodeText.setText("git code：" + CommonsConfig.getInstance().getGitCode());
        versionText.setText("version：" + CommonsConfig.getInstance().getApp_version()
                + "/" + CommonsConfig.getInstance().getPhoneModel());
        storeListText.setText("店铺ServiceList=" + JsonUtils.toJson(ChatSessionManager2.getInstance().getSessionsCache()));
        currentStoreText.setText("当前店铺=" + JsonUtils.toJson(ChatSessionManager2.getInstance().getDimension()));
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        // The title and back-button IDs come from a different R class than the layout's other
        // views.
        titleText = findViewById(com.ralvevo.jalsalia.commons.cordova.R.id.base_title);

        midText = findViewById(R.id.tvCoupon);
        userIdText = findViewById(R.id.tvMid);
        brandText = findViewById(R.id.tvVendorCode);
        vendorCodeText = findViewById(R.id.tvReportInfo);
        gitCodeText = findViewById(R.id.tvAppVersion);
        versionText = findViewById(R.id.tvPhoneModel);
        storeListText = findViewById(R.id.tvStoreList);
        currentStoreText = findViewById(R.id.tvCurrentStore);
        debugInfoText = findViewById(R.id.tvCouponCount);

        debugCheckBox = findViewById(androidx.appcompat.R.id.checkbox);

        findViewById(com.ralvevo.jalsalia.commons.cordova.R.id.fl_back_frame).setOnClickListener(v -> instance.finish());
        // Clicking this button throws a NullPointerException.
        findViewById(R.id.btnCrash).setOnClickListener(v -> {
            throw null;
        });

        // The value is read through a VipPreference built on the config's context, while the
        // listener writes through one built on this activity; both use the IS_DEBUG key.
        VipPreference vipPreference = new VipPreference(CommonsConfig.getInstance().getContext());
        boolean prefIsDebug = vipPreference.getPrefBoolean(PreferencesUtils.IS_DEBUG, false);
        // Checked when either the in-memory flag or the saved preference is true; setting it
        // before the listener is attached keeps this initial state from triggering a write.
        debugCheckBox.setChecked(CommonsConfig.getInstance().isDebug() || prefIsDebug);
        debugCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is updated in CommonsConfig and saved before
            // ApiStepProcessor.setOkHttpClient is called.
            CommonsConfig.getInstance().setDebug(isChecked);
            VipPreference prefs = new VipPreference(instance);
            prefs.setPrefBoolean(PreferencesUtils.IS_DEBUG, isChecked);
            ApiStepProcessor.setOkHttpClient();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        // initViews must come first, because showUserInfo writes into the fields it assigns.
        initViews();
        showUserInfo();
    }
}
