/*
 * Executes the request built from proccessModel, records the status, the headers actually sent and
 * the trimmed response text, and decides the step's outcome. It returns true with success set only
 * for HTTP 200 with a body whose parsed code is not the one isResponse503 checks. It returns false
 * for 203, a missing body or an unlisted status, and throws for 401, 403, 404, 407, 911 and I/O
 * failures. The finally block always closes the response and, when the status is not 200 and
 * attempts remain, records state used by a later attempt.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.event.LogOutEvent;
import com.ralvevo.jalsalia.commons.api.exception.NetworkLimitException;
import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.api.middleware.model.BaseApiResponse;
import com.ralvevo.jalsalia.commons.api.rest.EncryptResult;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.log.VLog;
import com.synerel.vcsp.security.sign.VCSPSecurityConfig;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;
import okhttp3.Response;

public class ApiRequestProcessor extends IApiStepProcess {

    /**
     * Returns null for null or empty text, otherwise whatever JsonUtils parses into a
     * BaseApiResponse.
     */
    private BaseApiResponse getResponseModel(String response) {
        BaseApiResponse apiResponse = null;
        if (!TextUtils.isEmpty(response)) {
            apiResponse = (BaseApiResponse) JsonUtils.parseJson2Obj(response, BaseApiResponse.class);
        }
        return apiResponse;
    }

    private static boolean isInvalidSign(BaseApiResponse baseApiModel) {
        try {
            if (baseApiModel == null) {
                return false;
            }
            return "11001".equals(baseApiModel.code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the parsed code equals "99503"; a null response gives false.
     */
    private static boolean isResponse503(BaseApiResponse baseApiModel) {
        if (baseApiModel == null) {
            return false;
        }
        try {
            return "99503".equals(baseApiModel.code);
        } catch (Exception e) {
            MyLog.error(BaseAPI.class, "isResponse503", e);
        }

        return false;
    }

    private void markDownException(Exception exception, final String url) {
        if (!(exception instanceof ConnectException) && !(exception instanceof SocketTimeoutException) && !(exception instanceof UnknownHostException) && !(exception instanceof NoRouteToHostException)) {
            if (SDKUtils.isRes502(exception)) {
                if (SDKUtils.isIpV6(proccessModel.ipHost)) {
                }
            }
        }
    }

    @Override
    public boolean process() throws Exception {
        Response response = null;
        try {
            // This step is reported if anything below throws.
            proccessModel.runStep = ApiConstants.STEP_TYPE_REQUEST;
            // The URL is applied just before build, so the Request uses the current
            // proccessModel.url together with all headers added by earlier steps.
            proccessModel.request.url(proccessModel.url);
            Request request = proccessModel.request.build();
            response = proccessModel.client.newCall(request).execute();

            if (response != null) {
                proccessModel.status = response.code();

                // Headers come from the request that went over the network rather than from the
                // builder; when there is no network response, proccessModel.headers keeps its
                // previous value.
                okhttp3.Response networkResponse = response.networkResponse();
                if (networkResponse != null) {
                    Request r = response.networkResponse().request();
                    if (r != null) {
                        proccessModel.headers = r.headers();
                    }
                }

                MyLog.info(BaseAPI.class, " status : " + proccessModel.status);
            }
            // A 203 body is still read and stored, but the step then returns false without parsing
            // it.
            if (proccessModel.status == 200 || proccessModel.status == 203) {
                if (null != response && null != response.body()) {
                    try {
                        // string() reads the whole body; an IOException is logged, rethrown,
                        // logged again by the outer catch, and the finally block still runs.
                        proccessModel.response = response.body().string();
                    } catch (IOException e) {
                        VLog.ex(e);
                        throw e;
                    }
                    if (proccessModel.response != null) {
                        proccessModel.response = proccessModel.response.trim();
                    }

                    if (proccessModel.status != 200) {
                        return false;
                    }
                    try {
                        // When this header is "1" the body is a JSON wrapper, and its edata is
                        // replaced by the output of VCSPSecurityConfig.jDc; with an empty edata
                        // the wrapper text is kept.
                        String eversionHead = response.headers().get("VIP-Content-Eversion");
                        if ("1".equals(eversionHead)) {
                            EncryptResult encryptResult = (EncryptResult) JsonUtils.parseJson2Obj(proccessModel.response, EncryptResult.class);
                            if (encryptResult != null && !TextUtils.isEmpty(encryptResult.edata)) {
                                proccessModel.response = VCSPSecurityConfig.jDc(encryptResult.edata);
                            }
                        }

                        // Stored so that ApiHeaderProcessor sends it as Vos-Af-Token on later
                        // requests to hosts outside its sign set.
                        String vosToken = response.headers().get("Vos_Af_Token");
                        if (!TextUtils.isEmpty(vosToken)) {
                            PreferencesUtils.putValue(PreferencesUtils.VOS_AF_TOKEN, vosToken);
                        }
                    } catch (Exception ex) {
                        // Decryption or token-saving failures do not fail the step; parsing
                        // continues with the current response text.
                        MyLog.error(ApiRequestProcessor.class, ex);
                    }
                    proccessModel.apiResponse = getResponseModel(proccessModel.response);
                    if (proccessModel.apiResponse != null) {
                        proccessModel.apiResponse.originalContent = proccessModel.response;
                    }
                    if (ApiRequestProcessor.isResponse503(proccessModel.apiResponse)) {
                        // Replacing the status makes the finally block treat this as a non-200
                        // result.
                        proccessModel.status = 10000;
                        return false;
                    }
                    proccessModel.success = true;
                } else {
                    return false;
                }
            } else if (401 == proccessModel.status) {
                // A 401 posts a LogOutEvent before throwing.
                VipEventbus.getDefault().post(new LogOutEvent());
                throw new SecurityException("HTTP 401 Unauthorized");
            } else if (403 == proccessModel.status) {
                throw new SecurityException("HTTP 403 Forbidden");
            } else if (404 == proccessModel.status) {
                throw new SecurityException("HTTP 404 Not found");
            } else if (407 == proccessModel.status) {
                throw new SecurityException("HTTP 407 Proxy Authentication Required");
            } else if (911 == proccessModel.status) {
                throw new NetworkLimitException("Network Limite");
            } else {
                return false;
            }

        } catch (Exception e) {
            // Every exception is logged and rethrown unchanged, so failures surface as exceptions
            // and never as a false return.
            MyLog.error(ApiRequestProcessor.class, e);
            markDownException(e, null);
            throw e;

        } finally {
            if (response != null) {
                response.close();
            }

            /**
             * 响应状态不为200，且还有机会可重试
             */
            if ((proccessModel.status != 200) && (proccessModel.apiRequestIndex < proccessModel.apiRequestSum - 1)) {
                proccessModel.preRequestStatus = proccessModel.status;
                proccessModel.preRequestUrl = proccessModel.url;
                if (!SDKUtils.isNull(proccessModel.ipHost)) {
                    proccessModel.failedIpList.add(proccessModel.ipHost);
                }
            }

        }

        return true;
    }
}
