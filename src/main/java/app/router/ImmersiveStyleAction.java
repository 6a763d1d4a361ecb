/*
 * Router action that reads page style settings from the intent's "params" JSON array and passes
 * them to the host context when it is a PageStateListener. It returns a CordovaResult whose
 * jsonData reports the top-bar offset. For any other context, or on a parse error, the result is
 * returned without jsonData and without isSuccess being set to true.
 */
package app.router;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.api.utils.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.baseview.PageStateListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImmersiveStyleAction implements IUrlRouterCallAction {


	/**
	 * Produces {"code":1,"data":{"top":N}}, where N is the status bar height in dp plus 44. Below
	 * Android M the height is taken as 0, so N is 44; if px2dip turns 72 px into 24 dp, N is 68.
	 */
	private JSONObject buildTopBarData(Context context, JSONArray params) throws Exception {
		JSONObject data = null;
		JSONObject parent = new JSONObject();
		parent.put("code", 1);
		data = new JSONObject();
		int validbarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			validbarHeight = SDKUtils.getStatusBarHeight(context);
		}
		data.put("top", SDKUtils.px2dip(context, validbarHeight) + 44);
		parent.put("data", data);
		return parent;
	}

	@Override
	public Object callAction(Context context, Intent intent) {
		String params = intent.getStringExtra("params");
		CordovaResult result = new CordovaResult();
		if(context instanceof PageStateListener) {
			try {
				JSONArray array = new JSONArray(params);
				List<CordovaParam> list = JsonUtil.toList(array);
				// Defaults apply when a key is absent; unknown keys are ignored, and if a key
				// repeats, the last value wins.
				boolean isWhite = false;
				boolean immersed = false;
				float opacity = 0f;
				String backgroundColor = null;
				for (CordovaParam p:list
					 ) {
					if("isWhite".equals(p.key)){
						isWhite = Boolean.parseBoolean(p.value);
					}else if("opacity".equals(p.key)){
						opacity = NumberUtils.stringToFloat(p.value);
					}else if("backgroundColor".equals(p.key)){
						backgroundColor = p.value;
					}else if("immersed".equals(p.key)){
						immersed = Boolean.parseBoolean(p.value);
					}
				}
				PageStateListener listener = (PageStateListener)context;
				// The style is applied before the result is built, so a failure in buildTopBarData
				// leaves the page restyled while isSuccess stays unset.
				listener.onStateChanged(isWhite,opacity,backgroundColor, immersed);
				result.jsonData = buildTopBarData(context, array);
				result.isSuccess = true;
			} catch (Exception e) {
				MyLog.error(getClass(),e.getMessage());
			}
		}
		return result;
	}

}
