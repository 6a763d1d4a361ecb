/*
 * Requests an encrypted user token for the WM SDK from the WM_SDK_ENCRYPT_USER_TOKEN endpoint. It
 * sets no parameters or body and parses the reply as WmSdkEncryptUserTokenResult.
 */
package com.synerel.vosapp.workbench.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.wmsdk.WmSdkEncryptUserTokenResult;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

public abstract class WmSdkService {

    public static ApiResponseObj queryWmSdkEncryptUserToken(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.WM_SDK_ENCRYPT_USER_TOKEN);
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<WmSdkEncryptUserTokenResult>>() {
        }.getType());
    }
}
