/*
 * Carries events from the main process to other processes of this app as package-scoped broadcasts
 * with a Serializable payload, and starts the H5 process service on demand. A process receives
 * these events only after it has called registerReceiver; its receiver then reposts each payload
 * on that process's local EventBusHelper. The singleton is created when the class loads, so the
 * shared appContext is fixed from AppInfo at that moment.
 */
package app.process;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.eventbus.EventBusHelper;
import app.eventbus.EventNotifier;

import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessService;

import vcsp.util.AppInfo;
import vcsp.util.LogUtils2;

import java.io.Serializable;
import java.util.List;

/**
 * 由主进程启动实现的H5进程.针对H5进程事件管理
 */
public class MainProcessManager implements EventNotifier {

	/**
	 * Built eagerly at class load, so appContext holds whatever AppInfo.getAppContext returns at
	 * first use of this class and is never refreshed.
	 */
	private static MainProcessManager instance = new MainProcessManager();

	private Context appContext = null;

	private MainProcessManager() {
		this.appContext = AppInfo.getAppContext();
	}

	public static MainProcessManager getInstance() {
		return instance;
	}

	/**
	 * H5进程是否正在运行
	 */
	private boolean isH5ProcessRunning(Context context) {
		// The H5 process counts as running when any listed process name ends with the
		// ":com.synerel.vcsp.h5" suffix. Null entries and null names are skipped.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
			if (runningAppProcessInfos != null && !runningAppProcessInfos.isEmpty()) {
				for (ActivityManager.RunningAppProcessInfo app : runningAppProcessInfos) {
					if (app != null) {
						String processName = app.processName;
						if (processName != null) {
							if (processName.endsWith(":com.synerel.vcsp.h5")) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 如H5进程未启动，启动H5进程
	 */
	public void startH5ProcessIfNeeded(Context context) {
		LogUtils2.info(this.getClass(), "checkProcessAndOpen ");
		// Exceptions from startService are logged and swallowed, so the caller gets no signal that
		// the service failed to start.
		if (!isH5ProcessRunning(context)) {
			try {
				Intent intent = new Intent(context, VCSPH5ProcessService.class);
				context.startService(intent);
			} catch (Exception e) {
				LogUtils2.errorWithCaller(this.getClass(), "startService H5ProcessService error", e);
			}
		}
	}

	private void sendBroadcastEvent(String action, Object data, boolean post) {
		try {
			// post=true forces the broadcast; post=false sends it only when the H5 process is
			// found running, otherwise the event is dropped without any log.
			if (!post) {
				post = isH5ProcessRunning(appContext);
			}
			if (post) {
				Intent intent = new Intent(action);
				// Restricting the intent to this app's package keeps receivers in other apps from
				// getting the event.
				intent.setPackage(appContext.getPackageName());
				// A non-Serializable payload is not attached, but the broadcast is still sent; the
				// receiver then finds no extra and posts nothing.
				if (data != null && data instanceof Serializable) {
					intent.putExtra(BROARDCAST_DATA_KEY, (Serializable) data);
				}
				appContext.sendBroadcast(intent);
			}
		} catch (Exception e) {
			LogUtils2.errorWithCaller(this.getClass(), "notifyH5ProcessGetMainData sendBroadcast error", e);
		}
	}

	private static final String BROARDCAST_ACTION_EVENTBUS = "BROARDCAST_ACTION_EVENTBUS";
	private static final String BROARDCAST_DATA_KEY = "BROARDCAST_DATA_KEY";
	/**
	 * Handles only the eventbus action and forwards the payload to EventBusHelper in whatever
	 * process this receiver is registered in; post failures are logged without the exception.
	 */
	public BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (BROARDCAST_ACTION_EVENTBUS.equals(action)) {
					Serializable data = intent.getSerializableExtra(BROARDCAST_DATA_KEY);
					if (data != null) {
						try {
							EventBusHelper.getInstance().post(data);
						} catch (Exception e) {
							LogUtils2.error(MainProcessManager.class, "MainProcessManager eventbus post");
						}
					}
				}
			}
		}
	};

	public void registerReceiver() {
		try {
			LogUtils2.info(this.getClass(), "registerReceiver");
			// Registers as a not-exported receiver whose filter matches only the eventbus action.
			ReceiverRegisterCompat.registerNotExportedReceiver(appContext, eventReceiver, new IntentFilter(BROARDCAST_ACTION_EVENTBUS));
		} catch (Exception e) {
			LogUtils2.errorWithCaller(this.getClass(), "registerReceiver error", e);
		}
	}

	// /////////////////////////eventbus for H5 process (主进程)
    @Override
    public void notifyEvent(Object data, boolean post) {
        // EventNotifier entry point; every event goes out under the single eventbus action, and
        // the receiving side tells events apart only by payload type.
        sendBroadcastEvent(BROARDCAST_ACTION_EVENTBUS, data, post);
    }
}
