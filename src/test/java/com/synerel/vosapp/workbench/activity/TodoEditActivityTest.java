package com.synerel.vosapp.workbench.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.workbench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import host.AppHost;
import host.Logins;

/** The to-do editor opened from the home tab's "全部" cell: its limits, and a choice the home tab then shows. */
@RunWith(RobolectricTestRunner.class)
public class TodoEditActivityTest {

    @Test
    public void aSubmittedChoiceIsKeptAndShownOnTheHomeTab() throws Exception {
        AppHost host = Logins.bySms("13800001111").run(2000).tap("全部", 2000);
        assertTrue(host.screen(), host.current() instanceof TodoEditActivity);

        // four chosen of ten: four more reach the configured limit of eight, a ninth is refused
        for (String item : new String[]{"待上架商品", "比价待申诉", "同款待处理", "待确认订单"}) {
            toggle(host, item);
        }
        toggle(host, "待审核退款");
        assertTrue(host.toasts(), host.toasts().contains("最多添加8个待办事项，请先删除再添加"));
        // leaving without saving keeps the old choice
        host.tap("取消", 1500);
        assertTrue(host.toasts(), host.toasts().contains("操作未保存"));
        assertTrue(host.current() instanceof MainActivity);

        host.tap("全部", 2000);
        toggle(host, "待上架商品");
        toggle(host, "超时未发货");
        host.tap("确定", 2500);
        assertTrue(host.toasts(), host.toasts().contains("保存成功"));
        assertTrue(host.current() instanceof MainActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("待上架商品") && screen.contains("待审核商品") && screen.contains("待处理退货"));
        assertFalse(screen, screen.contains("超时未发货"));

        // the saved choice comes back from the back end in the editor, and one item must stay
        host.tap("全部", 2000);
        for (String item : new String[]{"待审核商品", "待发货订单", "待处理退货"}) {
            toggle(host, item);
        }
        toggle(host, "待上架商品");
        assertTrue(host.toasts(), host.toasts().contains("最少保留一个待办事项"));
    }

    @Test
    public void aToastFromABackgroundThreadLetsTheThreadGoOn() throws Exception {
        Thread worker = new Thread(() -> ToastManager.show(RuntimeEnvironment.getApplication(), "保存成功"));
        worker.setDaemon(true);
        worker.start();
        for (int i = 0; i < 10 && worker.isAlive(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            worker.join(500);
        }
        assertFalse(worker.isAlive());
    }

    /** Taps the add/remove mark of an item in the editor's list of all to-dos. */
    private static void toggle(AppHost host, String name) {
        RecyclerView all = host.current().findViewById(R.id.content_layout);
        for (int i = 0; i < all.getAdapter().getItemCount(); i++) {
            all.scrollToPosition(i);
            host.run(50);
            for (int c = 0; c < all.getChildCount(); c++) {
                View row = all.getChildAt(c);
                View mark = row.findViewById(R.id.add_image);
                TextView text = row.findViewById(R.id.todo_name);
                if (mark != null && text != null && name.contentEquals(text.getText())) {
                    mark.performClick();
                    host.run(300);
                    return;
                }
            }
        }
        throw new AssertionError("no to-do " + name + "\n" + host.screen());
    }
}
