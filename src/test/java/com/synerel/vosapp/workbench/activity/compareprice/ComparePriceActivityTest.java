package com.synerel.vosapp.workbench.activity.compareprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class ComparePriceActivityTest {

    @Test
    public void anAppealWithItsProofImageIsKeptAndTheListShowsItUnderReview() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.open("vosrouter://workbench/appeal").run(2000);
        assertTrue(host.screen(), host.current() instanceof ComparePriceActivity);
        assertTrue(host.screen(), host.screen().contains("共有 3 款商品") && host.screen().contains("商品ID：6918002"));

        host.tap("申诉", 2000).tap("点击选择申诉原因", 1000).tap("外网价格抓取错误", 500);
        ComparePriceAppealActivity form = (ComparePriceAppealActivity) host.current();
        host.type("et_appeal_content", "外网为会员价，非到手价");
        View confirm = form.findViewById(R.id.btn_confirm);
        assertFalse("a price-capture appeal needs its screenshot", confirm.isEnabled());

        Gallery.allowStorage();
        host.tap("添加图片", 500);
        Gallery.pick(form, "proof.png");
        host.run(3000);
        assertTrue(host.screen(), confirm.isEnabled());

        host.tap("确定", 3000);
        assertTrue(host.screen(), host.current() instanceof ComparePriceActivity);
        assertTrue(host.screen(), host.toasts().contains("已提交") && host.screen().contains("申诉中"));
        BackEnd.Request sent = last("/galaxycenter/appeal/appealform");
        assertEquals("12", sent.param("appealReasonType"));
        assertTrue(sent.body, sent.param("imageUrlSet").startsWith("[\"https://cdn.example/upload/"));

        host.tap("申诉中", 1500);
        String detail = host.screen();
        assertTrue(detail, host.current() instanceof AppealDetailActivity);
        assertTrue(detail, detail.contains("外网价格抓取错误") && detail.contains("外网为会员价，非到手价") && detail.contains("张三"));

        // an open appeal can still be changed: the form comes back filled in and goes as a change
        host.tap("确定", 2000);
        assertTrue(host.screen(), host.current() instanceof ComparePriceAppealActivity);
        assertTrue(host.screen(), host.screen().contains("外网为会员价，非到手价"));
        host.type("et_appeal_content", "外网为会员价，非到手价，附截图").tap("确定", 3000);
        assertTrue(host.screen(), host.current() instanceof ComparePriceActivity);
        assertEquals("2", last("/galaxycenter/appeal/appealform").param("appealMode"));

        // the hot-sale tab lists its own goods
        host.tap("热销重点产品", 2500);
        String hot = host.screen();
        assertTrue(hot, hot.contains("共有 1 款商品") && hot.contains("商品ID：6918101") && hot.contains("¥9.50"));

        // back on the regular goods: no super-VIP price is left over from the hot-sale row
        host.tap("普通产品", 2500);
        assertFalse(host.screen(), host.screen().contains("¥9.50"));
        // a second tap on the open filter closes it, and the blank over the list goes with it
        host.tap("申诉状态", 1500).tap("申诉状态", 500);
        assertEquals(View.GONE, host.current().findViewById(R.id.view_blank).getVisibility());
        // the status filter keeps only the goods under appeal
        host.tap("申诉状态", 1500).tap("申诉中", 300).tap("确定", 2500);
        String filtered = host.screen();
        assertTrue(filtered, filtered.contains("共有 1 款商品") && !filtered.contains("[button] 申诉\n"));
        assertTrue(last("/galaxycenter/appeal/queryAppealMerchandisePage").param("statusSet").matches("\\[\"?1\"?]"));
    }

    /** The last request on path that the back end got (it appends under its own lock). */
    private static BackEnd.Request last(String path) throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        synchronized (backEnd) {
            return backEnd.seen.stream().filter(r -> r.path.equals(path)).reduce((a, b) -> b).get();
        }
    }
}
