/*
 * Contract for a hook that checks whether an API result reports an invalid signature, and that
 * sends a tracking event for such a case.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.content.Context;

public interface IApiResponseIntercept {

    /**
     * 检查API接口是否签名不合法
     */
    boolean checkApiSignatureInvalid(Context context, String requestId, String ip, String url, String apiResult);
    
    /**
     * 发送接口签名不合法的埋点信息
     */
    boolean sendApiSignatureInvalidCp(Context context, String requestId, String url, String apiResult);
    
}
