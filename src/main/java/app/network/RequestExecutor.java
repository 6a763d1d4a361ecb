/*
 * Runs a NetworkRequest through a pipeline of tasks on a network plugin and returns the body
 * either as a string or as a JSON-parsed object. Each public call sets the request's parse flag
 * and then calls execute(). execute() initializes the plugin and builds a fresh task chain, so
 * every call gets new task instances. A failed run yields null, and the typed calls also return
 * null when the body looks empty.
 */
package app.network;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;

import app.network.pipeline.CommonParamsTask;
import app.network.pipeline.ExtraParamsTask;
import app.network.pipeline.HeaderMergeTask;
import app.network.pipeline.QueryStringTask;
import app.network.pipeline.RequestExecuteTask;
import app.network.pipeline.ResponseCallbackTask;
import app.network.pipeline.RetryCountTask;
import app.network.pipeline.SignatureTask;
import app.network.pipeline.TaskChain;
import app.network.pipeline.UrlRewriteTask;
import network.base.NetworkPluginBase;
import vcsp.util.JsonUtils2;

public class RequestExecutor {


    private Context context;
    private NetworkPluginBase client;

    public RequestExecutor(@NonNull Context context,@NonNull NetworkPluginBase client){

        // Keeps the application context rather than the given one, so the executor does not hold
        // on to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.client = client;

    }


    private String execute(NetworkRequest request) throws Exception{

        // Runs on each execute, so the plugin is reinitialized before every request's chain is
        // built.
        client.onInit();

        // TaskChain decides the run order, whatever order the builder is called in.
        TaskChain taskChain = new TaskChain.TaskChainBuilder()
                .withClientAndRequest(client, request)
                .withRetryCountTask(new RetryCountTask())
                .withUrlRewriteTask(new UrlRewriteTask())
                .withQueryStringTask(new QueryStringTask())
                .withCommonParamsTask(new CommonParamsTask())
                .withHeaderMergeTask(new HeaderMergeTask())
                .withSignatureTask(new SignatureTask())
                .withExtraParamsTask(new ExtraParamsTask())
                .withResponseTask(new RequestExecuteTask())
                .withResultCallbackTask(new ResponseCallbackTask())
                .build();

        // A false result discards any body and returns null; exceptions thrown by run propagate to
        // the caller.
        boolean excuteSuccess = taskChain.run();

        if (excuteSuccess) {

            return taskChain.getResponseBody();
        }

        return null;
    }

    // 判断响应是否包含有效数据
    private static boolean hasData(String json) {
        // Trims before the literal comparisons, so " [] " counts as empty and the typed calls
        // return null instead of parsing it.
        return json != null
                && !"".equals(json)
                && !"{}".equals(json.trim())
                && !"[]".equals(json.trim())
                && !"找不到相关数据".equals(json.trim())
                && !"NO_DATA".equals(json.trim());
    }


    /**
     * 发送请求(parse=false)，并将响应解析为指定类型
     *
     * @param request 通过web请求api
     * @param type    要返回的类型
     * @return 实例，无数据时为null
     * @throws java.lang.Exception
     */
    public <T> T fetchObject(NetworkRequest request, Type type) throws Exception {

        // Overwrites the flag on the caller's own request, so a request reused later carries
        // whatever value the last call set.
        request.parse = false;
        String resposeValue = execute(request);
        if (hasData(resposeValue)) {

            return JsonUtils2.fromJsonType(resposeValue, type);
        }

        return null;
    }


    /**
     * 按指定的url链接发送请求，不设置任何参数
     *
     * @param getUrl 请求url
     * @return 链接返回的responseString，可能为null
     * @throws java.lang.Exception
     */
    public String fetchByUrl(String getUrl) throws Exception {

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Only the url is set; retry count and timeout stay -1 and all maps are empty.
        builder.setUrl(getUrl).setParse(false);
        NetworkRequest request = builder.build();

        return execute(request);
    }

    /**
     * 以字符串形式返回响应(parse=false)
     *
     * @param request 通过web请求api
     * @return 响应字符串
     * @throws java.lang.Exception
     */
    public String fetchString(NetworkRequest request) throws Exception {

        request.parse = false;
        return execute(request);
    }

    /**
     * 发送请求(parse=true)，并将响应解析为指定类型
     *
     * @param request 通过web请求api
     * @param type    要返回的类型
     * @return 实例，无数据时为null
     * @throws java.lang.Exception
     */
    public <T> T fetchParsed(NetworkRequest request, Type type) throws Exception {

        // Differs from fetchObject only in this flag.
        request.parse = true;
        String resposeValue = execute(request);
        if (hasData(resposeValue)) {

            return JsonUtils2.fromJsonType(resposeValue, type);
        }

        return null;
    }

    /**
     * 以字符串形式返回响应(parse=true)
     *
     * @param request 通过web请求api
     * @return 响应字符串
     * @throws java.lang.Exception
     */
    public String fetchStringRaw(NetworkRequest request) throws Exception {

        // Same as fetchString except for the flag value.
        request.parse = true;
        return execute(request);
    }
}
