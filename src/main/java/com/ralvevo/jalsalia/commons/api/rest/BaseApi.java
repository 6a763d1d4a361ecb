/*
 * Points both plain and https requests at the same base URL, read from the ApiConfig singleton on
 * each call.
 */
package com.ralvevo.jalsalia.commons.api.rest;

import com.ralvevo.jalsalia.commons.api.ApiConfig;

public abstract class BaseApi extends PlatformApi {

    @Override
    public String getHost() {
        return ApiConfig.getInstance().getMapiUrl();
    }

    @Override
    public String getHttpsHost() {
        return ApiConfig.getInstance().getMapiUrl();
    }

}
