package com.synerel.vosapp.marketing.listener;

/**
 * A calendar page of the marketing tab that reloads its data after the brand changes.
 */
public interface RefreshableFragment {
    void refreshBrandChange();
}
