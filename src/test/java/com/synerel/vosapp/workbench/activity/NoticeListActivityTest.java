/*
 * Drives the logged-in app into the drawer's notice list through AppHost taps, then checks screen
 * text, list row counts and intents. The first test pages the broadcast tab from 20 rows to 22,
 * switches to important notices and opens one, whose detail page gets the notice's id in its URL.
 * The second test puts its own adapter on the list and changes a row through it. The third test
 * calls the list's presenter directly. The rows helper scrolls to the list's footer and then
 * counts only the notice rows.
 */
package com.synerel.vosapp.workbench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.HeaderWrapAdapter;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.NoticeListAdapter;
import com.synerel.vosapp.workbench.model.NoticeInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.Logins;

/** The drawer's 公告: broadcast and important notices, twenty a page, and a notice's detail page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    @Test
    public void noticesPageByTypeAndOpenTheirDetail() throws Exception {
        // Each tap clicks the topmost shown view with that text, or its clickable parent, and then
        // runs the looper for the given milliseconds, which gives the back end's answers time to
        // arrive.
        AppHost host = Logins.bySms("13800001111").run(2000).tap("晨光日用品有限公司", 1000).tap("公告", 2500);
        assertTrue(host.current() instanceof NoticeListActivity);
        String screen = host.screen();
        // The broadcast tab opens first, so a broadcast shows and an important notice (checked
        // next) does not.
        assertTrue(screen, screen.contains("公告消息") && screen.contains("广播公告") && screen.contains("618大促备货通知"));
        assertFalse(screen, screen.contains("平台服务协议更新"));

        // the first page holds 20 of the 22 broadcasts; the footer loads the rest
        RecyclerView list = host.current().findViewById(R.id.recycler_view);
        assertEquals(20, rows(host, list));
        // The footer's text is the tap target, and tapping it asks for the next page.
        host.tap("上拉显示更多消息", 2000);
        assertEquals(22, rows(host, list));
        // After the last two broadcasts the footer reads that there is no more data.
        assertTrue(host.screen(), host.screen().contains("供应商大会邀请") && host.screen().contains("没有更多数据了"));

        // Switching tabs replaces the list rather than appending to it, so no broadcast is left
        // (see the check below).
        host.tap("重要通知", 2000);
        screen = host.screen();
        assertTrue(screen, screen.contains("平台服务协议更新") && screen.contains("发票开具规则变更") && screen.contains("资质年审提醒"));
        assertFalse(screen, screen.contains("618大促备货通知"));

        host.tap("资质年审提醒", 2000);
        // host.current() is now the detail page, and it carries the notice's address in its "url"
        // extra.
        String url = host.current().getIntent().getStringExtra("url");
        assertEquals("https://h5.shop.example/vos/notify/notify-detail.html?noticeId=N024", url);
        assertTrue(host.screen(), host.screen().contains("公告详情"));
    }

    @Test
    public void noticeRowChangedByItsAdapterIsRedrawn() throws Exception {
        AppHost host = Logins.bySms("13800001111").run(2000).tap("晨光日用品有限公司", 1000).tap("公告", 2500);
        RecyclerView list = host.current().findViewById(R.id.recycler_view);
        List<NoticeInfoBean> notices = new ArrayList<>();
        NoticeInfoBean notice = new NoticeInfoBean();
        notice.subject = "五一发货安排";
        notices.add(notice);
        NoticeListAdapter noticeAdapter = new NoticeListAdapter(host.current(), notices);
        // The adapter is wrapped in HeaderWrapAdapter because rows() casts the list's adapter to
        // that type.
        list.setAdapter(new HeaderWrapAdapter(noticeAdapter));
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("五一发货安排"));

        notice.subject = "端午发货安排";
        // Only the inner adapter reports the change, so the new subject shows only if the wrapper
        // passes it on to the list.
        noticeAdapter.notifyItemChanged(0);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("端午发货安排"));
    }

    @Test
    public void thePagedNoticeListHasMoreWhileBroadcastsRemain() throws Exception {
        AppHost host = Logins.bySms("13800001111").run(2000);
        workbench.appeal.NoticeListPresenter presenter = new workbench.appeal.NoticeListPresenter(host.current());
        // Type "0" is the broadcast type, which holds 22 notices.
        presenter.setNoticeType("0");
        presenter.loadNotices();
        host.run(2000);
        // the first page holds 20 of the 22 broadcasts
        assertEquals(20, presenter.getNotices().size());
        // There are more notices because 20 were loaded out of 22.
        assertTrue(presenter.hasMore());
    }

    /** Scrolls to the list's end (its footer) and counts the notices it holds. */
    private static int rows(AppHost host, RecyclerView list) {
        // Scrolling to the last position, the footer, lays the list out to its end before
        // counting.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.run(500);
        HeaderWrapAdapter adapter = (HeaderWrapAdapter) list.getAdapter();
        // The wrapper's count includes headers and footers. With one header and one footer, 22
        // items leave 20 notices.
        return adapter.getItemCount() - adapter.getHeaderViewsCount() - adapter.getFooterViewsCount();
    }
}
