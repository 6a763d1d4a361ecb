/*
 * Serializable snapshot of a page record, chained through next so it can act as a queue node.
 * copyFrom and copyFromV2 fill it from a page, and obtainCpPage rebuilds a page from it.
 * handlerData replays a snapshot through CpPageReferManager.setPreCpPage, which links the referrer
 * again and queues a fresh copy.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 单链表存储格式,单独转出,为数据传递做处理
 */
public class CpPageTransportModel implements Serializable {
    public String page;
    public String page_id;
    public String refer_page_id;
    public String start_time;
    public CpPageTransportModel next;
    private static final long serialVersionUID = -5720967193148039247L;

    public void copyFrom(CpPage cpPage) {
        if (cpPage == null) {
            return;
        }

        this.page = cpPage.page;
        this.start_time = cpPage.start_time;
        this.page_id = cpPage.page_id;
        this.refer_page_id = cpPage.getRefer_page_id();
    }

    public void copyFromV2(CpPage cpPage) {
        if (cpPage == null) {
            return;
        }

        this.page = cpPage.page;
        this.start_time = cpPage.start_time;
        this.page_id = cpPage.page_id;
        this.refer_page_id = cpPage.getRefer_page_id();
    }

    public CpPage obtainCpPage() {
        // A snapshot with a null or empty page gives no page, so handlerData then passes null and
        // setPreCpPage does nothing.
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        CpPage cpPage = new CpPage(this.page);
        cpPage.page_id = page_id;
        cpPage.setRefer_page_id(refer_page_id);
        cpPage.start_time = start_time;
        return cpPage;
    }

    public static void handlerData(CpPageTransportModel cur) {
        if (cur == null) {
            return;
        }
        CpPage cpPage = cur.obtainCpPage();
        CpPageReferManager.setPreCpPage(cpPage);
    }
}
