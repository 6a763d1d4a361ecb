package com.synerel.vosapp.diagnosis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisTabTest {

    @Test
    public void overviewMetricsGoodsTableAndFilters() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:诊断;wait:4000");
        String screen = host.screen();
        // the latest day with figures, against the day before
        assertTrue(screen, screen.contains(LocalDate.now().minusDays(1).toString()) && screen.contains("128600.00") && screen.contains("+9.1%"));
        assertTrue(screen, screen.contains("业绩变化受 商详UV 影响最大") && screen.contains("中性笔  (销售额+8300.00/环比+18.8%）"));
        assertTrue(screen, screen.contains("滞销诊断 3") && screen.contains("右胖诊断 1") && screen.contains("流量不足 2"));
        assertTrue(screen, screen.contains("晨光按动中性笔 0.5mm 12支") && screen.contains("5200") && screen.contains("无更多商品"));

        host.tap("转化偏低 1", 2000);
        assertTrue(host.screen(), host.screen().contains("晨光A5线圈笔记本 3本装"));

        // the day before: sales fell, so the categories that fell explain it
        host.tap("fl_date_pre_layout", 3000);
        screen = host.screen();
        assertTrue(screen, screen.contains(LocalDate.now().minusDays(2).toString()) && screen.contains("117900.00") && screen.contains("-2.8%"));
        assertTrue(screen, screen.contains("中性笔  (销售额-2900.00/环比-6.2%）"));

        // a brand without figures: the overview fails and no goods are shown
        host.steps("tap:晨光;tap:晨光文具;wait:3000");
        screen = host.screen();
        assertTrue(screen, screen.contains("晨光文具"));
        assertFalse(screen, screen.contains("117900.00") || screen.contains("晨光按动中性笔 0.5mm 12支"));
    }
}
