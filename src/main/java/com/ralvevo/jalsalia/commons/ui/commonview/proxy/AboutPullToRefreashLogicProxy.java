/*
 * Declares a provider of a context-based dropdown configuration and a context-based send action.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.proxy;

import android.content.Context;

import com.ralvevo.jalsalia.commons.ui.commonview.dropdown.DropdownConfig;

public interface  AboutPullToRefreashLogicProxy {


    DropdownConfig getCfg(Context context);
    void sendCp(Context context);
}
