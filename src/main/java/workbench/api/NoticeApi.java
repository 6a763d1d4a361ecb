/*
 * Fetches one page of notices of a given type. It serializes a small map into a JSON request body
 * and parses the reply into ApiResponseObj<NoticeResponse> through a Gson TypeToken.
 */
package workbench.api;

import android.content.Context;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.NoticeResponse;

import java.util.HashMap;
import java.util.Map;

public class NoticeApi {
    /**
     * 获取消息列表
     * @param context
     * @param page
     * @param noticeType
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<NoticeResponse> getNotices(Context context, String noticeType, int page) throws Exception {
        
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.NOTICE_LIST_URL);

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("noticeType", noticeType);
        hashMap.put("pageNo",page);
        // Page size is fixed at 20, so callers move through results only by changing page.
        hashMap.put("pageSize", 20);
        // The map is turned into a JSON string and sent as the body instead of as form parameters.
        factory.setBody(JsonUtils.parseObj2Json(hashMap));

        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<NoticeResponse>>(){}.getType());
    }
}
