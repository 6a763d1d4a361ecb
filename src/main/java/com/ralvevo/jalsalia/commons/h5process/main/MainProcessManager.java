/*
 * Relays events between this app's main process and the process whose name ends in ":h5", using
 * broadcasts limited to the app. One eagerly built instance holds the application context.
 * notifyEvent posts data to the local VipEventbus and, when the h5 process runs or the caller
 * forces it, rebroadcasts the data as a Serializable extra. init registers one receiver for four
 * actions sent from another process: event data goes to the proxy given by setProxy, calendar
 * updates go to the URL router, and click and page-record updates go to their stores.
 */
package com.ralvevo.jalsalia.commons.h5process.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.IMultiProcessEventPost;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.h5process.h5.H5ProcessService;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PageRecord;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.UserPageHistoryManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.MainProcessManagerProxy;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 主进程管理类
 */
public class MainProcessManager implements IMultiProcessEventPost {
	
	/**
	 * Built when the class loads, so CommonsConfig must already hold the application by the first
	 * use of this class, or context stays null.
	 */
	private static MainProcessManager mainProcessManager = new MainProcessManager();
	private Context context = null;
	private MainProcessManagerProxy proxy;
	private MainProcessManager()
	{
		this.context = CommonsConfig.getInstance().getApp();
	}
	
	/**
	 * True only when the process name equals the package name exactly; a named sub-process such as
	 * ":h5" counts as not main.
	 */
	private boolean currentIsMainProcess() {
		boolean result = true;

		if (!"com.ralvevo.jalsalia".equals(SDKUtils.getCurProcessName(context))) {
			result = false;
		}

		return result;
	}

	public static MainProcessManager getInstance() {
		return mainProcessManager;
	}

	/**
	 * Sends nothing unless isSendEventBus is true or an h5 process is found. Event-bus data is
	 * first posted locally. From the main process it is then broadcast under the plain action, and
	 * from any other process under the "_MAIN" action, which is the one init listens for. Data
	 * that is not Serializable goes out without the extra. Any failure is logged and swallowed.
	 */
	private void notifyH5ProcessMessage(String action, Object data, boolean isSendEventBus) {
		try {
			if (isSendEventBus || isH5ProcessRunning(context)) {
				if ("BROARDCAST_ACTION_EVENTBUS".equals(action)) {
					VipEventbus.getDefault().post(data);
					if (!currentIsMainProcess()) {
						action = action+"_MAIN";
					}
				}
				Intent intent = ReceiverRegisterCompat.createNotExportedBroadcastIntent(context, action);
				if (data != null && data instanceof Serializable) {
					intent.putExtra("BROARDCAST_DATA_KEY", (Serializable) data);
				}
				ReceiverRegisterCompat.sendNotExportedBroadcast(context, intent);
			}
		} catch (Exception e) {
			MyLog.error(MainProcessManager.class, "notifyH5ProcessGetMainData sendBroadcast error", e);
		}
	}

	/**
	 * The outer catch keeps any Throwable, including a failed cast, from escaping onReceive.
	 */
	public BroadcastReceiver processReceiveOrderBroadcast = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				MyLog.info("VipApplicationLike", "endTime=" + System.currentTimeMillis());
				String action = intent.getAction();
				Serializable data = null;
				try {
					if ("BROARDCAST_ACTION_EVENTBUS_MAIN".equals(action)) {
						// Reading the extra is guarded on its own, so a value that cannot be
						// deserialized leaves data null and the proxy call is skipped.
						try {
							data = intent.getSerializableExtra("BROARDCAST_DATA_KEY");
						} catch (Exception e) {
							MyLog.error(MainProcessManager.class, "MainProcessManager getSerializableExtra Exception", e);
						} catch (Error e) {
							MyLog.error(MainProcessManager.class, "MainProcessManager getSerializableExtra Error", e);
						} catch (Throwable e) {
							MyLog.error(MainProcessManager.class, "MainProcessManager getSerializableExtra Throwable", e);
						}
						try {
							// Until setProxy is called, event data from other processes is
							// dropped.
							if (data != null && proxy != null) {
									proxy.handleData(data);
								}
						} catch (Exception e) {
							MyLog.error(MainProcessManager.class, "MainProcessManager proxy.handleData");
						}
					} else if("BROARDCAST_ACTION_CALENDAR_UPDATE".equals(action)){
						if (intent.getExtras() != null) {
							// Only the extras are copied into a fresh Intent, so the router gets
							// the calendar data without the broadcast action.
							Intent mIntend = new Intent();

							mIntend.putExtras(intent.getExtras());
							UrlRouterManager.getInstance().callAction(context, "vosrouter://main/action/calendar_update_event", mIntend);
						}
					} else if ("com.ralvevo.jalsalia.BROARDCAST_ACTION_UPDATE_LATEST_CLICK_ACTIVITY".equals(action)) {
						String activityName = intent.getStringExtra("latestClickActivity");
						String activityParams = intent.getStringExtra("latestClickActivityParams");
						CpEvent.setLatestClickActivity(activityName);
						CpEvent.setLatestClickActivityParams(activityParams);
					} else if ("BROARDCAST_ACTION_UPDATE_PAGE_RECORD".equals(action)) {
						Serializable pageRecord = intent.getSerializableExtra("pageRecord");
						UserPageHistoryManager.getInstance().addPageRecord((PageRecord)pageRecord);
					}
				} catch(Throwable e) {
					MyLog.error(MainProcessManager.class, "MainProcessManager Throwable：", e);
				}
			}

		}
	};

	/**
	 * Must run before other processes send these four actions, since broadcasts sent before
	 * registration are not delivered here; registration errors are logged, not thrown.
	 */
	public void init() {
		try {
			MyLog.info(MainProcessManager.class, "registerReceiver");
			ReceiverRegisterCompat.registerNotExportedReceiver(context, processReceiveOrderBroadcast, new IntentFilter("BROARDCAST_ACTION_EVENTBUS_MAIN"));
			ReceiverRegisterCompat.registerNotExportedReceiver(context, processReceiveOrderBroadcast, new IntentFilter("BROARDCAST_ACTION_CALENDAR_UPDATE"));
			ReceiverRegisterCompat.registerNotExportedReceiver(context, processReceiveOrderBroadcast, new IntentFilter("com.ralvevo.jalsalia.BROARDCAST_ACTION_UPDATE_LATEST_CLICK_ACTIVITY"));
			ReceiverRegisterCompat.registerNotExportedReceiver(context, processReceiveOrderBroadcast, new IntentFilter("BROARDCAST_ACTION_UPDATE_PAGE_RECORD"));
		} catch (Exception e) {
			MyLog.error(MainProcessManager.class, "registerReceiver error", e);
		}
	}

	/**
	 * Unregistering a receiver that was never registered throws, and that exception is only logged
	 * here.
	 */
	public void destroy() {
		try {
			context.unregisterReceiver(processReceiveOrderBroadcast);
		} catch (Exception e) {
			MyLog.error(MainProcessManager.class, "registerReceiver error", e);
		}
	}

	/**
	 * Scans this app's running processes for a name ending in ":h5"; a missing ActivityManager or
	 * an empty list yields false.
	 */
	public boolean isH5ProcessRunning(Context context) {
		boolean result = false;

		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
			if (processInfoList != null && !processInfoList.isEmpty()) {
				for(ActivityManager.RunningAppProcessInfo pi : processInfoList) {
					if (pi != null && pi.processName != null && pi.processName.endsWith(":h5")) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * The kill action is sent only when an h5 process is seen.
	 */
	public void killH5ProcessBackground(Context context) {
		try {
			if (isH5ProcessRunning(context)) {
				ReceiverRegisterCompat.sendNotExportedBroadcast(context, "BROARDCAST_ACTION_KILLPROCESS");
			}
		} catch (Exception e) {
			MyLog.error(MainProcessManager.class, "sendBroadcast error", e);
		}
	}

	/**
	 * With isSendEventBus false, nothing is posted or broadcast while no h5 process runs.
	 */
	@Override
	public void notifyEvent(Object data) {
		notifyH5ProcessMessage("BROARDCAST_ACTION_EVENTBUS", data, false);
	}

	public void notifyH5ProcessGetMainData() {
		notifyH5ProcessMessage("BROARDCAST_ACTION_GETMAINDATA", null, false);
	}

    public void setProxy(MainProcessManagerProxy proxy) {
        this.proxy = proxy;
    }

	/**
	 * Passing true posts locally and broadcasts even when no h5 process is found.
	 */
	@Override
	public void notifyEvent(Object data, boolean isSendEventBus) {
		notifyH5ProcessMessage("BROARDCAST_ACTION_EVENTBUS", data, isSendEventBus);
	}

	/**
	 * Repeated calls while the h5 process runs only log.
	 */
	public void checkProcessAndOpen(Context context) {
		if (!isH5ProcessRunning(context)) {
			MyLog.info(MainProcessManager.class, "checkProcessAndOpen isH5 not running");
			try {
				Intent intent = new Intent(context, H5ProcessService.class);
				context.startService(intent);
			} catch(Exception e) {
				MyLog.error(MainProcessManager.class, "startService H5ProcessService error", e);
			}
		} else {
			MyLog.info(MainProcessManager.class, "checkProcessAndOpen isH5 running");
		}
	}
}
