/*
 * Builds and sends a form-encoded POST that asks the backend to switch the signed-in user's
 * current store. The device id comes from the shared config, and the token and user id come from
 * preferences, all read at call time along with a fresh timestamp. The raw ApiResponseObj is
 * returned to the caller, and any request failure surfaces as a thrown exception.
 */
package com.synerel.vosapp.supplychain.service;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;

public abstract class SwitchStoreService {
    public static ApiResponseObj requestSwitchStore(Context context, String storeId, String storeIdType) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://api.example/bcs/portal/switchStoreId");
        // Parameters travel as plain form fields, not as a JSON body.
        urlFactory.setUseJsonContentType(false);
        urlFactory.setParam("deviceId", CommonsConfig.getInstance().getMid());
        urlFactory.setParam("token", PreferencesUtils.getValue(PreferencesUtils.USER_TOKEN, String.class));
        urlFactory.setParam("userId", PreferencesUtils.getValue(PreferencesUtils.USER_ID, String.class));
        urlFactory.setParam("timestamp", String.valueOf(TimeUtils.getSystemTimestamp()));
        urlFactory.setParam("storeId",storeId);
        urlFactory.setParam("storeIdType",storeIdType);

        // The isOaUser flag is added only when the stored inner-account value is exactly "1". A
        // missing (null) stored value compares unequal in TextUtils.equals, so the flag is left
        // out.
        if (TextUtils.equals("1", PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class))) {
            urlFactory.setParam("isOaUser", "1");
        }
        return ApiRequest.postHttpResponseType(context,urlFactory,new TypeToken<ApiResponseObj<Object>>(){}.getType());
    }
}
