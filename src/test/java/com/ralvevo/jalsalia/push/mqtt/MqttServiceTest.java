/*
 * Logs in by SMS against the test back end and waits until the device registers its push channel
 * with regPlat 0. It then pushes six messages through Device.push, one for each cssType from 1 to
 * 6. Finally it checks each notification's layout or title, and that a tap on the first one ends
 * on NewSpecialActivity loading the message's page.
 */
package com.ralvevo.jalsalia.push.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.synerel.vosapp.commons.logic.baseview.NewSpecialActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import host.AppHost;
import host.BackEnd;
import host.Device;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {

    /**
     * Every id derives from cssType. For example, style 3 becomes push_id p3, group g3 and
     * msg_type 3, which is why the lookups below use the tag "g3" with id 3.
     */
    private static JSONArray message(int cssType, String title) throws Exception {
        JSONObject m = new JSONObject()
                .put("push_id", "p" + cssType).put("group_id", "g" + cssType).put("msg_type", cssType)
                .put("cssType", cssType).put("title", title).put("content", "今日有 " + cssType + " 条待办")
                .put("custom_property", new JSONObject().put("type", "101")
                        .put("value", "vosrouter://webview/specialpage?url=https://h5.example/web/activity.html").toString());
        // Only styles 4 and 5 carry a background picture, and those two are the ones checked
        // through bigContentView.
        if (cssType == 4 || cssType == 5) {
            m.put("bg_pic", "https://push-api.example/apns/pic/banner.png");
        }
        return new JSONArray().put(m);
    }

    private static boolean registered(BackEnd backEnd, String regPlat) {
        // The seen list is read under the backEnd lock, the same monitor the push tests' other
        // helpers take.
        synchronized (backEnd) {
            return backEnd.seen.stream().anyMatch(r -> r.path.equals("/apns/device_reg") && regPlat.equals(r.param("regPlat")));
        }
    }

    @Test
    public void theGatewaysPushesShowInSixStylesAndATapOpensThePage() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111");
        Application app = RuntimeEnvironment.getApplication();
        // Up to 50 rounds of 100 ms each, so registration gets about 5 seconds of host time.
        for (int i = 0; i < 50 && !registered(backEnd, "0"); i++) {
            host.run(100);
        }
        assertTrue("the device registers its push channel", registered(backEnd, "0"));

        // the push service that the app started, pointed at the gateway by its setting push_ip_list
        // (which the host writes, as this machine's address)
        assertNotNull("the app starts its push service", host.running(MqttService.class));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] titles = {"普通文本", "彩色文本", "右图", "大图", "底图", "渠道"};
        for (int style = 1; style <= 6; style++) {
            // titles[style - 1] pairs style 1 with the first title; each push must answer with
            // result ok.
            assertEquals("ok", new JSONObject(Device.push(message(style, titles[style - 1]).toString())).getString("result"));
        }
        // Notifications can appear after Device.push returns, so the host keeps running until six
        // are shown, at most 100 rounds of 100 ms.
        for (int i = 0; i < 100 && shadowOf(notifications).size() < 6; i++) {
            host.run(100);
        }
        assertEquals(6, shadowOf(notifications).size());
        Notification normal = shadowOf(notifications).getNotification("g1", 1);
        // Style 1 is checked on its collapsed contentView.
        assertEquals(com.synerel.vosapp.R.layout.brandhall_push_content, normal.contentView.getLayoutId());
        assertEquals(com.synerel.vosapp.R.layout.brandhall_push_right_image_small_simple,
                shadowOf(notifications).getNotification("g3", 3).contentView.getLayoutId());
        // Styles 4 and 5 are checked on the expanded view and style 6 by its title; style 2 is
        // covered only by the count of six.
        assertEquals(com.synerel.vosapp.R.layout.brandhall_push_click_image_big_content,
                shadowOf(notifications).getNotification("g4", 4).bigContentView.getLayoutId());
        assertEquals(com.synerel.vosapp.R.layout.brandhall_large_images,
                shadowOf(notifications).getNotification("g5", 5).bigContentView.getLayoutId());
        assertEquals("渠道", shadowOf(notifications).getNotification("g6", 6).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // a tap on the notification goes through NotificationActionActivity to the message's page
        host.steps("notification:今日有 1 条待办;wait:5000");
        // The notification step taps the notification whose text is style 1's content, then waits
        // 5 seconds before the screen is checked.
        assertTrue(host.screen(), host.current() instanceof NewSpecialActivity);
        assertTrue(shadowOf(((NewSpecialActivity) host.current()).getPageModel().webView).getLastLoadedUrl()
                .startsWith("https://h5.example/web/activity.html"));
    }
}
