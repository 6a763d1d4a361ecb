/*
 * Logs in by SMS and restarts the app. The saved session must lead straight to MainActivity with
 * its four tabs, and a tap on the vendor name must open the drawer with the vendor code, logout
 * and settings.
 */
package com.synerel.vosapp.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aLoggedInStartGoesStraightToTheFourTabsAndTheDrawer() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("restart");
        assertTrue(host.current() instanceof MainActivity);
        String screen = host.screen();
        for (String tab : new String[]{"工作台", "诊断", "营销", "客服"}) {
            assertTrue(screen, screen.contains(tab));
        }
        // Logout is only in the drawer, so it must be absent before the drawer is opened.
        assertFalse(screen.contains("退出登录"));
        host.tap("晨光日用品有限公司", 1500);
        screen = host.screen();
        assertTrue(screen, screen.contains("供应商编码  V1001") && screen.contains("退出登录") && screen.contains("设置"));
    }
}
