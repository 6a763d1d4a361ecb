package com.synerel.vosapp.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.activity.PCIntroduceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class MarketingTabTest {

    /** Taps a day where the month grid draws it: its row, and the day's column in it. */
    private static void tapDay(AppHost host, int dayOfMonth) {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        int row = (first.getDayOfWeek().getValue() % 7 + dayOfMonth - 1) / 7;
        int column = first.withDayOfMonth(dayOfMonth).getDayOfWeek().getValue() % 7;
        host.steps("tap:month_itemView#" + (row + 1) + "@" + (column + 0.5f) * 100 / 7 + "%,20;wait:2500");
    }

    @Test
    public void monthCalendarWeekOverviewAndPcIntroduction() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:营销;wait:3000");
        String screen = host.screen();
        assertTrue(screen, screen.contains("营销日历 | 月") && screen.contains("全部品牌"));

        // today's scenes of every brand, then the week of today with its activities
        tapDay(host, LocalDate.now().getDayOfMonth());
        screen = host.screen();
        assertTrue(screen, screen.contains("营销日历 | 周"));
        assertTrue(screen, screen.contains("开学季大促") && screen.contains("开学季满减") && screen.contains("¥23.86万"));
        assertTrue(screen, screen.contains("活动时间：" + LocalDate.now().minusDays(2) + "-" + LocalDate.now().plusDays(4)));
        // the week's scene strip takes one 14dp row for each of its lines, 1dp apart
        int strip = host.find("week_todoView", false).getLayoutParams().height;
        int row = SDKUtils.dip2px(14.0f), gap = SDKUtils.dip2px(1.0f);
        assertTrue(String.valueOf(strip), strip > 0 && (strip + gap) % (row + gap) == 0);

        // one brand of the filter: a day without its activities leads to the PC introduction
        host.steps("tap:全部品牌;tap:晨光文具;wait:2500");
        screen = host.screen();
        assertTrue(screen, screen.contains("暂无活动安排，去PC创建活动"));
        host.tap("暂无活动安排，去PC创建活动", 1500);
        assertTrue(host.screen(), host.current() instanceof PCIntroduceActivity);
        host.back();
        assertEquals("com.synerel.vosapp.activity.MainActivity", host.current().getClass().getName());

        // the date pop-up of the week: 自定义 holds the days' range with its 确定, 按月 the months
        host.tap("fl_date_layout", 1500);
        assertTrue(host.screen(), host.find("自定义", false).isSelected() && host.screen().contains("确定"));
        host.tap("按月", 1500);
        assertTrue(host.screen(), host.find("按月", false).isSelected() && !host.screen().contains("确定"));
    }

    @Test
    public void theMonthPopUpOpensOnTheMonthShown() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:营销;wait:3000;tap:fl_date_layout;wait:1500");
        // this month's cell of the month picker is on the screen and chosen
        String month = LocalDate.now().getMonthValue() + "月";
        boolean chosen = false;
        for (int n = 1; host.nth(month, n) != null; n++) {
            chosen |= host.nth(month, n).isSelected();
        }
        assertTrue(host.tree(), chosen);
    }
}
