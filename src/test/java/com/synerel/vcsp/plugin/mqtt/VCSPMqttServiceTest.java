package com.synerel.vcsp.plugin.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vcsp.plugin.huawei.VCSPHuaweiPushReceiver;
import com.synerel.vcsp.plugin.vivo.VCSPVivoPushMessageReceiverImpl;
import com.synerel.vcsp.push.api.VCSPPushService;
import com.synerel.vosapp.supplychain.push.JumpActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import host.AppHost;
import host.BackEnd;
import host.Device;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VCSPMqttServiceTest {

    @Test
    public void theSixHourAlarmBringsTheVcspPushBackAndItsMessagesShow() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111");
        Application app = RuntimeEnvironment.getApplication();
        String mid = CommonsConfig.getInstance().getMid();

        // the alarm that the VCSP push service keeps, sent as its alarm sends it (the action, to the
        // app's package): the device registers (mars_cid) and the MQTT service starts towards the
        // gateway host
        app.sendBroadcast(new Intent("com.jalsalia.pushClient.ON_ALARM").setPackage(app.getPackageName()));
        for (int i = 0; i < 50 && host.running(VCSPMqttService.class) == null; i++) {
            host.run(100);
        }
        assertNotNull("the VCSP MQTT service starts", host.running(VCSPMqttService.class));
        synchronized (backEnd) {
            assertTrue(backEnd.seen.stream().anyMatch(r -> r.path.equals("/apns/device_reg") && mid.equals(r.param("mars_cid"))));
        }

        // the message reaches the VCSP push through its own gateway, and shows
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JSONObject message = new JSONObject().put("push_id", "v1").put("group_id", "vg1").put("msg_type", 100)
                .put("title", "新的客服会话").put("content", "买家咨询商品库存");
        assertTrue(Device.push(message.toString()).contains("\"ok\""));
        Notification shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            host.run(100);
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if ("新的客服会话".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) && n.contentIntent != null
                        && String.valueOf(shadowOf(n.contentIntent).getSavedIntent().getComponent()).contains(JumpActivity.class.getName())) {
                    shown = n;
                }
            }
        }
        assertNotNull("the message shows", shown);
        assertEquals("买家咨询商品库存", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a tap parks the message for the app and brings it to the front
        Device.tap(shown);
        host.run(1000);
        assertTrue(String.valueOf(PreferencesUtils.getValue(app, PreferencesUtils.PUSH_MSG, String.class)).contains("\"push_id\":\"v1\""));

        // the vendor receivers of the VCSP push register the tokens that they get, and keep them
        new VCSPHuaweiPushReceiver().onToken(app, "hms-vcsp-3", null);
        new VCSPVivoPushMessageReceiverImpl().onReceiveRegId(app, "vivo-vcsp-6");
        for (int i = 0; i < 50 && (!"hms-vcsp-3".equals(VCSPPushService.getInstance().getRegId(3))
                || !"vivo-vcsp-6".equals(VCSPPushService.getInstance().getRegId(6))); i++) {
            host.run(100);
        }
        assertEquals("hms-vcsp-3", VCSPPushService.getInstance().getRegId(3));
        assertEquals("vivo-vcsp-6", VCSPPushService.getInstance().getRegId(6));

        // a kept token that the URL encoding changes goes out as the vendor gave it when it is
        // unregistered
        new VCSPHuaweiPushReceiver().onToken(app, "hms+vcsp/3", null);
        for (int i = 0; i < 50 && !"hms+vcsp/3".equals(VCSPPushService.getInstance().getRegId(3)); i++) {
            host.run(100);
        }
        VCSPPushService.getInstance().unRegThirdPush();
        synchronized (backEnd) {
            assertTrue(backEnd.seen.stream().anyMatch(r -> r.path.equals("/apns/device_reg") && "0".equals(r.param("vipruid"))
                    && "3".equals(r.param("regPlat")) && "hms+vcsp/3".equals(r.param("regid"))));
        }
    }
}
