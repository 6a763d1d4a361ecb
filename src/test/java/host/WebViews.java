package host;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's web view where Robolectric's runs no engine: it takes the size that its layout
 * gives it and the touches on it (a page scrolls under the finger), and a page that it is given
 * (a URL or data, not a "javascript:" call) finishes its load: started, progress 100, the title
 * (the document's), finished, as the engine tells the app's clients. The page's own script is
 * played by {@link CordovaPage}.
 */
@Implements(WebView.class)
public class WebViews extends ShadowWebView {
    @RealObject
    private WebView web;
    /** The page that it was last given (a URL, not a "javascript:" call). */
    private String page;
    /** The document title of each page that it has read, as the engine reads a page's title. */
    private final Map<String, String> titles = new HashMap<>();

    /** The page that the web view was last given, or null. */
    public static String page(WebView web) {
        return ((WebViews) org.robolectric.shadow.api.Shadow.extract(web)).page;
    }

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, web, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(Frame.class, web).setFrame(left, top, right, bottom);
    }

    /** The view's own frame, which the engine would set. */
    @ForType(View.class)
    interface Frame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @Implementation(methodName = "onTouchEvent")
    protected boolean takeTouch(MotionEvent event) {
        return true;
    }

    @Override
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        load(url);
    }

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        load(url);
    }

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        load(baseUrl == null ? "about:blank" : baseUrl);
    }

    /** The page's title: the title element of the document that its server sends (or its local file holds), as the engine reads it. */
    @Override
    @Implementation
    protected String getTitle() {
        if (page == null || !page.startsWith("http") && !page.startsWith("file:")) {
            return super.getTitle();
        }
        if (!titles.containsKey(page)) {
            titles.put(page, readTitle(page));
        }
        return titles.get(page) == null ? super.getTitle() : titles.get(page);
    }

    private static String readTitle(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (InputStream in = connection.getInputStream()) {
                Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                        .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return title.find() ? title.group(1).trim() : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void load(String url) {
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        page = url;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getWebViewClient() != null) {
                getWebViewClient().onPageStarted(web, url, null);
            }
            if (getWebChromeClient() != null) {
                getWebChromeClient().onProgressChanged(web, 100);
                if (getTitle() != null) {
                    getWebChromeClient().onReceivedTitle(web, getTitle());
                }
            }
            if (getWebViewClient() != null) {
                getWebViewClient().onPageFinished(web, url);
            }
        });
    }
}
