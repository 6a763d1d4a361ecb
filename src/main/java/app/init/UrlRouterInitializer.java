/*
 * Registers each router URL the app handles with UrlRouterManager: four URLs are bound to handler
 * instances and six to activity classes.
 */
package app.init;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterInit;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.activity.PhoneLoginActivity;
import com.synerel.vosapp.activity.SettingActivity;
import com.synerel.vosapp.activity.SplashActivity;
import com.synerel.vosapp.activity.UserInfoActivity;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;

import app.router.OpenWebViewAction;
import app.router.ImmersiveStyleAction;
import app.router.ToggleFlagAction;

import app.router2.OpenUrlCallAction;

public class UrlRouterInitializer implements IUrlRouterInit {
    @Override
    public void init() {
        // A single handler instance is created per URL here, so any state it keeps is shared by
        // every use of that URL.
        UrlRouterManager.getInstance().registerModule("vosrouter://webview/specialpage", new OpenWebViewAction());
        UrlRouterManager.getInstance().registerModule("vosrouter://host/action/open_with_browser", new OpenUrlCallAction());
        UrlRouterManager.getInstance().registerModule("vosrouter://host/action/can_pull_to_refreash", new ToggleFlagAction());
        UrlRouterManager.getInstance().registerModule("vosrouter://host/action/setNavBar", new ImmersiveStyleAction());
        // Activity routes register the class itself rather than an instance.
        UrlRouterManager.getInstance().registerModule("vosrouter://main/loading_page", SplashActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://main/main_page", MainActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://user/phone_login", PhoneLoginActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://user/user_info", UserInfoActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/setting", SettingActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://image/browse", ImageBrowseActivity.class);
    }
}
