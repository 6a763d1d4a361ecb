/*
 * Contract for a bundle that receives a Context to initialise itself.
 */
package com.ralvevo.jalsalia.commons;

import android.content.Context;

/**
 * 各个bundle初始化接口
 */

public interface VipBundle {
    void vipBundleInit(Context context);
}
