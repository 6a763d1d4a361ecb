/*
 * Registers SupplyChianWebActivity under the local webview router URL with UrlRouterManager's
 * shared instance, so the router resolves that URL to that activity class.
 */
package app.supplychain;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterInit;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.supplychain.activity.SupplyChianWebActivity;

public class SupplyChainRouterInit implements IUrlRouterInit {
    public void init() {
        UrlRouterManager.getInstance().registerModule("vosrouter://webview/local", SupplyChianWebActivity.class);
    }
}
