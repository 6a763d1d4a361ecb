/*
 * Callback handed to login requests, receiving a Context on success.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import android.content.Context;

public interface ILoginCallBack {
    void onLoginSucceed(Context context);
}
