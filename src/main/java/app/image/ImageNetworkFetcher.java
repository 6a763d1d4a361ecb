/*
 * Fetches images from the network for Fresco on a pool of three threads, using a static
 * ImageNetworkPlugin that can rewrite URLs, add headers, whitelist domains, report attempts and
 * choose redirect URLs. fetch queues doFetch and hooks cancellation. doFetch opens a signed HTTP
 * client, passes a 200 body to the callback and then checks the byte count that onFetchCompletion
 * stored to decide success. A failed attempt may be retried at a URL the plugin supplies, and
 * otherwise ends in callback.onFailure. urlRewriter and rewriteParam are shared by all instances.
 */
package app.image;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.ProducerContext;

import app.fetch.ImageFetchState;
import app.image.request.UrlHelper;

import image.loader.HttpClient;
import image.loader.ImageNetworkPlugin;

import vcsp.util.AppInfo;
import vcsp.util.LogUtils2;
import vcsp.util.RequestSigner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageNetworkFetcher extends BaseNetworkFetcher<ImageFetchState> {
    /**
     * When null, URLs are not rewritten, no plugin headers or whitelist are applied, nothing is
     * reported and each fetch gets a single attempt.
     */
    private static ImageNetworkPlugin urlRewriter;
    private final ExecutorService executor;
    /**
     * Handed to RequestSigner.createHttpClient on every attempt.
     */
    private static String rewriteParam;

    /**
     * Set by onFetchCompletion and read by doFetch after onResponse, per fetch; zero or less marks
     * a 200 response as failed.
     */
    private final Map<ImageFetchState, Integer> fetchedSizes = new ConcurrentHashMap<ImageFetchState, Integer>();

    public ImageNetworkFetcher() {
        this(Executors.newFixedThreadPool(3));
    }

    /**
     * Any exception from the plugin is printed and the original URL is used.
     */
    private String rewriteUrl(String url) {
        try {
            if (urlRewriter != null)
                return urlRewriter.processUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public static void setUrlRewriter(ImageNetworkPlugin rewriter, String rewriteParam) {
        urlRewriter = rewriter;
        ImageNetworkFetcher.rewriteParam = rewriteParam;
    }

    ImageNetworkFetcher(ExecutorService executorService) {
        executor = executorService;
    }

    @Override
    public ImageFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new ImageFetchState(consumer, context);
    }

    @Override
    public void fetch(final ImageFetchState fetchState, final Callback callback) {
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                doFetch(fetchState, callback);
            }
        });
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) returns true for a task that has not completed without
                // interrupting it, so onCancellation can be reported while doFetch is still
                // running.
                if (future.cancel(false)) {
                    if(AppInfo.isDebug()) {
                        LogUtils2.info(ImageNetworkFetcher.class, "onCancellationRequested ---------------- ");
                    }
                    callback.onCancellation();
                }
            }
        });
    }

    void doFetch(ImageFetchState fetchState, Callback callback) {
        HttpClient httpClient = null;
        InputStream is = null;
        Exception exception = null;
        int code = -1;
        int fetched = 0;
        URL url;

        String uriString = rewriteUrl(fetchState.getUri().toString());
        if(AppInfo.isDebug()) {
            LogUtils2.info(ImageNetworkFetcher.class, "uriString  = " + uriString);
        }
        // The host is taken from the first URL and sent as Host and X-VIP-Host on every redirect
        // attempt as well.
        String vipHost = UrlHelper.extractHost(uriString);

        while (true) {
            // Resets the per-attempt state so a failed attempt's values do not carry into the next
            // one.
            code = -1;
            fetched = 0;
            is = null;
            try {
                url = new URL(uriString);
                Map<String, String> headers = urlRewriter != null ? urlRewriter.getHeaders() : null;
                if (headers == null) headers = new HashMap<String, String>();
                headers.put("X-VIP-Host", vipHost);
                headers.put("Host", vipHost);
                httpClient = (HttpClient) RequestSigner.createHttpClient(rewriteParam);
                if (urlRewriter != null)
                    httpClient.setWhiteListDomain(urlRewriter.getWhiteListDomains());

                httpClient.init(url, headers);
                code = httpClient.getHttpRespondCode();
                if (code == 200) {
                    is = httpClient.getHttpInputStream();
                    // The length of -1 marks the content length as unknown. onResponse consumes
                    // the stream, and onFetchCompletion records the byte count before this call
                    // returns.
                    callback.onResponse(is, -1);
                    // The entry is removed so the map does not keep it. A missing entry or zero
                    // bytes sets code to -666, which turns a 200 into a failed attempt.
                    Integer size = fetchedSizes.remove(fetchState);
                    fetched = size != null ? size : 0;
                    if (fetched <= 0)
                        code = -666;
                    if (fetched > 0)
                        return;
                }

                // Reached for non-200 codes and empty 200 bodies. The message reads the client's
                // code again, so an empty 200 reads "ResponseCode=200" while code holds -666.
                exception = new Exception("ResponseCode=" + httpClient.getHttpRespondCode());
            } catch (Exception e) {
                exception = e;
                e.printStackTrace();
            } finally {
                // Also runs on the successful return, so the stream and connection are released in
                // every case.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpClient != null)
                    httpClient.disconnect();
            }

            // Each path that reaches this point has set exception, so getMessage has a target.
            if (urlRewriter != null) {
                String err = exception.getMessage();
                urlRewriter.getListener().reportFetch(code == 200, uriString, code, err, fetchState.imageSession.getSource(), fetchState.imageSession.getTag(), fetchState.imageSession.getOrigin(), fetchState.imageSession.getSessionId());
            }

            if (urlRewriter != null) {
                //重定向处理
                uriString = urlRewriter.getRedirectUrl(uriString, code, fetched);
                if (uriString == null) {
                    break;
                }
            } else {
                break;
            }
        }

        if (callback != null) {
            if(AppInfo.isDebug()) {
                LogUtils2.info(ImageNetworkFetcher.class, "callback.onFailure = " + code + " | " + uriString);
            }
            // Reports the exception from the last attempt only.
            callback.onFailure(exception);
        }

    }

    @Override
    public void onFetchCompletion(final ImageFetchState fetchState, int byteSize) {
        super.onFetchCompletion(fetchState, byteSize);
        fetchedSizes.put(fetchState, byteSize);
    }

}
