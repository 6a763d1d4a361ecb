/*
 * Implements the VipBundle init hook by creating a ChatUrlRouterInit and calling its init method.
 */
package com.synerel.vosapp.chat;

import android.content.Context;

import com.ralvevo.jalsalia.commons.VipBundle;

public class ChatVipBundle implements VipBundle {

    @Override
    public void vipBundleInit(Context application) {
        new ChatUrlRouterInit().init();
    }

}
