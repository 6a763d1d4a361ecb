/*
 * Sends one push message through NotificationManage on a device whose maker is set to vivo, then
 * checks two things: the notification in the shade and a single launcher count broadcast. As in
 * NotificationManageTest, initHandler and registerCallback run before messageArrived.
 */
package app.badger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.ralvevo.jalsalia.push.mqtt.NotificationManage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.notify.PushNotificationHelper;
import host.Device;

/** On a vivo phone the app's own push shows its notification, and the launcher hears the count. */
@RunWith(RobolectricTestRunner.class)
public class VivoBadgerTest {

    @Test
    public void aPushOnAVivoPhoneShowsAndCountsOnTheLauncher() throws Exception {
        // The maker is set before anything else, so the whole push path runs as on a vivo phone.
        Device.maker("vivo");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManage.initHandler(app);
        NotificationManage.registerCallback(new PushNotificationHelper());
        // The notification is looked up by tag and id, which come from group_id g1 and msg_type 7;
        // cssType 1 is the plain text style, and "vip" is the source passed with the message.
        NotificationManage.messageArrived(app, new JSONArray().put(new JSONObject().put("push_id", "p1").put("group_id", "g1")
                .put("msg_type", 7).put("cssType", 1).put("title", "待办提醒").put("content", "有 3 条待办")).toString(), "vip");
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("g1", 7));
        // Exactly one broadcast with the launcher's count action is expected for the one message;
        // a second one would fail the test.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(i.getAction())).count());
    }
}
