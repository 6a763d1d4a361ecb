/*
 * Callback that reports page results (text lightness, alpha, colour, immersion) and supplies page
 * info.
 */
package com.synerel.vosapp.commons.logic.baseview;

public interface JsCallback {
    void onPageResult(boolean lightText, float alpha, String color, boolean immersed);
    TopicWebPage getPageInfo();
}
