package com.synerel.vosapp.commons.logic.web;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;

/**
 * Reports H5 pages that could not be opened, with the kind of problem and its code.
 */
public abstract class WebMonitor {
    public static final String INVALID_URL = "invalid_url";
    public static final String EMPTY_URL = "empty_url";

    public static void report(String type, String code) {
        CpProperty property = new CpProperty();
        property.put("type", type);
        property.put("code", code);
        CpEvent.trig("m_h5_page_monitor", property);
    }
}
