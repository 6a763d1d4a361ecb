/*
 * Feeds JSON push messages straight into NotificationManage.messageArrived and checks the shadow
 * NotificationManager for what shows. Each test starts from pushReady, which installs the handler
 * and the PushNotificationHelper callback. Timing rules are tested by moving the main looper's
 * clock forward with idleFor. The picture case instead sleeps and idles while a background fetch
 * finishes.
 */
package com.ralvevo.jalsalia.push.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.synerel.vosapp.activity.NotificationActionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.push.notify.PushNotificationHelper;

/** The rules by which an arriving push message is shown: once, in time, not when expired. */
@RunWith(RobolectricTestRunner.class)
public class NotificationManageTest {
    private Application app;
    private NotificationManager notifications;

    /**
     * Runs before each test, so every message arrives with the handler and callback already in
     * place.
     */
    @Before
    public void pushReady() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManage.initHandler(app);
        NotificationManage.registerCallback(new PushNotificationHelper());
    }

    /**
     * showTime and expiredTime are epoch milliseconds, with 0 meaning unset in these tests.
     * msg_type 7 becomes the notification id and groupId its tag. tc 1 makes the message open its
     * screen at once, as the last-but-one test shows.
     */
    private static String message(String pushId, String groupId, long showTime, long expiredTime, int tc) throws Exception {
        return new JSONArray().put(new JSONObject().put("push_id", pushId).put("group_id", groupId).put("msg_type", 7)
                .put("cssType", 1).put("title", "待办提醒").put("content", "有 3 条待办").put("showTime", showTime)
                .put("expiredTime", expiredTime).put("tc", tc)).toString();
    }

    @Test
    public void aMessageShowsOnceInItsTimeAndNotOnceExpired() throws Exception {
        long now = System.currentTimeMillis();
        // The same push_id arrives twice, and only one notification may result.
        NotificationManage.messageArrived(app, message("p1", "g1", 0, 0, 0), "vip");
        NotificationManage.messageArrived(app, message("p1", "g1", 0, 0, 0), "vip");
        assertEquals("a repeated push shows once", 1, shadowOf(notifications).size());

        // expiredTime is one second in the past, so the message is dropped and the count stays at
        // 1.
        NotificationManage.messageArrived(app, message("p2", "g2", 0, now - 1000, 0), "vip");
        assertEquals("an expired push is dropped", 1, shadowOf(notifications).size());

        // showTime is 60 s ahead, so nothing shows yet; idling the looper for 61 s passes that
        // time, and the count reaches 2.
        NotificationManage.messageArrived(app, message("p3", "g3", now + 60000, 0, 0), "vip");
        assertEquals("a later push waits for its time", 1, shadowOf(notifications).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getNotification("g3", 7));
    }

    @Test
    public void aWaitingMessageIsDroppedByItsGroupsDeleteOrByANewerOneOfItsType() throws Exception {
        long later = System.currentTimeMillis() + 60000;
        JSONArray other = new JSONArray(message("p5", "g5", later, 0, 0));
        // p5 gets msg_type 8, so no later type-7 message can replace it; only the delete can drop
        // it.
        other.getJSONObject(0).put("msg_type", 8);
        NotificationManage.messageArrived(app, other.toString(), "vip");
        // A custom_property of type 98 whose value is g5 names the group whose waiting message is
        // dropped.
        String delete = new JSONArray().put(new JSONObject().put("push_id", "d5").put("group_id", "d5")
                .put("custom_property", new JSONObject().put("type", "98").put("value", "g5").toString())).toString();
        NotificationManage.messageArrived(app, delete, "vip");
        // p6 and p7 are both type 7 and both waiting; the newer p7 replaces p6, so after 61 s only
        // g7 shows.
        NotificationManage.messageArrived(app, message("p6", "g6", later, 0, 0), "vip");
        NotificationManage.messageArrived(app, message("p7", "g7", later, 0, 0), "vip");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("the deleted group and the older message of type 7 do not show", 1, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getNotification("g7", 7));
    }

    @Test
    public void aMessageToOpenAtOnceOpensItsScreenEvenWhenShownBefore() throws Exception {
        NotificationManage.messageArrived(app, message("p4", "g4", 0, 0, 0), "vip");
        // The repeat of p4 carries tc 1: it adds no second notification, but it still starts
        // NotificationActionActivity with push_id p4.
        NotificationManage.messageArrived(app, message("p4", "g4", 0, 0, 1), "vip");
        assertEquals(1, shadowOf(notifications).size());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p4", opened.getStringExtra("push_id"));
    }

    @Test
    public void aPictureMessageWhoseColoursHaveNoHashShows() throws Exception {
        JSONArray picture = new JSONArray(message("p8", "g8", 0, 0, 0));
        // The colours are given without a leading # and must still be accepted; cssType 5 with
        // bg_pic takes the picture path.
        picture.getJSONObject(0).put("cssType", 5).put("bg_pic", "https://img.example/push/banner.png")
                .put("title_color", "ffffff").put("content_color", "ff3f9d").put("bg_color", "181717");
        NotificationManage.messageArrived(app, picture.toString(), "vip");
        // the picture is fetched in the background and the notification built back on the main thread
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The id is 7 from msg_type even though cssType is 5, so the id follows msg_type and not
        // the style.
        assertNotNull(shadowOf(notifications).getNotification("g8", 7));
    }
}
