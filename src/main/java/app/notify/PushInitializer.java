/*
 * Registers the device with each vendor push service: Huawei through HmsTokenFetcher, Honor, OPPO
 * through HeytapPushManager, vivo and Xiaomi. Each init method first checks the brand or SDK
 * support, then starts registration. For Honor and vivo, a delivered token is registered with
 * NotificationManage, stored under PUSH_DEVICE_TOKEN and reported through PushCpEventUtils. Their
 * failures are retried once, guarded by the push SDK init count in CommonsConfig: at 0 the init is
 * repeated and the count set to 1, and at 1 or more a PushInitErrorEvent is posted and
 * PUSH_REGISTER_ID_FAIL is set.
 */
package app.notify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;
import com.ralvevo.jalsalia.push.event.PushInitErrorEvent;
import com.ralvevo.jalsalia.push.hwpush.HmsTokenFetcher;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.ipc.HonorApiAvailability;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;

import m.PushOppoCallback;
import r1.PushClientManager;
import r1.PushTokenCallback;

/**
 * 厂商推送的初始化代码，尽量统一从这里处理
 */

public class PushInitializer {

	/**
	 * Gives true only on Huawei devices where the com.huawei.hwid package is installed with
	 * versionCode at least 20401300 and the EMUI API level, read by reflection from
	 * SystemProperties, is above 9. If the package is missing, getPackageInfo throws and the
	 * result is false.
	 */
	public static boolean isHuaweiPushSupported(Context context) {
		try {
			if (SDKUtils.isHUAWEI()) {
				PackageInfo pi = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
				int huaweiVersion = 0;
				// A separate try means a failed reflective read or parse only logs and leaves the
				// level at 0. The method still logs the versionCode, then returns false because 0
				// is not above 9.
				try {
					Class cls = Class.forName("android.os.SystemProperties");
					Method methodGet = cls.getDeclaredMethod("get", new Class[]{String.class});
					String emui10 = (String) methodGet.invoke(cls, "ro.build.hw_emui_api_level");
					huaweiVersion = Integer.parseInt(emui10);
				} catch (Throwable e) {
					MyLog.error(PushInitializer.class, e);
				}
				MyLog.info(PushInitializer.class, "huaweiPackage.versionCode = " + pi.versionCode + ", huaweiVersion = " + huaweiVersion);
				return pi.versionCode >= 20401300 && huaweiVersion > 9;
			}
		} catch (Throwable e) {
			MyLog.error(PushInitializer.class, e);
		}
		return false;
	}

	/**
	 * Returns true as soon as the token fetch is scheduled, whatever the fetch later yields. When
	 * push is unavailable it returns false, and on Honor devices it also reports an init event
	 * with "0","0".
	 */
	public static boolean initHonorPush(final Context context) {
		if (isHonorPushAvailable(context)) {
			MyLog.info(PushInitializer.class, "initHonorPush push init");
			// The client is initialized before the token is requested on a background task through
			// TaskUtil; onFinish does nothing.
			PushClientManager.getInstance().init(context, false);
			TaskUtil.asyncTask(new ITaskListener<Void>() {
				@Override
				public Void onConnection() {
					try {
						PushClientManager.getInstance().getToken(new PushTokenCallback<String>() {
							@Override
							public void onFailure(int errorCode, String errorMsg) {
								try {
									PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0",
											NotificationUtils.isNotificationEnabled(context)?"2":"1",
											SDKUtils.getNetWorkTypeDescription(context),
											errorMsg,
											"","","");
									// Retry once: when the shared count is 0 the Honor init runs
									// again and the count becomes 1. A later failure with the
									// count at 1 posts the error event and sets the failure flag.
									if (CommonsConfig.getInstance().getPushSdkInitCount() >= 1) {
										VipEventbus.getDefault().post(new PushInitErrorEvent());
										VipPreference preferUtils = new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext());
										preferUtils.setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
									} else {
										PushInitializer.initHonorPush(context);
										CommonsConfig.getInstance().setPushSdkInitCount(1);
									}
								} catch (Exception e) {
									e.printStackTrace();
									MyLog.debug(PushInitializer.class, e.getMessage());
								}
							}

							@Override
							public void onSuccess(final String pushToken) {
								MyLog.debug(PushInitializer.class, "get pushToken " + pushToken);
								if (!TextUtils.isEmpty(pushToken)) {
									// Passes 7 here, where the vivo path passes 6. Both register
									// callbacks report "1" and differ only in the message.
									NotificationManage.register(context, true, 7, pushToken, new NotificationManage.NotificationCallback() {
										@Override
										public void onUmcRegisterSuccess(String requestId) {
											String result = "1";
											PushCpEventUtils.sendPushNotificationUmcCpEvent(result, requestId, pushToken, "success");
										}

										@Override
										public void onUmcRegisterFail(Exception ex, String requestId, String errorMsg) {
											String result = "1";
											PushCpEventUtils.sendPushNotificationUmcCpEvent(result, requestId, pushToken, errorMsg);
										}
									});
								}
								CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, pushToken);
								PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1",
										NotificationUtils.isNotificationEnabled(context)?"2":"1",
										SDKUtils.getNetWorkTypeDescription(context),
										"success",
										pushToken,
										"","");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						try {
							PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0",
									NotificationUtils.isNotificationEnabled(context)?"2":"1",
									SDKUtils.getNetWorkTypeDescription(context),
									e.getMessage(),
									"","","");
							if (CommonsConfig.getInstance().getPushSdkInitCount() >= 1) {
								VipEventbus.getDefault().post(new PushInitErrorEvent());
								VipPreference preferUtils = new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext());
								preferUtils.setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
							} else {
								PushInitializer.initHonorPush(context);
								CommonsConfig.getInstance().setPushSdkInitCount(1);
							}
						} catch (Exception ee) {
							ee.printStackTrace();
							MyLog.debug(PushInitializer.class, ee.getMessage());
						}
					}
					return null;
				}

				@Override
				public void onFinish(Void result) {

				}

			});
			return true;
		}
		if (SDKUtils.isHonor()){
			PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0","0",SDKUtils.getNetWorkTypeDescription(context),"系统不支持荣耀sdk","","","");
		}

		return false;
	}


	/**
	 * Returns false on every path. When supported, it only asks HmsTokenFetcher to refresh the
	 * token.
	 */
	public static boolean initHuaweiPush(final Context context) {
		if (isHuaweiPushSupported(context)) {
			MyLog.info(PushInitializer.class, "huawei push init");
			HmsTokenFetcher.refreshToken(context);
		} else {
			// On Huawei devices without support, it reads the hwid versionCode and EMUI level
			// again, using the application context from CommonsConfig, and reports both in an init
			// event with "0","0". Any exception, such as a missing package or an unparsable level,
			// skips the report.
			if (SDKUtils.isHUAWEI()) {
                try {
                    PackageInfo pi = CommonsConfig.getInstance().getApp().getApplicationContext().getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                    int huaweiVersion = 0;
                    Class cls = Class.forName("android.os.SystemProperties");
                    Method methodGet = cls.getDeclaredMethod("get", new Class[]{String.class});
                    String emui10 = (String) methodGet.invoke(cls, "ro.build.hw_emui_api_level");
                    huaweiVersion = Integer.parseInt(emui10);
                    PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", "0", SDKUtils.getNetWorkTypeDescription(CommonsConfig.getInstance().getApp().getApplicationContext()), "系统版本不支持", "", "" + (pi != null ? pi.versionCode : 0), "" + huaweiVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}
		return false;
	}

	public static void initOppoPush(Context context) {
		try {
			// isOppoPushSupported already initializes the SDK once through the shared flag, so the
			// check below normally skips a second init.
			if (isOppoPushSupported(context)) {
				MyLog.info(PushInitializer.class, "oppo push init");
				if(!CommonsConfig.getInstance().isOppoPushInit()) {
					HeytapPushManager.init(context, CommonsConfig.getInstance().isDebug());
					CommonsConfig.getInstance().setOppoPushInit(true);
				}
				// Registration takes a PushOppoCallback for this context, and notification
				// permission is requested right after; any exception is logged.
				HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new PushOppoCallback(context));
				//通知权限申请
				HeytapPushManager.requestNotificationPermission();
            }
		} catch (Exception e) {
            MyLog.error(PushInitializer.class, e);
		}
	}

    /**
     * Has a side effect: the Heytap SDK is initialized on the first call and the flag set, which
     * isSupportPush needs. Any exception yields false.
     */
    public static boolean isOppoPushSupported(Context context) {
        try {
            if(!CommonsConfig.getInstance().isOppoPushInit()) {
                HeytapPushManager.init(context, CommonsConfig.getInstance().isDebug());
                CommonsConfig.getInstance().setOppoPushInit(true);
            }
            return HeytapPushManager.isSupportPush(context);
        }catch (Exception e){
            e.printStackTrace();
        }
       return false;
    }

	/**
	 * Runs only on vivo devices. initialize must come before turnOnPush, whose callback reports a
	 * state.
	 */
	public static void initVivoPush(final Context context) {
		if (SDKUtils.isVivo()) {
			try {
				MyLog.info(PushInitializer.class, "vivo push init");
                PushClient.getInstance(context).initialize();
				PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
					@Override
					public void onStateChanged(int state) {
						MyLog.debug(PushInitializer.class, "vivo push turnOnPush: " + state);
						try {
							// State 0 is the success path. An empty registration id does nothing
							// further: no registration, no report and no retry.
							if (state == 0) {
								String regId = PushClient.getInstance(context).getRegId();
								MyLog.debug(PushInitializer.class, "vivo push registerId: " + regId);
								if (!TextUtils.isEmpty(regId)) {
									NotificationManage.register(context, true, 6, regId, new NotificationManage.NotificationCallback() {
										@Override
										public void onUmcRegisterSuccess(String requestId) {
											String result = "1";
											PushCpEventUtils.sendPushNotificationUmcCpEvent(result, requestId, regId, "success");
										}

										@Override
										public void onUmcRegisterFail(Exception ex, String requestId, String errorMsg) {
											String result = "1";
											PushCpEventUtils.sendPushNotificationUmcCpEvent(result, requestId, regId, errorMsg);
										}
									});
									CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, regId);
									PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1",
											NotificationUtils.isNotificationEnabled(context)?"2":"1",
											SDKUtils.getNetWorkTypeDescription(context),
											"success",
											regId,
											"","");
								}
							} else {
								try {
									// The result code is "0" when the SDK is unsupported, "1" when
									// notifications are off, and "2" otherwise; the state number
									// is sent as the message.
									String result = "2";
									if (!PushClient.getInstance(context).isSupport()) {
										result = "0";
									} else if (!NotificationUtils.isNotificationEnabled(context)) {
										result = "1";
									}
									PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0",
											result,
											SDKUtils.getNetWorkTypeDescription(context),
                                            state + "",
                                            "", "","");
									// Same retry-once rule as Honor, but here the count is set to
									// 1 before calling initVivoPush again.
									if (CommonsConfig.getInstance().getPushSdkInitCount() >= 1) {
										VipEventbus.getDefault().post(new PushInitErrorEvent());
										VipPreference preferUtils = new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext());
										preferUtils.setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
									} else {
										CommonsConfig.getInstance().setPushSdkInitCount(1);
										PushInitializer.initVivoPush(context);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
                            MyLog.error(PushInitializer.class, e);
						}
					}
				});
			} catch (Throwable e) {
				MyLog.error(PushInitializer.class, "initVivoPush", e);
			}
		}
	}

	/**
	 * Runs only on Xiaomi devices. It registers first, then routes the SDK's log output to Log.d
	 * under this class's canonical name; setTag is ignored and any throwable is logged.
	 */
	public static void initXiaomiPush(Context context) {
		if (SDKUtils.isXiaomi()) {
			try {
				MyLog.info(PushInitializer.class, "xiaomi push init");
				MiPushClient.registerPush(context,"YOUR_XIAOMI_APP_ID","YOUR_XIAOMI_APP_KEY");
				LoggerInterface newLogger  = new LoggerInterface() {
					@Override
					public void setTag(String tag) {
					}
					@Override
					public void log(String content, Throwable t) {
						android.util.Log .d(PushInitializer.class.getCanonicalName(), content, t);
					}
					@Override
					public void log(String content) {
						android.util.Log .d(PushInitializer.class.getCanonicalName(), content);
					}
	            };
	            Logger.setLogger(context, newLogger);
			} catch (Throwable e) {
				MyLog.error(PushInitializer.class, "initXiaoMiPush", e);
			}
		}
	}

	/*
	 * 判断荣耀推送是否可用
	 */
	public static boolean isHonorPushAvailable(Context context) {
		// Non-Honor devices and any throwable give false. On Honor devices, push counts as
		// available only when HonorApiAvailability.b(context) returns 0.
		try {
			if (SDKUtils.isHonor()) {
				boolean isHonorPushAvailable = HonorApiAvailability.b(context) == 0 ? true : false;
				return isHonorPushAvailable;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

}
