/*
 * Fetches one page of notices of a given type by posting a JSON body to the NOTICE_LIST endpoint
 * and parsing the reply as NoticeResponse.
 */
package com.synerel.vosapp.workbench.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.NoticeResponse;

import java.util.HashMap;
import java.util.Map;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

public abstract class NoticeService {

    public static ApiResponseObj queryNotices(Context context, String noticeType, int pageNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.NOTICE_LIST);
        Map<String, Object> body = new HashMap<>();
        body.put("noticeType", noticeType);
        body.put("pageNo", pageNo);
        // Page size is fixed at 20, so callers move through notices only by changing pageNo. For
        // example, calls with pageNo 1, 2 and 3 each ask for 20 entries.
        body.put("pageSize", 20);
        factory.setBody(JsonUtils.parseObj2Json(body));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<NoticeResponse>>() {
        }.getType());
    }
}
