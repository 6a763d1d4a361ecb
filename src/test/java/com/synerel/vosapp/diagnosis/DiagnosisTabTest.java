package com.synerel.vosapp.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.diagnosis.activity.DiagnosisHorizontalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import host.AppHost;
import host.BackEnd;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisTabTest {

    /** Whether the topmost view showing text has room on the screen. */
    private static boolean onScreen(AppHost host, String text) {
        // A null result means no view shows the text, which counts as not on screen rather than
        // throwing.
        View view = host.find(text, false);
        // getGlobalVisibleRect is false when the view is clipped away entirely, so text laid out
        // off screen fails here even though screen() would contain it.
        return view != null && view.getGlobalVisibleRect(new Rect());
    }

    @Test
    public void overviewMetricsGoodsTableAndFilters() throws Exception {
        // The final wait gives the tab's requests time to be answered before anything is read.
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:诊断;wait:4000");
        String screen = host.screen();
        // the day shown at first has no figures yet: the latest day's answers replace its own
        assertFalse(host.toasts(), host.toasts().contains("销售归因请求失败"));
        // Each figure must be visible, not just somewhere in the text, so a table pushed off
        // screen fails.
        for (String shown : new String[]{"1730", "74.34", "4.6万", "3.74%", "1.24", "60.09"}) {
            assertTrue(shown + "\n" + host.tree(), onScreen(host, shown));
        }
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
        // Neither the previous brand's total nor its goods row may remain from before the switch.
        assertFalse(screen, screen.contains("117900.00") || screen.contains("晨光按动中性笔 0.5mm 12支"));

        // back to a brand with goods: its table, on the screen's white over the empty view of the brand before
        host.steps("tap:晨光文具;tap:晨光;wait:3000");
        assertTrue(host.screen(), host.screen().contains("晨光按动中性笔 0.5mm 12支"));
        // The parent of table_view is the table's container, whose parent holds both it and the
        // empty view.
        View table = (View) host.find("table_view", false).getParent();
        ViewGroup content = (ViewGroup) table.getParent();
        // A higher child index is drawn later, so the table sits above the empty view. The cast
        // throws if the background is not a plain color.
        assertTrue(host.tree(), content.indexOfChild(table) > content.indexOfChild((View) host.find("暂无商品数据", false).getParent())
                && ((ColorDrawable) table.getBackground()).getColor() == Color.WHITE);
    }

    @Test
    public void theLandscapeTableFollowsItsFilterAndHandsItBack() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:诊断;wait:4000;tap:横屏;wait:3000");
        assertTrue(host.screen(), host.current() instanceof DiagnosisHorizontalActivity);
        // the screen is drawn in landscape, its manifest's orientation: the date shows whole
        assertEquals(host.tree(), 1, ((TextView) host.find("tv_date", false)).getLineCount());
        View cell = host.find("5200", false);
        View header = host.find("晨光按动中性笔 0.5mm 12支", false);
        assertTrue(host.tree(), cell.getGlobalVisibleRect(new Rect()));
        // a row's cells stand level with its header
        assertEquals(((View) header.getParent().getParent()).getHeight(), ((View) cell.getParent().getParent()).getHeight());

        host.steps("tap:fl_filter_layout;wait:1000;tap:转化偏低 1;wait:3000");
        assertTrue(host.screen(), onScreen(host, "晨光A5线圈笔记本 3本装"));
        // Returning must hand the chosen filter back, so the portrait table shows the filtered
        // goods.
        host.tap("竖屏", 3000);
        assertTrue(host.screen(), host.current() instanceof MainActivity && host.screen().contains("晨光A5线圈笔记本 3本装"));
    }

    @Test
    public void aDayChosenInLandscapeIsTheDayOfTheTabsTable() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:诊断;wait:4000;tap:横屏;wait:3000;tap:fl_date_pre_layout;wait:3000;tap:竖屏;wait:3000");
        String day = LocalDate.now().minusDays(2).toString();
        assertTrue(host.screen(), host.current() instanceof MainActivity && host.screen().contains(day));
        // startOnce returns the shared back end, which records every request in seen.
        BackEnd backEnd = StandInServer.startOnce();
        synchronized (backEnd) {
            // reduce keeping the right operand yields the last matching request. get throws if the
            // list was never queried.
            BackEnd.Request asked = backEnd.seen.stream().filter(r -> r.path.equals("/app/salesDiagnosis/queryMerchandiseList")).reduce((a, b) -> b).get();
            // The dt parameter is the day without dashes, e.g. yyyy-MM-dd becomes yyyyMMdd.
            assertEquals(day.replace("-", ""), asked.param("dt"));
        }
    }

    @Test
    public void aFilterChosenWithADayInLandscapeStaysTheTabsReason() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:诊断;wait:4000;tap:横屏;wait:3000;tap:fl_date_pre_layout;wait:3000;"
                + "tap:fl_filter_layout;wait:1000;tap:转化偏低 1;wait:3000;tap:竖屏;wait:3000");
        assertTrue(host.screen(), host.current() instanceof MainActivity && host.screen().contains("晨光A5线圈笔记本 3本装"));
        // The unfiltered product must be gone, proving the filter, not just the day, came back.
        assertFalse(host.screen(), host.screen().contains("晨光按动中性笔 0.5mm 12支"));
    }
}
