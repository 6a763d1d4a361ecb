package com.synerel.vosapp.commons.logic.baseview;

/**
 * The screen that hosts a web controller: the page parameter it was opened with.
 */
public interface WebPageHost {
    String getPageParamValue();
}
