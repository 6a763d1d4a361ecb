/*
 * Drives the login screen with AppHost step scripts against the StandInServer back end. It covers
 * SMS login and the session it leaves in PreferencesUtils, password login with its image captcha,
 * inner-staff mode accepting only staff accounts, and the VCSP network plug-in's per-request host
 * whitelist. Tests that set standin.deviceAccount rely on the @After method to clear it, so the
 * value does not carry into later tests in the same JVM.
 */
package com.synerel.vosapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vcsp.plugin.network.VCSPDefaultNetworkPluginImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.network.NetworkRequest;
import host.AppHost;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @After
    public void deviceAccountBack() {
        System.clearProperty("standin.deviceAccount");
    }

    @Test
    public void smsCodeLoginCreatesTheSessionAndOpensTheFirstVendor() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        assertTrue(host.screen(), host.current() instanceof MainActivity);
        // Only the prefix is fixed: it names user 10001, the same id the next line expects.
        assertTrue(PreferencesUtils.getValue(PreferencesUtils.USER_TOKEN, String.class).startsWith("session-10001-"));
        assertEquals("10001", PreferencesUtils.getValue(PreferencesUtils.USER_ID, String.class));
        assertTrue(host.screen().contains("晨光日用品有限公司"));
    }

    @Test
    public void passwordLoginAsksForTheCaptchaAndRefusesAWrongOne() throws Exception {
        StandInServer.startOnce();
        // The steps agree to privacy, switch twice to account login, fill in the account and
        // password, tap login and then 同意, and wait 2000 ms for the captcha dialog.
        AppHost host = new AppHost().launch().steps(Logins.AGREE_PRIVACY
                + ";tap:密码登录;tap:账号密码登录;type:请输入账号=zhangsan;type:请输入密码=Passw0rd;tap:登录;tap:同意;wait:2000");
        assertTrue(host.screen().contains("请输入图片中的字符"));
        // AAAA is a wrong code, and 200 ms is enough for the error text to show.
        host.type("验证码", "AAAA").tap("确定", 200);
        assertTrue(host.screen(), host.screen().contains("验证码错误，请重新输入"));
        // The accepted code 7K3P goes in after a 2000 ms wait, and 4000 ms after the tap let the
        // login reach MainActivity.
        host.steps("wait:2000;type:验证码=7K3P;tap:确定;wait:4000");
        assertTrue(host.screen(), host.current() instanceof MainActivity);
    }

    @Test
    public void theCaptchaClosedRightAfterAWrongAnswerStaysClosed() throws Exception {
        StandInServer.startOnce();
        AppHost host = new AppHost().launch().steps(Logins.AGREE_PRIVACY
                + ";tap:密码登录;tap:账号密码登录;type:请输入账号=zhangsan;type:请输入密码=Passw0rd;tap:登录;tap:同意;wait:2000");
        host.type("验证码", "AAAA").tap("确定", 200);
        assertTrue(host.screen(), host.screen().contains("验证码错误，请重新输入"));
        host.tap("取消", 2000);
        assertFalse(host.screen(), host.screen().contains("请输入图片中的字符"));
    }

    @Test
    public void innerStaffLoginSearchesAllStores() throws Exception {
        System.setProperty("standin.deviceAccount", "13900002222");
        StandInServer.startOnce();
        AppHost host = new AppHost().launch().steps(Logins.AGREE_PRIVACY
                + ";tap:密码登录;tap:内部人员登录;type:请输入手机号=13900002222;" + Logins.SMS);
        assertTrue(host.screen(), host.current() instanceof MainActivity);
        // A staff login stores INNER_ACCOUNT as the text 1 and OA_ACCOUNT as lisi, the name the
        // server pairs with 13900002222.
        assertEquals("1", PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class));
        assertEquals("lisi", PreferencesUtils.getValue(PreferencesUtils.OA_ACCOUNT, String.class));
    }

    @Test
    public void aVendorAccountIsRefusedInTheInnerStaffMode() throws Exception {
        StandInServer.startOnce();
        AppHost host = new AppHost().launch().steps(Logins.AGREE_PRIVACY
                + ";tap:密码登录;tap:内部人员登录;type:请输入手机号=13800001111;" + Logins.SMS);
        // 13800001111 is the vendor account used elsewhere. In staff mode the screen stays on
        // login, and only a toast gives the refusal.
        assertTrue(host.current() instanceof PhoneLoginActivity);
        assertTrue(host.screen(), host.toasts().contains("该账号不是内部人员账号"));
        assertFalse(host.screen().contains("工作台"));
    }

    @Test
    public void theVcspNetworkPluginTakesTheHostWhitelistOfEachRequest() throws Exception {
        StandInServer.startOnce();
        String url = "https://api.example/bcs/portal/getSystemTimestamp";
        NetworkRequest whitelisted = new NetworkRequest.Builder().setUrl(url).setTimeout(10000).build();
        // A request's tags carry its host whitelist. With only other.example listed, the HTTPS
        // call to api.example must fail peer verification.
        whitelisted.tags.add("other.example");
        try {
            new VCSPDefaultNetworkPluginImp().request(whitelisted);
            fail("a host outside the request's whitelist was accepted");
        } catch (SSLPeerUnverifiedException expected) {
        }
        NetworkRequest plain = new NetworkRequest.Builder().setUrl(url).setTimeout(10000).build();
        new VCSPDefaultNetworkPluginImp().request(plain);
        assertEquals(200, plain.response.status);
    }
}
