/*
 * Registers two router paths with the UrlRouterManager singleton: the main marketing path maps to
 * a new MarketingMainModule instance, and the PC-introduce path maps to an activity class.
 */
package marketing.router;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterInit;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.marketing.activity.PCIntroduceActivity;

import marketing.module.MarketingMainModule;

public class MarketingUrlRouterInit implements IUrlRouterInit {
    @Override
    public void init() {
        UrlRouterManager.getInstance().registerModule("vosrouter://marketing/marketing_main", new MarketingMainModule());
        UrlRouterManager.getInstance().registerModule("vosrouter://marketing/marketing_pc_introduce", PCIntroduceActivity.class);
    }
}
