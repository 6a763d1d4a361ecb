/*
 * Static handlers for vivo push events. A clicked notification's skip content is parsed into a
 * VCSPHttpPushMessage, tagged with the channel "vivo" and forwarded as JSON in an intent to the
 * app's notification-open activity. A new register ID is reported to VCSPPushService in the
 * background. The intent carries the "push_open_from" and "push_open_data" extras that
 * VCSPBaseNotificationActionActivityHelper reads, and "push_from_vivo" selects its vivo branch.
 */
package com.synerel.vcsp.plugin.vivo;

import android.content.Context;
import android.content.Intent;

import bolts.Task;

import com.google.gson.Gson;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.VCSPHttpPushMessage;
import com.synerel.vcsp.push.api.VCSPPushService;
import com.vivo.push.model.UPSNotificationMessage;

import java.util.concurrent.Callable;

public class VCSPVivoPushMessageReceiverHelper {

	public static void onNotificationMessageClicked(Context context,
	            UPSNotificationMessage message) {
	        String content = "";
	        if (message != null) {
	            content = message.getContent() + " " + message.getSkipContent();
	        }
	        LogUtils.debug(VCSPVivoPushMessageReceiverImpl.class, "onNotificationMessageClicked: " + content);
	        // A null message is logged with empty content and then ignored.
	        if (message == null) {
	            return;
	        }

		    try{
			    // paresJson returns null for empty, "{}" or "[]" content, so nothing is launched;
			    // parse failures land in the catch and are only logged.
			    VCSPHttpPushMessage pushMessageObject = VCSPHttpPushMessage.paresJson(message.getSkipContent());
			    if(pushMessageObject != null) {
                    pushMessageObject.setPush_channel("vivo");
                    // getCustomIntProperty gives -1 when "type" is absent, but a non-numeric value
                    // throws here and the catch skips the launch.
                    LogUtils.log("收到新消息: type=" + pushMessageObject.getCustomIntProperty("type"));
                    startActivityByClick(context,pushMessageObject);
			    }
		    }catch(Exception e){
			    LogUtils.error(VCSPVivoPushMessageReceiverImpl.class, e.getMessage());
		    }
	    }

	    public static void onReceiveRegId(Context context, final String regId) {
	        LogUtils.debug(VCSPVivoPushMessageReceiverImpl.class, "onReceiveRegId: " + regId);

		    Task.callInBackground(new Callable<Void>() {
			    @Override
			    public Void call() throws Exception {
				    // The vivo path passes 6 where the oppo callback passes 5.
				    VCSPPushService.getInstance().sendPushStatus(true, 6, regId);
				    return null;
			    }
		    });
	    }

	    public static void startActivityByClick(Context context, VCSPHttpPushMessage pushMessageObject) {
	        Intent intent = new Intent();
	        intent.setAction("com.ralvevo.jalsalia.push.notification.open.vivo");
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.putExtra("push_open_from", "push_from_vivo");
	        // The message is re-serialised by Gson as a single object, which is why the vivo
	        // branch of the click helper parses it with Gson rather than paresJson.
	        intent.putExtra("push_open_data", new Gson().toJson(pushMessageObject));
	        // NEW_TASK is required to start an activity from a context that may not be an
	        // activity, such as the receiver's context.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        context.startActivity(intent);
	    }
}
