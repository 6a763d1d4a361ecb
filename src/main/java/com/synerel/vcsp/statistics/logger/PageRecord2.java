/*
 * Records a page visit and turns it into a PageEvent for the statistics pipeline. enter resolves
 * the page's origin, stamps a start time and page id, publishes that id as the deeplink cps, and
 * pushes the event unless the record is waiting for a property; property then stores the value and
 * does the deferred push. push fills the event from this record and StatisticsConfig, and summit
 * sends it to BatchSender for batch-whitelisted pages or to LogSender2 otherwise. Origins pass
 * between pages through StatisticsConfig.extraParams, where origin writes an entry keyed by target
 * page and getOrigin consumes it.
 */
package com.synerel.vcsp.statistics.logger;

import android.util.Log;

import app.logging.LogSender2;
import vcsp.util.AppInfo;
import vcsp.util.LogUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cp record , one instance for target page .<br>
 */
class PageRecord2 implements Serializable {
    /**
     * Shared across all records and set to whichever record pushed most recently.
     */
    public static PageRecord2 lastRecord;
    /**
     * Keyed by a record's tag; release removes the entry when that record is pushed.
     */
    private static Map<Object, PageRecord2> cp_holder = new HashMap<Object, PageRecord2>();

    /**
     * Filled once by getOrigin with the origin text or "-99" and kept afterwards, so entering
     * again does not consume another origin.
     */
    private String org = null;
    public String page;
    public String start_time;
    public String page_id;
    /**
     * When true, enter skips the push and property performs it later.
     */
    private boolean wait_property = false;
    private boolean ignore_source = false;
    Object lastSource;
    private Object tag;
    public Object property;

    private static Object sourceFrom;

    public PageRecord2(String page) {
        this(page, false);
    }

    public PageRecord2(String page, boolean wait_property) {
        this.page = page;
        this.wait_property = wait_property;
    }

    public static void enter(PageRecord2 cp, PageEvent event) {
        if (cp == null) return;
        cp.getOrigin();

        // Current milliseconds plus the configured timeout offset, as text; with now 1000 and
        // offset 500, start_time is "1500" and page_id for page "home" is "home_1500".
        cp.start_time = Long.toString(System.currentTimeMillis() + StatisticsConfig
                .getInstance().getTimeout());
        cp.page_id = cp.page + "_" + cp.start_time;

        //设置 deeplink_cps cpage id
        StatisticsConfig.getInstance().deeplinkCps = cp.page_id;
        // A waiting record does not use the event passed here; property pushes the event it
        // receives instead.
        if (!(cp.wait_property)) {
            cp.push(event);
        }
    }

    private static String formalValue(String str) {
        // Empty strings become null so that blank values are left out of the event.
        if (str == null || str.length() < 1) return null;

        return str;
    }

    private static Object formalValue(Object value) {
        if (value instanceof String) {
            String str = (String) value;
            return formalValue(str);
        }
        return value;
    }

    public Object getProperty(){
        return property;
    }

    public void setWaitProperty(boolean waitProperty){
        wait_property = waitProperty;
    }

    private static boolean isInBatchWhitelist(String page) {
        // Null whitelist means no page is batch-sent.
        ArrayList<String> batchSendWhitelist = AppInfo.getInstance().getPageStatisticsBatchSendWhitelist();
        if (batchSendWhitelist != null) {
            return batchSendWhitelist.contains(page);
        } else {
            return false;
        }
    }

    private SendFlags option;

    public static void origin(int sourceFrom, String targetPage, Object... ext) {
        StringBuilder text = new StringBuilder(String.valueOf(sourceFrom));
        // origin(3, "detail", "a", 7) stores "3_a_7" under "detail"; a null ext array stores just
        // "3".
        if (ext != null) for (Object v : ext) text.append('_').append(String.valueOf(v));

        if (StatisticsConfig.getInstance().extraParams != null) {
            StatisticsConfig.getInstance().extraParams.put(targetPage, text.toString());
        } else {
            LogUtils2.error(PageRecord2.class,"VCSPLogSender originMatcher null");
        }
    }

    public void getOrigin() {
        if (org == null) {
            if (StatisticsConfig.getInstance().extraParams == null) {
                org = "-99";
                LogUtils2.error(PageRecord2.class,"VCSPLogSender originMatcher null");
                return;
            }
            // Removing rather than reading means each origin is used by one page entry only; the
            // "default" entry is the fallback and is consumed the same way.
            String text = StatisticsConfig.getInstance().extraParams.remove(page);
            if (text == null)
                text = StatisticsConfig.getInstance().extraParams.remove("default");
            // "-99" marks an unknown origin, the same value used when extraParams is missing.
            org = (text != null) ? text : "-99";
        }
    }

    public static void property(PageRecord2 cp, Object value, PageEvent event) {
        if (cp == null) return;
        // The value is stored even when not waiting; only the first call after a wait pushes,
        // because wait_property is cleared here.
        cp.property = value;
        if (cp.wait_property) {
            cp.wait_property = false;
            cp.push(event);
        }
    }

    private void push(PageEvent event) {
        lastRecord = this;
        event = build(event);
        if (event != null) {
            // The record is dropped from cp_holder before the event is sent.
            release();
            summit(event);
        }
    }

    public PageEvent build(PageEvent event) {

        // Without a page the returned event carries none of the fields below.
        if (event == null) event = new PageEvent();

        if (page != null) {
            event.page = page;
            event.property = formalValue(property);
            // String.valueOf turns a null org into the text "null"; enter avoids this by calling
            // getOrigin first.
            event.org = String.valueOf(org);
            event.startTime = start_time;
            event.pageId = page_id;
            event.login = StatisticsConfig.getInstance().getLogin();
            event.deeplinkCps = StatisticsConfig.getInstance().getDeeplinkCps();
            event.otherCps = StatisticsConfig.getInstance().getOtherCps();

            event.standById = StatisticsConfig.getInstance().getStandById();
            event.logType = "mobile.page.logger";

            event.sessionUserName = formalValue(StatisticsConfig.getInstance().getSessionUserName2());
            event.userId = formalValue(StatisticsConfig.getInstance().getUserId());
            event.channel = StatisticsConfig.getInstance().getChannel2();
            event.userType = formalValue(StatisticsConfig.getInstance().getUserType2());
            event.userGroup = formalValue(StatisticsConfig.getInstance().getUserGroup());
            event.userLabel = formalValue(StatisticsConfig.getInstance().getUserLabel());
            event.appKey = StatisticsConfig.getInstance().getAppKey();
            event.deviceId = StatisticsConfig.getInstance().getDeviceId();
            event.warehouse = StatisticsConfig.getInstance().getWarehouse2();
            event.fdcAreaId = StatisticsConfig.getInstance().getFdcAreaId2();
            event.provinceId = formalValue(StatisticsConfig.getInstance().getProvinceId());
            // summit later replaces these flags, so the flags actually sent are the ones summit
            // sets.
            event.setSendFlags(option);
            event.session = StatisticsConfig.getInstance().getSession();
            event.version = "0_1";

            String latestActivity = StatisticsRecord.getLatestActivity();
            // The stored values start as "" rather than null, so this branch runs every time;
            // after a copy they are reset to "", and the next page event carries empty strings
            // unless something sets them again.
            if (latestActivity != null) {
                event.latestActivity = latestActivity;
                Log.i("LATEST_ACTIVITY", "cppage:" + event.page + ", latest_activity: " + latestActivity);
                event.latestPage = StatisticsRecord.getLatestPage();
                StatisticsRecord.setLatestActivity("");
                StatisticsRecord.setLatestPage("");
            }
        }
        return event;
    }

    private void release() {
        if (tag != null) {
            cp_holder.remove(tag);
            tag = null;
        }
    }

    private static void summit(PageEvent event) {
        // The whitelist result is recorded in the flags and also chooses the channel.
        boolean isInBatchWhitelist = isInBatchWhitelist(event.page);
        // type 0 marks a page record
        event.setSendFlags(new SendFlags(0, false,
                isInBatchWhitelist));

        if (isInBatchWhitelist) {
            BatchSender.send(event);

        } else {
            LogSender2.addLog(event);
        }

    }

}
