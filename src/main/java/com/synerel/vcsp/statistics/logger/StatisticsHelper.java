/*
 * Subclass of StatisticsRecord that records its page name and republishes send, setPayload and
 * markForLogging as static methods that pass straight through.
 */
package com.synerel.vcsp.statistics.logger;

public class StatisticsHelper extends StatisticsRecord {

    public StatisticsHelper(String page) {
        super(page);
    }

    public static void send(StatisticsRecord sr) {
        StatisticsRecord.send(sr);
    }

    public static void setPayload(StatisticsRecord sr, Object payload) {
        StatisticsRecord.setPayload(sr, payload);
    }

    public static void markForLogging(StatisticsRecord action) {
        StatisticsRecord.markForLogging(action);
    }
}
