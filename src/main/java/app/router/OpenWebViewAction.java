/*
 * Opens the intent's url in NewSpecialActivity by reusing the incoming intent. When called from a
 * NewSpecialActivity whose WebViewCountHelper limit is reached, it hands the url to
 * GotoOutWebviewUrlOverrideResult instead. It returns true on every path.
 */
package app.router;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GotoOutWebviewUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.ralvevo.jalsalia.commons.utils.WebViewCountHelper;
import com.synerel.vosapp.commons.logic.baseview.NewSpecialActivity;

public class OpenWebViewAction implements IUrlRouterCallAction {


	@Override
	public Object callAction(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
        boolean inSpecial = context instanceof NewSpecialActivity;
        if(inSpecial &&  !WebViewCountHelper.getInstance().isCanOpenWebView()){
			new GotoOutWebviewUrlOverrideResult(url).execResult(context);
		}else {
			if (inSpecial) {
				// Only openings from an existing NewSpecialActivity are flagged and counted;
				// launches from any other context leave the counter unchanged.
				intent.putExtra("IS_CREATE_BY_SCHEMA", true);
				WebViewCountHelper.getInstance().increase();
			}
			intent.setClass(context, NewSpecialActivity.class);
			context.startActivity(intent);
		}
		return true;
	}

}
