/*
 * Per-process singleton that registers one receiver for several actions and reacts to them. It can
 * exit the ":h5" process, ask for main-process data, pass deserialized models to a proxy, request
 * an h5 restart, or forward calendar extras to the URL router. sum counts H5 pages through add and
 * delete calls, whether made directly or through broadcasts, and zero means none are open. Both
 * kill actions and checkProcessAndExit act only when that count is zero.
 */
package com.ralvevo.jalsalia.commons.h5process.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.ralvevo.jalsalia.commons.config.BundleConfig;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.H5ProcessManagerProxy;

import java.io.Serializable;

public class H5ProcessManager {
	private Context context = null;
	/**
	 * Static flag that addRefCount sets and only the delayed kill task clears. It stops
	 * BROARDCAST_KILL_H5 from exiting a process that has never counted an H5 page.
	 */
	public static boolean mIsH5PageIntoed = false;
	private static H5ProcessManager h5ProcessManager = new H5ProcessManager();
	private H5ProcessManagerProxy proxy;

	private int sum = 0;

	/**
	 * The context is the application object from CommonsConfig. The same receiver instance is
	 * registered once per action, and a failure on any registration skips all the ones after it.
	 */
	private H5ProcessManager() {
		context = CommonsConfig.getInstance().getApp();
		try {
			MyLog.info(H5ProcessManager.class, "registerReceiver");
			ReceiverRegisterCompat.registerNotExportedReceiver(context,h5ProcessReceiveOrderBroadcast, new IntentFilter(
					"BROARDCAST_ACTION_KILLPROCESS"));
			ReceiverRegisterCompat.registerNotExportedReceiver(context,h5ProcessReceiveOrderBroadcast, new IntentFilter(
					"BROARDCAST_ACTION_GETMAINDATA"));
			ReceiverRegisterCompat.registerNotExportedReceiver(context,h5ProcessReceiveOrderBroadcast, new IntentFilter(
					"BROARDCAST_ACTION_EVENTBUS"));
			ReceiverRegisterCompat.registerNotExportedReceiver(context,h5ProcessReceiveOrderBroadcast, new IntentFilter(
					"BROARDCAST_KILL_H5"));
			ReceiverRegisterCompat.registerNotExportedReceiver(context,h5ProcessReceiveOrderBroadcast, new IntentFilter(
					"BROARDCAST_ACTION_CALENDAR_UPDATE"));

			//h5引用计算
			ReceiverRegisterCompat.registerNotExportedReceiver(context,h5ProcessReceiveOrderBroadcast, new IntentFilter(
					"com.ralvevo.jalsalia.BROARDCAST_H5_REF_ADD"));
			ReceiverRegisterCompat.registerNotExportedReceiver(context,h5ProcessReceiveOrderBroadcast, new IntentFilter(
					"com.ralvevo.jalsalia.BROARDCAST_H5_REF_DEL"));
		} catch (Exception e) {
			MyLog.error(H5ProcessManager.class, "registerReceiver error", e);
		}
	}

	public static H5ProcessManager getInstance() {
		return h5ProcessManager;
	}

	public void deleteRefCount() {
		sum--;
	}
	public void addRefCount() {
		sum++;
		mIsH5PageIntoed = true;
	}

	public boolean isNoH5ActivityRunning() {
		return sum == 0;
	}

	/**
	 * Exits only when no H5 page is counted and heap in use is at least two thirds of the maximum.
	 * For example, with a 300 MB maximum the threshold is 200 MB: 210 MB in use exits, 190 MB
	 * stays.
	 */
	public void checkProcessAndExit(Context context) {
		MyLog.info(H5ProcessManager.class, "H5ProcessManager checkProcessAndExit");
		boolean canExit = false;
		if (isNoH5ActivityRunning()) {
			long allocatedSize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			// Multiplying before dividing keeps the long arithmetic exact; dividing first, 300 / 3
			// * 2 still gives 200, but 299 / 3 * 2 gives 198 instead of 199.
			canExit = allocatedSize >= Runtime.getRuntime().maxMemory() * 2 / 3;
			MyLog.info(H5ProcessManager.class, "allocated size = " + allocatedSize + ", result = " + canExit);
		}
		if (canExit) {
			System.exit(0);
		}
	}

	/**
	 * 处理发往 h5 进程的广播
	 */
	public BroadcastReceiver h5ProcessReceiveOrderBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("BROARDCAST_ACTION_KILLPROCESS".equals(action)) {
					MyLog.info(H5ProcessManager.class, "H5Process kill startImproveUserInfoToMyCenterProcess");
					if (isNoH5ActivityRunning()) {
						String applicationName = SDKUtils.getCurProcessName(context);
						// The name check makes this a no-op in any process whose name lacks the
						// ":h5" suffix, even though that process gets the same receiver.
						if (applicationName.endsWith(":h5")) {
							System.exit(0);
						}
					}
				} else if ("BROARDCAST_ACTION_GETMAINDATA".equals(action)) {
					MyLog.info(H5ProcessManager.class, "H5Process getData startImproveUserInfoToMyCenterProcess");
					H5ProcessTransportManager.getInstance().getMainProcessData(null);
				} else if ("BROARDCAST_ACTION_EVENTBUS".equals(action)) {
					Serializable model = null;
					// Deserialization can fail with either exceptions or errors, such as a class
					// that cannot be loaded. All three catches log the failure and leave model
					// null, so nothing is forwarded.
					try {
						model = intent.getSerializableExtra("BROARDCAST_DATA_KEY");
					} catch (Exception e) {
						MyLog.error(H5ProcessManager.class, "H5Process getData getSerializableExtra Exception", e);
					} catch (Error e) {
						MyLog.error(H5ProcessManager.class, "H5Process getData getSerializableExtra Error", e);
					} catch (Throwable e) {
						MyLog.error(H5ProcessManager.class, "H5Process getData getSerializableExtra Throwable", e);
					}
					// Models that arrive before setProxy has been called are dropped.
					if (model != null && proxy != null) {
						proxy.handleData(model);
					}
				} else if ("BROARDCAST_KILL_H5".equals(action)) {
					MyLog.info(H5ProcessManager.class,
							"testH5 kill " + "BROARDCAST_KILL_H5" + " mIsH5PageIntoed " + mIsH5PageIntoed);
					if (mIsH5PageIntoed && isNoH5ActivityRunning()) {
						String applicationName = SDKUtils.getCurProcessName(context);
						if (applicationName.endsWith(":h5")) {
							// The restart request goes out first. The exit is posted 500 ms later
							// on a Handler bound to the receiving thread's Looper, so onReceive
							// returns before the process ends.
							ReceiverRegisterCompat.sendNotExportedBroadcast(context,"BROARDCAST_RESTART_H5");

							//500ms后再退出进程
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									MyLog.info(H5ProcessManager.class, "testH5 do kill " + "BROARDCAST_KILL_H5");
									mIsH5PageIntoed = false;//因为使用了广播通知重新拉取 :h5进程，所以标记改成false
									System.exit(0);
								}
							}, 500);
						}
					}
				} else if ("BROARDCAST_ACTION_CALENDAR_UPDATE".equals(action)) {
					// Only the extras are copied into a new Intent, so the router gets the
					// calendar data without this broadcast's action.
					if (intent.getExtras() != null) {
						Bundle extras = intent.getExtras();
						Intent newIntent = new Intent();
						newIntent.putExtras(extras);
						UrlRouterManager.getInstance().callAction(context, "vosrouter://main/action/calendar_update_event", newIntent);
					}
				} else if ("BROARDCAST_INSTALL_BUNDLE".equals(action)) {
					String bundleName = intent.getStringExtra("bundleName");
					try {
						BundleConfig.getInstance().installBundle(bundleName, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("com.ralvevo.jalsalia.BROARDCAST_H5_REF_ADD".equals(action)) {
					// Count broadcasts carry no data; each one moves sum by exactly one.
					addRefCount();
				} else if ("com.ralvevo.jalsalia.BROARDCAST_H5_REF_DEL".equals(action)) {
					deleteRefCount();
				}
			}
		}
	};

	/**
	 * One unregisterReceiver call removes every filter registered for this receiver. The singleton
	 * is never rebuilt, so no broadcasts arrive in this process after that.
	 */
	public void onDestroy() {
		try {
			context.unregisterReceiver(h5ProcessReceiveOrderBroadcast);
		} catch (Exception e) {
			MyLog.error(H5ProcessManager.class, "unregisterReceiver error", e);
		}
	}

	public void setProxy(H5ProcessManagerProxy proxy) {
		this.proxy = proxy;
	}
}
