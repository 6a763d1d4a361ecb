package com.synerel.vosapp.supplychain.utils;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;

import org.json.JSONObject;

/**
 * Statistics of the supply-chain pages and their JS bridge: page views go out as CpPage records,
 * actions as CpEvent triggers, each with its JSON property.
 */
public class EventTracker {

    public static void track(String action, JSONObject property) {
        trackAction(action, property);
    }

    public static void trackAction(String action, JSONObject property) {
        CpEvent.trig(action, property == null ? null : property.toString());
    }

    public static void trackPageView(String page, JSONObject property) {
        CpPage cpPage = new CpPage(page);
        if (property != null) {
            CpPage.property(cpPage, property.toString());
        }
        CpPage.enter(cpPage);
    }
}
