/*
 * Extends IBaseContext with start, reset and stop operations for a cart service.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import com.ralvevo.jalsalia.commons.utils.IBaseContext;

public interface IBaseActivity extends IBaseContext {
    void resetCartService(long duration, int type);

    void startCartService(long duration, int type);

    void stopCartService();
}
