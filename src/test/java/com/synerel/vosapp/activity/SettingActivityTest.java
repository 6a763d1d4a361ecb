/*
 * Walks the settings screen of a vendor logged in by SMS. It clears the cache, then opens and
 * leaves the permission, privacy and filing pages with back. Finally it deregisters the account,
 * which logs out, finishes the main screen and causes the number to be refused at the next SMS
 * login.
 */
package com.synerel.vosapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synerel.vosapp.commons.logic.baseview.NewSpecialActivity;
import com.synerel.vosapp.workbench.activity.PermissionSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void cachePermissionPrivacyBeianAndDeregistration() throws Exception {
        // The main activity is kept here so that its isFinishing can be checked after
        // deregistration.
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭");
        Activity main = host.current();
        host.steps("tap:晨光日用品有限公司;wait:1500;tap:设置;wait:1500");
        assertTrue(host.screen(), host.current() instanceof SettingActivity);

        host.tap("清除缓存", 2000);
        // Both checks are needed: the success toast, and the shown cache size dropping to 0B.
        assertTrue(host.screen(), host.toasts().contains("清除缓存成功") && host.screen().contains("0B"));

        host.tap("权限设置", 1500);
        assertTrue(host.screen(), host.current() instanceof PermissionSettingActivity);
        host.back();
        host.tap("隐私政策", 1500);
        assertTrue(host.screen(), host.current() instanceof NewSpecialActivity);
        String privacy = host.current().getIntent().getStringExtra("url");
        // The privacy page gets its address through the url extra of its intent.
        assertEquals("https://h5.terms.example/privacy.html", privacy);
        assertTrue(host.screen(), host.screen().contains("隐私政策"));
        host.back();
        host.tap("备案信息", 1500);
        assertTrue(host.screen(), host.current() instanceof BeianActivity && host.screen().contains("ICP备案号"));
        host.back();

        // the supplier has ended its cooperation (audit state 1): the account may be deregistered
        host.steps("tap:退出登录;wait:2000");
        // The confirmation text appears only because this supplier's audit state allows
        // deregistration.
        assertTrue(host.screen(), host.screen().contains("注销账号后，本账号会马上登出"));
        host.steps("tap:确定;wait:4000");
        assertTrue(host.screen(), host.current() instanceof PhoneLoginActivity);
        // the main screen logged out too, so nothing stays under the login screen
        assertTrue(main.isFinishing());

        // and can't sign in again
        host.steps("type:请输入手机号=13800001111;" + Logins.SMS);
        assertTrue(host.screen(), host.current() instanceof PhoneLoginActivity && host.toasts().contains("该账号已注销"));
    }
}
