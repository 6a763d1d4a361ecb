package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.push.honor.HonorMsgService;
import com.ralvevo.jalsalia.push.hwpush.VipHmsMessageService;
import com.ralvevo.jalsalia.push.vivo.VivoPushMessageReceiverImpl;
import com.ralvevo.jalsalia.push.xiaomi.MiMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import host.AppHost;
import host.BackEnd;
import host.Logins;
import host.StandInServer;
import oppo.OppoPushCallback;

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
                    && regPlat.equals(r.param("regPlat")) && regId.equals(r.param("regid"))).count();
        }
    }

    private static boolean registered(BackEnd backEnd, String mid, String regPlat, String regId) {
        synchronized (backEnd) {
            return backEnd.seen.stream().anyMatch(r -> r.path.equals("/apns/device_reg") && mid.equals(r.param("device_token"))
                    && regPlat.equals(r.param("regPlat")) && regId.equals(r.param("regid")) && regId.equals(r.param("mf_cid")));
        }
    }

    @Test
    public void vendorPhonesWithoutThePushServiceReportItAndVendorTokensRegister() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111");
        Application app = RuntimeEnvironment.getApplication();
        String mid = CommonsConfig.getInstance().getMid();

        // a vivo phone without vivo's push service: turning push on fails, the app tries once more,
        // then gives up and keeps the failure
        ShadowBuild.setManufacturer("vivo");
        host.steps("restart");
        VipPreference preferences = new VipPreference(app);
        assertTrue(waitFor(host, () -> preferences.getPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, false)));

        // the tokens that each vendor's push service hands the app register at the push back end
        new VivoPushMessageReceiverImpl().onReceiveRegId(app, "vivo-reg-6");
        new OppoPushCallback(app).onRegister(0, "oppo-reg-5", "", "");
        MiPushCommandMessage miRegistered = new MiPushCommandMessage();
        ReflectionHelpers.setField(miRegistered, "command", "register");
        ReflectionHelpers.setField(miRegistered, "commandArguments", Collections.singletonList("mi-reg-1"));
        new MiMessageReceiver().onCommandResult(app, miRegistered);
        Robolectric.buildService(HonorMsgService.class).create().get().onNewToken("honor-token-7");
        Robolectric.buildService(VipHmsMessageService.class).create().get().onNewToken("hms-token-3");
        assertTrue(waitFor(host, () -> registered(backEnd, mid, "6", "vivo-reg-6") && registered(backEnd, mid, "5", "oppo-reg-5")
                && registered(backEnd, mid, "1", "mi-reg-1") && registered(backEnd, mid, "7", "honor-token-7")
                && registered(backEnd, mid, "3", "hms-token-3")));

        // a registration that the push back end refuses (no id) is sent once more, then given up
        new VivoPushMessageReceiverImpl().onReceiveRegId(app, "");
        host.run(3000);
        assertEquals(2, count(backEnd, mid, "6", ""));
    }
}
