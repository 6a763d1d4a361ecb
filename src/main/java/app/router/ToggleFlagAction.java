/*
 * Reads "flag" from the intent's JSON params and turns pull-to-refresh on the host page model on
 * or off. Refresh is enabled only when flag is exactly "1". isSuccess is set to true even when the
 * context returns no page model and nothing is changed.
 */
package app.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.api.utils.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.logic.baseview.PageStateListener;
import com.synerel.vosapp.commons.logic.baseview.TopicWebPage;

import java.util.List;

import org.json.JSONArray;

public class ToggleFlagAction implements IUrlRouterCallAction {

	@Override
	public Object callAction(Context context, Intent intent) {
		String params = intent.getStringExtra("params");
		CordovaResult result = new CordovaResult();
		if (context instanceof PageStateListener) {
			try {
				JSONArray array = new JSONArray(params);
				List<CordovaParam> list = JsonUtil.toList(array);
				String flag = null;
				// The first "flag" entry wins because the loop stops there.
				for (CordovaParam p : list) {
					if ("flag".equals(p.key)) {
						flag = p.value;
						break;
					}
				}
				PageStateListener listener = (PageStateListener) context;
				TopicWebPage view = listener.getPageModel();
				if (view != null) {
					// TextUtils.equals accepts null, so a missing flag, or values such as "true"
					// or "01", all disable refresh.
					if (TextUtils.equals("1", flag)) {
						view.setRefreshEnabled(true);
					} else {
						view.setRefreshEnabled(false);
					}
				}
				result.isSuccess = true;
			} catch (Exception e) {
				MyLog.error(getClass(), e.getMessage());
			}
		}
		return result;
	}
}
