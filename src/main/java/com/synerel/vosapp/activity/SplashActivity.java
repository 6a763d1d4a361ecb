/*
 * Launch screen that decides whether to run app start-up and where to go next. onCreate closes a
 * duplicate launcher entry and stores any incoming push data. It then runs init at once if the
 * privacy agreement was already accepted. Otherwise it shows the agreement dialog, whose accept
 * path saves the flag and runs init a second later. init starts app services and logging, then
 * schedules goToNextPage two seconds on; goToNextPage opens the main or login page and finishes.
 * Every delay goes through mainHandler, and onDestroy clears it.
 */
package com.synerel.vosapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.presenter.StartupConfigPresenter;

import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpClient;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.push.mqtt.PushDataModel;
import com.synerel.vosapp.R;
import com.synerel.vosapp.utils.ObjectHolder;
import com.synerel.vosapp.utils.SessionUtils;
import com.synerel.vosapp.view.PrivacyAgreementDialog;

import java.io.Serializable;

import app.bootstrap.AppInitializer;

import com.synerel.vosapp.commons.logic.event.LoginEvent;

public class SplashActivity extends BaseActivity {
    /**
     * Main-looper handler holding the delayed start-up and navigation posts, so onDestroy can
     * cancel them all at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 by default and set to 1 only by parseOutAppIntent, which must run before init passes it to
     * CpClient.startFrom.
     */
    private int outAppType = 0;

    private void init() {
        AppInitializer.getInstance().initEventBusAsync();
        AppInitializer.getInstance().initialize();
        CpClient.startFrom(outAppType);
        CpClient.AppName(Configure.MAPI_APP_NAME);
        CpClient.summit(this, false);
        reportStartup();
        // Navigation waits 2000 ms; after accepting the dialog, which adds 1000 ms first, a new
        // user waits about 3 seconds before the next page.
        mainHandler.postDelayed(this::goToNextPage, 2000);
    }

    private void openLoginPage() {
        UrlRouterManager.getInstance().startActivity(this, "vosrouter://user/phone_login", null);
    }

    private void openMainPage() {
        UrlRouterManager.getInstance().startActivity(this, "vosrouter://main/main_page", null);
    }

    private void goToNextPage() {
        // LoginEvent is posted whether or not a session exists; the session check below then picks
        // the target page.
        VipEventbus.getDefault().post(new LoginEvent());

        if (SessionUtils.isLoggedIn()) {
            openMainPage();
        } else {
            openLoginPage();
        }
        // Finishing takes the splash off the back stack, so pressing back on the next page does
        // not return here.
        finish();
    }

    private void reportStartup() {
        new StartupConfigPresenter(instance).loadConfig();
    }

    private void parseOutAppIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Only the value 1 is kept; any other type, including a missing extra, leaves
                // outAppType at 0.
                int appType = intent.getIntExtra("OUTAPP_TYPE", 0);
                if (appType == 1) {
                    outAppType = 1;
                }
                // The data goes into ObjectHolder only when it is a PushDataModel; other extras
                // are ignored, and a read failure is logged while start-up goes on.
                if (intent.getSerializableExtra("OUTAPP_DATA") instanceof PushDataModel) {
                    Serializable serializable = intent.getSerializableExtra("OUTAPP_DATA");
                    ObjectHolder.getInstance().setValue(serializable);
                }
            } catch (Exception ex) {
                MyLog.error(SplashActivity.class, ex);
            }
        }
    }

    private void showPrivacyDialog() {
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(this);
        dialog.setListener(new PrivacyAgreementDialog.PrivacyAgreementListener() {
            @Override
            public void onDisagree() {
                // Declining closes the splash without calling init, so nothing is initialised or
                // opened.
                finish();
            }

            @Override
            public void onAgree() {
                VipPreference mPreference = new VipPreference(SplashActivity.this, getPackageName());
                mPreference.setPrefBoolean(PreferencesUtils.AGREE_PRIVACY, true);

                // this::startInit refers to the listener's own method, which forwards to the
                // activity's init.
                mainHandler.postDelayed(this::startInit, 1000);
            }

            private void startInit() {
                init();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relaunched from the launcher while the task already exists: just close this screen.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                // Both the launcher category and the MAIN action must match; any other intent
                // reaching a non-root instance still goes through the normal flow.
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_splash);

        SystemBarUtil.layoutInStatusBar(this);
        parseOutAppIntent();

        VipPreference mPreference = new VipPreference(this, getPackageName());
        // Defaults to false, so a first launch always shows the agreement dialog before any
        // initialisation.
        boolean agreePrivacy = mPreference.getPrefBoolean(PreferencesUtils.AGREE_PRIVACY, false);

        if (agreePrivacy) {
            init();
        } else {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending post, so a screen closed early does not later run init or open the
        // next page.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
