package com.synerel.vcsp.statistics.logger;

/**
 * urls that logs are sent to
 */
public class LogUrls {

    /**
     * Single-log GET uploads append their query parameters to this address.
     */
    public static String routerUrl = "https://sc.shop.example/mobile-tracker/router.do";

    public static String batchLogUrl = "https://sc.shop.example/mobile-tracker/batch/log/v2";
}
