/*
 * Runs a fixed sequence of NetworkTask steps over a request, with retries. run checks
 * connectivity, resolves the retry count (-1 means the client config value), and on each attempt
 * copies the original request, then inits and executes every task on that copy in order. A task
 * returning false ends the attempt. A task that throws is skipped, unless it is the last attempt
 * or one of three listed exception types. An attempt succeeds when the copy's response reports
 * success. The result callback task always runs afterwards on the latest copy, and getResponseBody
 * reads from that same copy.
 */
package app.network.pipeline;

import com.synerel.vcsp.network.exception.VcspNoDataException;
import com.synerel.vcsp.network.exception.VcspNoNetworkPluginException;
import com.synerel.vcsp.network.exception.VcspNotConnectionException;
import com.synerel.vcsp.network.exception.VcspTokenException;
import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import java.util.ArrayList;
import java.util.Map;

import app.network.NetworkRequest;
import network.base.NetworkPluginBase;
import vcsp.util.DeviceUtils;
import vcsp.util.LogUtils2;
import vcsp.util.MapUtils;

/**
 * 责任链思想实现
 */
public class TaskChain {

    /**
     * Filled once in the constructor; a task that was never set is never added.
     */
    private ArrayList<NetworkTask> taskList = new ArrayList();
    /**
     * The original request; tasks only ever see copies of it.
     */
    private NetworkRequest request;
    /**
     * The copy used by the current or last attempt, read by the finally block and by
     * getResponseBody; it stays null if no attempt runs.
     */
    private NetworkRequest currRequest;
    private NetworkTask resultCallbackTask;
    private NetworkPluginBase client;

    /**
     * Task order is fixed here, whatever order the builder was called in: timeout, URL rewrite,
     * query string, header, body params, common params, auth, response. resultCallbackTask runs
     * separately, in finally.
     */
    public TaskChain(TaskChain.TaskChainBuilder builder) {
        // Each slot is added only when set, so missing tasks leave no gaps.
        if (builder.retryCountTask != null) {
            taskList.add(builder.retryCountTask);
        }
        if (builder.urlRewriteTask != null) {
            taskList.add(builder.urlRewriteTask);
        }
        if (builder.queryStringTask != null) {
            taskList.add(builder.queryStringTask);
        }
        if (builder.signatureTask != null) {
            taskList.add(builder.signatureTask);
        }
        if (builder.extraParamsTask != null) {
            taskList.add(builder.extraParamsTask);
        }
        if (builder.commonParamsTask != null) {
            taskList.add(builder.commonParamsTask);
        }
        if (builder.headerMergeTask != null) {
            taskList.add(builder.headerMergeTask);
        }
        if (builder.responseTask != null) {
            taskList.add(builder.responseTask);
        }
        resultCallbackTask = builder.resultCallbackTask;
        client = builder.client;
        request = builder.request;
    }

    /**
     * Skips the copy when either map is null or the source is empty; otherwise it runs
     * MapUtils.sanitize on the source before copying.
     */
    private void copyParams(Map from, Map to) {
        if (to != null && from != null && !from.isEmpty()) {
            MapUtils.sanitize(from);
            to.putAll(from);
        }
    }

    /**
     * Builds a new request and copies the scalar fields, maps and tags, so changes a task makes to
     * the copy (appended query, cleared headers) never reach the original or later attempts. The
     * copy's retryCount is the resolved maximum.
     */
    private NetworkRequest copyRequest(NetworkRequest original, int retryCount) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest newRequest = new NetworkRequest(builder);

        newRequest.url = original.url;
        newRequest.timeout = original.timeout;
        newRequest.retryCount = retryCount;
        newRequest.parse = original.parse;
        newRequest.useCache = original.useCache;

        this.copyParams(original.params, newRequest.params);
        this.copyParams(original.extraParams, newRequest.extraParams);
        this.copyParams(original.headers, newRequest.headers);
        this.copyParams(original.body, newRequest.body);
        this.copyParams(original.extraHeaders, newRequest.extraHeaders);
        this.copyParams(original.urlParams, newRequest.urlParams);
        if (original.tags != null && !original.tags.isEmpty()) {
            newRequest.tags.addAll(original.tags);
        }

        return newRequest;
    }

    /**
     * Runs before the try block, so when there is no connection the exception escapes and the
     * result callback task does not run.
     */
    private void checkNetwork() throws Exception {
        if (!DeviceUtils.isNetworkConnected(client.getContext())) {
            LogUtils2.error(TaskChain.class, "Network Not Connection");
            throw new VcspNotConnectionException("Network Not Connection");
        }
    }

    public boolean run() throws Exception {
        checkNetwork();
        try {
            // Example: a request retryCount of -1 with a config value of 2 gives maxRetry 2, which
            // allows up to three attempts (i = 0, 1, 2).
            int maxRetry = request.retryCount;
            if (-1 == maxRetry) {
                maxRetry = client.getConfig().retryCount;
            }

            // If maxRetry + 1 is zero or less, no attempt runs and the method returns false with
            // currRequest still null.
            for (int i = 0; i < maxRetry + 1; ++i) {
                // 每次重新执行前，重新拷贝出每次的请求对象，避免上一次的影响
                currRequest = copyRequest(request, maxRetry);

                for (NetworkTask task : taskList) {
                    if (task == null) {
                        continue;
                    }
                    // The same task objects are rebound to each attempt's fresh copy.
                    task.init(client, currRequest);
                    try {
                        if (task.execute()) {
                            continue;
                        }
                    } catch (Exception e) {
                        // 最后一次或特定异常直接抛出，其余继续执行下一个任务
                        if (i == maxRetry
                                || e instanceof VcspTokenException
                                || e instanceof VcspNoDataException
                                || e instanceof VcspNoNetworkPluginException) {
                            // Example: with maxRetry 2, any exception on attempt i = 2 propagates,
                            // and the three listed types propagate on any attempt.
                            throw e;
                        }
                        // The failing task is skipped and the next task in the same attempt still
                        // runs.
                        continue;
                    }
                    // Reached only when execute returned false; the rest of this attempt's tasks
                    // are skipped and the response is checked.
                    break;
                }

                VCSPNetworkResponse response = currRequest.response;
                // A null or unsuccessful response moves on to the next attempt with a fresh copy.
                if (response != null && response.success) {
                    return true;
                }
            }
            // Every attempt finished without a successful response.
            return false;
        } catch (Exception e) {
            throw e;
        } finally {
            // 无论结果如何都执行收尾任务
            if (resultCallbackTask != null) {
                // The callback sees the last attempt's copy, which may be null when no attempt
                // ran.
                resultCallbackTask.init(client, currRequest);
                // The return value is ignored, and an exception thrown here replaces the method's
                // result or any earlier exception.
                resultCallbackTask.execute();
            }
        }
    }

    /**
     * Reads the last attempt's copy, so run must have started an attempt first; returns null
     * unless that response succeeded.
     */
    public String getResponseBody() {
        if (currRequest.response != null && currRequest.response.success) {
            return currRequest.response.body;
        }
        return null;
    }

    /**
     * Each with-method fills one slot, and the order of those calls has no effect on the order in
     * which tasks run.
     */
    public static class TaskChainBuilder {
        private NetworkPluginBase client;
        private NetworkRequest request;

        private NetworkTask urlRewriteTask;
        private NetworkTask signatureTask;
        private NetworkTask extraParamsTask;
        private NetworkTask commonParamsTask;
        private NetworkTask headerMergeTask;
        private NetworkTask retryCountTask;
        private NetworkTask queryStringTask;
        private NetworkTask responseTask;
        private NetworkTask resultCallbackTask;

        public TaskChainBuilder() {
        }

        public TaskChain build() {
            return new TaskChain(this);
        }

        public TaskChainBuilder withSignatureTask(NetworkTask signatureTask) {
            this.signatureTask = signatureTask;
            return this;
        }

        public TaskChainBuilder withExtraParamsTask(NetworkTask extraParamsTask) {
            this.extraParamsTask = extraParamsTask;
            return this;
        }

        public TaskChainBuilder withCommonParamsTask(NetworkTask commonParamsTask) {
            this.commonParamsTask = commonParamsTask;
            return this;
        }

        public TaskChainBuilder withUrlRewriteTask(NetworkTask urlRewriteTask) {
            this.urlRewriteTask = urlRewriteTask;
            return this;
        }

        /**
         * Both values are needed, because run dereferences the client and the request.
         */
        public TaskChainBuilder withClientAndRequest(NetworkPluginBase client, NetworkRequest request) {
            this.request = request;
            this.client = client;
            return this;
        }

        public TaskChainBuilder withResponseTask(NetworkTask responseTask) {
            this.responseTask = responseTask;
            return this;
        }

        public TaskChainBuilder withResultCallbackTask(NetworkTask resultCallbackTask) {
            this.resultCallbackTask = resultCallbackTask;
            return this;
        }

        public TaskChainBuilder withHeaderMergeTask(NetworkTask headerMergeTask) {
            this.headerMergeTask = headerMergeTask;
            return this;
        }

        public TaskChainBuilder withRetryCountTask(NetworkTask retryCountTask) {
            this.retryCountTask = retryCountTask;
            return this;
        }

        public TaskChainBuilder withQueryStringTask(NetworkTask queryStringTask) {
            this.queryStringTask = queryStringTask;
            return this;
        }

    }
}
