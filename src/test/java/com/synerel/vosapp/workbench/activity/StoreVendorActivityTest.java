/*
 * Covers account switching from the drawer. A vendor's own login lists only its stores, with no
 * search, and picking one returns to MainActivity showing that store's ID, brand, tools and
 * figures. An inner staff login instead searches all stores by name; an empty search shows 查询无结果,
 * and the store picked here shows no sales data. The system property set by the second test is
 * cleared after each test.
 */
package com.synerel.vosapp.workbench.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synerel.vosapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Logins;
import host.StandInServer;

/** The account switch of the drawer's 切换账号: the account's own stores, and inner staff's search. */
@RunWith(RobolectricTestRunner.class)
public class StoreVendorActivityTest {

    @After
    public void deviceAccountBack() {
        // The property is cleared so that later tests log in with the default device account.
        System.clearProperty("standin.deviceAccount");
    }

    @Test
    public void aVendorSwitchesToOneOfItsStoresAndTheHomeTabFollows() throws Exception {
        AppHost host = Logins.bySms("13800001111").run(2000).tap("晨光日用品有限公司", 1000).tap("切换账号", 1500);
        assertTrue(host.current() instanceof StoreVendorActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("当前") && screen.contains("V1001") && screen.contains("晨光官方旗舰店") && screen.contains("晨光文具专营店"));
        // A vendor sees only its own stores, so no search is offered.
        assertFalse(screen, screen.contains("搜索"));

        host.tap("晨光官方旗舰店", 4000);
        assertTrue(host.current() instanceof MainActivity);
        screen = host.screen();
        // the store's own to-do counts (待发货订单 9), tools and brand
        assertTrue(screen, screen.contains("晨光官方旗舰店") && screen.contains("店铺ID  S2001") && screen.contains("合作品牌  晨光"));
        assertTrue(screen, screen.contains("9") && screen.contains("比价申诉") && screen.contains("18.64万元"));
        assertFalse(screen, screen.contains("补货管理"));
    }

    @Test
    public void innerStaffSearchAllStoresAndSwitchToOneWithoutDataRights() throws Exception {
        // The property is set before the back end is started.
        System.setProperty("standin.deviceAccount", "13900002222");
        StandInServer.startOnce();
        // Agrees to the privacy notice, chooses password login and then inner staff login, enters
        // the phone and the SMS code, and waits.
        AppHost host = new AppHost().launch().steps(Logins.AGREE_PRIVACY
                + ";tap:密码登录;tap:内部人员登录;type:请输入手机号=13900002222;" + Logins.SMS + ";wait:1000");
        host.tap("晨光日用品有限公司", 1000).tap("切换账号", 1500);
        // No store name contains 百货, so the search comes back empty.
        host.type("edit_search", "百货").tap("搜索", 2000);
        assertTrue(host.screen(), host.screen().contains("查询无结果"));
        host.type("edit_search", "文具").tap("搜索", 2000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("晨光文具专营店") && screen.contains("S2002"));
        assertFalse(screen, screen.contains("晨光官方旗舰店"));

        host.tap("晨光文具专营店", 4000);
        screen = host.screen();
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(screen, screen.contains("店铺ID  S2002") && screen.contains("比价申诉"));
        // the store holds no data tool: its sales figures are refused
        assertTrue(screen, screen.contains("权限"));
        // The store holds no data tool, so its sales figures are missing from the home tab.
        assertFalse(screen, screen.contains("销售额"));
    }
}
