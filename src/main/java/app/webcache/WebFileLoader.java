/*
 * Resolves a URL to a local file for a web view and reports the path to a JavaScript callback.
 * fetchAndCallJs first reuses a path stored in preferences under the URL, if that file is valid.
 * Otherwise it downloads the URL into the external cache directory, reports the new path and
 * stores it. callJsWithPath sends {"file": path} as success, or a failure with "{}".
 */
package app.webcache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.utils.HashHelper;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.synerel.vosapp.supplychain.web.AbstractWebView;

import app.util.FileUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebFileLoader {

    private static Map<String, String> valueCache = new HashMap<>();
    private static Map<String, Long> timestampCache = new HashMap<>();


    public static void fetchAndCallJs(final AbstractWebView view, final String jsCallback, final String url) {
        Context context = view.getContext();
        // The preference key is the URL itself, and the value is the local file path.
        String cachePath = PreferencesUtils.getValue(context, url, String.class);
        if (!TextUtils.isEmpty(cachePath) && FileUtils2.isFileValid(cachePath)) {
            callJsWithPath(view, jsCallback, cachePath);
        } else {
            // Naming the file by the URL's MD5 means repeated downloads of one URL land on the
            // same file.
            String fileName = HashHelper.md5(url);
            File file = new File(context.getExternalCacheDir(), fileName);
            // The download is forced and runs without a notification indicator.
            DownloadImpl.getInstance().with(context).target(file).setEnableIndicator(false).setForceDownload(true).url(url).enqueue(new DownloadListenerAdapter() {
                @Override
                public boolean onResult(Throwable e, Uri path, String url, Extra extra) {
                    // On failure nothing is stored, so the next call for this URL tries the
                    // download again.
                    if (e != null || path == null) {
                        view.callJs(jsCallback, false, "{}");
                        return super.onResult(e, path, url, extra);
                    }
                    // The callback fires before the path is saved, and later calls reuse the saved
                    // path.
                    callJsWithPath(view, jsCallback, path.getPath());
                    PreferencesUtils.putValue(view.getContext(), url, path.getPath());
                    return super.onResult(e, path, url, extra);
                }

                @Override
                public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                    super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                }

                @Override
                public void onProgress(String url, long loaded, long length, long usedTime) {
                    super.onProgress(url, loaded, length, usedTime);
                }
            });
        }
    }

    private static void callJsWithPath(final AbstractWebView view, final String jsCallback, final String path) {
        // With a null view, nothing is sent to JavaScript.
        if (view != null) {
            try {
                JSONObject res = new JSONObject();
                res.put("file", path);
                view.callJs(jsCallback, true, res.toString());
            } catch (Exception e) {
                view.callJs(jsCallback, false, "{}");
            }
        }
    }
}
