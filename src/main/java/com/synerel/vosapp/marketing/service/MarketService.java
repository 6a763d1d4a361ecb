/*
 * Wraps two backend calls that POST the same JSON body of brand store SN, start date and end date.
 * Each returns the parsed ApiResponseObj. queryActivityOverview parses a list of PlanParent and
 * querySceneCalendar parses a list of CalenderData. Request or parsing failures reach the caller
 * as the declared Exception.
 */
package com.synerel.vosapp.marketing.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.marketing.model.CalenderData;
import com.synerel.vosapp.marketing.model.PlanParent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MarketService {
    
    /**
     * 获取以品牌为维度的活动总览
     */
    public static ApiResponseObj queryActivityOverview(Context context, String brandStoreSn, String startDt, String endDt) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://api.marketplace.example/app/salesPlaceAnalysis/queryActivityOverview");
    
        // The three parameters are serialized as one flat JSON object to form the request body.
        Map<String, String> postParams = new HashMap<>();
        postParams.put("brandStoreSn", brandStoreSn);
        postParams.put("startDt", startDt);
        postParams.put("endDt", endDt);
    
        String postBody = JsonUtils.parseObj2Json(postParams);
        factory.setBody(postBody);
    
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise lose, so the response is parsed into ApiResponseObj of List of PlanParent.
        TypeToken<ApiResponseObj<List<PlanParent>>> uftoken = new TypeToken<ApiResponseObj<List<PlanParent>>>() {
        };
        return ApiRequest.postHttpResponseType(context, factory, uftoken.getType());
    }
    
    /**
     * 获取品牌营销日历
     */
    public static ApiResponseObj querySceneCalendar(Context context, String brandStoreSn, String startDt, String endDt) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://api.marketplace.example/app/salesPlaceAnalysis/querySceneCalendar");
        
        Map<String, String> postParams = new HashMap<>();
        postParams.put("brandStoreSn", brandStoreSn);
        postParams.put("startDt", startDt);
        postParams.put("endDt", endDt);
        
        String postBody = JsonUtils.parseObj2Json(postParams);
        factory.setBody(postBody);
        
        // Same request shape as queryActivityOverview, but the response list is parsed as
        // CalenderData.
        TypeToken<ApiResponseObj<List<CalenderData>>> uftoken = new TypeToken<ApiResponseObj<List<CalenderData>>>() {
        };
        return ApiRequest.postHttpResponseType(context, factory, uftoken.getType());
    }
}
