package com.synerel.vcsp.commons.cordova.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.webkit.WebView;

import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessService;
import com.synerel.vcsp.commons.h5process.main.VCSPMainProcessManager;
import com.synerel.vcsp.commons.h5process.main.VCSPMainProcessTransportService;
import com.synerel.vosapp.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import host.AppHost;
import host.CordovaPage;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VCSPDefaultCordovaActivityTest {

    @After
    public void deviceAccountBack() {
        System.clearProperty("standin.deviceAccount");
    }

    /** What the challenge page's own script asks its server (an XMLHttpRequest of the page). */
    private static JSONObject page(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("https://h5.example" + path).openConnection();
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void aRiskyLoginPassesTheSecurityPageOfTheVcspH5Screen() throws Exception {
        System.setProperty("standin.deviceAccount", "13700003333");
        StandInServer.startOnce();
        Application app = RuntimeEnvironment.getApplication();
        // One process plays both sides here: the VCSP H5 screen's process (":com.synerel.vcsp.h5")
        // binds the main process's transport service ...
        IBinder transport = Robolectric.buildService(VCSPMainProcessTransportService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VCSPMainProcessTransportService.class), transport);
        AppHost host = new AppHost().launch().steps(Logins.AGREE_PRIVACY + ";type:请输入手机号=13700003333;" + Logins.SMS);

        // at its start the main process has the H5 process started ahead (here: this process)
        Intent warmUp = host.startedElsewhere(VCSPH5ProcessService.class);
        assertTrue("the H5 process is started ahead", warmUp != null);
        Robolectric.buildService(VCSPH5ProcessService.class, warmUp).create().startCommand(0, 1);

        // the SMS code is right but the login is risky: the security page opens in the VCSP H5 screen
        assertTrue(host.screen(), host.current() instanceof VCSPDefaultCordovaActivity);
        assertTrue(host.screen().contains("安全验证"));
        VCSPDefaultCordovaActivity screen = (VCSPDefaultCordovaActivity) host.current();
        // ... and posts its events to the main process through the main process manager, as
        // VCSPCordovaUtil.start sets it up in that process (its proxy, which re-posts the main
        // process's events on the H5 process's own bus, stays out: both share one bus here)
        VCSPCommonsConfig.setMultiProcessEventPost(VCSPMainProcessManager.getInstance());
        WebView web = screen.cordovaBaseWebView;
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/web/challenge.html", loaded.getPath());
        String challengeId = loaded.getQueryParameter("challengeId");

        // the page asks its question; a wrong answer is refused, the right one gets the token
        CordovaPage script = new CordovaPage(host, web, "https://h5.example");
        assertEquals("请输入您的供应商编码", page("/h5api/challenge/question?challengeId=" + challengeId, null)
                .getJSONObject("data").getString("question"));
        // the page shows the refusal as a toast through the "ui" plug-in
        String refusal = page("/h5api/challenge/verify", "challengeId=" + challengeId + "&answer=V1001").getString("msg");
        assertEquals("答案不正确", refusal);
        assertTrue(script.exec("ui", "showToast", new JSONObject().put("content", refusal)).ok);
        host.run(300);
        assertTrue(host.toasts(), host.toasts().contains("答案不正确"));
        String token = page("/h5api/challenge/verify", "challengeId=" + URLEncoder.encode(challengeId, "UTF-8") + "&answer=V1003")
                .getJSONObject("data").getString("challengeToken");

        // the page hands the token to the app through the "security" plug-in: the screen closes
        // and the login goes on to the main screen
        CordovaPage.Answer result = script.exec("security", "challengeSysResult",
                new JSONObject().put("status", "success").put("challengeToken", token));
        assertTrue(String.valueOf(result), result == null || result.ok);
        host.run(6000);
        assertTrue(host.screen(), host.current() instanceof MainActivity);
        assertEquals("10003", PreferencesUtils.getValue(PreferencesUtils.USER_ID, String.class));
    }
}
