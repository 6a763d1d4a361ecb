/*
 * Fills the shared UrlRouterManager with the app's vosrouter URLs when the router calls init.
 * Action entries bind one object created here, and activity entries bind a class.
 */
package app.bootstrap;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterInit;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.activity.PhoneLoginActivity;
import com.synerel.vosapp.activity.SettingActivity;
import com.synerel.vosapp.activity.SplashActivity;
import com.synerel.vosapp.activity.UserInfoActivity;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;

import app.router.ImmersiveStyleAction;
import app.router.OpenWebViewAction;
import app.router.ToggleFlagAction;
import app.router2.OpenUrlCallAction;

/**
 * Registers vosrouter URLs: the first four map to router actions and the rest map to activity
 * classes.
 */
public class UrlRouterRegistry implements IUrlRouterInit {

    /**
     * Each call to init makes all ten registerModule calls again, and a repeat call hands in new
     * action objects.
     */
    @Override
    public void init() {
        // URLs are registered exactly as written, including path spellings such as
        // can_pull_to_refreash, so callers have to use the same text.
        UrlRouterManager.getInstance().registerModule("vosrouter://webview/specialpage",
                new OpenWebViewAction());
        UrlRouterManager.getInstance().registerModule("vosrouter://host/action/open_with_browser",
                new OpenUrlCallAction());
        UrlRouterManager.getInstance()
                .registerModule("vosrouter://host/action/can_pull_to_refreash",
                        new ToggleFlagAction());
        UrlRouterManager.getInstance().registerModule("vosrouter://host/action/setNavBar",
                new ImmersiveStyleAction());

        UrlRouterManager.getInstance().registerModule("vosrouter://main/loading_page",
                SplashActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://main/main_page",
                MainActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://user/phone_login",
                PhoneLoginActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://user/user_info",
                UserInfoActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/setting",
                SettingActivity.class);

        UrlRouterManager.getInstance().registerModule("vosrouter://image/browse",
                ImageBrowseActivity.class);

    }
}
