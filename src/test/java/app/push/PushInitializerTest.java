package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.push.vivo.VivoPushMessageReceiverImpl;
import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.activity.NotificationActionActivity;
import com.synerel.vosapp.activity.PhoneLoginActivity;
import com.synerel.vosapp.commons.logic.baseview.NewSpecialActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.AppHost;
import host.BackEnd;
import host.Device;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushInitializerTest {

    private static boolean waitFor(AppHost host, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        return condition.getAsBoolean();
    }

    private static long count(BackEnd backEnd, String mid, String regPlat, String regId) {
        synchronized (backEnd) {
            return backEnd.seen.stream().filter(r -> r.path.equals("/apns/device_reg") && mid.equals(r.param("device_token"))
                    && regPlat.equals(r.param("regPlat")) && (regId == null || regId.equals(r.param("regid")))).count();
        }
    }

    /** A vendor's token registered for the device (as its id on that platform). */
    private static boolean registered(BackEnd backEnd, String mid, String regPlat) {
        synchronized (backEnd) {
            return backEnd.seen.stream().anyMatch(r -> r.path.equals("/apns/device_reg") && mid.equals(r.param("device_token"))
                    && regPlat.equals(r.param("regPlat")) && r.param("regid") != null && !r.param("regid").isEmpty() && r.param("regid").equals(r.param("mf_cid")));
        }
    }

    /** A message whose tap opens a web page of the app, as the vendors' push services hand it on. */
    private static String pageMessage(String pushId, String page) throws Exception {
        return new JSONArray().put(new JSONObject().put("push_id", pushId).put("group_id", "g" + pushId).put("msg_type", 1)
                .put("title", "活动提醒").put("content", pushId)
                .put("custom_property", new JSONObject().put("type", "101")
                        .put("value", "vosrouter://webview/specialpage?url=" + page).toString())).toString();
    }

    /** The app's task as the system reports it (Robolectric keeps no tasks): its base screen, or none. */
    private static void runningTask(Application app, Class<?> base) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (base != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(app, base);
            tasks.add(task);
        }
        org.robolectric.Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** A vendor push service's tap on a notification: NotificationActionActivity with the message. */
    private static void vendorTap(Application app, String from, String message) {
        app.startActivity(new Intent(app, NotificationActionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("push_open_from", from).putExtra("push_open_data", message));
    }

    private static String loadedUrl(AppHost host) {
        return org.robolectric.Shadows.shadowOf(((NewSpecialActivity) host.current()).getPageModel().webView).getLastLoadedUrl();
    }

    @Test
    public void vendorPhonesWithoutThePushServiceReportItAndWithItTheirTokensRegister() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111");
        Application app = RuntimeEnvironment.getApplication();
        String mid = CommonsConfig.getInstance().getMid();

        // a vivo phone without vivo's push service: turning push on fails, the app tries once more,
        // then gives up and keeps the failure
        Device.maker("vivo");
        host.steps("restart");
        VipPreference preferences = new VipPreference(app);
        assertTrue(waitFor(host, () -> preferences.getPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, false)));

        // each vendor's phone with its push service: as the app turns push on, the service hands it
        // the app's token, which registers at the push back end
        String[][] phones = {{"HUAWEI", "3"}, {"HONOR", "7"}, {"Xiaomi", "1"}, {"OPPO", "5"}, {"vivo", "6"}};
        for (String[] phone : phones) {
            Device.maker(phone[0]);
            Device.pushService(phone[0]);
            host.steps("restart");
            assertTrue(phone[0], waitFor(host, () -> registered(backEnd, mid, phone[1])));
            if (phone[0].equals("OPPO")) {
                // the back end's pull-up message (nothing to show) goes through OPPO's push service to
                // the app's data message service, which starts the app's push again
                long oppoRegistrations = count(backEnd, mid, "5", null);
                assertTrue(Device.push("{push_id:'o5',actionType:'0'}").contains("\"regPlat\":\"5\""));
                assertTrue(waitFor(host, () -> count(backEnd, mid, "5", null) > oppoRegistrations));
            }
        }

        // a registration that the push back end refuses (no id) is sent once more, then given up
        new VivoPushMessageReceiverImpl().onReceiveRegId(app, "");
        host.run(3000);
        assertEquals(2, count(backEnd, mid, "6", ""));

        // with the main screen running, the back end's message goes through vivo's push service,
        // whose notification's tap the app's vivo receiver routes to its page through
        // NotificationActionActivity
        runningTask(app, MainActivity.class);
        assertTrue(Device.push(pageMessage("v8", "https://h5.example/web/activity.html?from=vivo")).contains("\"regPlat\":\"6\""));
        NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(host, () -> shadowOf(shade).getAllNotifications().stream().anyMatch(n -> Device.texts(n).equals("活动提醒 | v8"))));
        Device.tapNotification("活动提醒 | v8");
        assertTrue(waitFor(host, () -> host.current() instanceof NewSpecialActivity));
        host.run(2500);
        assertTrue(loadedUrl(host), loadedUrl(host).startsWith("https://h5.example/web/activity.html?from=vivo"));

        // with every screen closed, a Huawei notification's tap starts the app, which opens the
        // page once its main screen is up
        host.closeAll();
        runningTask(app, null);
        vendorTap(app, "push_from_huawei", pageMessage("h9", "https://h5.example/web/activity.html?from=huawei"));
        assertTrue(waitFor(host, () -> host.current() instanceof NewSpecialActivity));
        host.run(2500);
        assertTrue(loadedUrl(host), loadedUrl(host).startsWith("https://h5.example/web/activity.html?from=huawei"));
        host.back();
        assertTrue(host.screen(), host.current() instanceof MainActivity);
    }

    @Test
    public void aTapWhileTheLoginScreenShowsOpensItsPageAfterTheLogin() throws Exception {
        StandInServer.startOnce();
        AppHost host = new AppHost().launch().steps(Logins.AGREE_PRIVACY);
        assertTrue(host.screen(), host.current() instanceof PhoneLoginActivity);
        Application app = RuntimeEnvironment.getApplication();
        runningTask(app, PhoneLoginActivity.class);
        vendorTap(app, "push_from_oppo", pageMessage("o4", "https://h5.example/web/activity.html?from=oppo"));
        host.run(1000);
        assertTrue(host.screen(), host.current() instanceof PhoneLoginActivity);

        host.steps("type:请输入手机号=13800001111;" + Logins.SMS);
        assertTrue(waitFor(host, () -> host.current() instanceof NewSpecialActivity));
        host.run(2500);
        assertTrue(loadedUrl(host), loadedUrl(host).startsWith("https://h5.example/web/activity.html?from=oppo"));
    }
}
