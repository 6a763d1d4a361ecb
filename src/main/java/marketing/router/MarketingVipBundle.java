/*
 * On vipBundleInit, registers the marketing router paths through a fresh MarketingUrlRouterInit.
 */
package marketing.router;

import android.content.Context;

import com.ralvevo.jalsalia.commons.VipBundle;

public class MarketingVipBundle implements VipBundle {
    @Override
    public void vipBundleInit(Context context) {
        new MarketingUrlRouterInit().init();
    }
}
