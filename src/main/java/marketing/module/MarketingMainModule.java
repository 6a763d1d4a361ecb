package marketing.module;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.synerel.vosapp.marketing.fragment.MarketingMainFragment;

/**
 * The marketing tab's route action: returns the tab's fragment built from the intent.
 */
public class MarketingMainModule implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        return MarketingMainFragment.newInstance(intent);
    }
}
