/*
 * Records a user action on a page and sends it as a LogEvent. A record stays inert until
 * markForLogging activates it and captures the current deeplink cps as its page id. setPayload
 * attaches data, and send builds the event through toEvent, which merges record fields with the
 * shared StatisticsConfig fields; dispatch then routes the event to BatchSender or LogSender2. The
 * latest activity and page are class-wide statics that page records read and clear.
 */
package com.synerel.vcsp.statistics.logger;

import app.logging.LogSender2;
import vcsp.util.AppInfo;
import vcsp.util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatisticsRecord {

    private static Map<Object, StatisticsRecord> recordsByKey = new HashMap<Object, StatisticsRecord>();
    private String pageId;
    private String sourceId;
    /**
     * A Boolean so that "unset" differs from false: TRUE becomes "1", FALSE "0", and null leaves
     * the event's value, which fillCommonFields then turns into "".
     */
    private Boolean enabledFlag;
    private static String latestActivity = "";
    private static String latestPage = "";
    private SendFlags sendOption;

    private String page;

    private Object payload;

    /**
     * False until markForLogging; send ignores inactive records.
     */
    private boolean active;

    public StatisticsRecord(String page) {
        this.page = page;
    }

    public static void setPayload(StatisticsRecord action, Object value) {
        if (action == null) return;
        action.payload = value;
    }

    protected static void fillCommonFields(LogEvent event) {

        event.login = StatisticsConfig.getInstance().getLogin();
        event.deeplinkCps = StatisticsConfig.getInstance().getDeeplinkCps();
        event.otherCps = StatisticsConfig.getInstance().getOtherCps();
        event.logType = "mobile.activityinfo.logger";

        event.sessionUserName = formalizeString(StatisticsConfig.getInstance().getSessionUserName2());
        event.userId = formalizeString(StatisticsConfig.getInstance().getUserId());
        event.channel = StatisticsConfig.getInstance().getChannel2();
        event.userType = formalizeString(StatisticsConfig.getInstance().getUserType2());
        event.userGroup = formalizeString(StatisticsConfig.getInstance().getUserGroup());
        event.userLabel = formalizeString(StatisticsConfig.getInstance().getUserLabel());
        event.appKey = StatisticsConfig.getInstance().getAppKey();
        event.deviceId = StatisticsConfig.getInstance().getDeviceId();
        event.warehouse = StatisticsConfig.getInstance().getWarehouse2();
        event.fdcAreaId = StatisticsConfig.getInstance().getFdcAreaId2();
        event.provinceId = formalizeString(StatisticsConfig.getInstance().getProvinceId());
        event.version = "0_1";

        event.session = StatisticsConfig.getInstance().getSession();

        // Guarantees the event never carries a null enabledFlag.
        if (event.enabledFlag == null) event.enabledFlag = "";

        // Same offset as page start times: current milliseconds plus the configured timeout.
        event.timestamp = Long.toString(System.currentTimeMillis() + StatisticsConfig.getInstance().getTimeout());
    }

    public static void send(StatisticsRecord action) {

        if (action == null) return;

        // send never clears active, so a marked record can be sent more than once.
        if (!action.active) return;

        LogEvent event = action.toEvent();

        // toEvent returns null only when the record has no page.
        if (event == null) return;

        action.finishRecord();

        dispatch(event);

    }

    private void finishRecord() {
    }

    protected static Object formalizeValue(Object value) {
        if (value instanceof String) {
            return formalizeString((String) value);
        }
        return value;
    }

    protected static String formalizeString(String value) {
        if (value == null || value.length() <= 0) return null;

        return value;
    }

    public static String getLatestActivity() {
        return latestActivity;
    }

    public static void setLatestActivity(String latestActivity) {
        StatisticsRecord.latestActivity = latestActivity;
    }

    public static String getLatestPage() {
        return latestPage;
    }

    public static void setLatestPage(String latestPage) {
        StatisticsRecord.latestPage = latestPage;
    }

    public static  void markForLogging(StatisticsRecord action) {
        if (action == null) return;
        // Captures the page id that PageRecord2.enter last published, tying the action to the page
        // entered most recently before marking.
        action.pageId = StatisticsConfig.getInstance().deeplinkCps;
        action.active = true;
        action.enabledFlag = Boolean.TRUE;
        // Clearing sourceId means the event's sourceId comes out null.
        action.sourceId = null;
    }

    private static boolean isInBatchWhitelist(String page) {
        ArrayList<String> batchSendWhitelist = AppInfo.getInstance().getEventStatisticsBatchSendWhitelist();
        if (batchSendWhitelist != null) {
            return batchSendWhitelist.contains(page);
        } else {
            return false;
        }
    }

    protected static void dispatch(LogEvent event) {
        // type 1 marks an action record, page records use 0
        event.setSendFlags(new SendFlags(1, false,
                isInBatchWhitelist(event.page)));

        // Routing is decided by LogOptions.isLogEnabled on the event's option, while the whitelist
        // result only goes into the flags.
        if (LogOptions.isLogEnabled(event.getOption())) {
            LogUtils2.info(StatisticsRecord.class, " testBatch record active_test_for_log");
            BatchSender.send(event);
        } else {
            LogSender2.addLog(event);
        }

    }

    public LogEvent toEvent() {
        LogEvent event = null;
        if (page != null) {

            event = new LogEvent();
            event.page = page;

            event.payload = formalizeValue(payload);
            if (enabledFlag != null) event.enabledFlag = enabledFlag ? "1" : "0";
            event.sourceId = formalizeString(sourceId);

            // dispatch replaces these flags before sending.
            event.setSendFlags(sendOption);

            event.pageId = pageId;
            // Runs after the record fields and sets logType to "mobile.activityinfo.logger" and
            // the timestamp.
            fillCommonFields(event);

            // Computed after the timestamp with the same offset, so endTime is equal to or
            // slightly later than timestamp.
            event.endTime = Long.toString(System.currentTimeMillis() + StatisticsConfig
                    .getInstance().getTimeout());

        }
        return event;
    }
}
