/*
 * Walks through the look-alike goods screen with its two groups. It opens a group's detail tabs,
 * files a not-the-same-goods appeal with a picture from the gallery, and reads the request that
 * the back end received. It then opens the appeal record, makes a look-alike the sellable one, and
 * filters by appeal status. The second test checks the order in which the form is filled: the
 * reason dialog is closed, the text typed first, and the reason chosen afterwards. Every step
 * waits through AppHost.run so that the back end's answers land before anything is checked.
 */
package com.synerel.vosapp.workbench.activity.similar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.synerel.vosapp.workbench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;
import host.BackEnd;
import host.Gallery;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarGoodsActivityTest {

    @Test
    public void aLookAlikeIsAppealedWithAPictureThenMadeTheSellableOne() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.open("vosrouter://workbench/goods_similar").run(2000);
        assertTrue(host.screen(), host.current() instanceof SimilarGoodsActivity);
        // The list opens with 2 groups, and 6918011 is the look-alike that is later made sellable.
        assertTrue(host.screen(), host.screen().contains("共有 2 组同款商品") && host.screen().contains("商品ID：6918011"));

        // the group's tabs: the sellable goods and its two look-alikes
        host.tap("晨光 中性笔 0.5mm 黑 12支", 2000);
        // The class name is spelled as declared in the app.
        assertTrue(host.screen(), host.current() instanceof SimilerDetailActivity);
        assertTrue(host.screen(), host.screen().contains("可售商品") && host.screen().contains("同款1") && host.screen().contains("同款2"));
        // beside the tabs, the pane of the goods tapped
        assertTrue(host.tree(), host.find("晨光 中性笔 0.5mm 黑 12支", false).getGlobalVisibleRect(new Rect()));
        // Goes back to the list from the detail page.
        host.back();

        // the appeal: its reasons open at once, a picture goes up with it
        host.tap("申诉", 2500).tap("非同款商品", 500);
        // The cast fails unless choosing the reason left the appeal form on top.
        SimilarAppealSubmitActivity form = (SimilarAppealSubmitActivity) host.current();
        host.type("tv_appeal_content_value", "线下专供款，笔芯规格不同");
        Gallery.allowStorage();
        host.tap("添加图片", 500);
        Gallery.pick(form, "proof.png");
        // Three seconds allow the picture to upload and the submit button to enable before the
        // tap.
        host.run(3000).tap("确定", 3000);
        assertTrue(host.screen(), host.current() instanceof SimilarGoodsActivity);
        assertTrue(host.toasts(), host.toasts().contains("提交申诉成功") && host.screen().contains("申诉中"));
        // startOnce returns the back end that is already running.
        BackEnd backEnd = StandInServer.startOnce();
        BackEnd.Request sent;
        // The back end appends to seen under its own lock. reduce keeps the last matching request,
        // and get() throws if none was sent.
        synchronized (backEnd) {
            sent = backEnd.seen.stream().filter(r -> r.path.equals("/app/sameProduct/appealSameProduct")).reduce((a, b) -> b).get();
        }
        // The appeal carries the uploaded picture's address as a JSON array, not a local file.
        assertTrue(sent.body, sent.param("appealFiles").startsWith("[\"https://cdn.example/upload/"));

        host.tap("申诉中", 2500);
        String record = host.screen();
        assertTrue(record, host.current() instanceof SimilarAppealDetailActivity);
        assertTrue(record, record.contains("非同款商品") && record.contains("线下专供款，笔芯规格不同"));
        View status = host.find("appeal_status_view", false);
        // getGlobalVisibleRect is true only when part of the view is on screen, so both the text
        // and the picture must be visible.
        assertTrue(host.tree(), status.findViewById(R.id.tv_appeal_content_value).getGlobalVisibleRect(new Rect())
                && status.findViewById(R.id.iv_appeal_pic).getGlobalVisibleRect(new Rect()));
        host.back();

        // made sellable: the former one can no longer be appealed or chosen, once per group
        host.tap("设为可售", 1000).tap("确定", 2500);
        String swapped = host.screen();
        assertTrue(host.toasts(), host.toasts().contains("设置可售成功"));
        // The new sellable goods, 6918011, now comes before 6918001, and the former one shows
        // 不可申诉.
        assertTrue(swapped, swapped.indexOf("商品ID：6918011") < swapped.indexOf("商品ID：6918001") && swapped.contains("不可申诉"));
        // With no 设为可售 button left, a group can be switched only once.
        assertFalse(swapped, swapped.contains("[button] 设为可售"));

        // the appeal-status filter keeps only the group whose former sellable goods can no longer be appealed
        host.tap("申诉状态", 1500).tap("不可申诉", 300).tap("确定", 2500);
        String filtered = host.screen();
        // Only the changed group is left, shown by its former sellable goods 6918001.
        assertTrue(filtered, filtered.contains("共有 1 组同款商品") && filtered.contains("商品ID：6918001"));
    }

    @Test
    public void theReasonChosenAfterTheTextEnablesTheSubmit() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.open("vosrouter://workbench/goods_similar").run(2000);
        // the reasons that open at once are left, the text typed, then the reason chosen
        host.tap("申诉", 2500).back();
        host.type("tv_appeal_content_value", "线下专供款，笔芯规格不同");
        // The reason row is found by its id name and reopens the chooser.
        host.tap("appeal_reason_layout", 1000).tap("非同款商品", 500);
        assertTrue(host.tree(), host.current() instanceof SimilarAppealSubmitActivity && host.find("btn_confirm", false).isEnabled());
    }
}
