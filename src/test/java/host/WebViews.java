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

import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's web view where Robolectric's runs no engine: it takes the size that its layout
 * gives it and the touches on it (a page scrolls under the finger), and a page that it is given
 * (a URL or data, not a "javascript:" call) finishes its load: started, progress 100, finished,
 * as the engine tells the app's clients. The page's own script is played by {@link CordovaPage}.
 */
@Implements(WebView.class)
public class WebViews extends ShadowWebView {
    @RealObject
    private WebView web;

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

    private void load(String url) {
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getWebViewClient() != null) {
                getWebViewClient().onPageStarted(web, url, null);
            }
            if (getWebChromeClient() != null) {
                getWebChromeClient().onProgressChanged(web, 100);
            }
            if (getWebViewClient() != null) {
                getWebViewClient().onPageFinished(web, url);
            }
        });
    }
}
