/*
 * Wraps three HTTP calls, two to captcha endpoints and one to a risk-control endpoint. Each call
 * builds a NetworkRequest from a TreeMap of values and passes it to a shared RequestExecutor,
 * which is looked up lazily. The executor's fetchParsed receives a Gson TypeToken so it can return
 * a typed VCSPApiResponseObj. checkCaptcha and getCaptcha send their values as request headers,
 * while getRiskSession sends them as URL parameters. The only state kept between calls is the
 * cached executor.
 */
package captcha;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;
import com.synerel.vcsp.captcha.model.VCSPSessionModel;
import com.synerel.vcsp.common.model.VCSPApiResponseObj;

import java.util.TreeMap;

import vcsp.env.AppEnv;
import app.network.NetworkRequest;
import app.network.RequestExecutor;

public class CaptchaApi {

    /**
     * Static, so every call in this class shares one executor once getClient has filled it.
     */
    private static RequestExecutor client;

    /**
     * Fetches the executor from AppEnv on first use and reuses it afterwards; if AppEnv hands back
     * null, the lookup is repeated on the next call.
     */
    private static RequestExecutor getClient() {
        if (client == null) {
            client = AppEnv.getRequestExecutor();
        }
        return client;
    }

    /**
     * 校验captcha会话
     */
    public static VCSPApiResponseObj<VCSPCaptchaModel> checkCaptcha(String userToken, String reserved, String pId,
            String captchaType, String bizData) throws Exception {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setUrl("https://api.shop.example/vips-mobile/rest/auth/vcsp/captcha/check/v2");

        TreeMap<String, String> headers = new TreeMap<>();
        // The user_token header is left out when the token is null or empty, so a check without a
        // logged-in user sends only the captcha fields.
        if (!TextUtils.isEmpty(userToken)) {
            headers.put("user_token", userToken);
        }

        // Unlike user_token, these three are put without any check, so a null argument still
        // produces an entry in the map.
        headers.put("captcha_id", pId);
        headers.put("captcha_type", captchaType);
        headers.put("biz_data", bizData);
        builder.setHeaders(headers);

        NetworkRequest request = new NetworkRequest(builder);
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so the executor
        // can build VCSPApiResponseObj<VCSPCaptchaModel>; the cast itself is unchecked.
        return (VCSPApiResponseObj<VCSPCaptchaModel>) getClient().fetchParsed(request,
                new TypeToken<VCSPApiResponseObj<VCSPCaptchaModel>>() {
                }.getType());
    }

    /**
     * 获取captcha会话
     */
    public static VCSPApiResponseObj<VCSPCaptchaModel> getCaptcha(String userToken, String reserved, String pId,
            String captchaType, String bizData) throws Exception {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setUrl("https://api.shop.example/vips-mobile/rest/auth/vcsp/captcha/get/v2");
        // The parse flag is false here and true in getRiskSession, while checkCaptcha leaves the
        // builder's default.
        builder.setParse(false);

        TreeMap<String, String> headers = new TreeMap<>();
        headers.put("captcha_id", pId);
        headers.put("captcha_type", captchaType);
        // Here biz_data is optional and is dropped when null or empty, whereas checkCaptcha always
        // puts it.
        if (!TextUtils.isEmpty(bizData)) {
            headers.put("biz_data", bizData);
        }

        builder.setHeaders(headers);

        NetworkRequest request = new NetworkRequest(builder);
        return (VCSPApiResponseObj<VCSPCaptchaModel>) getClient().fetchParsed(request,
                new TypeToken<VCSPApiResponseObj<VCSPCaptchaModel>>() {
                }.getType());
    }

    /**
     * 获取评估拦截结果
     * 
     * @param userToken    用户token，可为空
     * @param sceneName    场景名称
     * @param userData     场景相关数据
     * @param deviceData   设备相关信息数据，可为空
     * @return 返回VCSP评估拦截的结果
     * @throws Exception
     */
    public static VCSPApiResponseObj<VCSPSessionModel> getRiskSession(String userToken, String sceneName, String userData,
            String deviceData) throws Exception {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setUrl("https://api.shop.example/vips-mobile/rest/riskcontrol/app/prepare/v1");
        builder.setParse(true);

        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(userToken)) {
            params.put("user_token", userToken);
        }

        params.put("scene", sceneName);
        params.put("scene_data", userData);
        // Only null is tested, so an empty deviceData is still sent; user_token, by contrast, is
        // dropped when empty as well.
        if (deviceData != null) {
            params.put("device_data", deviceData);
        }

        // These values go out as URL parameters, not as headers as in the two captcha calls.
        builder.setUrlParams(params);

        NetworkRequest request = new NetworkRequest(builder);
        return (VCSPApiResponseObj<VCSPSessionModel>) getClient().fetchParsed(request,
                new TypeToken<VCSPApiResponseObj<VCSPSessionModel>>() {
                }.getType());
    }

}
