/*
 * When the bundle is initialized, registers the supply-chain web route by running
 * SupplyChainRouterInit.
 */
package app.supplychain;

import android.content.Context;

import com.ralvevo.jalsalia.commons.VipBundle;

public class SupplyChainBundle implements VipBundle {
    public void vipBundleInit(Context context) {
        (new SupplyChainRouterInit()).init();
    }
}
