/*
 * Runs one HTTP API call as a chain of step processors that share two models: ApiParamModel holds
 * the caller's inputs, and ApiProccessModel collects per-attempt state such as status, url,
 * response and the current exception. execute checks connectivity and stores the start time, token
 * secret and shared OkHttpClient. exe then runs the header, body and request stages once per
 * attempt, until an attempt ends with status 200 or the retries run out. Failures are wrapped into
 * JalsaLiaException subclasses, the log and network-detect stages run afterwards when they are
 * set, and a non-200 outcome is thrown. The OkHttpClient is a static singleton reused by every
 * instance, with cookies, SSL and a per-request read timeout configured once.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.api.exception.NetworkErrorException;
import com.ralvevo.jalsalia.commons.api.exception.NetworkLimitException;
import com.ralvevo.jalsalia.commons.api.exception.NotConnectionException;
import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.AppTokenUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NetWorkExceptionUtil;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SSLSocketFactoryCompat;
import com.ralvevo.jalsalia.commons.utils.http.AppNetworkTimeoutUtil;
import com.ralvevo.jalsalia.commons.utils.log.netevent.NetEventListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public class ApiStepProcessor {
    /**
     * The same two model objects are passed to every stage through init, so values one stage
     * stores in them are visible to the later stages and to execute.
     */
    private ApiModel.ApiParamModel paramModel;
    private ApiModel.ApiProccessModel proccessModel;
    /**
     * Per-attempt stages in the fixed order header, body, request; the constructor adds only the
     * non-null ones.
     */
    private ArrayList<IApiStepProcess> processArrayList = new ArrayList<>();
    /**
     * Run once after all attempts, from the finally block of execute, whether or not the call
     * succeeded.
     */
    private IApiStepProcess sendLogProccessor;
    private IApiStepProcess networkDetectAllProcessor;

    /**
     * Lets a single request override its read timeout through the READ_TIMEOUT header; it is
     * installed only by the instance that happens to create the static client.
     */
    Interceptor timeoutInterceptor = chain -> applyReadTimeout(chain);

    /**
     * Stage order is fixed here and not by the order of Builder calls, so calling setBody before
     * setHeader still runs the header stage first.
     */
    public ApiStepProcessor(Builder builder) {
        this.paramModel = builder.paramModel;
        this.proccessModel = builder.proccessModel;
        if (builder.header != null) {
            this.processArrayList.add(builder.header);
        }
        if (builder.body != null) {
            this.processArrayList.add(builder.body);
        }
        if (builder.request != null) {
            this.processArrayList.add(builder.request);
        }
        this.sendLogProccessor = builder.sendLog;
        this.networkDetectAllProcessor = builder.networkDetectAllProcessor;
    }

    /**
     * Any stage left unset is skipped at run time, but both models must be set because execute
     * reads paramModel.retry and writes to proccessModel.
     */
    public static class Builder {
        private ApiModel.ApiParamModel paramModel;
        private ApiModel.ApiProccessModel proccessModel;
        private IApiStepProcess header;
        private IApiStepProcess body;
        private IApiStepProcess request;
        private IApiStepProcess sendLog;
        private IApiStepProcess networkDetectAllProcessor;

        public Builder setParamModel(ApiModel.ApiParamModel paramModel) {
            this.paramModel = paramModel;
            return this;
        }

        public Builder setProccessModel(ApiModel.ApiProccessModel proccessModel) {
            this.proccessModel = proccessModel;
            return this;
        }

        public Builder setHeader(IApiStepProcess header) {
            this.header = header;
            return this;
        }

        public Builder setBody(IApiStepProcess body) {
            this.body = body;
            return this;
        }

        public Builder setRequest(IApiStepProcess request) {
            this.request = request;
            return this;
        }

        public Builder setSendLog(IApiStepProcess sendLog) {
            this.sendLog = sendLog;
            return this;
        }

        public Builder setNetworkDetectAllProcessor(IApiStepProcess networkDetectAllProcessor) {
            this.networkDetectAllProcessor = networkDetectAllProcessor;
            return this;
        }

        public ApiStepProcessor build() {
            return new ApiStepProcessor(this);
        }

    }

    /**
     * Returns true when an attempt reaches status 200; a failed call ends in an exception, and
     * false is returned only if the status check below finds 200 without exe reporting success.
     */
    public boolean execute() throws Exception {
        try {
            // Resets the process model before initGobalData, so that if connectivity fails,
            // status, url and the exception fields hold fresh values for the error handling and
            // log stages.
            resetRequestData(0);
            initGobalData();
            if (exe(0)) {
                return true;
            }
        } catch (Exception e) {
            MyLog.error(ApiStepProcessor.class, e);
            JalsaLiaException jalsaLiaException;
            // A rate-limit failure is rewrapped and keeps the status already in the model. Any
            // other failure, including NotConnectionException from initGobalData, has its status
            // remapped by NetWorkExceptionUtil from the exception and the last known status.
            if (e instanceof NetworkLimitException) {
                jalsaLiaException = new NetworkLimitException(e);
            } else {
                int status = this.proccessModel.status;
                this.proccessModel.status = NetWorkExceptionUtil.getExceptionStatus(e, status);
                jalsaLiaException = new NetworkErrorException(e);
            }
            // The wrapped exception carries the status, url and message, and is stored so the
            // send-log stage below and the throw after the finally block can both use it.
            ApiModel.ApiProccessModel p = this.proccessModel;
            jalsaLiaException.http_status = p.status;
            jalsaLiaException.request_url = p.url;
            jalsaLiaException.exception_info = e.getMessage();
            this.proccessModel.currentException = jalsaLiaException;
        } finally {
            // This block runs even when the try returns true, so logging and network detection see
            // every outcome; an exception thrown here replaces any pending return or exception.
            if (this.sendLogProccessor != null) {
                this.sendLogProccessor.init(paramModel, proccessModel);
                this.sendLogProccessor.process();
            }

            if (this.networkDetectAllProcessor != null) {
                this.networkDetectAllProcessor.init(paramModel, proccessModel);
                this.networkDetectAllProcessor.process();
            }
        }

        int status = this.proccessModel.status;
        MyLog.info(ApiStepProcessor.class, " http status: " + status);
        // Status -1 (left by resetRequestData) or any other non-200 value ends here. The stored
        // wrapped exception is thrown if there is one; otherwise a NetworkErrorException is built
        // from the status and url. For example, a 500 reply with no stored exception gives the
        // message "http status:500".
        if (proccessModel.status != 200) {
            if (this.proccessModel.currentException != null) {
                throw this.proccessModel.currentException;
            }
            throw new NetworkErrorException("http status:" + proccessModel.status, proccessModel.status, proccessModel.url, "");
        }
        return false;
    }

    /**
     * Starts a fresh Request.Builder and clears per-attempt fields. startTime, tokenSecret, client
     * and isUseSmartRouter are not touched, so they carry over between attempts. apiRequestSum is
     * the total number of attempts, e.g. retry 2 gives 3.
     */
    private void resetRequestData(int apiRequestIndex) {
        this.proccessModel.request = new Request.Builder();
        proccessModel.apiRequestIndex = apiRequestIndex;
        proccessModel.apiRequestSum = paramModel.retry + 1;
        proccessModel.ipHost = null;
        proccessModel.host = null;
        proccessModel.response = null;
        proccessModel.status = -1;

        proccessModel.runStep = 0;
        proccessModel.success = false;
        proccessModel.currentException = null;
        proccessModel.url = paramModel.orginalUrl;
        proccessModel.apiResponse = null;
    }

    private void initGobalData() throws Exception {
        // Fails before any network use; runStep records the no-connection case in the model before
        // execute wraps the exception.
        if (!SDKUtils.isNetworkAvailable(paramModel.context)) {
            this.proccessModel.runStep = ApiConstants.STEP_TYPE_NOCONECTION;
            throw new NotConnectionException();
        }

        this.proccessModel.startTime = System.currentTimeMillis();
        this.proccessModel.tokenSecret = AppTokenUtils.getTokenSecret();

        // The API timeout from AppNetworkTimeoutUtil becomes the connect timeout of the shared
        // client, and changes it in place when it differs from the current one.
        int timeoutTime = AppNetworkTimeoutUtil.getTimeoutTime(paramModel.context, AppNetworkTimeoutUtil.TIMEOUT_TYPE_API);
        this.proccessModel.client = getOkHttpClient(timeoutTime);
    }

    /**
     * Runs every step of the request, retrying up to paramModel.retry times.
     * Returns true as soon as one attempt ends with http status 200.
     */
    private boolean exe(int sum) throws Exception {
        // The starting index lets a caller resume part way; execute starts at 0. With retry 2, the
        // loop makes attempts 0, 1 and 2.
        for (int i = sum; i < (paramModel.retry + 1); i++) {
            proccessModel.oneReqStartTime = System.currentTimeMillis();
            // Each attempt starts from a clean process model, so a stale status or response from a
            // failed attempt cannot carry into the next.
            resetRequestData(i);

            for (IApiStepProcess iApiStepProcess : processArrayList) {
                if (iApiStepProcess != null) {
                    iApiStepProcess.init(paramModel, proccessModel);
                    try {
                        iApiStepProcess.process();
                    } catch (Exception e) {
                        MyLog.error(ApiStepProcessor.class, e);
                        // The last attempt, rate-limit failures and SecurityException are rethrown
                        // to execute. Any other failure abandons the remaining stages of this
                        // attempt and moves on to the next one.
                        if (i == paramModel.retry) {
                            throw e;
                        } else if (e instanceof NetworkLimitException || e instanceof SecurityException) {
                            throw e;
                        } else if (SDKUtils.isIpV6(proccessModel.ipHost) && (e instanceof ConnectException || e instanceof IOException)) {
                            MyLog.info(ApiStepProcessor.class, "exception is ConnectException, set isUseSmartRouter false");
                            proccessModel.isUseSmartRouter = false;//保证下一次不走智能路由
                        }
                        // Leaves the stage loop; the status check below then decides whether
                        // another attempt is made.
                        break;
                    }
                }
            }
            // Success is judged only by status 200 in the model, so other 2xx codes lead to
            // another attempt.
            if (proccessModel.status == 200) {
                proccessModel.success = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the TLS setup for a builder from the debug flag. In debug it installs
     * SSLSocketFactoryCompat with its trust managers (type 1); otherwise it uses an SSL context
     * with platform defaults (type 2). Returns true when either branch ran; a null builder or a
     * failure building the context leaves type 0 and returns false.
     */
    public static boolean configSsl(OkHttpClient.Builder builder) {
        boolean isEnvDebug = CommonsConfig.getInstance().isDebug();
        int sslType = 0;
        boolean trustAllCert = isEnvDebug;
        if (builder != null) {
            if (trustAllCert) {
                setSslSocketFactory(builder);
                sslType = 1;
            } else {
                try {
                    SSLContext sc = SSLContext.getInstance("SSL");
                    // Null key and trust managers make SSLContext fall back to the platform
                    // defaults.
                    sc.init(null, null, new SecureRandom());
                    builder.sslSocketFactory(sc.getSocketFactory());
                    sslType = 2;
                } catch (Exception e) {
                    MyLog.error(ApiStepProcessor.class, "configSsl", e);
                }
            }
        }
        MyLog.info("ApiStepProcessor", "configSsl:" + sslType + ", trustCerts=" + trustAllCert + ",isDebug=" + CommonsConfig.getInstance().isDebug());
        if (sslType > 0) {
            return true;
        }
        return false;
    }
    private static void setSslSocketFactory(OkHttpClient.Builder builder) {
        try {
            X509TrustManager[] trustManagers = SSLSocketFactoryCompat.getTrustAllCerts();
            // OkHttp takes the factory together with one trust manager, so the first one is
            // passed; any failure is logged and the builder keeps its previous socket factory.
            builder.sslSocketFactory(new SSLSocketFactoryCompat(trustManagers), trustManagers[0]);
        } catch (Exception e) {
            MyLog.error(ApiStepProcessor.class, e);
        }
    }

    /**
     * A caller timeout above 15000 ms is used as is; otherwise the per-network-type value from
     * timeOutMap is used, falling back to 15000. For example, 20000 returns 20000, and 10000 on a
     * network type missing from the map returns 15000.
     */
    private int getApiTimeout(Context context, int timeout) {
        int defaultTimeOut = BaseAPIRefector.REQUEST_TIMEOUT;
        try {
            if (timeout > defaultTimeOut) {
                return timeout;
            } else {
                String netType = SDKUtils.getNetWorkType(context);
                Integer timeObject = ApiConstants.timeOutMap.get(netType);
                if (timeObject != null) {
                    return timeObject.intValue();
                }
            }
        } catch (Exception e) {
            MyLog.error(BaseAPI.class, e);
        }
        return defaultTimeOut;
    }

    /**
     * One client per process, shared by all instances; volatile together with the check-lock-check
     * below means the client is created only once across threads.
     */
    private static volatile OkHttpClient client;
    private OkHttpClient getOkHttpClient(int timeout) {
        if (client == null) {
            synchronized (ApiStepProcessor.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
                    builder.cookieJar(new CookieJar() {

                        @NonNull
                        @Override
                        public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
                            // Cookies are read back from preferences on every request, whatever
                            // its url. An empty or unparsable store yields an empty list rather
                            // than null.
                            String cookieStr = PreferencesUtils.getCookie();
                            ArrayList<Cookie> cookies = null;
                            if (!TextUtils.isEmpty(cookieStr)) {
                                try {
                                    cookies = JsonUtils.parseJson2List(cookieStr, Cookie.class);
                                } catch (JSONException ignore) {
                                }
                            }
                            if (cookies == null) {
                                cookies = new ArrayList<>();
                            }
                            return cookies;
                        }

                        @Override
                        public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
                            String urlStr = url.url().toString();
                            // Only responses from urls containing login/sessionCreate or
                            // portal/switchStoreId that carry at least one cookie are written to
                            // preferences as JSON; cookies from other urls are not stored.
                            if (PreCondictionChecker.isNotEmpty(cookies)
                                    && (urlStr.contains("login/sessionCreate") || urlStr.contains("portal/switchStoreId"))
                            ) {
                                PreferencesUtils.putValue(PreferencesUtils.SET_COOKIE, JsonUtils.toJson(cookies));
                            }
                        }

                    });
                    // The listener gets the static event model on ApiProccessModel, so network
                    // events from all calls go to the same object.
                    builder.eventListener(new NetEventListener(ApiModel.ApiProccessModel.netEventModel));
                    builder.hostnameVerifier(new ApiHostnameVerify());
                    builder.addInterceptor(timeoutInterceptor);
                    configSsl(builder);
                    client = builder.build();
                }
            }
        } else {
            // A later caller with a different timeout changes the shared client in place, so the
            // new value applies to every user of the client from then on.
            if (timeout != client.connectTimeoutMillis()) {
                setClientConnectionTimeout(client, timeout);
            }
        }
        return client;
    }

    /**
     * OkHttpClient has no setter for this, so the field is written by reflection. If the write
     * fails, the error is printed, the old timeout stays, and the debug log of the read-back value
     * shows it.
     */
    private void setClientConnectionTimeout(OkHttpClient client, int timeout) {
        if (client == null) {
            return;
        }
        try {
            Field connectTimeoutField = client.getClass().getDeclaredField("connectTimeoutMillis");
            connectTimeoutField.setAccessible(true);
            connectTimeoutField.setInt(client, timeout);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        int newConnTimeout = client.connectTimeoutMillis();
        MyLog.debug(ApiStepProcessor.class, "setClientConnectionTimeout after: " + newConnTimeout + " set: " + timeout);
    }

    /**
     * For example, a header value of "20000" gives this request a 20000 ms read timeout, while a
     * missing, zero or negative value keeps the chain's timeout. The header is still sent with the
     * request.
     */
    private static Response applyReadTimeout(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        int readTimeout = chain.readTimeoutMillis();
        String readTimeoutHeader = originRequest.header(BaseAPIRefector.READ_TIMEOUT);
        int readTimeoutInterval = NumberUtils.stringToInteger(readTimeoutHeader) > 0 ? NumberUtils.stringToInteger(readTimeoutHeader) : readTimeout;
        return chain.withReadTimeout(readTimeoutInterval, TimeUnit.MILLISECONDS).proceed(originRequest);
    }

    /**
     * Reapplies configSsl to a builder copied from the shared client, e.g. after the debug flag
     * changes, and swaps in the new client only when configSsl reports success; does nothing
     * before the first client exists.
     */
    public static void setOkHttpClient() {
        if (client != null) {
            OkHttpClient.Builder builder = client.newBuilder();
            boolean isSync = configSsl(builder);
            if (isSync) {
                client = builder.build();
            }
        }
    }

    /**
     * Returns the body text only for status 200; any other status gives null.
     */
    public String getApiResponse() {
        return proccessModel.status == 200 ? proccessModel.response : null;
    }

    /**
     * Exposes the live process model, including status, url and currentException, for callers that
     * need more than the body.
     */
    public ApiModel.ApiProccessModel getProccessModel() {
        return proccessModel;
    }
}
