/*
 * Handles a notification-click intent. It reads "push_open_from" to pick the source and parses
 * "push_open_data" into a VCSPHttpPushMessage. It then either gives the message to the registered
 * click listener or launches the app's main activity, finishes the calling activity and posts a
 * click-report URL in the background. State passes between these steps through static fields, so
 * handlePushIntent must set pushMessage and packageName before dispatchPushClick and reportClick
 * read them.
 */
package com.synerel.vcsp.push.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import bolts.Task;

import com.google.gson.Gson;
import com.synerel.vcsp.basesdk.http.HttpRequestClient;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.impl.PushActionProvider;

import java.util.concurrent.Callable;

/**
 * 通知栏点击事件
 */
public class VCSPBaseNotificationActionActivityHelper {

	/**
	 * Set on each click by handlePushIntent and read by launchMainApp and reportClick; a later
	 * click overwrites it.
	 */
	private static VCSPHttpPushMessage pushMessage;
	private static String packageName;
	/**
	 * contentValue and contentType are only read for the log line in the oppo/huawei branch.
	 */
	private static String contentValue = "";
	private static int contentType = -1;

	/**
	 * 处理通知栏点击事件
	 */
	public static void handlePushIntent(Activity context) {
		Intent intent = context.getIntent();
		packageName = context.getPackageName();
		if (intent == null) {
			context.finish();
			return;
		}
		String from = null;
		try {
			from = intent.getStringExtra("push_open_from");
		} catch (Throwable e) {
			LogUtils.logException(VCSPBaseNotificationActionActivityHelper.class, e);
			context.finish();
			return;
		}

		// Oppo and huawei data is in the JSON-array form that paresJson expects; a parse failure
		// leaves pushMessage null, yet the click is still dispatched and only the report is
		// skipped.
		if ("push_from_oppo".equals(from) || "push_from_huawei".equals(from)) {
			String data = intent.getStringExtra("push_open_data");
			LogUtils.debug(VCSPBaseNotificationActionActivity.class, from + " : " + data);
			try {
				pushMessage = VCSPHttpPushMessage.paresJson(data);
			} catch (Exception e) {
				pushMessage = null;
				LogUtils.logException(VCSPBaseNotificationActionActivity.class, e);
			}

			dispatchPushClick(from, context);

			int type = contentType;
			String value = contentValue;
			LogUtils.info(VCSPBaseNotificationActionActivity.class, " content type : " + type + ", value = " + value);
			return;
		} else if ("push_from_vivo".equals(from)) {
			String data = intent.getStringExtra("push_open_data");
			// Parsed with Gson as one object, matching the single-object JSON the vivo receiver
			// helper writes.
			pushMessage = new Gson().fromJson(data, VCSPHttpPushMessage.class);
			dispatchPushClick(from, context);
			return;
		} else if ("push_from_vip".equals(from)) {
			String data = intent.getStringExtra("push_open_data");
			pushMessage = new Gson().fromJson(data, VCSPHttpPushMessage.class);
			dispatchPushClick(from, context);
			return;
		} else {
			// An unknown or missing source just closes the activity, with no dispatch and no
			// report.
			context.finish();
		}
		
	}

	private static void dispatchPushClick(String from, Activity context) {
		LogUtils.log("click notification");
		// A registered listener takes over navigation entirely; the main app is launched only when
		// there is no listener.
		if (VCSPPushService.getInstance().getNotificationClickListener() != null) {
			VCSPPushService.getInstance().getNotificationClickListener().onNotificationClick(context, pushMessage);
		} else {
			launchMainApp(context);
		}
		// Finishing comes after navigation has started, and the report is sent last; reportClick
		// does nothing when pushMessage is null.
		context.finish();
		reportClick();
	}

	private static void reportClick() {
		if (pushMessage != null) {
			// A missing push id becomes "", and a missing config or app account gives an empty
			// mid; the wake symbol is passed through as-is.
			final String url = PushActionProvider.buildClickUrl((pushMessage.getPush_id() == null) ? "" : pushMessage.getPush_id(),
					(VCSPPushService.getInstance().getPushConfig() != null && VCSPPushService.getInstance().getPushConfig().getAppAccount() != null) ? VCSPPushService.getInstance().getPushConfig()
							.getAppAccount().getMid() : "", packageName, pushMessage.getWakeSymbol());
			LogUtils.info(VCSPBaseNotificationActionActivity.class, "url: " + url);
			postUrlInBackground(url);
		}
	}

	private static void postUrlInBackground(final String url) {
		// The request runs on a bolts background thread, so the click path does not wait for the
		// network.
		Task.callInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				HttpRequestClient.getInstance().requestUrl(url);
				return null;
			}
		});
	}

	private static void launchMainApp(Context context) {
		// Uses this package's launch intent and carries the message as a Serializable extra,
		// flagged as coming from outside the app with OUTAPP_TYPE set to GT_MESSAGE_TYPE_OPEN.
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		i.putExtra("FROM_OUTAPP_TYPE", true);
		i.putExtra("OUTAPP_TYPE", VCSPHttpPushMessage.GT_MESSAGE_TYPE_OPEN);
		i.putExtra("OUTAPP_DATA", pushMessage);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

}
