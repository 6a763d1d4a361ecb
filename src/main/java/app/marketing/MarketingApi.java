/*
 * Two static calls that post a JSON body holding a store serial and a start and end date to two
 * sales-place analysis endpoints, then return the response parsed into a typed wrapper around a
 * list. Both follow the same steps: build the request factory, set the service address, serialize
 * the map as the body, then post and deserialize. Any exception from these steps reaches the
 * caller.
 */
package app.marketing;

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

public class MarketingApi {

    public static ApiResponseObj<List<PlanParent>> fetchActivityOverview(Context context, String brandStoreSn,
                                                                                 String startDt, String endDt) throws Exception{
        UrlFactory factory = new UrlFactory(true );
        factory.setService("https://api.example/app/salesPlaceAnalysis/queryActivityOverview");
        Map map = new HashMap();
        map.put("brandStoreSn",brandStoreSn);
        map.put("startDt",startDt);
        map.put("endDt",endDt);
        factory.setBody(JsonUtils.parseObj2Json(map));
        // The anonymous TypeToken subclass keeps the full generic type, so the parser can build
        // PlanParent elements inside the list.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<PlanParent>>>(){}.getType());
    }

    public static ApiResponseObj<List<CalenderData>> fetchSceneCalendar(Context context, String brandStoreSn,
                                                                                   String startDt, String endDt) throws Exception{
        UrlFactory factory = new UrlFactory(true );
        factory.setService("https://api.example/app/salesPlaceAnalysis/querySceneCalendar");
        Map map = new HashMap();
        map.put("brandStoreSn",brandStoreSn);
        map.put("startDt",startDt);
        map.put("endDt",endDt);
        factory.setBody(JsonUtils.parseObj2Json(map));
        // Same steps as the activity overview call, but the list elements are parsed as
        // CalenderData.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<CalenderData>>>(){}.getType());
    }
}
