package app.bootstrap;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterInit;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.activity.PhoneLoginActivity;
import com.synerel.vosapp.activity.SettingActivity;
import com.synerel.vosapp.activity.SplashActivity;
import com.synerel.vosapp.activity.UserInfoActivity;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;

import app.browser.ActivityRouteModule;

import app.router.CanPullToRefreshRouteModule;
import app.router.NavBarRouteModule;
import app.router.WebViewRouteModule;

/**
 * Registers vosrouter URLs: the first four map to route modules and the rest map to activity
 * classes.
 */
public class UrlRouterRegistry implements IUrlRouterInit {

    @Override
    public void init() {
        UrlRouterManager.getInstance().registerModule("vosrouter://webview/specialpage",
                new WebViewRouteModule());
        UrlRouterManager.getInstance().registerModule("vosrouter://host/action/open_with_browser",
                new ActivityRouteModule());
        // The key spelling "can_pull_to_refreash" is matched exactly, so callers must send that
        // same string.
        UrlRouterManager.getInstance()
                .registerModule("vosrouter://host/action/can_pull_to_refreash",
                        new CanPullToRefreshRouteModule());
        // The key is case-sensitive: "setNavBar" must be sent in this camel case.
        UrlRouterManager.getInstance().registerModule("vosrouter://host/action/setNavBar",
                new NavBarRouteModule());

        // From here on the keys map to activity classes rather than module instances.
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
