package com.synerel.vcsp.commons.cordova.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessService;
import com.synerel.vosapp.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import host.AppHost;
import host.CordovaPage;
import host.Logins;
import host.StandInServer;
import host.WebViews;

@RunWith(RobolectricTestRunner.class)
public class VCSPDefaultCordovaActivityTest {

    @After
    public void deviceAccountBack() {
        System.clearProperty("standin.deviceAccount");
    }

    private static JSONObject page(CordovaPage script, String path, String form) throws Exception {
        return new JSONObject(script.fetch(path, form));
    }

    @Test
    public void aRiskyLoginPassesTheSecurityPageOfTheVcspH5Screen() throws Exception {
        System.setProperty("standin.deviceAccount", "13700003333");
        StandInServer.startOnce();
        AppHost host = new AppHost().launch().steps(Logins.AGREE_PRIVACY + ";type:请输入手机号=13700003333;" + Logins.SMS);

        // at its start the main process has the H5 process started ahead
        assertTrue("the H5 process is started ahead", host.running(VCSPH5ProcessService.class) != null);

        // the SMS code is right but the login is risky: the security page opens in the VCSP H5 screen
        assertTrue(host.screen(), host.current() instanceof VCSPDefaultCordovaActivity);
        assertTrue(host.screen().contains("安全验证"));
        VCSPDefaultCordovaActivity screen = (VCSPDefaultCordovaActivity) host.current();
        Uri loaded = Uri.parse(WebViews.page(screen.cordovaBaseWebView));
        assertEquals("/web/challenge.html", loaded.getPath());
        String challengeId = loaded.getQueryParameter("challengeId");

        // the page asks its question; a wrong answer is refused, the right one gets the token
        CordovaPage script = host.page();
        assertEquals("请输入您的供应商编码", page(script, "/h5api/challenge/question?challengeId=" + challengeId, null)
                .getJSONObject("data").getString("question"));
        // the page shows the refusal as a toast through the "ui" plug-in
        String refusal = page(script, "/h5api/challenge/verify", "challengeId=" + challengeId + "&answer=V1001").getString("msg");
        assertEquals("答案不正确", refusal);
        assertTrue(script.exec("ui", "showToast", new JSONObject().put("content", refusal)).ok);
        host.run(300);
        assertTrue(host.toasts(), host.toasts().contains("答案不正确"));
        String token = page(script, "/h5api/challenge/verify", "challengeId=" + URLEncoder.encode(challengeId, "UTF-8") + "&answer=V1003")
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
