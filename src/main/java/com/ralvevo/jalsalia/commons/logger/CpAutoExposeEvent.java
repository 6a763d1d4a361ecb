/*
 * Reports that a component was automatically exposed: trig fills a NewLEventParam with a fixed
 * activity name, uses the configured page id when no page is given, applies shared settings and
 * submits it.
 */
package com.ralvevo.jalsalia.commons.logger;

import com.ralvevo.jalsalia.commons.logger.param.NewLEventParam;

/**
 * 专门记录自动曝光组件事件
 */
public class CpAutoExposeEvent extends CpEvent {

    public CpAutoExposeEvent(String active) {
        super(active);
    }

    public static void trig(String active, Object param, String page, CpOption option) {
        // A null active id sends nothing.
        if (active != null) {
            NewLEventParam evt = new NewLEventParam();
            evt.activity_id = active;
            evt.activity_param = formalValue(param);
            evt.activity = "active_te_components_expose_auto";

            evt.setOption(option);
            evt.page_id = page == null ? LogConfig.self().page_id : page;

            commonConfig(evt);
            summit(evt);
        }
    }
}
