package com.synerel.vosapp.workbench.activity.selfmanager;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsSelfManagerActivityTest {

    @Test
    public void goodsGoOnAndOffTheShelfOneByOneInABatchAndFromTheSearch() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.open("vosrouter://workbench/goods_self").run(2000);
        assertTrue(host.screen(), host.current() instanceof GoodsSelfManagerActivity);
        assertTrue(host.screen(), host.screen().contains("共有 5 款商品"));

        // one: the last row shown is off the shelf (6918003)
        host.tap("上架", 1000).tap("确认上架", 2000);
        assertTrue(host.toasts(), host.toasts().contains("上架成功"));
        host.tap("已下架", 2000);
        String off = host.screen();
        assertTrue(off, off.contains("共有 1 款商品") && off.contains("商品ID：6918004"));

        // a batch: goods without stock can't go on the shelf, and the dialog says why
        host.tap("批量操作", 500).tap("选择", 300).tap("上架", 1000).tap("确认上架", 2000);
        String refused = host.screen();
        assertTrue(refused, refused.contains("成功上架 0 款商品，失败 1 款") && refused.contains("以下商品无法上架，原因：可用库存为0"));

        // the search takes the same goods off the shelf, and the list it came from reloads
        host.tap("确定", 500).tap("已下架", 2000).tap("搜索", 2000);
        assertTrue(host.screen(), host.current() instanceof GoodsSelfSearchActivity);
        host.type("edit_search", "中性笔").tap("搜索 商品名称 含有输入内容的商品", 2000);
        String found = host.screen();
        assertTrue(found, found.contains("共有 1 款商品") && found.contains("商品ID：6918001"));
        host.tap("下架", 1000).tap("确认下架", 2000).back().run(1500);
        String back = host.screen();
        assertTrue(back, host.current() instanceof GoodsSelfManagerActivity);
        assertTrue("the first row, 6918001, is now off the shelf\n" + back, back.indexOf("未上架") >= 0 && back.indexOf("未上架") < back.indexOf("按动中性笔"));

        // the stock filter: only goods with 50 to 100 available
        host.tap("可用库存", 1000).type("small_et", "50").type("big_et", "100").tap("确定", 2000);
        String ranged = host.screen();
        assertTrue(ranged, ranged.contains("共有 1 款商品") && ranged.contains("商品ID：6918002") && !ranged.contains("商品ID：6918001"));
    }
}
