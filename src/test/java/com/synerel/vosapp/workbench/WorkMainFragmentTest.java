package com.synerel.vosapp.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.commons.logic.model.HomeCommonTools;
import com.synerel.vosapp.workbench.adapter.WorkMainAdapter;
import com.synerel.vosapp.workbench.model.WorkHomeData;

import com.synerel.vosapp.commons.logic.baseview.VipPtrLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.AppHost;
import host.BackEnd;
import host.Logins;
import host.StandInServer;

/** The workbench tab after an SMS login: every section filled for the vendor V1001 and its brands. */
@RunWith(RobolectricTestRunner.class)
public class WorkMainFragmentTest {

    @Test
    public void theHomeTabShowsTheStoresFiguresSwitchesBrandAndRefreshesOnAPull() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111").run(2000);
        String screen = host.screen();
        // to-do counts of V1001 for the default choice, the notices row, the tools the store may use
        assertTrue(screen, screen.contains("待审核商品") && screen.contains("12") && screen.contains("待发货订单") && screen.contains("28"));
        assertTrue(screen, screen.contains("公告") && screen.contains("常用工具") && screen.contains("数据魔方") && screen.contains("补货管理"));
        // real-time figures and stock of all the store's brands (晨光 and 晨光文具 together)
        assertTrue(screen, screen.contains("全部品牌") && screen.contains("23.87万元") && screen.contains("昨日 23.33万元"));
        assertTrue(screen, screen.contains("总库存") && screen.contains("615") && screen.contains("断货商品"));
        // the notices row turns every 3 s, and each turn shows a subject
        TextSwitcher notices = host.current().findViewById(R.id.index_search_hint);
        for (int look = 0; look < 4; look++) {
            assertNotEquals("", ((TextView) notices.getCurrentView()).getText().toString());
            host.run(1500);
        }

        RecyclerView list = host.current().findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        screen = host.run(2500).screen();
        // restock reminder of the first department (文具办公) and the reject rates of the last 30 days
        assertTrue(screen, screen.contains("补货提醒") && screen.contains("文具办公") && screen.contains("晨光中性笔 0.5mm 12支"));
        assertTrue(screen, screen.contains("拒收率") && screen.contains("1.47%") && screen.contains("-0.21%") && screen.contains("退货率"));

        // another brand from the picker: the figures of that brand alone
        list.scrollToPosition(0);
        host.run(500).tap("全部品牌", 1000).tap("晨光文具", 2500);
        screen = host.screen();
        assertTrue(screen, screen.contains("5.23万元") && screen.contains("1702件"));
        assertFalse(screen, screen.contains("23.87万元"));

        // a pull from the top asks every section again and ends the refresh
        int todoCalls = count(backEnd, "/app/todo/queryTodoItems");
        VipPtrLayout ptr = host.current().findViewById(R.id.ptr_layout);
        host.steps("drag:ptr_layout=0,500;wait:3000");
        assertEquals(todoCalls + 1, count(backEnd, "/app/todo/queryTodoItems"));
        assertFalse(ptr.isRefreshing());
        assertTrue(host.screen(), host.screen().contains("待审核商品"));

        // the notice the row shows opens its detail page
        host.current().findViewById(R.id.index_search_hint).performClick();
        host.run(1500);
        assertTrue(String.valueOf(host.current().getIntent().getStringExtra("url")),
                String.valueOf(host.current().getIntent().getStringExtra("url")).startsWith("https://h5.shop.example/vos/notify/notify-detail.html?noticeId=N0"));
    }

    @Test
    public void toolsThatArriveBeforeTheListIsLaidOutShowOnceItIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List rows = new ArrayList();
        rows.add(new WorkHomeData(3, null));
        WorkMainAdapter adapter = new WorkMainAdapter(activity, rows, null);
        list.setAdapter(adapter);
        HomeCommonTools tool = new HomeCommonTools();
        tool.itemName = "数据魔方";
        // the answer comes before the first layout pass, as the home tab's first load can
        adapter.notifyItemChanged(0, new WorkHomeData(3, Collections.singletonList(tool)));
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView tools = list.getChildAt(0).findViewById(R.id.job_recyclew);
        assertEquals(1, tools.getAdapter().getItemCount());
    }

    private static int count(BackEnd backEnd, String path) {
        synchronized (backEnd) {
            return (int) backEnd.seen.stream().filter(r -> r.path.equals(path)).count();
        }
    }
}
