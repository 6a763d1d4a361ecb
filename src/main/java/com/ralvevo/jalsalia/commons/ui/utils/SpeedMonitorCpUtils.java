/*
 * Builds a page-load timing report from a PageSpeedInfo and passes it to CpUserMonitor under the
 * m_native_page_load_new event. sendCp resolves the page name from the activity, copies the info's
 * extra fields, then adds load or touch timing and, for MainActivity, a startup time measured from
 * SpeedMonitor's static start times. In debug builds it also logs those times and the final map.
 */
package com.ralvevo.jalsalia.commons.ui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpNode;
import com.ralvevo.jalsalia.commons.logger.R;
import com.ralvevo.jalsalia.commons.logger.monitor.CpUserMonitor;
import com.ralvevo.jalsalia.commons.speedmonitor.PageSpeedInfo;
import com.ralvevo.jalsalia.commons.speedmonitor.SpeedMonitor;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class SpeedMonitorCpUtils {
	/**
	 * Two activity classes get fixed names; others use the name tagged on their CpNode, falling
	 * back to BaseActivity.getPageName when that tag is empty.
	 */
	private static String getPageName(Activity context){
		String className = context.getClass().getSimpleName();
		if("MainActivity".equals(className)){
			return "page_home";
		} else if("HalfPaymentActivity".equals(className)){
			return "page_te_payment_cashier_desk";
		}
		String pageName = (String)CpNode.from(context).opt(R.id.node_page);
		// The empty branch keeps the tagged name as it is.
		if(!TextUtils.isEmpty(pageName)){
			;
		} else if(context instanceof BaseActivity){
			pageName = ((BaseActivity)context).getPageName();
		}
		// A non-empty channel_name is appended, e.g. page_channel with channel news becomes
		// page_channel_news.
		if("page_channel".equals(pageName)){// 频道页，特殊处理
			String channel_name = (String)CpNode.from(context).opt("channel_name");
			if (!TextUtils.isEmpty(channel_name)) {
				pageName = pageName + "_" + channel_name;
			}
		}

		return pageName;
	}

	public static void sendCp(Activity context, PageSpeedInfo info){
		if(info == null){
			return;
		}
		String pageName  = getPageName(context);
        Map<String, String> mMaps = new HashMap<String, String>();
		
		// Extras go in first, so the fixed keys added below overwrite any extra with the same key.
		if(info.extras != null && info.extras.size() > 0){
			for(Map.Entry<String,String> entry:info.extras.entrySet()){
				mMaps.put(entry.getKey(), entry.getValue());
			}
		}
        mMaps.put("page_name", pageName);
        mMaps.put("user_action", info.isTouch ? "1":"0");
        // Without a touch, load_time is image load finish minus init, e.g. 1800 - 1000 gives
        // "800"; with a touch, action_time uses the touch time instead of the finish time.
        if (!info.isTouch) {
            mMaps.put("load_time", String.valueOf(info.imageLoadFinishTime - info.initTime));
		} else {
            // 触点
            mMaps.put("action_time", String.valueOf(info.touchTime - info.initTime));
        }

        String className = info.activityName;
        // Checked against info.activityName, not the activity class name that getPageName uses.
        if (className != null && TextUtils.equals(className, "MainActivity")) {
            if (SpeedMonitor.isHotLoad()) {// 热启动
                mMaps.put("startup_time", String.valueOf(info.imageLoadFinishTime - SpeedMonitor.appLoadingTime));
                mMaps.put("isHotLoad", "1");// 1 热启动
            } else {
                mMaps.put("startup_time", String.valueOf(info.imageLoadFinishTime- SpeedMonitor.appStartTime));
                mMaps.put("isHotLoad", "0");// 0 冷启动
                
            }

            if (CommonsConfig.getInstance().isDebug()) {
                if (SpeedMonitor.isHotLoad()) {
                    MyLog.info("SpeedMonitorCpUtils", "热启动时间 ：" + SpeedMonitor.appLoadingTime);
                } else {
                    MyLog.info("SpeedMonitorCpUtils", "冷启动时间 ：" + SpeedMonitor.appStartTime);
                }
            }
        }
        
        if (CommonsConfig.getInstance().isDebug()) {
            MyLog.info("SpeedMonitorCpUtils", info.activityName + "加载完时间 ：" + System.currentTimeMillis());
            MyLog.info("SpeedMonitorCpUtils", JsonUtils.parseObj2Json(mMaps) + " ---  imageSize:" + info.imageSize);
        }

        CpUserMonitor.monitor(context, "m_native_page_load_new", mMaps, null);
	}
}
