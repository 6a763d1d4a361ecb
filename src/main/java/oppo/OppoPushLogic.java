/*
 * Handles Heytap data messages without blocking the caller. processMessage logs the message and
 * parses it on a background thread. It keeps the message only when its action type is "0". Then,
 * on the UI thread, it posts a LoginEvent if a message was kept.
 */
package oppo;

import android.content.Context;
import android.util.Log;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.push.mqtt.HttpPushMessage;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.heytap.msp.push.mode.DataMessage;

import bolts.Task;
import com.synerel.vosapp.commons.logic.event.LoginEvent;

public abstract class OppoPushLogic {

    /**
     * Returns null for a null message, unparseable content, a parse exception, or any action type
     * other than "0". A message with action type "1" therefore yields null and no event.
     */
    private static HttpPushMessage parseActionMessage(DataMessage message) {
        try {
            if (message != null) {
                HttpPushMessage pushMessage = NotificationManage.paresJson(message.getContent());
                if (pushMessage != null) {
                    if ("0".equals(pushMessage.getActionType()))
                    {
                        return pushMessage;
                    }
                }
            }
        } catch (Exception e) {
            MyLog.error(OppoPushLogic.class, e);
        }
        return null;
    }

    /**
     * LoginEvent is posted only when task.getResult() is non-null, but the pull-up line is logged either
     * way.
     */
    private static Void sendPullUpEvent(Task<HttpPushMessage> task) {
        try {
            if (task.getResult() != null) {
                VipEventbus.getDefault().post(new LoginEvent());

            } else {
                Log.i("VipOppoPushLogic", "processMessage sptDataMessage message error");
            }
            Log.i("VipOppoPushLogic", "processMessage send active_te_oppopush_pullup");
        } catch (Exception e) {
            MyLog.error(OppoPushLogic.class, e);
        }
        return null;
    }

    public static void processMessage(final Context context, final DataMessage sptDataMessage) {
        Log.i("VipOppoPushLogic", "processMessage sptDataMessage = " + (sptDataMessage != null ? sptDataMessage.toString() : "null "));
        // The parse runs on the Bolts background executor. The continuation is scheduled on
        // UI_THREAD_EXECUTOR, so LoginEvent is always posted from the main thread.
        Task.callInBackground(() -> parseActionMessage(sptDataMessage)).continueWith(task -> sendPullUpEvent(task), Task.UI_THREAD_EXECUTOR);
    }
}
